/*
 * Hosts a team screen: reads the team's id and name from the intent, adds a FragmentTeam_Tab, and
 * passes refresh, competition and news-source choices on to it. The menu offers home, refresh and
 * share.
 */
package com.sydarix.brazil.team;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.sydarix.brazil.R;
import com.sydarix.brazil.base.util.AppConstants;
import com.sydarix.brazil.a.activity.Activity_Parent;

public class ActivityTeam extends Activity_Parent {

	private FragmentTeam_Tab   teamFragment;

	private String teamId="";
	private String teamName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of savedInstanceState means the base class never sees saved state.
		super.onCreate(null);

		// Must come before newInstance, which needs teamId and teamName.
		loadIntentExtras();
		teamFragment = FragmentTeam_Tab.newInstance(teamId, teamName, AppConstants.SECTION_TEAM );
		addFragment(teamFragment, "frag_player_tabs");

		activityHelper.setupActivity();

	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_drawed_disabled);
	}

	@Override
	protected void setupViews() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	public void loadIntentExtras() {
		// Requires extras on the intent; a missing key leaves the field null.
		teamId = getIntent().getExtras().getString("team_id");
		teamName = getIntent().getExtras().getString("team_name");
	}

	public void selectCompetition(int position) {
		teamFragment.selectCompetition(position);
	}

	@Override
	public void refreshData() {
		teamFragment.reloadAll();
	}

	/**
	 * Called from the team news header dialog with the chosen option's index.
	 */
	public void onNewsOptionSelected(int position) {
		teamFragment.loadNewsSource(position);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_default, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Each item id is checked on its own, and true is returned for every item, handled or not.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		if (item.getItemId() == R.id.menu_frag_default_refresh) {
			refreshData();
		}

		if (item.getItemId() == R.id.menu_frag_default_share) {
			activityHelper.share(getApplicationContext(),
					teamName, getResources().getString(R.string.share_check_this_app),
					getWindow().getDecorView().findViewById(android.R.id.content), false);
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

}
