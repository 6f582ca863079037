/*
 * The head-to-head tab of a match, on top of FragmentFixtures. The header is built in loadData and
 * the statistics arrive through setStats, in either order. Both paths call bindStats, which waits
 * until the header and the statistics both exist, so whichever call comes second fills the header.
 * The form strip and the statistics rows are drawn by the static helpers of
 * FragmentMatchFixturesLast.
 */
package com.sydarix.brazil.match;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydarix.brazil.R;
import com.sydarix.brazil.a.fragment.FragmentFixtures;
import com.sydarix.objects.ObjectFixture;
import com.sydarix.objects.ObjectStats2;

import java.util.ArrayList;

/**
 * The match's head-to-head tab: the fixtures of the two teams, under a header with the counts of
 * team 1 wins, draws and team 2 wins, the strip of the results and the fifteen statistics (team 1's
 * value, then team 2's).
 */
public class FragmentMatchFixturesH2H extends FragmentFixtures {

	private ArrayList<ObjectStats2> stats;
	private ArrayList<String> results;
	/**
	 * Null until loadData runs; bindStats checks it.
	 */
	private View header;

	public FragmentMatchFixturesH2H(ArrayList<String> groupNames, ArrayList<ArrayList<ObjectFixture>> groupedFixtures, int type, int subType) {
		super(groupNames, groupedFixtures, type, subType);
	}

	public static FragmentMatchFixturesH2H newInstance(ArrayList<String> groupNames, ArrayList<ArrayList<ObjectFixture>> groupedFixtures, int type, int subType) {
		return new FragmentMatchFixturesH2H(groupNames, groupedFixtures, type, subType);
	}

	/** Adds the header before FragmentFixtures sets the adapter, with the statistics kept so far. */
	@Override
	public void loadData() {
		header = getActivity().getLayoutInflater().inflate(R.layout.header_match_h2h, null);
		listView.addHeaderView(header);
		// Covers the case where setStats ran before the view existed.
		bindStats();
	}

	/**
	 * stats15 as built by FragmentMatch_Tab.buildHead2HeadStats; results holds "t1", "d" or "t2" per
	 * game. Kept until the view exists.
	 */
	public void setStats(ArrayList<ObjectStats2> stats15, ArrayList<String> results) {
		this.stats = stats15;
		this.results = results;
		// Covers the case where the header already exists; if it does not, loadData binds later.
		bindStats();
	}

	private void bindStats() {
		// results is not checked, but setStats always sets it together with stats.
		if (header == null || stats == null)
			return;
		// counts[0] team 1 wins, [1] draws, [2] team 2 wins; the strip is seen from team 1
		int[] counts = new int[3];
		ArrayList<String> form = new ArrayList<String>();
		for (String result : results) {
			// Any string other than "t1" or "d" counts as a team 2 win. For ["t1", "t2", "d"],
			// counts ends as {1, 1, 1}.
			int index = result.equals("t1") ? 0 : result.equals("d") ? 1 : 2;
			counts[index]++;
			// Index 0, 1 and 2 map to "w", "d" and "l", so the same example gives the strip w, l,
			// d, seen from team 1's side.
			form.add("wdl".substring(index, index + 1));
		}
		// bindForm clears the strip first, so binding again replaces the icons instead of adding
		// to them.
		FragmentMatchFixturesLast.bindForm(helper, (LinearLayout) header.findViewById(R.id.match_form1), form);
		((TextView) header.findViewById(R.id.h2h_wins1)).setText(header.getContext().getString(R.string.h2h_team1_wins, counts[0]));
		((TextView) header.findViewById(R.id.h2h_draws)).setText(header.getContext().getString(R.string.h2h_draws, counts[1]));
		((TextView) header.findViewById(R.id.h2h_wins2)).setText(header.getContext().getString(R.string.h2h_team2_wins, counts[2]));
		FragmentMatchFixturesLast.bindStatRows(helper, header, stats);
	}
}
