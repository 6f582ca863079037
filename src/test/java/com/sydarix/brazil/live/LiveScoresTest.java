/*
 * Tests the start screen's live scores through the UI. It covers recreation, the POPULAR and ALL
 * pages with their groups and headers, the toolbar spinner filters, collapse and expand, share,
 * the calendar date picker and crest loading. The public helpers (page, list, rows, headers,
 * match, favourites) are shared with LiveRulesTest. They read the pager's FragmentPagerAdapter
 * items and their expandable list adapters rather than the laid-out rows. favourites writes
 * through ActivityHelper and has to run before ActivityMain starts.
 */
package com.sydarix.brazil.live;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.AppTestBase;
import com.sydarix.brazil.R;
import com.sydarix.brazil.base.util.ActivityHelper;
import com.sydarix.objects.ObjectLiveMatch;
import com.sydarix.objects.ObjectTeam;

import hirondelle.date4j.DateTime;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveScoresTest extends AppTestBase {
	/**
	 * Item indexes in the live pager's adapter.
	 */
	public static final int POPULAR = 0, ALL = 1;

	/** Turning the phone rebuilds the start screen, which shows the live scores again. */
	@Test
	public void liveScoresComeBackWhenTheScreenIsRecreated() {
		ActivityController<ActivityMain> main = launch(ActivityMain.class, null);
		waitForTexts(main.get().getWindow().getDecorView(), "Flamengo");
		// recreate swaps the activity, so main.get() is called again to reach the new one.
		main.recreate();
		waitForTexts(main.get().getWindow().getDecorView(), "Flamengo", "Palmeiras");
	}

	@Test
	public void tabsGroupFilterExpandRefreshAndShare() {
		favourites("1002");
		ActivityMain activity = startMain();
		standIn.log.clear();
		shadowOf(activity).clickMenuItem(R.id.menu_frag_livescore_refresh);
		// Today's feed is requested as the ISO date plus .gz.
		String feed = "GET localhost 8089 /brazil/live/" + LocalDate.now() + ".gz";
		waitFor(() -> standIn.log.contains(feed) && rows(activity, ALL).size() == 5);
		// the favourites group first, then one group per competition, in the feed's order
		assertEquals(List.of(1, 6, 2), rows(activity, POPULAR));
		assertEquals(List.of(1, 6, 2, 1, 2), rows(activity, ALL));
		assertEquals(List.of("Favorite teams", "Brazil-Serie A", "Brazil-Copa do Brasil", "Copa Libertadores",
				"Argentina-Liga Profesional"), headers(activity, ALL));
		assertEquals(7051, match(activity, POPULAR, 0, 0).geteID());

		// the toolbar spinner: live, finished, upcoming, then all again
		Spinner spinner = (Spinner) activity.findViewById(R.id.toolbarSpinner);
		// Spinner positions in order: live, finished, upcoming, then 0 to bring back everything.
		// The expected lists follow the same order, as POPULAR and ALL pairs.
		int[] filters = { 1, 2, 3, 0 };
		List<List<List<Integer>>> expected = List.of(List.of(List.of(1, 2), List.of(1, 2, 1)),
				List.of(List.of(2, 2), List.of(2, 2, 1)), List.of(List.of(2), List.of(2, 1)),
				List.of(List.of(1, 6, 2), List.of(1, 6, 2, 1, 2)));
		for (int i = 0; i < filters.length; i++) {
			spinner.setSelection(filters[i]);
			// Idling the main looper runs the selection listener before the counts are read.
			shadowOf(getMainLooper()).idle();
			assertEquals("filter " + filters[i], expected.get(i), List.of(rows(activity, POPULAR), rows(activity, ALL)));
		}

		shadowOf(activity).clickMenuItem(R.id.menu_frag_livescore_collapse);
		// expanded gives distinct states, so a single false means every group is collapsed.
		assertEquals(List.of(false), expanded(activity, ALL));
		shadowOf(activity).clickMenuItem(R.id.menu_frag_livescore_expand);
		assertEquals(List.of(true), expanded(activity, POPULAR));

		shadowOf(activity).clickMenuItem(R.id.menu_frag_livescore_share);
		// The chooser is read from the application's shadow, not the activity's.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("com.sydarix.brazil"));
	}

	@Test
	public void calendarPicksTomorrow() {
		ActivityMain activity = startMain();
		shadowOf(activity).clickMenuItem(R.id.menu_frag_livescore_calendar);
		shadowOf(getMainLooper()).idle();
		CaldroidFragment calendar = (CaldroidFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("CALDROID_DIALOG_FRAGMENT");
		// The current pager item modulo NUMBER_OF_PAGES picks the month fragment on screen.
		GridView month = calendar.getFragments()
				.get(calendar.getDateViewPager().getCurrentItem() % CaldroidFragment.NUMBER_OF_PAGES).getGridView();
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		List<DateTime> days = ((CaldroidGridAdapter) month.getAdapter()).getDatetimeList();
		int day = 0;
		while (!days.get(day).format("YYYY-MM-DD").equals(tomorrow.toString())) day++;
		month.performItemClick(month.getChildAt(day), day, day);

		// Tomorrow's feed gives ALL two groups, of 2 and 1 matches.
		waitFor(() -> rows(activity, ALL).equals(List.of(2, 1)));
		assertEquals(List.of(2), rows(activity, POPULAR));
		assertEquals("Flamengo", match(activity, POPULAR, 0, 0).getT1NM());
		assertTrue(standIn.log.contains("GET localhost 8089 /brazil/live/" + tomorrow + ".gz"));
		// The calendar dialog is removed once a day is picked.
		assertFalse(calendar.isAdded());
	}

	/** a crest the stand-in serves shows its bitmap; one it has not got (404) ends as the error drawable. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decoded pixels, to compare the crest with the served file
	public void crestsLoadOrShowTheErrorDrawable() throws Exception {
		String today = "live/" + LocalDate.now();
		// Serves a one-match feed for today. Team 1001 has a crest file and team 9999 does not.
		standIn.put(today, "[{\"eID\":1,\"cFK\":31,\"cNM\":\"Brazil\",\"TsID\":5001,\"TsNm\":\"Serie A\",\"time\":\"20:00\","
				+ "\"Sts\":\"\",\"T1ID\":1001,\"T2ID\":9999,\"T1NM\":\"Flamengo\",\"T2NM\":\"Nobody\"}]");
		try {
			ActivityMain activity = startMain();
			waitForTexts(list(activity, ALL), "Flamengo");
			View row = rowOf(list(activity, ALL), "Flamengo");
			ImageView served = row.findViewById(R.id.live_match_team1logo), missing = row.findViewById(R.id.live_match_team2logo);
			// The expected crest is decoded from the same file the server sends. sameAs compares
			// pixels, which needs the native graphics mode.
			byte[] file = Files.readAllBytes(Paths.get("stubs/data/img/teams35/1001.png"));
			Bitmap crest = BitmapFactory.decodeByteArray(file, 0, file.length);
			waitFor(() -> served.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) served.getDrawable()).getBitmap().sameAs(crest));
			waitFor(() -> standIn.log.contains("GET localhost 8089 /brazil/img/teams35/9999.png"));
			waitFor(() -> shadowOf(missing.getDrawable()).getCreatedFromResId() == R.drawable.ic_action_shield);
		} finally {
			// The finally block serves the default feed again, so a failure here does not change
			// what later tests of the class get.
			standIn.put(today, Files.readString(Paths.get("stubs/data/live/0.json")));
		}
	}

	/** Saves favourite teams ("id" or "id name") through the app's own helper, before ActivityMain starts. */
	public static void favourites(String... teams) {
		// A bare Activity only supplies ActivityHelper with a context.
		Activity any = Robolectric.buildActivity(Activity.class).create().get();
		HashMap<String, ObjectTeam> favourites = new HashMap<>();
		for (String team : teams) {
			// The limit of 2 keeps spaces inside the name. A plain "1002" has one part, so the id
			// is also used as the name.
			String[] idName = team.split(" ", 2);
			favourites.put(idName[0], new ObjectTeam(idName[idName.length - 1], idName[0]));
		}
		new ActivityHelper(any).saveFavoriteTeams(favourites);
	}

	/** A page of the live tabs: POPULAR or ALL. */
	public static FragmentLiveGames page(ActivityMain activity, int page) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_live);
		return (FragmentLiveGames) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
	}

	public static ExpandableListView list(ActivityMain activity, int page) {
		return page(activity, page).getView().findViewById(R.id.list);
	}

	/** The number of rows of each group, as the page's list adapter gives them. */
	public static List<Integer> rows(ActivityMain activity, int page) {
		List<Integer> rows = new ArrayList<>();
		// An empty list is returned while the page has no view, so waits can poll before the page
		// is built.
		if (page(activity, page).getView() == null) return rows;
		ExpandableListView list = list(activity, page);
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			rows.add(list.getExpandableListAdapter().getChildrenCount(g));
		}
		return rows;
	}

	/** The group headers' texts, drawn by the page's adapter. */
	public static List<String> headers(ActivityMain activity, int page) {
		ExpandableListView list = list(activity, page);
		List<String> headers = new ArrayList<>();
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			// getGroupView builds a fresh header view, and its country text view is read.
			headers.add(((TextView) list.getExpandableListAdapter().getGroupView(g, true, null, list)
					.findViewById(R.id.live_separator_country_textview)).getText().toString());
		}
		return headers;
	}

	public static ObjectLiveMatch match(ActivityMain activity, int page, int group, int row) {
		// Returns the adapter's child for the given group and row, as the match object itself.
		return (ObjectLiveMatch) list(activity, page).getExpandableListAdapter().getChild(group, row);
	}

	/** The distinct expanded states of the page's groups. */
	private static List<Boolean> expanded(ActivityMain activity, int page) {
		ExpandableListView list = list(activity, page);
		List<Boolean> states = new ArrayList<>();
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			// Each state is added once, in the order it first occurs.
			if (!states.contains(list.isGroupExpanded(g))) states.add(list.isGroupExpanded(g));
		}
		return states;
	}
}
