/*
 * Drives the competition screen through the UI. Each test opens a competition from the drawer with
 * openCompetition, then clicks cards and menu items, picks dialog entries with pick, and checks
 * the texts the tabs show and the requests in standIn's log. The second test calls
 * FragmentComp_Tab.groupFixtures directly and reads the static roundTitles and fixturesByRound it
 * fills. LeagueLoadErrorsTest reuses openCompetition, pick and LEAGUE. pick needs a dialog holding
 * a list to have just been shown.
 */
package com.sydarix.brazil.competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.AppTestBase;
import com.sydarix.brazil.R;
import com.sydarix.objects.ObjectFixture;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompetitionTest extends AppTestBase {
	/**
	 * Prefix of a logged league request. A file name such as serie_a_2025.gz is appended to build
	 * the exact log line to look for.
	 */
	static final String LEAGUE = "GET localhost 8089 /brazil/league/";

	/** a competition from the drawer, its five tabs, their cards and the menu. */
	@Test
	public void competitionFromTheDrawer() {
		ActivityMain activity = startMain();
		View screen = activity.getWindow().getDecorView();
		FragmentComp_Tab comp = openCompetition(activity, "Serie A");
		// the leader has played 4 games: the fixtures open at round 5; the dashboard counts the sample's 25 results
		waitForTexts(screen, "Matchday 5", "Matches played: 25", "11 (44%)", "7 (28%)");
		// The fixtures open at the leader's next round, so earlier round titles are not laid out
		// among the screen's texts.
		assertFalse(texts(screen).contains("Matchday 4"));
		assertEquals(List.of("Atletico Mineiro", "Botafogo", "Corinthians", "Cruzeiro", "Flamengo", "Fluminense", "Gremio"),
				texts(comp.teamsFragment.getView()));

		comp.standingFragment.getView().findViewById(R.id.cardViewTextView).performClick();
		pick("Home");
		// An index of 0 means the Home table is the first thing the tab shows. Palmeiras has 2
		// played, 2 won and 3:0 goals, which gives 6 points at 3 per win.
		waitFor(() -> Collections.indexOfSubList(texts(comp.standingFragment.getView()),
				List.of("Home", "#", "Team", "P", "W", "D", "L", "Goals", "Pts", "1", "Palmeiras", "2", "2", "0", "0", "3:0", "6")) == 0);

		comp.topPlayersFragment.getView().findViewById(R.id.cardViewTextView).performClick();
		pick("Red cards");
		// The check is an exact equality: the title, then count, name and team for each player,
		// and nothing else.
		waitFor(() -> texts(comp.topPlayersFragment.getView()).equals(
				List.of("Red cards", "1", "Caio Ferraz", "Flamengo", "1", "Saulo Neri", "Gremio")));

		ExpandableListView fixtures = (ExpandableListView) comp.fixturesFragment.getView().findViewById(R.id.list);
		shadowOf(activity).clickMenuItem(R.id.menu_frag_comp_collapse);
		// Collapse closes group 4 and expand opens it again, so both menu items act on the
		// fixtures list.
		assertFalse(fixtures.isGroupExpanded(4));
		shadowOf(activity).clickMenuItem(R.id.menu_frag_comp_expand);
		assertTrue(fixtures.isGroupExpanded(4));

		shadowOf(activity).clickMenuItem(R.id.menu_frag_comp_history);
		pick("2024/2025");
		// The past season loads its own file, named with a _2025 suffix, and the dashboard count
		// changes to its 12 matches.
		waitForTexts(screen, "Matches played: 12");
		assertTrue(standIn.log.contains(LEAGUE + "serie_a_2025.gz"));
		// The log is cleared so the next wait can only be met by the request that refresh makes.
		standIn.log.clear();
		shadowOf(activity).clickMenuItem(R.id.menu_frag_comp_refresh);
		// Refresh requests the season chosen in history, not the default file.
		waitFor(() -> standIn.log.contains(LEAGUE + "serie_a_2025.gz"));

		shadowOf(activity).clickMenuItem(R.id.menu_frag_comp_share);
		Intent share = shadowOf(activity).getNextStartedActivity();
		// The started intent wraps an ACTION_SEND intent in EXTRA_INTENT.
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	/** What the fixtures give: the teams of both sides (extractTeams), one group per run of a round (groupFixtures). */
	@Test
	public void teamsAndRoundsFromTheFixtures() {
		ActivityMain activity = startMain();
		FragmentComp_Tab comp = openCompetition(activity, "Copa do Brasil");
		// Goias, Coritiba and Fortaleza play only away
		waitFor(() -> texts(comp.teamsFragment.getView()).equals(
				List.of("Bahia", "Ceara", "Coritiba", "Flamengo", "Fortaleza", "Goias", "Palmeiras")));
		// Runs of equal rounds become groups. Rounds 1,1,2,2,2,10 give titles for rounds 1, 2 and
		// 10, with sizes 2, 3 and 1.
		comp.groupFixtures(fixtures("1", "1", "2", "2", "2", "10"));
		assertEquals(List.of("Matchday 1", "Matchday 2", "Matchday 10"), FragmentComp_Tab.roundTitles);
		assertEquals(List.of(2, 3, 1), sizes(FragmentComp_Tab.fixturesByRound));
		// A second call replaces the static lists and does not append to them.
		comp.groupFixtures(fixtures("7"));
		assertEquals(List.of("Matchday 7"), FragmentComp_Tab.roundTitles);
	}

	/**
	 * Builds a JSON array of objects that hold only "R" and lets Gson make the fixtures. For
	 * example, ("1","2") gives [{"R":"1"},{"R":"2"}].
	 */
	private static ArrayList<ObjectFixture> fixtures(String... rounds) {
		StringBuilder json = new StringBuilder("[");
		// A length above 1 means an element follows the opening "[", so the comma is added before
		// every element except the first.
		for (String round : rounds) json.append(json.length() > 1 ? "," : "").append("{\"R\":\"").append(round).append("\"}");
		return new Gson().fromJson(json.append("]").toString(), new TypeToken<ArrayList<ObjectFixture>>() {}.getType());
	}

	private static List<Integer> sizes(List<? extends List<?>> groups) {
		List<Integer> sizes = new ArrayList<>();
		for (List<?> group : groups) sizes.add(group.size());
		return sizes;
	}

	/** Opens the drawer as its toolbar button does and clicks the entry. */
	static FragmentComp_Tab openCompetition(ActivityMain activity, String title) {
		((DrawerLayout) activity.findViewById(R.id.drawer)).openDrawer(Gravity.START, false);
		ListView drawer = (ListView) activity.getFragmentManager().findFragmentById(R.id.fragment_drawer).getView();
		waitFor(drawer::isShown);
		// Only the rows laid out as children are searched. An entry outside them ends in the
		// AssertionError.
		for (int i = 0; i < drawer.getChildCount(); i++) {
			View entry = drawer.getChildAt(i);
			int position = i;
			if (texts(entry).contains(title)) {
				// The row's position is passed as both the position and the id.
				afterFirstFrame(() -> drawer.performItemClick(entry, position, position));
				return (FragmentComp_Tab) activity.getSupportFragmentManager().findFragmentByTag("frag_comp");
			}
		}
		throw new AssertionError("no drawer entry " + title);
	}

	/** Picks an item of the dialog just shown. */
	static void pick(String item) {
		waitFor(() -> true);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		// The first item containing the text wins, so the text must not also occur in an earlier
		// item.
		shadowOf(list).clickFirstItemContainingText(item);
	}
}
