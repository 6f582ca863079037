/*
 * Shows one competition's standings, live table, fixtures and player stats by hosting a single
 * FragmentCompLite_Tab. The competition id and name come from the intent extras "ts_id" and
 * "ts_nm". Menu actions are routed to that tab fragment. Its child fragments call back into
 * refreshData and applyStatFilter on this activity.
 */
package com.sydarix.brazil.lite;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.sydarix.brazil.R;
import com.sydarix.brazil.a.activity.Activity_Parent;

public class ActivityCompLite extends Activity_Parent {
    private String tournamentName = "", tournamentId = "";
    private FragmentCompLite_Tab tabFragment;

    @Override protected void onCreate(Bundle b) {
        super.onCreate(null);
        // Must run before the title is set and the tab fragment is built, because both use the id
        // and name read here; Bundle.getString yields null for a missing key.
        readIntentExtras();
        actionBar.setTitle(tournamentName);
        tabFragment = new FragmentCompLite_Tab(tournamentName, tournamentId);
        addFragment(tabFragment, "frag_comp_lite_tabs");
    }

    @Override protected void setContentLayout() {
        setContentView(R.layout.activity_drawed_disabled);
    }

    @Override protected void setupViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void readIntentExtras() {
        tournamentId = getIntent().getExtras().getString("ts_id");
        tournamentName = getIntent().getExtras().getString("ts_nm");
    }

    /**
     * Restarts every download in the tab fragment, not only the visible tab; child fragments reach
     * it through their refresh callbacks.
     */
    @Override public void refreshData() {
        tabFragment.reloadAll();
    }

    /**
     * m is the label chosen in the player-stats dialog; the tab fragment matches it against string
     * resources to pick the stat and URL.
     */
    public void applyStatFilter(String m) {
        tabFragment.setStatType(m);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fragment_competition_lite, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each id is tested separately, and true is returned for every item, so the superclass handler
     * is never reached.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        if (item.getItemId() == R.id.menu_frag_comp_refresh) refreshData();
        if (item.getItemId() == R.id.menu_frag_comp_expand) tabFragment.setFixturesExpanded(true);
        if (item.getItemId() == R.id.menu_frag_comp_collapse) tabFragment.setFixturesExpanded(false);
        // The root content view is passed to the share helper together with the competition name
        // as the title.
        if (item.getItemId() == R.id.menu_frag_comp_share)
            activityHelper.share(
                    getApplicationContext(),
                    tournamentName,
                    getResources().getString(R.string.share_check_this_app),
                    getWindow().getDecorView().findViewById(
                            android.R.id.content), false);

        return true;
    }

    /**
     * Finishes directly instead of running the inherited back handling.
     */
    @Override public void onBackPressed() {
        finish();
    }
}
