/*
 * Tests ActivityCompLite, the lighter competition screen. The first test goes from a live group
 * header's popup menu to the intent it starts, launches ActivityCompLite with that intent, and
 * checks the table, live table, fixtures, player stats, refresh and share. The second builds the
 * ts_id/ts_nm intent by hand and calls groupFixturesByRound and setStatType directly, reading the
 * static roundTitles and fixtureRounds and the statType field. find, row and marked locate views
 * by their exact shown text, their list row and their background.
 */
package com.sydarix.brazil.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.AppTestBase;
import com.sydarix.brazil.R;
import com.sydarix.brazil.base.util.AppConstants;
import com.sydarix.objects.ObjectFixture;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompLiteTest extends AppTestBase {
	/**
	 * Prefix of logged data requests. Paths such as stan/5001.gz are appended.
	 */
	private static final String DATA = "GET localhost 8089 /brazil/";

	/** the live group header's menu opens the competition at a glance; its four tabs, stat card and menu. */
	@Test
	public void competitionAtAGlanceFromTheLiveGroupMenu() {
		ActivityMain main = startMain();
		View screen = main.getWindow().getDecorView();
		// The live scores are refreshed first, because the group header only exists once matches
		// are loaded.
		shadowOf(main).clickMenuItem(R.id.menu_frag_livescore_refresh);
		waitForTexts(screen, "Brazil-Serie A");
		row(find(screen, "Brazil-Serie A")).findViewById(R.id.live_separator_league_click).performClick();
		// The popup menu is drawn in its own window, so the last view added to the window manager
		// is searched.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
		waitFor(() -> find(windows.get(windows.size() - 1), "Show table") != null);
		View item = row(find(windows.get(windows.size() - 1), "Show table"));
		ListView popup = (ListView) item.getParent();
		popup.performItemClick(item, popup.getPositionForView(item), 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The tournament id and name travel as extras, and 5001 then appears in every data path
		// requested below.
		assertEquals("5001", intent.getStringExtra("ts_id"));
		assertEquals("Serie A", intent.getStringExtra("ts_nm"));

		ActivityCompLite lite = start(ActivityCompLite.class, intent);
		FragmentCompLite_Tab tab = (FragmentCompLite_Tab) lite.getSupportFragmentManager().findFragmentByTag("frag_comp_lite_tabs");
		View table = tab.standingFragment.getView(), live = tab.liveStandingFragment.getView();
		// The index must be above 0 because the header texts come before the rows. Flamengo has 4
		// played with 3 wins and 1 draw, which gives 3*3+1 = 10 points.
		waitFor(() -> Collections.indexOfSubList(texts(table), List.of("1", "Flamengo", "4", "3", "1", "0", "8:2", "10")) > 0);
		// the live table counts today's scores and marks the teams playing now with the rows they moved
		waitFor(() -> Collections.indexOfSubList(texts(live), List.of("1", "Flamengo", "5", "4", "1", "0", "10:3", "13")) > 0);
		// Each row reads rank, then the movement text, then the name. Corinthians is 4th with a
		// move of 1 and Sao Paulo is 6th with a move of 2.
		assertTrue(Collections.indexOfSubList(texts(live), List.of("4", "\u25B21", "Corinthians")) > 0);
		assertTrue(Collections.indexOfSubList(texts(live), List.of("6", "\u25B22", "Sao Paulo")) > 0);
		// Names are listed in on-screen row order, only for rows with a plain colour background.
		assertEquals(List.of("Flamengo", "Palmeiras", "Corinthians", "Sao Paulo"), marked((ListView) live.findViewById(R.id.list)));

		ExpandableListView fixtures = (ExpandableListView) tab.fixturesFragment.getView().findViewById(R.id.list);
		waitFor(() -> fixtures.getExpandableListAdapter().getGroupCount() == 6);
		shadowOf(lite).clickMenuItem(R.id.menu_frag_comp_collapse);
		// After collapse the texts are only the six round titles, because collapsed children are
		// not laid out.
		waitFor(() -> texts(fixtures).equals(List.of("Matchday 1", "Matchday 2", "Matchday 3", "Matchday 4", "Matchday 5", "Matchday 6")));
		shadowOf(lite).clickMenuItem(R.id.menu_frag_comp_expand);
		assertTrue(fixtures.isGroupExpanded(5));

		View players = tab.topPlayersFragment.getView();
		waitForTexts(players, "Gabriel Tavares");
		players.findViewById(R.id.cardViewTextView).performClick();
		waitFor(() -> true);
		// Same steps as CompetitionTest.pick: the latest dialog's list gets a click on its first
		// item containing the text.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list)).clickFirstItemContainingText("Red cards");
		waitFor(() -> texts(players).equals(List.of("Red cards", "1", "Caio Ferraz", "Flamengo", "1", "Saulo Neri", "Gremio")));
		assertTrue(standIn.log.contains(DATA + "ts_rc/5001.gz"));

		standIn.log.clear();
		shadowOf(lite).clickMenuItem(R.id.menu_frag_comp_refresh);
		// Refresh requests all four lists again: the table, the live table (_lt), the fixtures,
		// and the current stat type's list, which is still red cards.
		waitFor(() -> standIn.log.containsAll(List.of(DATA + "stan/5001.gz", DATA + "stan/5001_lt.gz", DATA + "fix/5001.gz",
				DATA + "ts_rc/5001.gz")));

		shadowOf(lite).clickMenuItem(R.id.menu_frag_comp_share);
		Intent share = shadowOf(lite).getNextStartedActivity();
		// The share subject is the name passed as ts_nm.
		assertEquals("Serie A", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/** Rounds group by runs of one round (groupFixturesByRound); each stat type fetches its ts_* list (setStatType). */
	@Test
	public void fixturesGroupByRoundAndStatTypesFetchTheirList() {
		Intent intent = new Intent().putExtra("ts_id", "5001").putExtra("ts_nm", "Serie A");
		ActivityCompLite lite = start(ActivityCompLite.class, intent);
		FragmentCompLite_Tab tab = (FragmentCompLite_Tab) lite.getSupportFragmentManager().findFragmentByTag("frag_comp_lite_tabs");
		waitFor(() -> !texts(tab.fixturesFragment.getView()).isEmpty());
		// Groups follow the order in which the runs appear and are not sorted. Rounds 3,3,1,1,1,12
		// give titles 3, 1, 12 with sizes 2, 3, 1.
		tab.groupFixturesByRound(fixtures("3", "3", "1", "1", "1", "12"));
		assertEquals(List.of("Matchday 3", "Matchday 1", "Matchday 12"), FragmentCompLite_Tab.roundTitles);
		List<Integer> sizes = new ArrayList<>();
		for (List<ObjectFixture> round : FragmentCompLite_Tab.fixtureRounds) sizes.add(round.size());
		assertEquals(List.of(2, 3, 1), sizes);

		// These three arrays run in parallel. The label string at i must set statType to types[i]
		// and request paths[i] + "5001.gz"; goals use the plain ts/ path.
		int[] labels = { R.string.cards_yellow, R.string.substitution_in, R.string.substitution_out, R.string.cards_red, R.string.goals };
		int[] types = { AppConstants.STAT_YELLOW_CARDS, AppConstants.STAT_SUB_IN, AppConstants.STAT_SUB_OUT,
				AppConstants.STAT_RED_CARDS, AppConstants.STAT_GOALS };
		String[] paths = { "ts_yc/", "ts_sin/", "ts_sout/", "ts_rc/", "ts/" };
		for (int i = 0; i < labels.length; i++) {
			// The log is cleared for each type, so a request left from the previous type cannot
			// satisfy the wait.
			standIn.log.clear();
			tab.setStatType(lite.getString(labels[i]));
			assertEquals(types[i], tab.statType);
			String path = DATA + paths[i] + "5001.gz";
			waitFor(() -> standIn.log.contains(path));
		}
	}

	/**
	 * Same builder as in CompetitionTest: one {"R": round} object per argument, turned into
	 * fixtures by Gson.
	 */
	private static ArrayList<ObjectFixture> fixtures(String... rounds) {
		StringBuilder json = new StringBuilder("[");
		for (String round : rounds) json.append(json.length() > 1 ? "," : "").append("{\"R\":\"").append(round).append("\"}");
		return new Gson().fromJson(json.append("]").toString(), new TypeToken<ArrayList<ObjectFixture>>() {}.getType());
	}

	/** The names of the table rows shown with a mark (a plain colour instead of the row selector). */
	private static List<String> marked(ListView table) {
		List<String> names = new ArrayList<>();
		// The loop skips header views and only sees rows that are laid out.
		for (int i = table.getHeaderViewsCount(); i < table.getChildCount(); i++) {
			View row = table.getChildAt(i);
			if (row.findViewById(R.id.standing_container).getBackground() instanceof ColorDrawable) {
				names.add(((TextView) row.findViewById(R.id.standing_name)).getText().toString());
			}
		}
		return names;
	}

	/** The list row holding the view. */
	private static View row(View view) {
		while (!(view.getParent() instanceof ListView)) view = (View) view.getParent();
		return view;
	}

	/**
	 * Depth-first search for a shown TextView whose text equals the given text exactly; returns
	 * null if none is found. contentEquals compares the characters whatever CharSequence the view
	 * holds.
	 */
	private static View find(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}
}
