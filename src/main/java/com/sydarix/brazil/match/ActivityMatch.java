/*
 * A screen for one match. onCreate reads "event_id" from the intent, builds a FragmentMatch_Tab
 * for it and adds it under the tag "frag_match_tabs". Refresh, share, lineup and table choices are
 * all forwarded to that one fragment. Header gives other code access to the toolbar subtitle.
 * onDestroy stops the fragment's countdown timer before the activity goes away.
 */
package com.sydarix.brazil.match;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.sydarix.brazil.R;
import com.sydarix.brazil.a.activity.Activity_Parent;

/**
 * Hosts a single FragmentMatch_Tab for the match named in the intent extras ("event_id"). The
 * toolbar's subtitle shows the match status, the live minute or the countdown to kick-off.
 */
public class ActivityMatch extends Activity_Parent {

	private FragmentMatch_Tab tabFragment;
	private String eventId = "";
	/**
	 * One Header per activity; it writes to the inherited toolbar, so setStatus works only once
	 * the toolbar exists.
	 */
	private final Header header = new Header();

	/** The status line of the match, in the toolbar. */
	public class Header {
		public void setStatus(String status) {
			toolbar.setSubtitle(status);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null drops saved state, so a fresh tab fragment is added on every create.
		super.onCreate(null);
		// getExtras() must not be null; an intent without extras throws NullPointerException here,
		// and a missing "event_id" key leaves eventId null.
		eventId = getIntent().getExtras().getString("event_id");
		tabFragment = FragmentMatch_Tab.newInstance(eventId);
		addFragment(tabFragment, "frag_match_tabs");
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_drawed_disabled);
	}

	@Override
	protected void setupViews() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.match);
	}

	public Header getHeader() {
		return header;
	}

	/** Reloads the match. */
	public void refresh() {
		// tabFragment is assigned in onCreate, so refresh and the select methods below must not be
		// called before it.
		tabFragment.loadMatch();
	}

	@Override
	public void refreshData() {
		refresh();
	}

	/** 0 shows team 1's lineup, 1 team 2's. */
	public void selectTeam(int team) {
		tabFragment.refreshLineups(team);
	}

	/** 0 shows the full table, 1 the live table. */
	public void selectTableType(int type) {
		tabFragment.refreshStandings(type);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_default, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up closes the activity instead of navigating to a parent screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		if (item.getItemId() == R.id.menu_frag_default_refresh) {
			refresh();
		}
		if (item.getItemId() == R.id.menu_frag_default_share) {
			tabFragment.shareMatch();
		}
		// True is returned for every item, handled or not, so unmatched items are consumed here.
		return true;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// the countdown to kick-off would tick on after the screen is gone
		if (tabFragment != null && tabFragment.countDownTimer != null) {
			tabFragment.countDownTimer.cancel();
		}
		super.onDestroy();
	}
}
