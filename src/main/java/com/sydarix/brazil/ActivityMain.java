/*
 * Hosts the app's one main screen: a navigation drawer plus one content fragment (live scores,
 * competition, team, news or settings). Each fragment is found again by a fixed tag, so the show
 * methods reuse an existing instance and the refresh and setter methods pass menu actions on to
 * it. onCreate sets up the static date and status state, loads the favorite and notified team maps
 * from activityHelper, and sends the sorted favorites to the drawer. It then registers for push
 * messages and starts TeamsLoader, which downloads team data and may send the user to the store
 * when a newer version code is listed. Static fields such as inst, selectedDate and reloadMaps let
 * other classes read and change this shared state.
 */
package com.sydarix.brazil;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;

import io.fabric.sdk.android.Fabric;
import com.crashlytics.android.Crashlytics;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;

import com.sydarix.brazil.base.util.TeamComparator;
import com.sydarix.brazil.base.util.AppConstants;
import com.sydarix.brazil.a.activity.Activity_Parent;
import com.sydarix.brazil.a.fragment.FragmentSettings;
import com.sydarix.brazil.base.navigation.NavigationDrawerFragment;
import com.sydarix.brazil.competition.FragmentComp_Tab;
import com.sydarix.brazil.live.FragmentLive_Tab;
import com.sydarix.brazil.news.FragmentNews_Tab;
import com.sydarix.brazil.team.FragmentTeam_Tab;
import com.sydarix.objects.ObjectComepetition;
import com.sydarix.objects.ObjectTeam;
import com.sydarix.objects.ObjectTeamNamesTwitterYoutube;
import com.google.android.gcm.GCMRegistrar;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.util.ByteArrayBuffer;

public class ActivityMain extends Activity_Parent {

	/**
	 * Kept in a field so the selection listener can dismiss the dialog it belongs to; a new one is
	 * built each time the calendar item is chosen.
	 */
	private CaldroidFragment calendarDialog;

	/**
	 * Date shaded in the calendar dialog; initDates sets it to now, and each later pick replaces
	 * it.
	 */
	public static Date markedDate;
	/**
	 * Day the live scores load, as text in dateFormatPattern; initDates sets it to today.
	 */
	public static String selectedDate = null;

	/**
	 * Both maps are static and recreated empty in every onCreate, so entries left by an earlier
	 * instance are dropped.
	 */
	public static HashMap<Long, String> liveTeamStatusById;
	public static HashMap<Long, String> matchStatusById;

	/**
	 * Keyed by team id string; favoriteTeams feeds the drawer, and reloadTeams rereads both maps
	 * from activityHelper.
	 */
	public HashMap<String, ObjectTeam> allTeams, favoriteTeams;

	public static SimpleDateFormat dateFormat;
	public String dateFormatPattern = "yyyy-MM-dd";
	public static String searchQuery = "";
	/**
	 * Set true elsewhere to make the next onResume reread both team maps and rebuild the drawer;
	 * onResume clears it again.
	 */
	public static boolean reloadMaps = false;

	public static boolean created = false;

	/**
	 * Last created instance, assigned at the start of onCreate and also used as the Context for
	 * GCM registration.
	 */
	public static ActivityMain inst;
	/**
	 * Index into the dialog_history array that the season dialog preselects; 0 means an empty
	 * sub-path.
	 */
	private int selectedSeason = 0;

	/**
	 * Downloads the gzipped team data, saves the parsed object through activityHelper and, back on
	 * the main thread, hands it to checkAppVersion.
	 */
	private class TeamsLoader extends AsyncTask<InputStream, Void, Boolean> {

		private ByteArrayBuffer baf;
		private ObjectTeamNamesTwitterYoutube teamData;
		/**
		 * Turns true only once a connection to the file opens; any later failure caught by the
		 * outer catch sets it back to false.
		 */
		boolean downloaded = false;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(InputStream... urls) {

			try {
				// The helper's base URL, the url_teams_data string and the .gz suffix are joined
				// with nothing in between.
				URL webUrl = new URL(activityHelper.getBaseUrl()
						+ getResources().getString(R.string.url_teams_data) + ".gz");
				// When offline nothing is fetched and teamData stays null, so no version check
				// follows.
				if (activityHelper.isOnline(getApplicationContext())) {
					GZIPInputStream gin = null;

					// Try the download at most twice while the file is not found
					int count = 0;
					// Only FileNotFoundException leads to a retry, after a 10 ms pause; other
					// errors leave through the outer catch. If both tries miss, gin stays null and
					// the first read below throws, which ends the task through the outer catch.
					while (!downloaded) {
						try {
							if (count >= 2) {
								break;
							}
							URLConnection ucon = webUrl.openConnection();
							InputStream is = ucon.getInputStream();
							gin = new GZIPInputStream(is);
							downloaded = true;
						} catch (FileNotFoundException e) {
							Thread.sleep(10L);
							count++;
						}
					}

					// Bytes are copied one at a time into a buffer that starts at 50 bytes and
					// grows as needed.
					BufferedInputStream bis = new BufferedInputStream(gin, 8096);
					baf = new ByteArrayBuffer(50);
					int current = 0;
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}
					bis.close();
					/* Convert the Bytes read to a String. */

					Type type = new TypeToken<ObjectTeamNamesTwitterYoutube>() {
					}.getType();
					// A parse failure leaves teamData null, so handleResult skips the version
					// check; a save failure does not.
					try {
						// The bytes become text in the platform default charset before Gson maps
						// them onto ObjectTeamNamesTwitterYoutube.
						teamData = gson.fromJson(new String(baf.toByteArray()), type);
						activityHelper.saveTeamData(teamData);
					} catch (Exception e) {

					}
				}
			} catch (Exception e) {
				downloaded = false;
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			handleResult(success);
		}

		/**
		 * The success flag is never read; only a parsed teamData that carries a version map
		 * reaches checkAppVersion.
		 */
		protected void handleResult(Boolean success) {
			if (teamData != null) {
				if (teamData.getMapAppVersions() != null) {
					checkAppVersion(teamData);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		if (AppConstants.enabled) {
			Fabric.with(getApplicationContext(), new Crashlytics());
		}
		inst = this;
		created = true;
		super.onCreate(null);

		addFragment(FragmentLive_Tab.newInstance(), "frag_live_tabs");
		initDates();
		matchStatusById = new HashMap<Long, String>();
		liveTeamStatusById = new HashMap<>();
		// reloadTeams must fill favoriteTeams before refreshTeamDrawer saves and sorts it, because
		// sortTeams iterates the map directly.
		reloadTeams();
		refreshTeamDrawer();

		// Push registration errors are swallowed so that the team data download below still
		// starts.
		try {
			if (AppConstants.enabled) {
				registerPush();
			}
		}

		catch (Exception e) {

		}

		// Runs on the thread pool executor, so it does not wait behind tasks queued on AsyncTask's
		// default serial executor.
		new TeamsLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (reloadMaps) {
			Log.e("ActivityMain onresume", "relaoding maps");
			reloadTeams();
			refreshTeamDrawer();
			reloadMaps = false;
		} else {
			Log.e("ActivityMain onresume", "nothing");
		}
	}

	/**
	 * Replaces both references with freshly stored maps, so in-memory changes not yet saved by
	 * refreshTeamDrawer or saveAllTeams are lost.
	 */
	public void reloadTeams() {
		favoriteTeams = activityHelper.getFavoriteTeams();
		allTeams = activityHelper.getNotifiedTeams();
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void setupViews() {

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		navigationDrawer = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.fragment_drawer);
		// The drawer starts with an empty team list; refreshTeamDrawer later fills it with the
		// sorted favorites.
		navigationDrawer.setup(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer), toolbar,
				new ArrayList<ObjectTeam>());

		spinner = (Spinner) findViewById(R.id.toolbarSpinner);
		spinner.setVisibility(View.GONE);

	}

	public void initDates() {
		Calendar c = Calendar.getInstance();
		markedDate = new Date();
		// The shared static formatter is rebuilt on each call, and the calendar listener reuses it
		// to format picked days.
		dateFormat = new SimpleDateFormat(dateFormatPattern);
		selectedDate = dateFormat.format(c.getTime());
	}

	/**
	 * Copies the map's values into a new list sorted by TeamComparator, so the map itself is not
	 * changed; the keys are dropped, and an empty map gives an empty list.
	 */
	public ArrayList<ObjectTeam> sortTeams(HashMap<String, ObjectTeam> teams) {
		ArrayList<ObjectTeam> listFavteams = new ArrayList<ObjectTeam>();

		for (Map.Entry<String, ObjectTeam> entry : teams.entrySet()) {
			listFavteams.add(entry.getValue());
		}

		Collections.sort(listFavteams, new TeamComparator());

		Log.e("getListFavteams", String.valueOf(listFavteams.size()));
		return listFavteams;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// currentTag names the visible fragment; the tags differ, so at most one menu is inflated,
		// and an unknown tag leaves only the parent's items.
		if (currentTag.equals("frag_live_tabs")) {
			getMenuInflater().inflate(R.menu.menu_fragment_livescore, menu);
		}
		if (currentTag.equals("frag_comp")) {
			getMenuInflater().inflate(R.menu.menu_fragment_competition, menu);
		}
		if (currentTag.equals("frag_team")) {
			getMenuInflater().inflate(R.menu.menu_fragment_team, menu);
		}
		if (currentTag.equals("frag_news")) {
			getMenuInflater().inflate(R.menu.menu_fragment_news, menu);
		}
		if (currentTag.equals("frag_settings")) {
			getMenuInflater().inflate(R.menu.menu_fragment_settings, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every branch is tested in turn, and the method returns true for any item, so the event
		// always counts as handled here.
		if (item.getItemId() == R.id.menu_frag_livescore_calendar) {

			calendarDialog = new CaldroidFragment();
			// The last picked day is painted dark gray so the dialog shows which day is loaded.
			calendarDialog.setBackgroundDrawableForDate(new ColorDrawable(getResources().getColor(android.R.color.darker_gray)), markedDate);
		
			calendarDialog.setCaldroidListener(new CaldroidListener() {

				@Override
				public void onSelectDate(Date date, View view) {

					// selectedDate changes before loadData so that the live tab reloads for the
					// picked day.
					selectedDate = dateFormat.format(date);
					calendarDialog.dismiss();

					Fragment fragment = fragmentManager.findFragmentByTag("frag_live_tabs");
					if (fragment != null) {
						((FragmentLive_Tab) fragment).loadData();
					}

					// Stored so the calendar marks the chosen date next time.
					markedDate = date;
				}
			});

			Bundle args = new Bundle();
			// Week starts on Monday
			args.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.MONDAY);
			calendarDialog.setArguments(args);

			calendarDialog.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
		}
		if (item.getItemId() == R.id.menu_frag_livescore_refresh) {
			// This and the other refresh, expand and collapse items forward to the tagged fragment
			// and do nothing when it is absent.
			refreshLive();
		}
		if (item.getItemId() == R.id.menu_frag_livescore_expand) {
			setLiveExpanded(true);
		}
		if (item.getItemId() == R.id.menu_frag_livescore_collapse) {
			setLiveExpanded(false);
		}
		if (item.getItemId() == R.id.menu_frag_livescore_share) {
			activityHelper.share(getApplicationContext(), getResources().getString(R.string.live_games),
					getResources().getString(R.string.share_check_this_app), getWindow().getDecorView()
							.findViewById(android.R.id.content), false);
		}

		if (item.getItemId() == R.id.menu_frag_comp_refresh) {
			refreshCompetition();
		}
		if (item.getItemId() == R.id.menu_frag_comp_expand) {
			setCompetitionExpanded(true);
		}
		if (item.getItemId() == R.id.menu_frag_comp_collapse) {
			setCompetitionExpanded(false);
		}
		if (item.getItemId() == R.id.menu_frag_comp_history) {
			showSeasonDialog();
		}
		if (item.getItemId() == R.id.menu_frag_comp_share) {
			activityHelper.share(getApplicationContext(), getResources().getString(R.string.str_google_news_search_query),
					getResources().getString(R.string.share_check_this_app), getWindow().getDecorView()
							.findViewById(android.R.id.content), false);
		}

		if (item.getItemId() == R.id.menu_frag_team_refresh) {
			refreshTeam();
		}
		if (item.getItemId() == R.id.menu_frag_team_share) {
			activityHelper.share(getApplicationContext(), getResources().getString(R.string.str_google_news_search_query),
					getResources().getString(R.string.share_check_this_app), getWindow().getDecorView()
							.findViewById(android.R.id.content), false);
		}

		if (item.getItemId() == R.id.menu_frag_news_refresh) {
			refreshNews();
		}
		if (item.getItemId() == R.id.menu_frag_news_share) {
			activityHelper.share(getApplicationContext(), getResources().getString(R.string.str_google_news_search_query),
					getResources().getString(R.string.share_check_this_app), getWindow().getDecorView()
							.findViewById(android.R.id.content), false);
		}
		if (item.getItemId() == R.id.menu_frag_settings_share) {
			// Unlike the other share items, no content view is passed here.
			activityHelper.share(getApplicationContext(), getResources().getString(R.string.str_google_news_search_query),
					getResources().getString(R.string.share_check_this_app), null, false);
		}
		return true;
	}

	/**
	 * Saves favoriteTeams before showing them, so storage and drawer stay in step; the map must
	 * not be null.
	 */
	public void refreshTeamDrawer() {
		activityHelper.saveFavoriteTeams(favoriteTeams);
		navigationDrawer.updateTeams(sortTeams(favoriteTeams));
	}

	public void saveAllTeams() {
		// allTeams is written to storage only here and at the end of registerPush.
		activityHelper.saveNotifTeams(allTeams);
	}

	public void showLiveScores() {
		// Reuses the tagged fragment and calls showSpinner on it, or creates a new one. It then
		// closes the drawer, sets the title and switches under the same tag so later lookups find
		// it.
		Fragment fragment = fragmentManager.findFragmentByTag("frag_live_tabs");
		if (fragment == null) {
			fragment = FragmentLive_Tab.newInstance();
		} else {
			((FragmentLive_Tab) fragment).showSpinner();
		}
		navigationDrawer.closeDrawer();
		actionBar.setTitle(getResources().getString(R.string.drawer_live_scores));
		switchFragment(fragment, "frag_live_tabs", true);
	}

	public void refreshLive() {
		Fragment fragment = fragmentManager.findFragmentByTag("frag_live_tabs");
		if (fragment != null) {
			((FragmentLive_Tab) fragment).loadData();
		}
	}

	public void setLiveExpanded(boolean expanded) {
		Fragment fragment = fragmentManager.findFragmentByTag("frag_live_tabs");
		if (fragment != null) {
			((FragmentLive_Tab) fragment).setAllGroupsExpanded(expanded);
		}
	}

	public void showCompetition(ObjectComepetition comp) {
		// Resets the season choice so the dialog starts at its first entry for the new
		// competition; an existing fragment is retargeted with setCompetition rather than rebuilt.
		selectedSeason = 0;
		Fragment fragment = fragmentManager.findFragmentByTag("frag_comp");
		if (fragment == null) {
			fragment = FragmentComp_Tab.newInstance(comp, AppConstants.defaultTab);
		} else {
			((FragmentComp_Tab) fragment).hideSpinner();
			((FragmentComp_Tab) fragment).setCompetition(comp);
		}
		navigationDrawer.closeDrawer();
		actionBar.setTitle(comp.getName());
		switchFragment(fragment, "frag_comp", true);
	}

	public void refreshCompetition() {
		Fragment fragment = fragmentManager.findFragmentByTag("frag_comp");
		if (fragment != null) {
			((FragmentComp_Tab) fragment).reloadData();
		}
	}

	/**
	 * Forwards the chosen standings type to the competition fragment, if one exists.
	 */
	public void setCompetitionPosition(int pos) {
		Fragment fragment = fragmentManager.findFragmentByTag("frag_comp");
		if (fragment != null) {
			((FragmentComp_Tab) fragment).setStandingsType(pos);
		}
	}

	public void notifyCompetitionChanged(int position) {
		Fragment fragment = fragmentManager.findFragmentByTag("frag_comp");
		if (fragment != null) {
			((FragmentComp_Tab) fragment).setTopPlayersType(position);
		}
	}

	public void setCompetitionExpanded(boolean expand) {
		Fragment fragment = fragmentManager.findFragmentByTag("frag_comp");
		if (fragment != null) {
			((FragmentComp_Tab) fragment).setFixturesExpanded(expand);
		}
	}

	/**
	 * The suffix is built by showSeasonDialog, either empty or an underscore plus a season part.
	 */
	public void filterCompetition(String season) {
		Fragment fragment = fragmentManager.findFragmentByTag("frag_comp");
		if (fragment != null) {
			((FragmentComp_Tab) fragment).setSubPath(season);
		}
	}

	public void showSeasonDialog() {

		final String[] seasons = getResources().getStringArray(R.array.dialog_history);

		new MaterialDialog.Builder(this).title(R.string.select_season).items(R.array.dialog_history)
				.itemsCallbackSingleChoice(selectedSeason, new MaterialDialog.ListCallback() {

					@Override
					public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
						selectedSeason = which;
						if (which == 0) {
							filterCompetition("");
						} else {
							// Any entry other than the first must contain a slash; the text after
							// the first slash becomes the suffix, so an entry X/Y gives _Y.
							String season = seasons[which].split("/")[1];
							filterCompetition("_" + season);
						}
					}
				}).show();

	}

	public void showTeam(String id, String name) {
		// Same reuse-or-create pattern as showLiveScores; an existing team fragment gets the new
		// id and name through setTeam.
		Fragment fragment = fragmentManager.findFragmentByTag("frag_team");
		if (fragment == null) {
			fragment = FragmentTeam_Tab.newInstance(id, name, AppConstants.defaultTab);
		} else {
			((FragmentTeam_Tab) fragment).hideToolbarForLeague();
			((FragmentTeam_Tab) fragment).setTeam(id, name);
		}
		actionBar.setTitle(name);
		navigationDrawer.closeDrawer();
		switchFragment(fragment, "frag_team", true);
	}

	public void refreshTeam() {
		Fragment fragment = fragmentManager.findFragmentByTag("frag_team");
		if (fragment != null) {
			((FragmentTeam_Tab) fragment).reloadAll();
		}
	}

	public void notifyTeamChanged(int position) {
		Fragment fragment = fragmentManager.findFragmentByTag("frag_team");
		if (fragment != null) {
			((FragmentTeam_Tab) fragment).selectCompetition(position);
		}
	}

	public void setTeamPosition(int pos) {
		Fragment fragment = fragmentManager.findFragmentByTag("frag_team");
		if (fragment != null) {
			((FragmentTeam_Tab) fragment).loadNewsSource(pos);
		}
	}

	public void showNews() {
		// An existing news fragment only sets up its action bar again, while a missing one is
		// created.
		Fragment fragment = fragmentManager.findFragmentByTag("frag_news");
		if (fragment == null) {
			fragment = FragmentNews_Tab.newInstance();
		} else {
			((FragmentNews_Tab) fragment).setupActionBar();
		}
		navigationDrawer.closeDrawer();
		actionBar.setTitle(getResources().getString(R.string.news));
		switchFragment(fragment, "frag_news", true);
	}

	public void refreshNews() {
		Fragment fragment = fragmentManager.findFragmentByTag("frag_news");
		if (fragment != null) {
			((FragmentNews_Tab) fragment).refresh();
		}
	}

	public void setNewsPosition(int pos) {
		Fragment fragment = fragmentManager.findFragmentByTag("frag_news");
		if (fragment != null) {
			((FragmentNews_Tab) fragment).selectNewsSource(pos);
		}
	}

	public void notifyNewsChanged(int position) {
		Fragment fragment = fragmentManager.findFragmentByTag("frag_news");
		if (fragment != null) {
			((FragmentNews_Tab) fragment).loadTwitterTimeline(position);
		}
	}

	public void showSettings() {
		// An existing settings fragment reconfigures its toolbar, while a missing one is created.
		Fragment fragment = fragmentManager.findFragmentByTag("frag_settings");
		if (fragment == null) {
			fragment = FragmentSettings.newInstance();
		} else {
			((FragmentSettings) fragment).configureToolbar();
		}
		navigationDrawer.closeDrawer();
		actionBar.setTitle(getResources().getString(R.string.settings));
		switchFragment(fragment, "frag_settings", true);
	}

	public void fetchTeamsData() {
		// Starts the helper's FetchTask with an empty stream array.
		activityHelper.new FetchTask().execute(new InputStream[0]);
	}

	@Override
	public void onBackPressed() {
		// An open drawer is closed first; otherwise back navigation goes through the drawer's
		// goBack instead of the default handling.
		if (navigationDrawer.isDrawerOpen()) {
			navigationDrawer.closeDrawer();
		} else {
			navigationDrawer.goBack();
		}
	}

	public void checkAppVersion(ObjectTeamNamesTwitterYoutube teamData) {
		// Stays 0 when the map has no entry for the package string or the lookup throws, so no
		// store prompt follows.
		int storeAppVersion = 0;
		try {
			storeAppVersion = teamData.getMapAppVersions().get(getResources().getString(R.string.app_package));
			Log.e("storeAppVersion", String.valueOf(storeAppVersion));
		}

		catch (Exception e) {

		}

		try {
			int currentAppVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;

			// Only a strictly higher listed code opens the store; for example, 12 listed against
			// 11 installed opens it, while 11 against 11 does not.
			if (storeAppVersion > currentAppVersion) {
				activityHelper.openStore();
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Registers with GCM; once registered, subscribes the default teams on the server a single time
	public void registerPush() {
		GCMRegistrar.checkDevice(inst);
		GCMRegistrar.checkManifest(inst);
		final String regId = GCMRegistrar.getRegistrationId(inst);
		// An empty id means the device is not registered yet; register only starts that, and the
		// team subscription waits for a later launch that has an id.
		if (regId.length() == 0) {
			GCMRegistrar.register(inst, "YOUR_GCM_SENDER_ID");
		} else {
			// The stored flag keeps the default team subscription from running more than once.
			if (!activityHelper.prefs.getBoolean("registrationSuccesfull", false)) {

				allTeams = activityHelper.getNotifiedTeams();

				// A request with team id -1 goes first, followed by one request for each default
				// team id.
				activityHelper.new TeamStoreTask("ins", regId, "-1", getApplicationContext().getPackageName())
						.execute(new InputStream[0]);
				try {
					for (int i = 0; i < AppConstants.teamIds.length; i++) {
						activityHelper.new TeamStoreTask("ins", regId, AppConstants.teamIds[i], getApplicationContext()
								.getPackageName()).execute(new InputStream[0]);
						// Each default team is stored with goal, start and stop notifications on,
						// replacing any entry with the same id.
						ObjectTeam team = new ObjectTeam();
						team.setId(AppConstants.teamIds[i]);
						team.isNotifGoal = true;
						team.isNotifStart = true;
						team.isNotifStop = true;
						allTeams.put(AppConstants.teamIds[i], team);
					}

					activityHelper.saveNotifTeams(allTeams);
					// The flag is set only once the loop and the save finish without an exception;
					// the server requests run asynchronously, and their results do not affect it.
					activityHelper.prefsEditor.putBoolean("registrationSuccesfull", true);
					activityHelper.prefsEditor.commit();
				} catch (Exception e) {

				}
			}
		}
	}
}
