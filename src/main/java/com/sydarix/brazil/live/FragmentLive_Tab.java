package com.sydarix.brazil.live;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.astuetz.PagerSlidingTabStrip;
import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.R;
import com.sydarix.brazil.base.util.AppConstants;
import com.sydarix.brazil.a.fragment.Fragment_Parent;
import com.sydarix.objects.ObjectLiveMatch;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Hosts the Popular and All tabs of live matches, refreshed every 30 s by a timer and filtered by
 * the toolbar spinner through the static filterIndex.
 */
public class FragmentLive_Tab extends Fragment_Parent {

	private PagerSlidingTabStrip tabStrip = null;
	private ViewPager pager = null;
	private LivePagerAdapter pagerAdapter = null;

	private FragmentLiveGames allFragment;
	private FragmentLiveGames popularFragment;

	private ArrayList<ArrayList<ObjectLiveMatch>> popularMatches = null;
	private ArrayList<ArrayList<ObjectLiveMatch>> popularLive = null;
	private ArrayList<ArrayList<ObjectLiveMatch>> popularFinished = null;
	private ArrayList<ArrayList<ObjectLiveMatch>> popularUpcoming = null;

	private ArrayList<ArrayList<ObjectLiveMatch>> allMatches = null;
	private ArrayList<ArrayList<ObjectLiveMatch>> allLive = null;
	private ArrayList<ArrayList<ObjectLiveMatch>> allFinished = null;
	private ArrayList<ArrayList<ObjectLiveMatch>> allUpcoming = null;

	private Timer refreshTimer;
	private long refreshInterval;

	// Time of the last automatic reload, -1 if none happened yet
	private long lastLoadTime = -1L;
	boolean dataLoaded = false;

	public static int filterIndex = 0;
	private Spinner filterSpinner;

	public static FragmentLive_Tab newInstance() {
		FragmentLive_Tab fragment = new FragmentLive_Tab();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.widget_pager_livegames, container, false);
		allFragment = FragmentLiveGames.newInstance(new ArrayList<ArrayList<ObjectLiveMatch>>());
		popularFragment = FragmentLiveGames.newInstance(new ArrayList<ArrayList<ObjectLiveMatch>>());

		pager = (ViewPager) rootView.findViewById(R.id.pager_live);
		tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs_live);

		// Requires the host activity to be ActivityMain.
		filterSpinner = ((ActivityMain) getActivity()).spinner;
		
		pagerAdapter = new LivePagerAdapter(getChildFragmentManager());

		// 4 dp in pixels, e.g. 8 px at density 2.0.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());

		// With two pages, a limit of 1 keeps both tab fragments alive, so updateFragments reaches
		// both.
		pager.setOffscreenPageLimit(1);
		pager.setAdapter(pagerAdapter);
		pager.setPageMargin(pageMargin);
		tabStrip.setViewPager(pager);
		
		// Lists must exist before setupSpinner, because its selection listener calls
		// updateFragments with them.
		initLists();
		setupSpinner();
		startRefreshTimer();

		return rootView;
	}

	public void startRefreshTimer() {
		refreshTimer = new Timer();
		// 30000 ms is above the 25000 ms throttle in LiveDataLoader, so evenly spaced ticks always
		// pass it.
		refreshInterval = 30000L;
		// A delay of 0 makes the first automatic load start at once, and lastLoadTime == -1 lets it
		// pass the throttle.
		refreshTimer.scheduleAtFixedRate(new RefreshTask(), 0, refreshInterval);
	}

	public void initLists() {
		popularMatches = new ArrayList<ArrayList<ObjectLiveMatch>>();
		popularLive = new ArrayList<ArrayList<ObjectLiveMatch>>();
		popularFinished = new ArrayList<ArrayList<ObjectLiveMatch>>();
		popularUpcoming = new ArrayList<ArrayList<ObjectLiveMatch>>();
		allMatches = new ArrayList<ArrayList<ObjectLiveMatch>>();
		allLive = new ArrayList<ArrayList<ObjectLiveMatch>>();
		allFinished = new ArrayList<ArrayList<ObjectLiveMatch>>();
		allUpcoming = new ArrayList<ArrayList<ObjectLiveMatch>>();
	}

	/**
	 * Cancelling stops further ticks. A loader already running still finishes, which is why
	 * onPostExecute checks isAdded.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			if (refreshTimer != null){
				refreshTimer.cancel();
				refreshTimer = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A manual load: shows the spinner and is never throttled.
	 */
	public void loadData() {
		new LiveDataLoader(false).execute();
	}
	
	public void setAllGroupsExpanded(boolean expanded) {
		allFragment.setAllGroupsExpanded(expanded);
		popularFragment.setAllGroupsExpanded(expanded);
	}
	
	/**
	 * Runs inside doInBackground, on a worker thread. All eight lists are replaced, not cleared,
	 * so lists already handed to the tabs keep the previous result.
	 */
	public void groupMatches(ArrayList<ObjectLiveMatch> listMatches) {

		popularMatches = new ArrayList<ArrayList<ObjectLiveMatch>>();
		popularLive = new ArrayList<ArrayList<ObjectLiveMatch>>();
		popularFinished = new ArrayList<ArrayList<ObjectLiveMatch>>();
		popularUpcoming = new ArrayList<ArrayList<ObjectLiveMatch>>();
		allMatches = new ArrayList<ArrayList<ObjectLiveMatch>>();
		allLive = new ArrayList<ArrayList<ObjectLiveMatch>>();
		allFinished = new ArrayList<ArrayList<ObjectLiveMatch>>();
		allUpcoming = new ArrayList<ArrayList<ObjectLiveMatch>>();

		// Reset the status maps before rebuilding them
		ActivityMain.matchStatusById.clear();
		// Both maps are static on ActivityMain and are rebuilt from scratch each load, so matches
		// missing from the new feed drop out.
		ActivityMain.liveTeamStatusById.clear();

		// Create a list with seperate indexes for each tournament-season
		for (int i = 0; i < listMatches.size(); i++) {

			// POPULAR MATCHES FILTER
			if (listMatches.get(i).getcFK() == AppConstants.POPULAR_CATEGORY_ID
					|| listMatches.get(i).getTtID() == AppConstants.POPULAR_TOURNAMENT_ID
					|| listMatches.get(i).getTtID() == AppConstants.SECOND_POPULAR_TOURNAMENT_ID) {

				// ALL POPULAR MATCHES
				if (popularMatches.size() > 0
						&& popularMatches.get(popularMatches.size() - 1).get(0)
								.getTsID() == listMatches.get(i).getTsID()) {
					// Add to current group
					popularMatches.get(popularMatches.size() - 1).add(
							listMatches.get(i));
				} else {
					// Create new group
					popularMatches.add(new ArrayList<ObjectLiveMatch>());
					// A group is only created together with its first match, so the get(0) in the
					// checks above never sees an empty group. Grouping joins only adjacent
					// matches: two runs with the same TsID split by another season become two
					// groups.
					popularMatches.get(popularMatches.size() - 1).add(
							listMatches.get(i));
				}

				// POPULAR LIVE MATCHES
				if (listMatches.get(i).getSts().equals("") == false
						&& listMatches.get(i).getSts().equals("FT") == false
						&& listMatches.get(i).getSts().equals("AET") == false
						&& listMatches.get(i).getSts().equals("CA") == false
						&& listMatches.get(i).getSts().equals("PP") == false) {

					// Status rule: "" is upcoming, FT/AET/CA/PP is finished, any other value is
					// live. So each match lands in exactly one of the three lists.
					if (popularLive.size() > 0
							&& popularLive.get(popularLive.size() - 1).get(0)
									.getTsID() == listMatches.get(i).getTsID()) {
						popularLive.get(popularLive.size() - 1).add(
								listMatches.get(i));
					} else {
						popularLive.add(new ArrayList<ObjectLiveMatch>());
						popularLive.get(popularLive.size() - 1).add(
								listMatches.get(i));
					}
				}

				// POPULAR FINISHED MATCHES
				if (listMatches.get(i).getSts().equals("FT")
						|| listMatches.get(i).getSts().equals("AET")
						|| listMatches.get(i).getSts().equals("CA")
						|| listMatches.get(i).getSts().equals("PP")) {
					if (popularFinished.size() > 0
							&& popularFinished.get(popularFinished.size() - 1)
									.get(0).getTsID() == listMatches.get(i)
									.getTsID()) {
						// Add to current group
						popularFinished.get(popularFinished.size() - 1).add(
								listMatches.get(i));
					} else {
						// Create new group
						popularFinished.add(new ArrayList<ObjectLiveMatch>());
						popularFinished.get(popularFinished.size() - 1).add(
								listMatches.get(i));
					}
				}

				// POPULAR UPCOMING MATCHES
				if (listMatches.get(i).getSts().equals("")) {
					if (popularUpcoming.size() > 0
							&& popularUpcoming.get(popularUpcoming.size() - 1)
									.get(0).getTsID() == listMatches.get(i)
									.getTsID()) {
						// Add to current group
						popularUpcoming.get(popularUpcoming.size() - 1).add(
								listMatches.get(i));
					} else {
						// Create new group
						popularUpcoming.add(new ArrayList<ObjectLiveMatch>());
						popularUpcoming.get(popularUpcoming.size() - 1).add(
								listMatches.get(i));
					}
				}
			}

			// END POPULAR MATCHES FILTER

			// ALL MATCHES
			if (allMatches.size() > 0
					&& allMatches.get(allMatches.size() - 1).get(0).getTsID() == listMatches
							.get(i).getTsID()) {
				// Add to current group
				allMatches.get(allMatches.size() - 1).add(listMatches.get(i));
				// Add game key and status to map
				ActivityMain.matchStatusById.put(listMatches.get(i).geteID(), listMatches.get(i)
						.getSts());
			} else {
				// Create new group
				allMatches.add(new ArrayList<ObjectLiveMatch>());
				// Every match goes into matchStatusById in both branches, keyed by eID. A duplicate
				// eID keeps the later status.
				allMatches.get(allMatches.size() - 1).add(listMatches.get(i));
				// Add game key and status to map
				ActivityMain.matchStatusById.put(listMatches.get(i).geteID(), listMatches.get(i)
						.getSts());
			}

			// LIVE MATCHES
			if (listMatches.get(i).getSts().equals("") == false
					&& listMatches.get(i).getSts().equals("FT") == false
					&& listMatches.get(i).getSts().equals("AET") == false
					&& listMatches.get(i).getSts().equals("CA") == false
					&& listMatches.get(i).getSts().equals("PP") == false) {

				// Only live matches fill liveTeamStatusById, under both team ids. A team in two live
				// matches keeps the status of the one listed last.
				if (allLive.size() > 0
						&& allLive.get(allLive.size() - 1).get(0).getTsID() == listMatches
								.get(i).getTsID()) {
					allLive.get(allLive.size() - 1).add(listMatches.get(i));
				} else {
					allLive.add(new ArrayList<ObjectLiveMatch>());
					allLive.get(allLive.size() - 1).add(listMatches.get(i));
				}
				// Add both team ids with the game status to map
				ActivityMain.liveTeamStatusById
						.put(listMatches.get(i).getT1ID(), listMatches.get(i).getStsG());
				ActivityMain.liveTeamStatusById
						.put(listMatches.get(i).getT2ID(), listMatches.get(i).getStsG());
			}

			// FINISHED MATCHES
			if (listMatches.get(i).getSts().equals("FT")
					|| listMatches.get(i).getSts().equals("AET")
					|| listMatches.get(i).getSts().equals("CA")
					|| listMatches.get(i).getSts().equals("PP")) {
				if (allFinished.size() > 0
						&& allFinished.get(allFinished.size() - 1).get(0)
								.getTsID() == listMatches.get(i).getTsID()) {
					// Add to current group
					allFinished.get(allFinished.size() - 1).add(
							listMatches.get(i));
				} else {
					// Create new group
					allFinished.add(new ArrayList<ObjectLiveMatch>());
					allFinished.get(allFinished.size() - 1).add(
							listMatches.get(i));
				}
			}

			// UPCOMING MATCHES
			if (listMatches.get(i).getSts().equals("")) {
				if (allUpcoming.size() > 0
						&& allUpcoming.get(allUpcoming.size() - 1).get(0)
								.getTsID() == listMatches.get(i).getTsID()) {
					// Add to current group
					allUpcoming.get(allUpcoming.size() - 1).add(
							listMatches.get(i));
				} else {
					// Create new group
					allUpcoming.add(new ArrayList<ObjectLiveMatch>());
					allUpcoming.get(allUpcoming.size() - 1).add(
							listMatches.get(i));
				}
			}

		}

	}
	
	/**
	 * The entry order (all, live, finished, upcoming) must match indexes 0 to 3 in
	 * updateFragments.
	 */
	private void setupSpinner() {

		// Type of games spinner (all, live, finished, upcoming)
		ArrayList<String> categories = new ArrayList<String>();
		categories.add(getResources().getString(R.string.str_fragment_live_all));
		categories.add(getResources().getString(R.string.str_fragment_live_live));
		categories.add(getResources().getString(R.string.str_fragment_live_finished));
		categories.add(getResources().getString(R.string.str_fragment_live_upcoming));

		// Creating adapter for toolbar spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				categories);
		// Drop down layout style
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Attaching data adapter to spinner
		filterSpinner.setAdapter(dataAdapter);
		filterSpinner.setVisibility(View.VISIBLE);
		filterSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

					@Override
					public void onItemSelected(
							AdapterView<?> adapterView, View view,
							int pos, long id) {
						filterIndex = pos;
						// Refresh games fragments once they have views: a recreated screen's
						// restored spinner selects before the pager has built its pages, and the
						// first load then shows the filter.
						Log.e("toolbarSpinner", "onItemSelected");
						if (allFragment.getView() != null && popularFragment.getView() != null) {
							updateFragments(true);
						}
					}
				});

	}
	
	/**
	 * filterIndex values outside 0 to 3 update nothing.
	 */
	public void updateFragments(boolean skipAnimation) {

		if (filterIndex == 0) {
			// ALL matches
			allFragment.updateMatches(allMatches, skipAnimation);
			popularFragment.updateMatches(popularMatches, skipAnimation);
		}
		if (filterIndex == 1) {
			// Live matches
			allFragment.updateMatches(allLive, skipAnimation);
			popularFragment.updateMatches(popularLive, skipAnimation);
		}
		if (filterIndex == 2) {
			// Finished matches
			allFragment.updateMatches(allFinished, skipAnimation);
			popularFragment.updateMatches(popularFinished, skipAnimation);
		}
		if (filterIndex == 3) {
			// Upcoming matches
			allFragment.updateMatches(allUpcoming, skipAnimation);
			popularFragment.updateMatches(popularUpcoming, skipAnimation);
		}

	}
	
	public void showSpinner(){
		// Show the filter spinner again
		filterSpinner.setVisibility(View.VISIBLE);
		((ActivityMain)getActivity()).actionBar.setDisplayShowTitleEnabled(false);
	}
	
	// --------------------------------------------------------------------------------------------
	// PAGER SETUP
	// --------------------------------------------------------------------------------------------
	
	private class LivePagerAdapter extends FragmentPagerAdapter {
		/**
		 * Title order must match getItem: position 0 is Popular, 1 is All.
		 */
		private final String[] titles = { getResources().getString(R.string.popular), getResources().getString(R.string.str_fragment_live_all) };

		public LivePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) // the first tab shows the popular matches
				return popularFragment;
			return allFragment;
		}
	}

	// --------------------------------------------------------------------------------------------
	// LOADING LIVE DATA ASYNC TASK
	// --------------------------------------------------------------------------------------------

	// Async task to load the live data
	private class LiveDataLoader extends AsyncTask<InputStream, Integer, Boolean> {

		ByteArrayBuffer responseBuffer;
		boolean streamOpened = false;
		boolean parsed = false;
		private ArrayList<ObjectLiveMatch> matches = null;
		private boolean autoRefresh = false;
		private boolean reloadStarted = false;
		private long startTime;

		/**
		 * autoRefresh true marks a timer-driven load: throttled, with no loading spinner. false marks a
		 * manual load.
		 */
		public LiveDataLoader(boolean autoRefresh) {
			this.autoRefresh = autoRefresh;
			startTime = System.currentTimeMillis();
		}

		@Override
		protected void onPreExecute() {
			matches = new ArrayList<ObjectLiveMatch>();
			// Set loading spinner
			if (!autoRefresh) {
				allFragment.setRefreshing(true);
				popularFragment.setRefreshing(true);
			}
		}

		@Override
		protected Boolean doInBackground(InputStream... params) {

			// Prevent an automatic reload if one was done less than 25 seconds ago
			if (!autoRefresh || lastLoadTime == -1
					|| startTime - lastLoadTime >= 25000) {

				// Only automatic loads stamp lastLoadTime; manual loads always run and leave it
				// unchanged. Example: an automatic load at t=30000 and a bunched timer tick at t=40000
				// gives 10000 < 25000, so the tick is skipped.
				if (autoRefresh) {
					lastLoadTime = startTime;
					reloadStarted = true;
				}

				// Load current live games
				try {
					// The feed is a gzip file at base URL + live path + selectedDate + ".gz".
					URL url = new URL(helper.getBaseUrl()
							+ helper.getLivePath() + ActivityMain.selectedDate + ".gz");

					// When offline nothing is fetched, parsed stays false and the tabs keep their
					// data.
					if (helper.isOnline(getActivity())) {
						InputStream input = null;
						GZIPInputStream zipStream = null;
						
						int connectionAttempt = 0;
						// Up to two attempts, with only FileNotFoundException retried after a 10
						// ms sleep. Any other failure goes to the outer catch.
						while (streamOpened == false && connectionAttempt < 2) {
							try {
								URLConnection connection = url
										.openConnection();
								input = connection.getInputStream();
								zipStream = new GZIPInputStream(input);
								streamOpened = true;
							} catch (FileNotFoundException e) {
								Thread.sleep(10);
								connectionAttempt++;
								zipStream = null;
							}
						}

						// After two FileNotFoundException failures zipStream is null, reading
						// fails into the outer catch, and parsed stays false.
						BufferedInputStream readStream = new BufferedInputStream(zipStream, 8096);

						responseBuffer = new ByteArrayBuffer(50);
						int current = 0;

						// Bytes are read one at a time through the 8096-byte buffer.
						// ByteArrayBuffer grows past its initial 50.
						while ((current = readStream.read()) != -1) {
							responseBuffer.append((byte) current);
						}

						readStream.close();

						Type typeToken = new TypeToken<ArrayList<ObjectLiveMatch>>(){}.getType(); // Define the List structure
						try {
							// new String(byte[]) decodes with the platform default charset.
							matches = gson.fromJson(new String(
									responseBuffer.toByteArray()), typeToken); // Finally extract the objects
							groupMatches(matches);
							parsed = true;
						} catch (Exception e) {
							parsed = false;
						}
					}

				} catch (Exception e) {
					streamOpened = false;
					parsed = false;
				}

			}
			// The result is unused; success is signalled by the parsed field.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// Automatic loads update the tabs only if they passed the throttle; manual loads update
			// whenever parsing succeeded.
			if ((!autoRefresh || reloadStarted) && parsed) {
				try {
					updateFragments(false);
				} catch (Exception e) {
				}
			}

			// Hide loading spinner
			if (isAdded() && !autoRefresh) {
				// Only manual loads turned the spinner on, so only they turn it off.
				allFragment.setRefreshing(false);
				popularFragment.setRefreshing(false);
			}

		}

	}

	// --------------------------------------------------------------------------------------------
	// AUTO REFRESH TIMER
	// --------------------------------------------------------------------------------------------

	private class RefreshTask extends TimerTask {

		/**
		 * Runs on the Timer thread at each tick and starts an automatic, throttled loader.
		 */
		@Override
		public void run() {
			// Update the live matches data
			new LiveDataLoader(true).execute();
		}

	}

}
