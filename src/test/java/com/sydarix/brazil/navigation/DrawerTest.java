/*
 * Tests the main screen's navigation drawer. entries reads the drawer list by building each row,
 * openDrawer and open click the toolbar button and then a row, and settle steps the slide by hand
 * until the drawer reaches the wanted state. shown names the section on screen by the tag of its
 * visible fragment plus the toolbar title, which the tests compare after each drawer action. The
 * tests cover opening each section, the order in which back acts, and a favourite set from a
 * competition's team list showing up in the drawer, the live list and after a restart.
 */
package com.sydarix.brazil.navigation;

import static android.os.Looper.getMainLooper;
import static com.sydarix.brazil.live.LiveScoresTest.POPULAR;
import static com.sydarix.brazil.live.LiveScoresTest.favourites;
import static com.sydarix.brazil.live.LiveScoresTest.headers;
import static com.sydarix.brazil.live.LiveScoresTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.AppTestBase;
import com.sydarix.brazil.R;
import com.sydarix.brazil.base.navigation.NavigationDrawerFragment;
import com.sydarix.brazil.competition.FragmentComp_Tab;
import com.sydarix.objects.ObjectTeam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DrawerTest extends AppTestBase {

	private static NavigationDrawerFragment drawer(ActivityMain activity) {
		// The drawer is a framework fragment, so it is found through getFragmentManager, not the
		// support manager the sections use.
		return (NavigationDrawerFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_drawer);
	}

	/** The drawer's entries as its list shows them. */
	private static List<String> entries(ActivityMain activity) {
		ListView list = (ListView) drawer(activity).getView();
		List<String> entries = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built afresh with no view to reuse, so entries reflects the adapter's
			// current data, even for rows off screen.
			entries.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.drawer_item_text)).getText()
					.toString());
		}
		return entries;
	}

	/** Opens the drawer with the toolbar's button. */
	private static void openDrawer(ActivityMain activity) {
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_actionbar);
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			// The drawer toggle is an ImageButton child of the toolbar, and every such child is
			// clicked.
			if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
		}
		settle(activity, true);
	}

	/** Runs the drawer's slide to its end: it moves in computeScroll, on each frame drawn, which no frame calls here. */
	private static void settle(ActivityMain activity, boolean open) {
		waitFor(() -> {
			// Each polling pass advances the slide one step, until isDrawerOpen matches the wanted
			// state.
			activity.findViewById(R.id.drawer).computeScroll();
			return drawer(activity).isDrawerOpen() == open;
		});
	}

	/** Opens the drawer and clicks the entry. */
	private static void open(ActivityMain activity, String entry) {
		openDrawer(activity);
		ListView list = (ListView) drawer(activity).getView();
		// indexOf gives -1 for an unknown entry, which getView cannot build, so the entry must be
		// in the list. The position also serves as the item id.
		int position = entries(activity).indexOf(entry);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle(activity, false);
	}

	/** The section shown: its fragment's tag and the toolbar's title. */
	private static String shown(ActivityMain activity) {
		// Fragment transactions queued by the click run only when the main looper is idled, so
		// idling comes before the lookup.
		shadowOf(getMainLooper()).idle();
		for (String tag : new String[] { "frag_live_tabs", "frag_comp", "frag_team", "frag_news", "frag_settings" }) {
			Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
			if (fragment != null && fragment.isVisible()) {
				// The title is added only when the action bar shows titles. The live section turns
				// that off, so it reads as the bare tag "frag_live_tabs".
				return tag + ((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0
						? " " + activity.getSupportActionBar().getTitle() : "");
			}
		}
		return null;
	}

	@Test
	public void drawerOpensEachSectionAndBackClosesItFirst() {
		// Favourites are saved as 1004, 1002, 1001, yet the drawer lists them under Favorite teams
		// as 1001, 1002, 1004.
		favourites("1004 Sao Paulo", "1002 Palmeiras", "1001 Flamengo");
		ActivityMain activity = startMain();
		assertEquals(List.of("Live scores", "Competitions", "Serie A", "Copa do Brasil", "Favorite teams", "Flamengo",
				"Palmeiras", "Sao Paulo", "News", "Settings", "Update team data"), entries(activity));
		String[][] sections = { { "Serie A", "frag_comp Serie A" }, { "Live scores", "frag_live_tabs" },
				{ "Copa do Brasil", "frag_comp Copa do Brasil" }, { "Palmeiras", "frag_team Palmeiras" },
				{ "News", "frag_news News" }, { "Settings", "frag_settings Settings" } };
		for (String[] section : sections) {
			open(activity, section[0]);
			assertEquals(section[1], shown(activity));
		}
		// not a section: the team data is downloaded again
		standIn.log.clear();
		open(activity, "Update team data");
		// The request log shows the team data being fetched again, while the section shown does
		// not change.
		waitFor(() -> standIn.log.contains("GET localhost 8089 /brazil/data/teams.gz"));
		assertEquals("frag_settings Settings", shown(activity));

		openDrawer(activity);
		// With the drawer open, the first back only closes it. The second back leaves Settings for
		// the live section, whose toolbar spinner returns, and the third finishes the activity.
		activity.onBackPressed();
		settle(activity, false);
		assertEquals("frag_settings Settings", shown(activity));
		activity.onBackPressed();
		assertEquals("frag_live_tabs", shown(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbarSpinner).getVisibility());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void starOnTeamRowSavesTheFavouriteForDrawerLiveAndRestart() {
		// The activity is built with a controller so it can be destroyed before the restart below.
		ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
		ActivityMain activity = controller.get();
		open(activity, "Serie A");
		FragmentComp_Tab competition = (FragmentComp_Tab) activity.getSupportFragmentManager().findFragmentByTag("frag_comp");
		waitFor(() -> competition.teamsFragment.getView() != null
				&& ((ListView) competition.teamsFragment.getView().findViewById(R.id.list)).getAdapter().getCount() == 12);
		ListView teams = (ListView) competition.teamsFragment.getView().findViewById(R.id.list);
		ListAdapter adapter = teams.getAdapter();
		int flamengo = 0;
		while (!((ObjectTeam) adapter.getItem(flamengo)).getName().equals("Flamengo")) flamengo++;
		View star = adapter.getView(flamengo, null, teams).findViewById(R.id.imageViewFavorite);
		assertFalse(star.isSelected());
		star.performClick();

		assertTrue(star.isSelected());
		// The star saves at once: the helper holds 1001, and the drawer gains the favourites
		// header and the team.
		assertEquals(Set.of("1001"), activity.activityHelper.getFavoriteTeams().keySet());
		assertEquals(List.of("Favorite teams", "Flamengo"), entries(activity).subList(4, 6));
		open(activity, "Live scores");
		shadowOf(activity).clickMenuItem(R.id.menu_frag_livescore_refresh);
		// After a refresh, the live list opens with a Favorite teams section.
		waitFor(() -> rows(activity, POPULAR).equals(List.of(1, 6, 2)));
		assertEquals("Favorite teams", headers(activity, POPULAR).get(0));

		controller.pause().stop().destroy();
		// A new activity started after destroy still lists the favourite, so the choice outlives
		// the first activity.
		ActivityMain restarted = startMain();
		assertEquals(List.of("Favorite teams", "Flamengo", "News"), entries(restarted).subList(4, 7));
	}
}
