/*
 * The last-games tab of a match, on top of FragmentFixtures. It follows the same scheme as the
 * head-to-head tab: loadData builds the header, setStats stores the data, and both call bindStats,
 * which waits until the header and the statistics both exist. Its two static helpers, bindStatRows
 * and bindForm, are shared with FragmentMatchFixturesH2H. Each helper clears its container before
 * filling it, so binding again replaces the rows.
 */
package com.sydarix.brazil.match;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydarix.brazil.R;
import com.sydarix.brazil.a.fragment.FragmentFixtures;
import com.sydarix.brazil.base.util.ActivityHelper;
import com.sydarix.objects.ObjectFixture;
import com.sydarix.objects.ObjectStats2;

import java.util.ArrayList;

/**
 * The match's last-games tab: each team's last fixtures, under a header with both teams' names and
 * form strips and the fifteen statistics (team 1's value, then team 2's).
 */
public class FragmentMatchFixturesLast extends FragmentFixtures {

	private ArrayList<ObjectStats2> stats;
	private String team1Name;
	private String team2Name;
	private ArrayList<String> results1;
	private ArrayList<String> results2;
	/**
	 * Null until loadData inflates it; bindStats does nothing before then.
	 */
	private View header;

	public FragmentMatchFixturesLast(ArrayList<String> groupNames, ArrayList<ArrayList<ObjectFixture>> groupedFixtures, int type, int subType) {
		super(groupNames, groupedFixtures, type, subType);
	}

	public static FragmentMatchFixturesLast newInstance(ArrayList<String> groupNames, ArrayList<ArrayList<ObjectFixture>> groupedFixtures, int type, int subType) {
		return new FragmentMatchFixturesLast(groupNames, groupedFixtures, type, subType);
	}

	/** Adds the header before FragmentFixtures sets the adapter, with the statistics kept so far. */
	@Override
	public void loadData() {
		header = getActivity().getLayoutInflater().inflate(R.layout.header_match_last, null);
		listView.addHeaderView(header);
		// Covers statistics handed over before the view existed.
		bindStats();
	}

	/**
	 * stats15 as built by FragmentMatch_Tab.buildLastMatchStats; results1 and results2 hold "w", "d"
	 * or "l" from each team's side. Kept until the view exists.
	 */
	public void setStats(ArrayList<ObjectStats2> stats15, String team1Name, String team2Name, ArrayList<String> results1, ArrayList<String> results2) {
		this.stats = stats15;
		this.team1Name = team1Name;
		this.team2Name = team2Name;
		this.results1 = results1;
		this.results2 = results2;
		bindStats();
	}

	private void bindStats() {
		// The names and results are not checked, but setStats sets them together with stats.
		if (header == null || stats == null)
			return;
		((TextView) header.findViewById(R.id.last_team1_name)).setText(team1Name);
		((TextView) header.findViewById(R.id.last_team2_name)).setText(team2Name);
		// Each strip is drawn from its own team's side, so a "w" in results2 is a team 2 win.
		bindForm(helper, (LinearLayout) header.findViewById(R.id.match_form1), results1);
		bindForm(helper, (LinearLayout) header.findViewById(R.id.match_form2), results2);
		bindStatRows(helper, header, stats);
	}

	/** The statistics as rows of their label and "team 1 - team 2", then the header shown. */
	static void bindStatRows(ActivityHelper helper, View header, ArrayList<ObjectStats2> stats) {
		LinearLayout container = (LinearLayout) header.findViewById(R.id.match_stats_container);
		// Clearing first makes repeated binds replace the rows instead of adding to them.
		container.removeAllViews();
		for (ObjectStats2 stat : stats) {
			// The container is passed only for layout params; with attachToRoot false the row is
			// added explicitly below.
			View row = LayoutInflater.from(header.getContext()).inflate(R.layout.item_stat_row, container, false);
			((TextView) row.findViewById(R.id.stat_row_label)).setText(helper.getStatLabel(helper.toInt(stat.getpID())));
			((TextView) row.findViewById(R.id.stat_row_values)).setText(stat.getVal1() + " - " + stat.getVal2());
			container.addView(row);
		}
		// The statistics title is set visible once the rows are bound, whether or not the list was
		// empty.
		header.findViewById(R.id.match_stats_header).setVisibility(View.VISIBLE);
	}

	/** One form image per result ("w", "d" or "l"), in the given order. */
	static void bindForm(ActivityHelper helper, LinearLayout strip, ArrayList<String> results) {
		// Clearing first keeps a strip from growing on repeated binds.
		strip.removeAllViews();
		for (String result : results) {
			ImageView image = new ImageView(strip.getContext());
			// Any result other than "w" or "d" shows the loss icon.
			image.setImageResource(result.equals("w") ? R.drawable.ic_action_w
					: result.equals("d") ? R.drawable.ic_action_d : R.drawable.ic_action_l);
			// Each icon is 20dp square with a 2dp gap on its right, converted to pixels for the
			// device.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(helper.dpToPx(20), helper.dpToPx(20));
			params.rightMargin = helper.dpToPx(2);
			strip.addView(image, params);
		}
	}
}
