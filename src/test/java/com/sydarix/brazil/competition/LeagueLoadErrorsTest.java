/*
 * Checks that the competition screen survives bad league data. One test serves truncated JSON for
 * copa_do_brasil and then picks a season whose file the server lacks. The other fetches serie_a.gz
 * itself, empties its games array and serves the result back in place of the file.
 */
package com.sydarix.brazil.competition;

import static com.sydarix.brazil.competition.CompetitionTest.LEAGUE;
import static com.sydarix.brazil.competition.CompetitionTest.openCompetition;
import static com.sydarix.brazil.competition.CompetitionTest.pick;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.AppTestBase;
import com.sydarix.brazil.R;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

/** A class of its own: the league files it puts stay with the stand-in of the class. */
public class LeagueLoadErrorsTest extends AppTestBase {

	/** The league loader: a broken answer, then a missing season file (retried once): nothing shown, no crash. */
	@Test
	public void brokenAndMissingLeagueFilesShowNothing() {
		// The JSON stops mid-object, so parsing this answer fails. The key is the request path
		// without .gz, as the logged request below shows.
		standIn.put("league/copa_do_brasil", "{\"games\":[{\"R\":");
		ActivityMain activity = startMain();
		FragmentComp_Tab comp = openCompetition(activity, "Copa do Brasil");
		waitFor(() -> standIn.log.contains(LEAGUE + "copa_do_brasil.gz"));
		shadowOf(activity).clickMenuItem(R.id.menu_frag_comp_history);
		pick("2024/2025");
		SwipeRefreshLayout loading = (SwipeRefreshLayout) comp.dashboardFragment.getView()
				.findViewById(R.id.activity_main_swipe_refresh_layout);
		// The missing season file is asked for exactly twice, one retry, and the refresh indicator
		// has to stop before the screen is checked.
		waitFor(() -> Collections.frequency(standIn.log, LEAGUE + "copa_do_brasil_2025.gz") == 2 && !loading.isRefreshing());
		// only the tab titles
		assertEquals(List.of("Table", "Fixtures", "Player stats", "Stats", "Teams"), texts(comp.getView()));
	}

	/** A league with no fixtures yet still shows its table. */
	@Test
	public void leagueWithoutFixturesShowsItsTable() throws Exception {
		JsonObject league;
		// Reads the file as the app gets it: it is gunzipped, decoded as UTF-8 and parsed as one
		// JSON object.
		try (InputStream in = new GZIPInputStream(new URL("http://localhost:8089/brazil/league/serie_a.gz").openStream())) {
			league = JsonParser.parseString(new String(in.readAllBytes(), UTF_8)).getAsJsonObject();
		}
		// Only games is replaced, with an empty array, so every other field of the league,
		// including what the table is built from, stays as served.
		league.add("games", new JsonArray());
		standIn.put("league/serie_a", league.toString());
		FragmentComp_Tab comp = openCompetition(startMain(), "Serie A");
		waitForTexts(comp.standingFragment.getView(), "Palmeiras");
	}
}
