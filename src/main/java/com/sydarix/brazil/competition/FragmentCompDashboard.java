/*
 * Keeps a LeagueAppObject from construction or from later updates and, once its view exists, turns
 * the games into counts and rebuilds the board from them. onCreateView inflates the layout, links
 * pull-to-refresh to the host activity and calls updateDashboard with the kept data.
 * updateDashboard stores new data and, if the view is built and the fragment attached, runs
 * initDashboard and fades the board in once. initDashboard tallies the games in one pass and
 * clears each container before refilling it through resultsBar and countRow.
 */
package com.sydarix.brazil.competition;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.R;
import com.sydarix.brazil.a.fragment.Fragment_Parent;
import com.sydarix.brazil.base.util.ResultsCountComparator;
import com.sydarix.objects.LeagueAppObject;
import com.sydarix.objects.ObjectFixture;
import com.sydarix.objects.ObjectStringInt;
import com.sydarix.objects.ObjectTopPlayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The competition's statistics board, in the style of the team dashboard: from the played games
 * (T1s other than "-") the home wins, draws and away wins, the goals per match, the matches over
 * 0.5 to 4.5 goals and the most frequent scorelines; then the top scorer.
 */
public class FragmentCompDashboard extends Fragment_Parent {

	/** Scoreline rows shown at most. */
	private static final int MAX_SCORELINES = 10;

	private View rootView;
	private LayoutInflater inflater;
	private ScrollView scrollContainer;
	private ProgressBar progressBar;
	private SwipeRefreshLayout swipeRefresh;
	/**
	 * Set once the first board has faded in; onCreateView clears it so each new view fades in
	 * again.
	 */
	public boolean hasAnimated = false;

	/** Null until the league is loaded; kept so a view built later shows it. */
	private LeagueAppObject data;

	/**
	 * data may be null; the board then waits for updateDashboard.
	 */
	public FragmentCompDashboard(LeagueAppObject data) {
		this.data = data;
	}

	public static FragmentCompDashboard newInstance(LeagueAppObject data) {
		return new FragmentCompDashboard(data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept for resultsBar and countRow, which inflate rows after onCreateView has returned.
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.frag_stats_comp, container, false);
		scrollContainer = (ScrollView) rootView.findViewById(R.id.include_teams_dashboard_maincontainer);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		hasAnimated = false;

		swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
		swipeRefresh.setColorSchemeResources(R.color.material_green_400,
				R.color.material_blue_light_400, R.color.material_teal_400);
		// A pull calls refreshCompetition on the host, which must be an ActivityMain or the cast
		// throws.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				((ActivityMain) getActivity()).refreshCompetition();
			}
		});

		// Shows data given to the constructor, or to an update that arrived before the view
		// existed.
		updateDashboard(data);
		return rootView;
	}

	/**
	 * Calls made before onCreateView, while swipeRefresh is still null, are ignored.
	 */
	public void setRefreshing(boolean isRefreshing) {
		if (swipeRefresh != null)
			swipeRefresh.setRefreshing(isRefreshing);
	}

	/**
	 * Keeps the data and rebuilds the board when the view exists (onCreateView shows kept data). The
	 * first board fades in and the progress bar out.
	 */
	public void updateDashboard(LeagueAppObject data) {
		this.data = data;
		// Without a view there is nothing to fill, and getResources and getString need the
		// fragment to be attached; the data stays kept either way.
		if (rootView == null || data == null || !isAdded())
			return;
		initDashboard();
		// Later updates rebuild the rows in place without fading again.
		if (!hasAnimated) {
			scrollContainer.startAnimation(helper.fadeIn(500));
			scrollContainer.setVisibility(View.VISIBLE);
			progressBar.startAnimation(helper.fadeOut(500));
			progressBar.setVisibility(View.GONE);
			hasAnimated = true;
		}
	}

	private void initDashboard() {
		int played = 0;
		int homeWins = 0;
		int draws = 0;
		int awayWins = 0;
		int homeGoals = 0;
		int awayGoals = 0;
		// overs[i]: matches with more than i goals, i.e. over 0.5 ... over 4.5
		int[] overs = new int[5];
		// Maps a "home-away" scoreline to the number of played games that ended with it.
		HashMap<String, Integer> scorelines = new HashMap<String, Integer>();

		// A null list counts as no games, so every count stays 0.
		ArrayList<ObjectFixture> games = data.getGames() != null ? data.getGames() : new ArrayList<ObjectFixture>();
		for (ObjectFixture game : games) {
			// A game whose home score is missing or "-" is unplayed and is left out of every
			// count.
			if (game.getT1s() == null || game.getT1s().equals("-"))
				continue;
			// After a shoot-out the scores hold its goals too (T1p / T2p); the match itself ended level.
			int goals1 = helper.toInt(game.getT1s()) - (game.getT1p() != null ? helper.toInt(game.getT1p()) : 0);
			// For example, T1s "5", T1p "4", T2s "4" and T2p "3" give 1 and 1: a draw, filed under
			// "1-1".
			int goals2 = helper.toInt(game.getT2s()) - (game.getT2p() != null ? helper.toInt(game.getT2p()) : 0);
			played++;
			homeGoals += goals1;
			awayGoals += goals2;
			if (goals1 > goals2)
				homeWins++;
			else if (goals1 < goals2)
				awayWins++;
			else
				draws++;
			// A 3-goal game raises overs[0], overs[1] and overs[2], that is over 0.5, 1.5 and 2.5
			// goals.
			for (int i = 0; i < overs.length; i++) {
				if (goals1 + goals2 > i)
					overs[i]++;
			}
			String score = goals1 + "-" + goals2;
			// The first sighting stores 1, and each repeat adds one.
			scorelines.put(score, scorelines.containsKey(score) ? scorelines.get(score) + 1 : 1);
		}
		// divisor of the averages and shares; 1 while nothing is played
		int matches = Math.max(played, 1);

		// Bar space in pixels is the screen width less 26 dp; on a tablet it is three fifths of
		// that, divided first, so 1002 px gives 1002 / 5 * 3 = 600.
		int width = getResources().getDisplayMetrics().widthPixels - helper.dpToPx(26);
		if (helper.isTablet(getActivity()))
			width = width / 5 * 3;

		((TextView) rootView.findViewById(R.id.comp_dashboard_played)).setText(getString(R.string.comp_stats_played, played));

		LinearLayout resultsContainer = (LinearLayout) rootView.findViewById(R.id.include_teams_dashboard_statsgames_container);
		// Each container is emptied before it is refilled, so repeated updates replace rows
		// instead of adding to them.
		resultsContainer.removeAllViews();
		resultsContainer.addView(resultsBar(played, new int[] { homeWins, draws, awayWins }, width, resultsContainer));

		// goals per match: all goals, the home teams', the away teams'
		DecimalFormat df = new DecimalFormat("0.00");
		int[] goalViews = { R.id.val_overall1, R.id.val_home1, R.id.val_away1 };
		// Same order as goalViews. With 10 games and 25 goals the overall view shows "2.50"; with
		// nothing played the divisor is 1 and it shows "0.00".
		int[] goals = { homeGoals + awayGoals, homeGoals, awayGoals };
		for (int i = 0; i < goalViews.length; i++) {
			((TextView) rootView.findViewById(goalViews[i])).setText(helper.getStatLabel(70 + i) + "\n"
					+ df.format((double) goals[i] / matches));
		}

		LinearLayout goalsCountContainer = (LinearLayout) rootView.findViewById(R.id.include_teams_dashboard_goalscount_container);
		goalsCountContainer.removeAllViews();
		// Label i belongs to overs[i], so both arrays must keep the same order and length.
		int[] overLabels = { R.string.str_label_stats_goals_count_over05, R.string.str_label_stats_goals_count_over15,
				R.string.str_label_stats_goals_count_over25, R.string.str_label_stats_goals_count_over35,
				R.string.str_label_stats_goals_count_over45 };
		for (int i = 0; i < overs.length; i++) {
			goalsCountContainer.addView(countRow(getString(overLabels[i]), overs[i], matches, width, goalsCountContainer));
		}

		ArrayList<ObjectStringInt> resultsCount = new ArrayList<ObjectStringInt>();
		for (Map.Entry<String, Integer> entry : scorelines.entrySet()) {
			resultsCount.add(new ObjectStringInt(entry.getKey(), entry.getValue()));
		}
		// Most frequent first, with ties in string order; only the first MAX_SCORELINES rows are
		// shown, and each share is taken over all played games.
		Collections.sort(resultsCount, new ResultsCountComparator());
		LinearLayout resultsCountContainer = (LinearLayout) rootView.findViewById(R.id.include_teams_dashboard_resultscount_container);
		resultsCountContainer.removeAllViews();
		for (int i = 0; i < resultsCount.size() && i < MAX_SCORELINES; i++) {
			resultsCountContainer.addView(countRow(resultsCount.get(i).getmString(), resultsCount.get(i).getmInt(), matches,
					width, resultsCountContainer));
		}

		// The highest getPpt wins. On a tie the earlier player stays because the test is strict,
		// and a null or empty list shows "-".
		ObjectTopPlayer topScorer = null;
		if (data.getTopScorers() != null) {
			for (ObjectTopPlayer player : data.getTopScorers()) {
				if (topScorer == null || player.getPpt() > topScorer.getPpt())
					topScorer = player;
			}
		}
		((TextView) rootView.findViewById(R.id.comp_dashboard_top_scorer)).setText(topScorer == null ? "-"
				: getString(R.string.comp_stats_top_scorer_value, topScorer.getpNM(), topScorer.gettNM(), topScorer.getPpt()));
	}

	/**
	 * An item_stats_3_elements row: home wins, draws and away wins with their shares, over a bar of
	 * three parts as wide as their shares (three equal parts while nothing is played).
	 */
	private View resultsBar(int played, int[] values, int width, ViewGroup parent) {
		RelativeLayout row = (RelativeLayout) inflater.inflate(R.layout.item_stats_3_elements, parent, false);
		((TextView) row.findViewById(R.id.matchstats_text)).setText(getString(R.string.comp_stats_results) + " (" + played + ")");
		int[] texts = { R.id.matchstats_text_left, R.id.matchstats_text_center, R.id.matchstats_text_right };
		int[] bars = { R.id.matchstats_bar1, R.id.matchstats_bar2, R.id.matchstats_bar3 };
		int[] images = { R.drawable.stats_bar_1, R.drawable.stats_bar_middle, R.drawable.stats_bar_2 };
		int margin = helper.dpToPx(5);
		// The bars sit between a 5 dp margin on each side.
		width -= 2 * margin;
		for (int i = 0; i < 3; i++) {
			((TextView) row.findViewById(texts[i])).setText(values[i] + " (" + values[i] * 100 / Math.max(played, 1) + "%)");
			ImageView bar = (ImageView) row.findViewById(bars[i]);
			bar.setImageResource(images[i]);
			// Copying the inflated params keeps the layout's height; only the width and the
			// position rules change.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bar.getLayoutParams());
			params.addRule(RelativeLayout.BELOW, R.id.matchstats_text_center);
			// A width of 600 with 9 home wins in 20 games gives 270 px; truncation can leave the
			// three parts a few pixels short of the full width.
			params.width = played == 0 ? width / 3 : width * values[i] / played;
			// The first bar hugs the left edge, the third hugs the right, and the middle one is
			// anchored between them.
			if (i == 0) {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.leftMargin = margin;
			} else if (i == 1) {
				params.addRule(RelativeLayout.RIGHT_OF, R.id.matchstats_bar1);
				params.addRule(RelativeLayout.LEFT_OF, R.id.matchstats_bar3);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.rightMargin = margin;
			}
			bar.setLayoutParams(params);
		}
		return row;
	}

	/**
	 * An item_stats_resultscount row: the label, the count and its share of the matches (truncated),
	 * over a bar that is as long as that share of half the width.
	 */
	private View countRow(String label, int count, int matches, int width, ViewGroup parent) {
		LinearLayout row = (LinearLayout) inflater.inflate(R.layout.item_stats_resultscount, parent, false);
		((TextView) row.findViewById(R.id.stats_resultscount_text)).setText(label + "   ( " + count + "x   "
				+ count * 100 / matches + "%)");
		ImageView bar = (ImageView) row.findViewById(R.id.stats_resultscount_bar);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bar.getLayoutParams());
		params.addRule(RelativeLayout.RIGHT_OF, R.id.stats_resultscount_bar_starter);
		// The longest bar is half the width: width 600 with 7 of 20 matches gives 300 * 7 / 20 =
		// 105 px, and since matches is at least 1 there is no division by zero.
		params.width = width / 2 * count / matches;
		bar.setLayoutParams(params);
		return row;
	}
}
