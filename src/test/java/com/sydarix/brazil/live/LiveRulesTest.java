/*
 * Tests the rules behind the live tabs. Hand-made feed rows go into FragmentLive_Tab.groupMatches,
 * the static filterIndex is set, updateFragments(true) is called, and the group sizes and headers
 * are read through LiveScoresTest's helpers. The tests also check the static maps on ActivityMain
 * (matchStatusById and liveTeamStatusById). Refresh is checked for a feed file the server lacks
 * and with no network. Every test starts through startLive, so the default load cannot land on top
 * of data a test sets.
 */
package com.sydarix.brazil.live;

import static com.sydarix.brazil.live.LiveScoresTest.ALL;
import static com.sydarix.brazil.live.LiveScoresTest.POPULAR;
import static com.sydarix.brazil.live.LiveScoresTest.favourites;
import static com.sydarix.brazil.live.LiveScoresTest.headers;
import static com.sydarix.brazil.live.LiveScoresTest.list;
import static com.sydarix.brazil.live.LiveScoresTest.match;
import static com.sydarix.brazil.live.LiveScoresTest.page;
import static com.sydarix.brazil.live.LiveScoresTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.AppTestBase;
import com.sydarix.brazil.R;
import com.sydarix.objects.ObjectLiveMatch;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.Map;

/** The rules the live tabs rest on: grouping and status split, the favourites group and row display, load errors. */
public class LiveRulesTest extends AppTestBase {

	/** ActivityMain with its live pages built and its first automatic load done. */
	private ActivityMain startLive() {
		ActivityMain activity = startMain();
		// matchStatusById holds one entry per fed match. 11 is the match count of the default
		// feed, the sum of the group sizes 6, 2, 1 and 2 seen in the third test.
		waitFor(() -> page(activity, ALL).getView() != null && page(activity, POPULAR).getView() != null
				&& ActivityMain.matchStatusById.size() == 11);
		return activity;
	}

	private static FragmentLive_Tab tab(ActivityMain activity) {
		return (FragmentLive_Tab) activity.getSupportFragmentManager().findFragmentByTag("frag_live_tabs");
	}

	/** Feed rows "eID cFK TtID TsID Sts T1ID T2ID time T1R T2R [T1Pen T2Pen]" as the feed's JSON gives them. */
	private static ArrayList<ObjectLiveMatch> feed(String... rows) {
		StringBuilder json = new StringBuilder("[");
		for (String row : rows) {
			// The -1 keeps trailing empty fields. "2 31 325 5001  1003 1004 20:00  " gives 10
			// fields with empty Sts, T1R and T2R; without -1 the two trailing fields would be
			// dropped and the format would lack arguments.
			String[] f = row.split(" ", -1);
			// Indexed arguments reuse fields: cFK gives the country name (C31), TsID gives the
			// season name (S5001), Sts also fills StsG, and the team ids give the names (N1001).
			// Keys are unquoted and strings single-quoted, which Gson's lenient parsing reads.
			json.append(json.length() > 1 ? "," : "").append(String.format("{eID:%s,cFK:%s,cNM:C%2$s,TtID:%s,TsID:%s,TsNm:S%4$s,"
					+ "Sts:'%s',StsG:'%5$s',T1ID:%s,T2ID:%s,T1NM:N%6$s,T2NM:N%7$s,time:'%s',T1R:'%s',T2R:'%s'", (Object[]) f));
			// Rows with 12 fields add the two penalty scores.
			json.append(f.length > 10 ? String.format(",T1Pen:'%s',T2Pen:'%s'}", f[10], f[11]) : "}");
		}
		return new Gson().fromJson(json + "]", new TypeToken<ArrayList<ObjectLiveMatch>>() {
		}.getType());
	}

	@Test
	public void groupMatchesByAdjacentSeasonPopularityAndStatus() {
		ActivityMain activity = startLive();
		FragmentLive_Tab tab = tab(activity);
		tab.groupMatches(feed("1 31 325 5001 67 1001 1002 18:00 1 0", // popular: category 31
				"2 31 325 5001  1003 1004 20:00  ", //
				"3 11 373 5002 FT 1005 1006 17:00 2 2", // popular: second tournament
				"4 48 155 5003 HT 2001 2002 18:30 0 0", // not popular
				"5 31 999 5009 CA 1007 1008 16:00 - -", // popular: category only
				"6 31 325 5001 AET 1009 1010 15:00 3 2", // the season of match 1 again, not adjacent
				"7 11 384 5004  3001 3002 21:00  "));
		// the status maps: every match's status, and the live matches' teams
		assertEquals(Map.of(1L, "67", 2L, "", 3L, "FT", 4L, "HT", 5L, "CA", 6L, "AET", 7L, ""), ActivityMain.matchStatusById);
		assertEquals(Map.of(1001L, "67", 1002L, "67", 2001L, "HT", 2002L, "HT"), ActivityMain.liveTeamStatusById);
		// The expected lists come in pairs for each filter: POPULAR at filter*2, then ALL.
		// Filtering can split a group: under live only match 1 is left of the season group of
		// matches 1 and 2.
		List<List<Integer>> expected = List.of(List.of(2, 1, 1, 1), List.of(2, 1, 1, 1, 1, 1), // all
				List.of(1), List.of(1, 1), // live
				List.of(1, 1, 1), List.of(1, 1, 1), // finished
				List.of(1), List.of(1, 1)); // upcoming
		for (int filter = 0; filter < 4; filter++) {
			FragmentLive_Tab.filterIndex = filter;
			tab.updateFragments(true);
			assertEquals("filter " + filter, expected.subList(filter * 2, filter * 2 + 2),
					List.of(rows(activity, POPULAR), rows(activity, ALL)));
		}
	}

	@Test
	public void favouritesGroupAndRowsShowStatusAndPenalties() {
		// The favourites are saved before the activity starts.
		favourites("1001", "1002", "1005");
		ActivityMain activity = startLive();
		FragmentLive_Tab tab = tab(activity);
		tab.groupMatches(feed("11 31 325 5001 67 1001 1002 20:00 2 1", // both teams favourites: listed once
				"12 31 325 5001 PP 1005 1006 18:30 5 4 4 3", // 5-4 after a 4-3 shoot-out
				"13 31 325 5001  1003 1004 19:00  ", //
				"14 31 325 5001 HT 1007 1008 17:00 0 0"));
		FragmentLive_Tab.filterIndex = 0;
		tab.updateFragments(true);
		// The favourites group holds 2 matches. Their competition group still has all 4, so
		// favourite matches are also shown in their own group.
		assertEquals(List.of(2, 4), rows(activity, POPULAR));
		assertEquals(List.of("Favorite teams", "C31-S5001"), headers(activity, POPULAR));
		// The favourites group lists match 12 before match 11, which is not feed order.
		assertEquals(List.of(12L, 11L), List.of(match(activity, POPULAR, 0, 0).geteID(), match(activity, POPULAR, 0, 1).geteID()));

		ExpandableListView list = list(activity, POPULAR);
		List<String> shown = new ArrayList<>();
		for (int row = 0; row < 4; row++) {
			// Rows of group 1 are built straight from the adapter, in feed order: 11, 12, 13, 14.
			View view = list.getExpandableListAdapter().getChildView(1, row, false, null, list);
			for (int id : new int[] { R.id.live_match_status, R.id.live_match_score_diviner, R.id.live_match_time,
					R.id.live_match_score_penalty_diviner }) {
				TextView text = view.findViewById(id);
				shown.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : "");
			}
		}
		// Each row gives status, score, time and penalty score. A minute status gets an
		// apostrophe. Match 12's 5-4 after a 4-3 shoot-out shows 1 - 1 with 4 - 3 for the
		// penalties. An empty status shows only the time.
		assertEquals(List.of("67'", "2 - 1", "", "", "PP", "1 - 1", "", "4 - 3", "", "", "19:00", "", "HT", "0 - 0", "", ""),
				shown);
	}

	@Test
	public void missingFeedKeepsTheListsAndOfflineFetchesNothing() {
		ActivityMain activity = startLive();
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) page(activity, ALL).getView()
				.findViewById(R.id.activity_main_swipe_refresh_layout);
		shadowOf(activity).clickMenuItem(R.id.menu_frag_livescore_refresh);
		waitFor(() -> !refresh.isRefreshing() && rows(activity, ALL).equals(List.of(6, 2, 1, 2)));

		// a feed file the server has not got: asked twice, then the tabs keep what they show
		ActivityMain.selectedDate = "missing";
		standIn.log.clear();
		shadowOf(activity).clickMenuItem(R.id.menu_frag_livescore_refresh);
		// The indicator is already on right after the click, before any wait.
		assertTrue(refresh.isRefreshing());
		waitFor(() -> !refresh.isRefreshing());
		assertEquals(List.of("GET localhost 8089 /brazil/live/missing.gz", "GET localhost 8089 /brazil/live/missing.gz"),
				liveRequests());
		assertEquals(List.of(6, 2, 1, 2), rows(activity, ALL));

		// offline: nothing is fetched, the tabs keep their data
		ActivityMain.selectedDate = LocalDate.now().plusDays(1).toString();
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		standIn.log.clear();
		shadowOf(activity).clickMenuItem(R.id.menu_frag_livescore_refresh);
		waitFor(() -> !refresh.isRefreshing());
		assertEquals(List.of(), liveRequests());
		assertEquals(List.of(6, 2, 1, 2), rows(activity, ALL));
	}

	/** The feed requests of the stand-in's log (crests and flags left out). */
	private static List<String> liveRequests() {
		synchronized (standIn.log) {
			// Copies the feed lines while holding the log's lock.
			return standIn.log.stream().filter(line -> line.contains("/live/")).collect(Collectors.toList());
		}
	}
}
