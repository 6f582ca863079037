package com.sydarix.brazil.competition;

import static com.sydarix.brazil.competition.CompetitionTest.LEAGUE;
import static com.sydarix.brazil.competition.CompetitionTest.openCompetition;
import static com.sydarix.brazil.competition.CompetitionTest.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;

import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.AppTestBase;
import com.sydarix.brazil.R;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

/** A class of its own: the broken league file it puts stays with the stand-in of the class. */
public class LeagueLoadErrorsTest extends AppTestBase {

	/** The league loader: a broken answer, then a missing season file (retried once): nothing shown, no crash. */
	@Test
	public void brokenAndMissingLeagueFilesShowNothing() {
		standIn.put("league/copa_do_brasil", "{\"games\":[{\"R\":");
		ActivityMain activity = startMain();
		FragmentComp_Tab comp = openCompetition(activity, "Copa do Brasil");
		waitFor(() -> standIn.log.contains(LEAGUE + "copa_do_brasil.gz"));
		shadowOf(activity).clickMenuItem(R.id.menu_frag_comp_history);
		pick("2024/2025");
		SwipeRefreshLayout loading = (SwipeRefreshLayout) comp.dashboardFragment.getView()
				.findViewById(R.id.activity_main_swipe_refresh_layout);
		waitFor(() -> Collections.frequency(standIn.log, LEAGUE + "copa_do_brasil_2025.gz") == 2 && !loading.isRefreshing());
		// only the tab titles
		assertEquals(List.of("Table", "Fixtures", "Player stats", "Stats", "Teams"), texts(comp.getView()));
	}
}
