/*
 * Drives the player screen end to end under Robolectric. A squad row click on the team screen
 * yields the intent that starts ActivityPlayer, and the test then reads its dashboard, news and
 * tweet pages, follows a former-club row, refreshes and shares. A second path starts the screen
 * with an empty profile, so the squad must be loaded and the player found by name. Other tests
 * check the statistics totals built from raw JSON and the closing toast when nothing is found.
 * waitFor polls throughout because every page loads in the background, and the list helpers come
 * from ScreenTestBase.
 */
package com.sydarix.brazil.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.sydarix.brazil.R;
import com.sydarix.brazil.a.fragment.FragmentNews;
import com.sydarix.brazil.a.fragment.FragmentTwitter;
import com.sydarix.brazil.team.ActivityTeam;
import com.sydarix.brazil.team.FragmentTeamSquad;
import com.sydarix.brazil.team.ScreenTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;
import java.util.List;

public class PlayerTest extends ScreenTestBase {

	@Test
	public void playerFromSquadRowAndFromTopPlayerRow() {
		// These are the same two extras a team row sends, and the squad page loads team 1001 from
		// the served squad file.
		ActivityTeam team = start(ActivityTeam.class, new Intent().putExtra("team_id", "1001").putExtra("team_name", "Flamengo"));
		ExpandableListView squad = list(fragment(team, FragmentTeamSquad.class));
		// The four groups are the positions, so the wait ends only when the whole squad is in.
		// Group 3 is the forwards.
		waitFor(() -> squad.getExpandableListAdapter().getGroupCount() == 4);
		// the first forward: Gabriel Tavares
		squad.getExpandableListAdapter().getChildView(3, 0, false, null, squad).findViewById(R.id.squad_player_container).performClick();
		// In Robolectric the click only records the intent, so the test takes it from the team
		// activity and starts the player screen with it.
		ActivityPlayer player = start(ActivityPlayer.class, shadowOf(team).getNextStartedActivity());

		View profile = fragment(player, FragmentPlayerDashboard.class).getView();
		// waitForTexts waits until every one of these texts shows in the profile. The open-ended
		// "2024/07/01 - " marks the current club.
		waitForTexts(profile, "Gabriel Tavares", "Forward", "1998/10/19", "77 kg", "182 cm", "Brazil", "Flamengo", "2024/07/01 - ",
				"Santos", "2020/01/15 - 2024/06/30");
		// Both the whole-year age and one more are accepted. A count in 365-day years gains a day
		// on the calendar for each leap year, so it can reach the next age some days before the
		// birthday.
		int age = Period.between(LocalDate.of(1998, 10, 19), LocalDate.now()).getYears(); // counted in years of 365 days
		assertTrue(List.of(age + " years", age + 1 + " years").contains(text(profile, R.id.player_metrics_age_value)));
		ViewGroup teams = profile.findViewById(R.id.player_profile_teams);
		// The current club row shows the active icon and the former club the other icon. Each is
		// identified by the resource its drawable was created from.
		assertEquals(List.of(R.drawable.ic_action_active, R.drawable.ic_action_active_not),
				List.of(icon(teams.getChildAt(0), R.id.player_active), icon(teams.getChildAt(1), R.id.player_active)));
		// The placeholder avatar shows until the photo download finishes, so the wait ends on any
		// other drawable.
		waitFor(() -> icon(profile, R.id.player_profile_image) != R.drawable.avatar_small); // the served photo
		// Each competition group holds the competition with its season, the team, then one value
		// and label pair for each statistic that has a count.
		assertEquals(List.of(List.of("Serie A - 2026", "Flamengo", "17", "Shots", "8", "Shots on target", "1", "Penalties", "62", "Passes",
				"1", "Yellow cards"), List.of("Copa do Brasil - 2026", "Flamengo", "4", "Shots", "2", "Shots on target")),
				groups(list(fragment(player, FragmentPlayerDashboard.class))));
		// Both pages fill in the background, and exactly one tweet row is expected for this
		// player.
		waitFor(() -> rows(list(fragment(player, FragmentNews.class))) > 0 && rows(list(fragment(player, FragmentTwitter.class))) == 1);
		assertTrue(requests("GET news.google.com 80 /news?hl=en&ie=UTF-8&output=rss&q=Gabriel+Tavares&num=10") > 0);

		// Tapping the former-club row opens that team's screen with its own id and name.
		teams.getChildAt(1).performClick();
		Intent santos = shadowOf(player).getNextStartedActivity();
		assertEquals(List.of(ActivityTeam.class.getName(), "1005", "Santos"), List.of(santos.getComponent().getClassName(),
				santos.getStringExtra("team_id"), santos.getStringExtra("team_name")));

		// Clearing the log makes the request counts that follow see only what the refresh asks
		// for.
		standIn.log.clear();
		shadowOf(player).clickMenuItem(R.id.menu_frag_default_refresh);
		// Refresh fetches the squad file again and repeats the news search by the player's name.
		waitFor(() -> requests("/brazil/team_sq/1001.gz") > 0 && requests("q=Gabriel+Tavares") > 0);
		shadowOf(player).clickMenuItem(R.id.menu_frag_default_share);
		// Sharing goes through a chooser whose EXTRA_INTENT carries the send intent, with the
		// player's name as subject.
		Intent shared = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Gabriel Tavares", shared.getStringExtra(Intent.EXTRA_SUBJECT));

		// a top-player row sends no profile: the squad is loaded and the player found by name
		ActivityPlayer top = start(ActivityPlayer.class, new Intent().putExtra("player", "").putExtra("team_id", "1001")
				.putExtra("player_id", "100111").putExtra("player_name", "Gabriel Tavares"));
		// The birth date and the former club can only come from the squad entry found by the name
		// in the extras.
		waitForTexts(fragment(top, FragmentPlayerDashboard.class).getView(), "Gabriel Tavares", "1998/10/19", "Santos");
		// The two competition groups match those shown when the profile came with the intent.
		assertEquals(2, groups(list(fragment(top, FragmentPlayerDashboard.class))).size());
		waitFor(() -> rows(list(fragment(top, FragmentTwitter.class))) == 1);
	}

	@Test
	public void statTotalsPerCompetition() {
		// These fields are shared by the first competition's header object. The second
		// competition's header is written out without C_id or T_id.
		String first = "\"Ts_id\":5001,\"Ts_nm\":\"Serie A\",\"season\":\"2026\",\"C_id\":31,\"T_id\":1001,\"T_nm\":\"Flamengo\",";
		// The header objects carry a type and count of their own, so type 7 starts at 3 for Serie
		// A and at 0 for Copa do Brasil. The stats entries add to these.
		String stats = "[{" + first + "\"type\":7,\"count\":3}" + stats(5001, 18, 2, 12, 1, 8, 2, 28, 3, 9, 1, 11, 1, 19, 1, 34, 40, 16, 2,
				15, 1, 14, 1, 32, 7, 20, 30, 99, 5) + ",{\"Ts_id\":5002,\"Ts_nm\":\"Copa do Brasil\",\"season\":\"2026\",\"T_nm\":\"Flamengo\","
				+ "\"type\":7,\"count\":0}" + stats(5002, 16, 1) + "]";
		String json = "{\"id\":1,\"nm\":\"Test Player\",\"pos\":\"M\",\"dob\":\"2000-01-01\",\"playerStats\":" + stats + ",\"playerTeams\":[]}";
		// The profile comes in the "player" extra, so no squad is needed. Traced through: shots
		// are 3 from the header plus 2 from type 18, giving 5. Type 15 with count 1 feeds both
		// yellow (2+1=3) and red (1+1=2). The Copa header's count of 0 leaves no Shots row, and
		// type 99 adds no row at all.
		ActivityPlayer player = start(ActivityPlayer.class, new Intent().putExtra("player", json).putExtra("team_id", "1001")
				.putExtra("player_id", "1").putExtra("player_name", "Test Player"));
		// shots 7+18, on target 12+8+28, penalties 9+11+19, passes 34, yellow 16+15, red 14+15, tackles 32, accurate passes 20
		assertEquals(List.of(List.of("Serie A - 2026", "Flamengo", "5", "Shots", "6", "Shots on target", "3", "Penalties", "40", "Passes",
				"3", "Yellow cards", "2", "Red cards", "7", "Tackles", "30", "Accurate passes"),
				List.of("Copa do Brasil - 2026", "Flamengo", "1", "Yellow cards")), groups(list(fragment(player, FragmentPlayerDashboard.class))));
	}

	/** Stats of one competition, as type and count pairs. */
	static String stats(int tsId, int... typesAndCounts) {
		StringBuilder json = new StringBuilder();
		// The array is read in pairs, each type at an even index with its count after it. An odd
		// length therefore throws ArrayIndexOutOfBoundsException on the last type.
		for (int i = 0; i < typesAndCounts.length; i += 2) {
			// Every entry starts with a comma so it can follow the preceding object directly. For
			// example, stats(5002, 16, 1) gives ,{"Ts_id":5002,"type":16,"count":1}.
			json.append(",{\"Ts_id\":").append(tsId).append(",\"type\":").append(typesAndCounts[i]).append(",\"count\":")
					.append(typesAndCounts[i + 1]).append("}");
		}
		return json.toString();
	}

	@Test
	public void unknownPlayerOrMissingSquadClosesWithNoData() {
		// a coach is not in the squad
		ActivityPlayer coach = start(ActivityPlayer.class, new Intent().putExtra("player", "").putExtra("team_id", "1001")
				.putExtra("player_id", "100199").putExtra("player_name", "Marcos Viana"));
		// The screen finishes itself when the named player is not in the squad, so the test waits
		// for that.
		waitFor(coach::isFinishing);
		assertEquals("No data available", ShadowToast.getTextOfLatestToast());
		// The reset keeps the next toast check from passing on this toast.
		ShadowToast.reset();
		// no squad file: asked twice
		ActivityPlayer unknownTeam = start(ActivityPlayer.class, new Intent().putExtra("player", "").putExtra("team_id", "2001")
				.putExtra("player_id", "200111").putExtra("player_name", "Edinson Ruiz"));
		waitFor(unknownTeam::isFinishing);
		assertEquals("No data available", ShadowToast.getTextOfLatestToast());
		// Exactly two requests are made: the missing file is asked for once more and then given
		// up.
		assertEquals(2, requests("/brazil/team_sq/2001.gz"));
	}

	/**
	 * Identifies the drawable shown in an ImageView by the resource it was created from, read
	 * through its Robolectric shadow.
	 */
	static int icon(View parent, int id) {
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
