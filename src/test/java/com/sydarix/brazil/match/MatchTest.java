/*
 * Drives the match screen through Robolectric, using match files that standIn serves. A live row
 * of the start screen opens the screen by event id, and the test reads back its header, toolbar
 * subtitle and tabs as text: incidents, head-to-head, last games, table and lineup. Other tests
 * build a match file inline with matchFile and games, put it into standIn under "ev/<id>", and
 * then start ActivityMatch with that id. statRows and form turn the expected counts and result
 * strips into what the tabs show. row, text, find and page walk the view tree to reach rows and
 * texts.
 */
package com.sydarix.brazil.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.AppTestBase;
import com.sydarix.brazil.R;
import com.sydarix.brazil.base.util.ActivityHelper;
import com.sydarix.brazil.player.ActivityPlayer;
import com.sydarix.brazil.team.ActivityTeam;
import com.sydarix.objects.ObjectFixture;
import com.sydarix.objects.ObjectTeam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** the match screen as a live row of the start screen opens it. A tall screen lays out every list row. */
@Config(qualifiers = "w360dp-h4000dp-normal")
public class MatchTest extends AppTestBase {

	/**
	 * Team 1001 is saved as a favourite and 1002 for alerts before the refresh, so the header
	 * shows the star on the first team and the bell on the second. The refresh loads the live rows
	 * that the click needs.
	 */
	@Test
	public void liveRowOpensTheMatchWithItsHeaderAndTabs() throws Exception {
		ActivityMain main = startMain();
		ActivityHelper helper = new ActivityHelper(main);
		helper.saveFavoriteTeams(teams("1001", "Flamengo"));
		helper.saveNotifTeams(teams("1002", "Palmeiras"));
		shadowOf(main).clickMenuItem(R.id.menu_frag_livescore_refresh);
		waitForTexts(main.getWindow().getDecorView(), "Flamengo");
		find(main.getWindow().getDecorView(), v -> v.getId() == R.id.live_match_holder
				&& text(v, R.id.live_match_home_textview).equals("Flamengo")).performClick();
		// The click only records the intent, so the match screen is started by hand from it, and
		// the event id it carries is what the screen loads.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("7051", intent.getStringExtra("event_id"));
		ActivityMatch activity = start(ActivityMatch.class, intent);
		View header = activity.findViewById(R.id.match_matchinfo);
		// The header stays hidden until the match file has loaded, so its becoming visible marks
		// the end of loading.
		waitFor(() -> header.getVisibility() == View.VISIBLE);

		assertEquals(List.of("Flamengo", "Palmeiras", "2", "-", "1", "(1-1)"), texts(header));
		assertEquals("67'", activity.toolbar.getSubtitle().toString()); // the live minute of the live feed
		assertTrue(header.findViewById(R.id.match_matchinfo_team1_logo_fav).isShown());
		assertFalse(header.findViewById(R.id.match_matchinfo_team2_logo_fav).isShown());
		assertFalse(header.findViewById(R.id.match_matchinfo_team1_logo_notif).isShown());
		assertTrue(header.findViewById(R.id.match_matchinfo_team2_logo_notif).isShown());

		// info: facts, incidents newest first on their team's side, then the match news
		View info = page(activity, FragmentMatchIncidents.class);
		waitForTexts(info, "Flamengo and Palmeiras meet in the Serie A top clash - Gol News");
		List<String> infoTexts = texts(info);
		// subList(1, 5) skips the page's first text, so the check runs from the status fact to the
		// newest incident's minute.
		assertEquals(List.of("Status: 2nd half", "Half time: 1 - 1", "Incidents", "66'"), infoTexts.subList(1, 5));
		// The 66' row is found by its time view, and the second-player text is then read from the
		// same parent row.
		View newest = find(info, v -> v.getId() == R.id.incident_time && ((TextView) v).getText().toString().equals("66'"));
		assertEquals("Diego Matos", text((View) newest.getParent(), R.id.incident_player2));
		// The news part of the tab comes from a search on both team names joined by "+", as the
		// request log shows.
		assertTrue(standIn.log.stream().anyMatch(l -> l.startsWith("GET news.google.com 80 /news?") && l.contains("q=Flamengo+Palmeiras")));

		// head-to-head: one Flamengo win, one draw; last games: both teams' five results
		View h2h = page(activity, FragmentMatchFixturesH2H.class);
		// Each of the first three texts puts a count above its caption on a second line.
		// match_form1 has one icon per played head-to-head game, which is two here.
		assertEquals(List.of("1\nTeam 1 wins", "1\nDraws", "0\nTeam 2 wins", "Wins (Overall)", "1 - 0"), texts(h2h).subList(0, 5));
		assertEquals(2, ((ViewGroup) h2h.findViewById(R.id.match_form1)).getChildCount());
		View last = page(activity, FragmentMatchFixturesLast.class);
		// The last-games tab starts with the two names and then the stat rows. match_form2 holds
		// the second team's five results.
		assertEquals(List.of("Flamengo", "Palmeiras", "Wins (Overall)", "4 - 4"), texts(last).subList(0, 4));
		assertEquals(5, ((ViewGroup) last.findViewById(R.id.match_form2)).getChildCount());

		// table: both teams marked
		View table = page(activity, FragmentMatchStanding.class);
		waitForTexts(table, "Vasco da Gama");
		// marked needs a bold name on a plain background, so only the two teams of this match are
		// highlighted.
		assertTrue(marked(row(table, "Flamengo")) && marked(row(table, "Palmeiras")) && !marked(row(table, "Gremio")));

		// Tapping the second team's logo asks for the team screen with that team's id, 1002.
		header.findViewById(R.id.match_matchinfo_team2_logo).performClick();
		Intent team = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityTeam.class.getName(), team.getComponent().getClassName());
		assertEquals("1002", team.getStringExtra("team_id"));

		// The share menu starts a chooser, and the shared text sits in the intent under
		// EXTRA_INTENT. The score is written with colons, the half-time score follows in brackets,
		// and the status is on a second line.
		shadowOf(activity).clickMenuItem(R.id.menu_frag_default_share);
		Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Flamengo vs Palmeiras, 2:1,( 1:1 )\nstatus : 2nd half", shared.getStringExtra(Intent.EXTRA_TEXT));

		// Changing res1 in the served file and refreshing shows that the screen fetches ev/7051
		// again: the home score becomes 3.
		standIn.put("ev/7051", Files.readString(Path.of("stubs/data/ev/7051.json")).replace("\"res1\":\"2\"", "\"res1\":\"3\""));
		shadowOf(activity).clickMenuItem(R.id.menu_frag_default_refresh);
		waitFor(() -> text(header, R.id.match_matchinfo_score1).equals("3"));
	}

	/**
	 * The screen is opened straight from an intent that holds only the event id, with no start
	 * screen involved.
	 */
	@Test
	public void teamAndTableCardsSwitchTheLineupAndTheTable() {
		ActivityMatch activity = start(ActivityMatch.class, new Intent().putExtra("event_id", "7051"));
		View lineup = page(activity, FragmentMatchLineup.class);
		// The first team's players are grouped under Starting eleven, Substitutes and Coach. An
		// incident minute such as 12' carries a trailing space.
		waitForTexts(lineup, "Starting eleven", "Substitutes", "Coach", "Gabriel Tavares", "12' ");
		assertEquals("Flamengo", text(lineup, R.id.cardViewTextView));
		// A player row opens the player screen with the player's id, the name and the id of the
		// team whose lineup is shown.
		row(lineup, "Joao Mendes").performClick();
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityPlayer.class.getName(), player.getComponent().getClassName());
		assertEquals(List.of("100102", "Joao Mendes", "1001"), List.of(player.getStringExtra("player_id"),
				player.getStringExtra("player_name"), player.getStringExtra("team_id")));

		// Picking row 1 of the card's dialog switches the lineup to the second team, and the card
		// then shows that team's name.
		pick(lineup, 1);
		waitForTexts(lineup, "Leo Macedo");
		assertEquals("Palmeiras", text(lineup, R.id.cardViewTextView));
		// A row's texts are the shirt number, then each of the player's incident minutes in order,
		// then the name.
		assertEquals(List.of("3", "30' ", "66' ", "Diego Matos"), texts(row(lineup, "Diego Matos")));
		// This row's click carries 1002 as team_id, the team whose lineup is showing.
		row(lineup, "Leo Macedo").performClick();
		assertEquals("1002", shadowOf(activity).getNextStartedActivity().getStringExtra("team_id"));

		// the second table is the live one: Flamengo has played five, the live game counted
		View table = page(activity, FragmentMatchStanding.class);
		waitForTexts(table, "Vasco da Gama");
		// The table shown first has 4 played. Both tables keep the two teams of the match marked,
		// and picking row 0 again brings back 4, so each pick reloads the rows.
		assertEquals("4", text(row(table, "Flamengo"), R.id.standing_played));
		pick(table, 1);
		waitFor(() -> text(row(table, "Flamengo"), R.id.standing_played).equals("5"));
		assertTrue(marked(row(table, "Flamengo")) && marked(row(table, "Palmeiras")));
		pick(table, 0);
		waitFor(() -> text(row(table, "Flamengo"), R.id.standing_played).equals("4"));
	}

	// ---- rules of the match file: head-to-head and last-games counts, incidents by player, lineup groups ----

	private static final String[] STATS = { "Wins", "Draws", "Defeats", "Goals for", "Goals against" };
	/**
	 * statRows combines STATS[i / 3] with SPLITS[i % 3], so each statistic is listed overall, then
	 * home, then away.
	 */
	private static final String[] SPLITS = { "Overall", "Home", "Away" };

	/** A match file with the given lineups, incidents, head-to-head and last matches. */
	private static String matchFile(String lineup1, String lineup2, String incidents, String h2h, String last1, String last2) {
		// Teams 1001 and 1002, a finished 1-0 result and a date are fixed. The six arguments are
		// pasted in raw: lineups and incidents are comma-joined objects without brackets, while
		// h2h and the last games must already be whole JSON arrays, as games returns, or "[]".
		return "{\"team1id\":1001,\"team2id\":1002,\"team1name\":\"Flamengo\",\"team2name\":\"Palmeiras\",\"res1\":\"1\",\"res2\":\"0\","
				+ "\"status\":\"Finished\",\"date\":\"01.03.2026 18:00\",\"lineup1\":[" + lineup1 + "],\"lineup2\":[" + lineup2
				+ "],\"incidents\":[" + incidents + "],\"head2Head\":" + h2h + ",\"lastMatches1\":" + last1 + ",\"lastMatches2\":" + last2 + "}";
	}

	/** Fixtures written "Home 2:1 Away"; "-:-" is a game not played yet. */
	private static String games(String... games) {
		// The regex takes the home name (which may contain spaces), the two scores on either side
		// of the only colon, then the away name. So "A 2:1 B" becomes
		// {"T1N":"A","T1s":"2","T2s":"1","T2N":"B"}, "[" opens the array before the first game,
		// and "," comes before each later one.
		StringBuilder json = new StringBuilder();
		for (String game : games) {
			json.append(json.length() == 0 ? "[" : ",").append(game.replaceAll("(.+) (\\S+):(\\S+) (.+)",
					"{\"T1N\":\"$1\",\"T1s\":\"$2\",\"T2s\":\"$3\",\"T2N\":\"$4\"}"));
		}
		// With no games the builder stays empty and only "]" comes back, so callers pass at least
		// one game and write "[]" themselves otherwise.
		return json.append("]").toString();
	}

	/** The fifteen statistic rows as shown: label, then "team 1 - team 2", in the order wins, draws, defeats, goals for, against. */
	private static List<String> statRows(String... values) {
		// Index i = 4 gives "Draws (Home)" followed by values[4]. The 30 strings follow the page's
		// label-then-value order, and values must hold 15 entries.
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < 15; i++) rows.addAll(List.of(STATS[i / 3] + " (" + SPLITS[i % 3] + ")", values[i]));
		return rows;
	}

	/** The form strip's results, as the names of their images. */
	private static String form(View page, int id) {
		StringBuilder results = new StringBuilder();
		ViewGroup strip = page.findViewById(id);
		for (int i = 0; i < strip.getChildCount(); i++) {
			int res = shadowOf(((ImageView) strip.getChildAt(i)).getDrawable()).getCreatedFromResId();
			// Each icon is traced back to the resource it was made from, and any image other than
			// the win or draw icon reads as "l".
			results.append(res == R.drawable.ic_action_w ? "w" : res == R.drawable.ic_action_d ? "d" : "l");
		}
		return results.toString();
	}

	/** Before kick-off: a reload and leaving the screen each stop the countdown running. */
	@Test
	public void countdownStopsOnReloadAndWhenTheScreenCloses() {
		// The screen is built through its controller so it can be paused, stopped and destroyed
		// later. Event 7054 has not kicked off.
		ActivityController<ActivityMatch> activity = afterFirstFrame(
				() -> Robolectric.buildActivity(ActivityMatch.class, new Intent().putExtra("event_id", "7054")).setup());
		FragmentMatch_Tab tab = (FragmentMatch_Tab) activity.get().getSupportFragmentManager().findFragmentByTag("frag_match_tabs");
		try {
			// The timer field appears once loading has started the countdown.
			waitFor(() -> tab.countDownTimer != null);
			CountDownTimer first = tab.countDownTimer;
			// A reload replaces the timer, and the old timer must be cancelled rather than left
			// ticking beside the new one.
			shadowOf(activity.get()).clickMenuItem(R.id.menu_frag_default_refresh);
			waitFor(() -> tab.countDownTimer != first);
			assertTrue(shadowOf(first).isCancelled());
		} finally {
			// Destroying in finally ends the screen even if a check fails. The timer still held
			// after destroy must be cancelled as well.
			activity.pause().stop().destroy();
		}
		assertTrue(shadowOf(tab.countDownTimer).isCancelled());
	}

	/**
	 * Team 1 is the first-listed side (1001) and team 2 the second. Each played game adds to wins,
	 * draws or defeats and to goals for and against, both overall and under the side the team
	 * played at.
	 */
	@Test
	public void headToHeadAndLastGamesCountEachGameInItsSlots() {
		standIn.put("ev/9001", matchFile("", "", "",
				games("Flamengo 3:1 Palmeiras", "Flamengo 1:0 Palmeiras", "Flamengo 2:2 Palmeiras", "Flamengo 0:1 Palmeiras",
						"Palmeiras 4:0 Flamengo", "Palmeiras 1:2 Flamengo", "Flamengo -:- Palmeiras"),
				games("Flamengo 2:0 Santos", "Gremio 1:1 Flamengo", "Vasco da Gama 3:1 Flamengo", "Flamengo 1:1 Bahia", "Flamengo -:- Santos"),
				games("Santos 0:2 Palmeiras", "Palmeiras 3:0 Gremio", "Palmeiras 0:1 Vasco da Gama", "Bahia 2:2 Palmeiras",
						"Corinthians 1:0 Palmeiras")));
		ActivityMatch activity = start(ActivityMatch.class, new Intent().putExtra("event_id", "9001"));
		View h2h = page(activity, FragmentMatchFixturesH2H.class);
		waitForTexts(h2h, "Wins (Overall)");
		// home and away are the first- and second-listed sides; the unplayed game counts nowhere
		assertEquals(List.of("3\nTeam 1 wins", "1\nDraws", "2\nTeam 2 wins"), texts(h2h).subList(0, 3));
		// The first team won 3-1 and 1-0 at home and 2-1 away, drew 2-2 at home, lost 0-1 at home
		// and lost 0-4 away. That gives wins 3 - 2, split 2 - 1 at home and 1 - 1 away, and goals
		// for 8 - 9, split 6 - 5 at home (3+1+2+0 against 4+1) and 2 - 4 away.
		assertEquals(statRows("3 - 2", "2 - 1", "1 - 1", "1 - 1", "1 - 0", "0 - 1", "2 - 3", "1 - 1", "1 - 2",
				"8 - 9", "6 - 5", "2 - 4", "9 - 8", "4 - 2", "5 - 6"), texts(h2h).subList(3, 33));
		// There is one result per played game in list order, seen from the first team, and the
		// unplayed game adds no icon.
		assertEquals("wwdllw", form(h2h, R.id.match_form1));
		List<String> ids = new ArrayList<>();
		// The stored list keeps all seven games, including the unplayed one, with each side's id
		// in listed order, so home and away follow each fixture.
		for (ObjectFixture game : ((FragmentMatch_Tab) activity.getSupportFragmentManager().findFragmentByTag("frag_match_tabs")).match.getHead2Head()) {
			ids.add(game.getT1i() + "-" + game.getT2i());
		}
		assertEquals(List.of("1001-1002", "1001-1002", "1001-1002", "1001-1002", "1002-1001", "1002-1001", "1001-1002"), ids);

		View last = page(activity, FragmentMatchFixturesLast.class);
		// The first team won 2-0 and drew 1-1 at home, and drew 1-1 and lost 1-3 away. The second
		// team won 2-0 and drew 2-2 away, lost 0-1 away, and won 3-0 and lost 0-1 at home. So wins
		// are 1 - 2, goals for 5 - 7 and goals against 5 - 4.
		assertEquals(statRows("1 - 2", "1 - 1", "0 - 1", "2 - 1", "1 - 0", "1 - 1", "1 - 2", "0 - 1", "1 - 1",
				"5 - 7", "3 - 3", "2 - 4", "5 - 4", "1 - 1", "4 - 3"), texts(last).subList(2, 32));
		// The first team gets four icons because its fifth game has no score, while the second
		// team gets all five.
		assertEquals("wdld", form(last, R.id.match_form1));
		assertEquals("wwldl", form(last, R.id.match_form2));
	}

	@Test
	public void lineupsGroupRunsOfATypeAndPlayersKeepTheirIncidentsInOrder() {
		// Types 1, 2 and 3 show as Starting eleven, Substitutes and Coach. The first lineup runs
		// 1,1,2,1,3, so each change of type starts a new group, and the starter after the
		// substitute opens a second Starting eleven group. Incidents are matched to players by
		// name, so the first player gets 10, 50 and 80, and the 20 goes to the other team's first
		// player.
		standIn.put("ev/9002", matchFile(
				"{\"pId\":1,\"name\":\"Ari\",\"shirt\":1,\"type\":1},{\"pId\":2,\"name\":\"Beto\",\"shirt\":2,\"type\":1},"
						+ "{\"pId\":3,\"name\":\"Caio\",\"shirt\":12,\"type\":2},{\"pId\":4,\"name\":\"Davi\",\"shirt\":4,\"type\":1},"
						+ "{\"pId\":5,\"name\":\"Edu\",\"shirt\":0,\"type\":3}",
				"{\"pId\":6,\"name\":\"Fabio\",\"shirt\":1,\"type\":1},{\"pId\":7,\"name\":\"Gil\",\"shirt\":13,\"type\":2},"
						+ "{\"pId\":8,\"name\":\"Hugo\",\"shirt\":14,\"type\":2},{\"pId\":9,\"name\":\"Ivo\",\"shirt\":0,\"type\":3}",
				"{\"time\":\"10\",\"player\":\"Ari\",\"inc_id\":1,\"teamId\":\"1001\"},{\"time\":\"20\",\"player\":\"Fabio\",\"inc_id\":5,\"teamId\":\"1002\"},"
						+ "{\"time\":\"50\",\"player\":\"Ari\",\"inc_id\":5,\"teamId\":\"1001\"},{\"time\":\"80\",\"player\":\"Ari\",\"inc_id\":6,\"teamId\":\"1001\"}",
				"[]", "[]", "[]"));
		ActivityMatch activity = start(ActivityMatch.class, new Intent().putExtra("event_id", "9002"));
		View lineup = page(activity, FragmentMatchLineup.class);
		waitForTexts(lineup, "Ari");
		assertEquals(List.of("Starting eleven 2", "Substitutes 1", "Starting eleven 1", "Coach 1"), groups(lineup));
		assertEquals(List.of("1", "10' ", "50' ", "80' ", "Ari"), texts(row(lineup, "Ari")));
		// selectTeam(1) switches the lineup to the second team without going through the card
		// dialog.
		activity.selectTeam(1);
		waitForTexts(lineup, "Fabio");
		assertEquals(List.of("Starting eleven 1", "Substitutes 2", "Coach 1"), groups(lineup));
		assertEquals(List.of("1", "20' ", "Fabio"), texts(row(lineup, "Fabio")));
	}

	/** The lineup's group titles with their sizes. */
	private static List<String> groups(View lineup) {
		// Each title is the adapter's group object as text, followed by its child count, so a run
		// of two starters reads "Starting eleven 2".
		ExpandableListAdapter adapter = ((ExpandableListView) lineup.findViewById(R.id.list)).getExpandableListAdapter();
		List<String> groups = new ArrayList<>();
		for (int i = 0; i < adapter.getGroupCount(); i++) groups.add(adapter.getGroup(i) + " " + adapter.getChildrenCount(i));
		return groups;
	}

	@Test
	public void statusShowsTheCountdownBeforeKickOffElseTheStatusText() {
		// Event 7054 kicks off within two hours, so the subtitle is a countdown. Waiting for a
		// different value shows that it ticks.
		ActivityMatch upcoming = start(ActivityMatch.class, new Intent().putExtra("event_id", "7054"));
		waitFor(() -> upcoming.toolbar.getSubtitle() != null);
		String first = upcoming.toolbar.getSubtitle().toString();
		assertTrue(first, first.matches("0[12]:\\d\\d:\\d\\d")); // kick-off within two hours
		waitFor(() -> !upcoming.toolbar.getSubtitle().toString().equals(first));

		// a live-feed status that is no minute leaves the status text; the score shows without the shoot-out
		ActivityMain.matchStatusById = new HashMap<>(Map.of(7104L, "PP"));
		// The screen starts only after the static status map holds the live-feed status for 7104.
		// The map is wrapped in a HashMap because Map.of alone gives one that cannot be changed.
		ActivityMatch penalties = start(ActivityMatch.class, new Intent().putExtra("event_id", "7104"));
		View header = penalties.findViewById(R.id.match_matchinfo);
		waitFor(() -> header.getVisibility() == View.VISIBLE);
		assertEquals("After penalties", penalties.toolbar.getSubtitle().toString());
		// The shoot-out score 4 and 3 shows as its own two texts, after the normal score and
		// before the half-time score.
		assertEquals(List.of("Ceara", "Sport", "1", "-", "1", "4", "3", "(1-0)"), texts(header));
	}

	@Test
	public void aMissingOrBrokenMatchFileShowsNoDataAndCloses() {
		// Event 7052 has no match file, so the screen shows a toast and finishes instead of
		// staying empty.
		ActivityMatch missing = start(ActivityMatch.class, new Intent().putExtra("event_id", "7052"));
		waitFor(missing::isFinishing);
		assertEquals("No data available", ShadowToast.getTextOfLatestToast());
		assertEquals(2, standIn.log.stream().filter(l -> l.endsWith("/brazil/ev/7052.gz")).count()); // retried once

		// A cut-off JSON object fails to parse and ends the same way as a missing file.
		standIn.put("ev/9003", "{\"team1id\":1001,\"lineup1\":[");
		// The toast is reset so the second check cannot pass on the toast left by the first case.
		ShadowToast.reset();
		ActivityMatch broken = start(ActivityMatch.class, new Intent().putExtra("event_id", "9003"));
		waitFor(broken::isFinishing);
		assertEquals("No data available", ShadowToast.getTextOfLatestToast());
	}

	/** Clicks the tab's card and picks that row of the dialog. */
	private static void pick(View page, int position) {
		// Every tab that offers a choice opens its dialog from the card text view at its top.
		page.findViewById(R.id.cardViewTextView).performClick();
		pickInDialog(position);
	}

	/** Marked rows are bold, on a plain colour. */
	private static boolean marked(View row) {
		TextView name = row.findViewById(R.id.standing_name);
		// A null typeface counts as not marked, and the background must be a plain ColorDrawable,
		// not another kind of drawable.
		return name.getTypeface() != null && name.getTypeface().getStyle() == Typeface.BOLD
				&& row.findViewById(R.id.standing_container).getBackground() instanceof ColorDrawable;
	}

	/**
	 * Returns a single-entry map keyed by team id, the shape passed to ActivityHelper when saving
	 * favourite and alert teams.
	 */
	static HashMap<String, ObjectTeam> teams(String id, String name) {
		HashMap<String, ObjectTeam> teams = new HashMap<>();
		teams.put(id, new ObjectTeam(name, id));
		return teams;
	}

	/** The view of the match screen's tab of that class. */
	static View page(ActivityMatch activity, Class<? extends Fragment> type) {
		// Returns null while the tab's fragment has not yet created its view.
		return fragment(activity, type).getView();
	}

	/** The list row holding the text. */
	static View row(View page, String text) {
		View view = find(page, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
		while (!(view.getParent() instanceof AbsListView)) view = (View) view.getParent();
		return view;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Searches depth-first, parent before children, and the first match wins. isShown is false
	 * under any hidden ancestor, so views in hidden tabs are never returned, and null means no
	 * match.
	 */
	static View find(View view, Predicate<View> test) {
		if (view.isShown() && test.test(view)) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), test);
				if (found != null) return found;
			}
		}
		return null;
	}
}
