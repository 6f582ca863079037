/*
 * Exercises the team screen's tabs: dashboard counts, fixture groups, standings with a competition
 * picker, squad, news and tweets. It also covers refresh, share, favourites, going offline and
 * missing data. Most tests install a fixed fixture list for team 9001 "Us" built by fixture, and
 * the dashboard test's expected numbers are traced from those ten fixtures. form and isMarked read
 * the form bars and the table highlighting through the drawables behind them.
 */
package com.sydarix.brazil.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.R;
import com.sydarix.brazil.a.fragment.FragmentFixtures;
import com.sydarix.brazil.a.fragment.FragmentTwitter;

import org.junit.Test;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class TeamTest extends ScreenTestBase {

	@Test
	public void teamScreenFromTeamRowAndDrawer() {
		ActivityMain main = startMain();
		// Waits until ActivityMain has saved team 1001's feed data, which the team's news page
		// reads.
		waitFor(() -> main.activityHelper.getTeamFeedUrl("1001") != null);
		// the extras a team row sends
		ActivityTeam team = start(ActivityTeam.class, new Intent().putExtra("team_id", "1001").putExtra("team_name", "Flamengo"));

		View dashboard = fragment(team, FragmentTeamDashboard.class).getView();
		waitForTexts(dashboard, "Serie A ,#1", "74 kg", "180 cm");
		// Four wins in five games gives 4/5 = 80%.
		assertEquals(List.of("Overall (5)", "4 (80%)", "1 (20%)", "0 (0%)"),
				texts(dashboard, R.id.include_teams_dashboard_statsgames_container).subList(0, 4));
		// Of 12 goals, 2 against gives 16%: 2/12 is 16.7 and the percentages are cut down, not
		// rounded. Likewise 10/12 gives 83%.
		assertEquals(List.of("Overall (12)", "10 (83%)", "2 (16%)"),
				texts(dashboard, R.id.include_teams_dashboard_statsgoals_container).subList(0, 3));
		assertEquals(5, ((ViewGroup) dashboard.findViewById(R.id.include_teams_dashboard_lastmatches_container)).getChildCount());
		assertEquals(3, ((ViewGroup) dashboard.findViewById(R.id.include_teams_dashboard_futurematches_container)).getChildCount());
		// The form has one letter per shown bar, newest first.
		assertEquals("wwdww", form(dashboard));

		ExpandableListView fixtures = list(fragment(team, FragmentFixtures.class));
		// The competitions come first, then All, the result groups and Upcoming as the seventh
		// group.
		assertEquals(List.of("Copa do Brasil 2", "Serie A 6", "All 8", "Wins 4", "Draws 1", "Defeats 0", "Upcoming 3"), sizes(fixtures));
		// The Upcoming group is already open when the screen arrives.
		assertTrue(fixtures.isGroupExpanded(6));

		FragmentTeamStanding table = fragment(team, FragmentTeamStanding.class);
		waitFor(() -> rows(list(table)) == 12);
		assertEquals("Serie A", text(table.getView(), R.id.cardViewTextView));
		// Only the first table row has a coloured background.
		assertTrue(isMarked(list(table), 0) && !isMarked(list(table), 1));
		table.getView().findViewById(R.id.cardViewTextView).performClick();
		// Picker index 0 chooses the other competition, whose 8-row table is fetched from its own
		// file.
		pickInDialog(0);
		waitFor(() -> rows(list(table)) == 8);
		assertTrue(requests("/brazil/stan/5002.gz") > 0);

		assertEquals(List.of("Goalkeeper 1", "Defender 4", "Midfielder 5", "Forward 3"), sizes(list(fragment(team, FragmentTeamSquad.class))));

		FragmentTeamNews news = fragment(team, FragmentTeamNews.class);
		waitFor(() -> rows(list(news)) == 4);
		news.getView().findViewById(R.id.cardViewTextView).performClick();
		// The second news source holds two items and is read from the team's own feed.
		pickInDialog(1);
		waitFor(() -> rows(list(news)) == 2);
		assertTrue(requests("GET feeds.example-news.com 80 /flamengo.xml") > 0);
		waitFor(() -> rows(list(fragment(team, FragmentTwitter.class))) == 3);

		standIn.log.clear();
		shadowOf(team).clickMenuItem(R.id.menu_frag_default_refresh);
		// Refresh requests the fixtures, the squad and the current table again.
		waitFor(() -> requests("/team_fix/1001.gz") > 0 && requests("/team_sq/1001.gz") > 0 && requests("/stan/5001.gz") > 0);
		shadowOf(team).clickMenuItem(R.id.menu_frag_default_share);
		Intent shared = shadowOf(team).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Flamengo", shared.getStringExtra(Intent.EXTRA_SUBJECT));

		// the star makes it a favourite; the drawer of the next start opens it
		dashboard.findViewById(R.id.image_view_favorite_container).performClick();
		ActivityMain again = startMain();
		// The drawer fragment lives in the framework fragment manager, not the support one.
		ListView drawer = (ListView) again.getFragmentManager().findFragmentById(R.id.fragment_drawer).getView();
		afterFirstFrame(() -> {
			for (int i = 0; i < drawer.getCount(); i++) {
				// Rows are found by their shown texts, and the one naming Flamengo is clicked so
				// the team opens inside ActivityMain.
				if (viewTexts(drawer.getAdapter().getView(i, null, drawer)).contains("Flamengo")) shadowOf(drawer).performItemClick(i);
			}
			return drawer;
		});
		View inMain = fragment(again, FragmentTeamDashboard.class).getView();
		waitForTexts(inMain, "Serie A ,#1", "4 (80%)", "74 kg");
		// The star is still selected for a team that is a favourite.
		assertTrue(inMain.findViewById(R.id.image_view_favorite_container).isSelected());
	}

	/** Team 9001 "Us": ten fixtures of three competitions by date, one postponed, two to come. */
	static final String FIXTURES = "[" + String.join(",",
			fixture(1, -70, 8, "Zeta Cup", "Us", "Team A", "3", "2"),
			fixture(2, -65, 5001, "Serie A", "Team H", "Us", "-", "-"),
			fixture(3, -60, 5001, "Serie A", "Team B", "Us", "0", "0"),
			fixture(4, -50, 5001, "Serie A", "Team C", "Us", "1", "3"),
			fixture(5, -40, 5001, "Serie A", "Us", "Team D", "1", "3"),
			fixture(6, -30, 7, "Alpha Cup", "Team E", "Us", "1", "0"),
			fixture(7, -20, 5001, "Serie A", "Us", "Team F", "1", "1"),
			fixture(8, -10, 5001, "Serie A", "Us", "Team G", "2", "1"),
			fixture(9, 0, 5001, "Serie A", "Us", "Team I", "-", "-"),
			fixture(10, 3, 7, "Alpha Cup", "Team J", "Us", "-", "-")) + "]";

	static String fixture(int id, int day, int tsId, String ts, String team1, String team2, String score1, String score2) {
		return String.format("{\"id\":%d,\"dt\":\"@D%+d@\",\"tm\":\"19:00\",\"T1N\":\"%s\",\"T2N\":\"%s\",\"T1i\":\"%s\","
				+ "\"T2i\":\"%s\",\"T1s\":\"%s\",\"T2s\":\"%s\",\"Ts_id\":%d,\"Ts_nm\":\"%s\",\"Ts_countryFK\":\"31\"}",
				id, day, team1, team2, team1.equals("Us") ? "9001" : "9" + id, team2.equals("Us") ? "9001" : "9" + id, score1, score2, tsId, ts);
	}

	@Test
	public void fixtureGroupsAndCompetitionChoice() {
		// in Brazil's zone, with a match today at 00:30 there (03:30 in the feed's UTC)
		TimeZone zone = TimeZone.getDefault();
		// The app reads the JVM default zone, so it is switched here and restored in finally.
		TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
		// Sao Paulo is three hours behind UTC, so 00:30 there today is 03:30 UTC on the same day.
		ZonedDateTime kickOff = LocalDate.now().atTime(0, 30).atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC);
		// The only "]" in FIXTURES closes the array, so this appends fixture 11. Its marker
		// "@D+0@" and its 19:00 are replaced by the real UTC date and time.
		standIn.put("team_fix/9001", FIXTURES.replace("]", "," + fixture(11, 0, 5001, "Serie A", "Us", "Team K", "-", "-")
				.replace("@D+0@", kickOff.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))).replace("19:00", kickOff.format(DateTimeFormatter.ofPattern("HH:mm"))) + "]"));
		List<String> groups = new ArrayList<>();
		ActivityTeam team;
		try {
			team = start(ActivityTeam.class, new Intent().putExtra("team_id", "9001").putExtra("team_name", "Us"));
			ExpandableListView fixtures = list(fragment(team, FragmentFixtures.class));
			waitFor(() -> fixtures.getExpandableListAdapter().getGroupCount() > 0);
			for (List<String> group : groups(fixtures)) {
				// Each group becomes its title plus the opponents' letters. For example, Draws
				// with Team B and Team F gives "Draws:BF".
				groups.add(group.get(0) + ":" + group.stream().filter(t -> t.startsWith("Team ")).map(t -> t.substring(5)).reduce("", String::concat));
			}
		} finally {
			TimeZone.setDefault(zone);
		}
		// H, postponed with "-" scores, sits in All but in no result group and not in Upcoming. K,
		// at 00:30 local time today, counts as upcoming.
		assertEquals(List.of("Alpha Cup:EJ", "Serie A:HBCDFGIK", "Zeta Cup:A", "All:AHBCDEFGIJK", "Wins:ACG", "Draws:BF",
				"Defeats:DE", "Upcoming:IJK"), groups);
		// the competition with the most fixtures, though neither first by name nor by date
		FragmentTeamStanding table = fragment(team, FragmentTeamStanding.class);
		// Serie A holds 8 of the 11 fixtures, against 2 for Alpha Cup and 1 for Zeta Cup.
		waitFor(() -> rows(list(table)) == 12);
		assertEquals("Serie A", text(table.getView(), R.id.cardViewTextView));
		assertTrue(requests("/brazil/stan/5001.gz") > 0);
	}

	@Test
	public void dashboardCountsAndSquadAverages() {
		standIn.put("team_fix/9001", FIXTURES);
		// Mean weight (75+80+83)/3 = 79.3 shows as 79 kg. Heights average 185, and ages
		// (20+25+31)/3 = 25.3 show as 25 years.
		standIn.put("team_sq/9001", "[" + player("G", 75, 180, 20) + "," + player("D", 80, 185, 25) + "," + player("F", 83, 190, 31) + "]");
		ActivityTeam team = start(ActivityTeam.class, new Intent().putExtra("team_id", "9001").putExtra("team_name", "Us"));
		View dashboard = fragment(team, FragmentTeamDashboard.class).getView();
		waitForTexts(dashboard, "79 kg", "185 cm", "25 years");
		// Seven games were played. At home: A 3-2 win, D 1-3 loss, F 1-1 draw, G 2-1 win. Away: B
		// 0-0 draw, C 3-1 win, E 0-1 loss. 3/7 is 42.9, cut to 42%.
		assertEquals(List.of("Overall (7)", "3 (42%)", "2 (28%)", "2 (28%)", "Home (4)", "2 (50%)", "1 (25%)", "1 (25%)",
				"Away (3)", "1 (33%)", "1 (33%)", "1 (33%)"), texts(dashboard, R.id.include_teams_dashboard_statsgames_container));
		// Us scored 3+0+3+1+0+1+2 = 10 and conceded 9. At home that is 7 each way, away 3 for and
		// 2 against.
		assertEquals(List.of("Overall (19)", "10 (52%)", "9 (47%)", "Home (14)", "7 (50%)", "7 (50%)", "Away (5)", "3 (60%)", "2 (40%)"),
				texts(dashboard, R.id.include_teams_dashboard_statsgoals_container));
		// The per-game averages are 19/7 = 2.71, 10/7 = 1.43 and 9/7 = 1.29, at home 14/4 = 3.5,
		// and away 5/3 = 1.67. The game counts after them match one game with nothing conceded (B)
		// and two with nothing scored (B and E). Away, 2/3 is cut to 66%.
		assertEquals(List.of("2.71", "1.43", "1.29", "3.5", "1.75", "1.75", "1.67", "1", "0.67", "1 (14%)", "2 (28%)", "0 (0%)", "0 (0%)",
				"1 (33%)", "2 (66%)"), texts(dashboard, R.id.val_overall1, R.id.val_overall2, R.id.val_overall3, R.id.val_home1, R.id.val_home2,
				R.id.val_home3, R.id.val_away1, R.id.val_away2, R.id.val_away3, R.id.val_games_overall1, R.id.val_games_overall2,
				R.id.val_games_home1, R.id.val_games_home2, R.id.val_games_away1, R.id.val_games_away2));
		// scorelines the higher score first, the most frequent first
		assertEquals(List.of("3-1 ( 2x 28%)", "0-0 ( 1x 14%)", "1-0 ( 1x 14%)", "1-1 ( 1x 14%)", "2-1 ( 1x 14%)", "3-2 ( 1x 14%)",
				"Over 0.5 goals ( 6x 85%)", "Over 1.5 goals ( 5x 71%)", "Over 2.5 goals ( 4x 57%)", "Over 3.5 goals ( 3x 42%)",
				"Over 4.5 goals ( 1x 14%)"), texts(dashboard, R.id.include_teams_dashboard_resultscount_container,
				R.id.include_teams_dashboard_goalscount_container).stream().map(t -> t.replaceAll(" +", " ")).toList());
		// the last five played (the postponed one before them), the next ones, and the form strip newest first
		assertEquals(List.of("Team C", "Team D", "Team E", "Team F", "Team G", "Team I", "Team J"),
				texts(dashboard, R.id.include_teams_dashboard_lastmatches_container, R.id.include_teams_dashboard_futurematches_container)
						.stream().filter(t -> t.startsWith("Team ")).toList());
		// Newest first, the form reads G win, F draw, E loss, D loss, C win. Above, C and D both
		// read 3-1 once the higher score is put first, so 3-1 leads with 2 of 7. Only B's 0-0
		// fails Over 0.5, giving 6/7 = 85%.
		assertEquals("wdllw", form(dashboard));
	}

	@Test
	public void formStripTakesAPlayedFixtureWithoutTheHomeSidesPicture() {
		// Drops fixture 4's T1i field, the id of the home side Team C, yet the form still counts
		// that 3-1 win.
		standIn.put("team_fix/9001", FIXTURES.replace("\"T1i\":\"94\",", ""));
		ActivityTeam team = start(ActivityTeam.class, new Intent().putExtra("team_id", "9001").putExtra("team_name", "Us"));
		View dashboard = fragment(team, FragmentTeamDashboard.class).getView();
		waitFor(() -> form(dashboard).equals("wdllw"));
	}

	@Test
	public void offlineRefreshStopsTheLoadingIndicators() {
		standIn.put("team_fix/9001", FIXTURES);
		ActivityTeam team = start(ActivityTeam.class, new Intent().putExtra("team_id", "9001").putExtra("team_name", "Us"));
		FragmentTeamStanding table = fragment(team, FragmentTeamStanding.class);
		waitFor(() -> rows(list(table)) == 12);
		// With a null active network the app sees no connection.
		shadowOf((ConnectivityManager) team.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf(team).clickMenuItem(R.id.menu_frag_default_refresh);
		// Every page that was loading must stop its refresh indicator even though nothing can be
		// fetched.
		for (Fragment page : List.of(fragment(team, FragmentFixtures.class), fragment(team, FragmentTeamDashboard.class), table)) {
			SwipeRefreshLayout loading = (SwipeRefreshLayout) page.getView().findViewById(R.id.activity_main_swipe_refresh_layout);
			waitFor(() -> !loading.isRefreshing());
		}
	}

	@Test
	public void missingFixturesAndSquadAreAskedTwiceThenLeaveTheTabsEmpty() {
		ActivityTeam team = start(ActivityTeam.class, new Intent().putExtra("team_id", "2001").putExtra("team_name", "Boca Juniors"));
		FragmentTeamSquad squad = fragment(team, FragmentTeamSquad.class);
		// loaded marks the end of the squad attempts, and the squad stays empty.
		waitFor(() -> squad.loaded);
		assertEquals(0, rows(list(squad)));
		// Each missing file is asked for twice and then left.
		assertEquals(2, requests("/brazil/team_fix/2001.gz"));
		assertEquals(2, requests("/brazil/team_sq/2001.gz"));
		// The fixtures page keeps its progress view showing.
		assertEquals(View.VISIBLE, fragment(team, FragmentFixtures.class).getView().findViewById(R.id.progress).getVisibility());
		// Without fixtures there is no competition, so no table is requested.
		assertEquals(0, requests("/stan/"));
	}

	static String player(String position, int weight, int height, int age) {
		// The birth date is age years and 30 days ago, so the whole-year age is exactly age
		// whatever today's date. Name and position are both the position letter.
		String dob = LocalDate.now().minusYears(age).minusDays(30).toString();
		return String.format("{\"id\":1,\"nm\":\"%s\",\"pos\":\"%s\",\"dob\":\"%s\",\"w\":\"%d\",\"h\":\"%d\",\"playerStats\":[],\"playerTeams\":[]}",
				position, position, dob, weight, height);
	}

	static List<String> texts(View root, int... ids) {
		List<String> texts = new ArrayList<>();
		// Collects the texts of each id's subtree, in the order the ids are given.
		for (int id : ids) texts.addAll(texts(root.findViewById(id)));
		return texts;
	}

	/** Each group's title and number of rows. */
	static List<String> sizes(ExpandableListView list) {
		List<String> sizes = new ArrayList<>();
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			// The title is the first header text from groups, and the count is the adapter's
			// number of children.
			sizes.add(groups(list).get(g).get(0) + " " + list.getExpandableListAdapter().getChildrenCount(g));
		}
		return sizes;
	}

	/** A table row is marked by its colour. */
	static boolean isMarked(ListView table, int row) {
		// The header count is added so that row 0 means the first table row.
		View view = table.getAdapter().getView(table.getHeaderViewsCount() + row, null, table);
		// A ColorDrawable background marks the row, and any other background counts as unmarked.
		return view.findViewById(R.id.standing_container).getBackground() instanceof ColorDrawable;
	}

	/** The form strip, newest first: a letter for each bar shown. */
	static String form(View dashboard) {
		StringBuilder form = new StringBuilder();
		int[] bars = { R.id.last_games_match1, R.id.last_games_match2, R.id.last_games_match3, R.id.last_games_match4, R.id.last_games_match5 };
		for (int id : bars) {
			ImageView bar = (ImageView) dashboard.findViewById(id);
			// Hidden bars are skipped, so fewer than five played games give a shorter string.
			if (bar.getVisibility() != View.VISIBLE) continue;
			int res = shadowOf(bar.getDrawable()).getCreatedFromResId();
			// Any drawable other than the win or loss icon reads as a draw.
			form.append(res == R.drawable.ic_action_w ? "w" : res == R.drawable.ic_action_l ? "l" : "d");
		}
		return form.toString();
	}
}
