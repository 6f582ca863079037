package com.sydarix.brazil.competition;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.astuetz.PagerSlidingTabStrip;
import com.sydarix.image.ImageLoader;
import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.R;
import com.sydarix.brazil.base.util.AppConstants;
import com.sydarix.brazil.base.util.TeamComparator;
import com.sydarix.brazil.a.fragment.FragmentFixtures;
import com.sydarix.brazil.a.fragment.FragmentTeams;
import com.sydarix.brazil.a.fragment.Fragment_Parent;
import com.sydarix.objects.LeagueAppObject;
import com.sydarix.objects.ObjectComepetition;
import com.sydarix.objects.ObjectFixture;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStandingLastNext;
import com.sydarix.objects.ObjectTeam;
import com.sydarix.objects.ObjectTopPlayer;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.util.ByteArrayBuffer;

public class FragmentComp_Tab extends Fragment_Parent{

	//the spinner of the main activity, hidden while this fragment is shown.
	private Spinner spinner;
	
	// Always AppConstants.defaultTab from ActivityMain; passed on as the pages' section type and
	// the teams page's mode.
	private int position = 0;
	private ObjectComepetition competition = null;
	//all the data of the league.
	private LeagueAppObject leagueData = null;
	
	private PagerSlidingTabStrip tabStrip = null;
	private ViewPager viewPager = null;
	private TabPagerAdapter pagerAdapter = null;
		
	public FragmentCompStanding standingFragment;
	public FragmentCompTopPlayers topPlayersFragment;
	public FragmentCompDashboard dashboardFragment;
	public FragmentFixtures fixturesFragment;
	public FragmentTeams teamsFragment;
	//appended to the league url to load sub-pages of the league.
	private String subPath = "";
	
	//used to keep track of the played games in the league
	private int playedGames = 0;
	//by default this is set to the normal table (0)
	private int standingsType = 0;
	//by default this is set to the top scorer data (0)
	private int topPlayersType = 0;
	public static int defaultTab = 0;
	
	//holds the fixtures grouped by round.
	public static ArrayList<ArrayList<ObjectFixture>> fixturesByRound = new ArrayList<ArrayList<ObjectFixture>>();
	//holds the round titles.
	public static ArrayList<String> roundTitles = new ArrayList<String>();
		
	public FragmentComp_Tab(ObjectComepetition comp, int position){
		this.competition = comp;
		this.position = position;
	}
		
	public static FragmentComp_Tab newInstance(ObjectComepetition comp, int position){
		return new FragmentComp_Tab(comp, position);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		//inflate the view first.
		View v = inflater.inflate(R.layout.widget_pager_comp, container, false);
		// All five pages are built with empty data before the adapter, whose constructor copies
		// these references; real data arrives later from LeagueLoadTask.
		standingFragment = FragmentCompStanding.newInstance(new ArrayList<ObjectStanding>(), new ArrayList<ObjectStandingLastNext>(), position, AppConstants.MODE_COMPETITION, null);
		topPlayersFragment = FragmentCompTopPlayers.newInstance(new ArrayList<ObjectTopPlayer>());
		// leagueData is still null on the first creation.
		dashboardFragment = FragmentCompDashboard.newInstance(leagueData);
		fixturesFragment = FragmentFixtures.newInstance(new ArrayList<String>(), new ArrayList<ArrayList<ObjectFixture>>(), position, AppConstants.MODE_COMPETITION);
		teamsFragment = FragmentTeams.create(new ArrayList<ObjectTeam>(), position);
		//setup the viewpager with the fragments created above
		viewPager = (ViewPager) v.findViewById(R.id.pager_comp);
		tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.tabs_comp);
		// The spinner must be set before hideSpinner is called below.
		spinner = ((ActivityMain)getActivity()).spinner;
		pagerAdapter = new TabPagerAdapter( getChildFragmentManager() );		
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()); 			
		// A limit of five keeps all five pages alive once built, so switching tabs does not
		// recreate them.
		viewPager.setOffscreenPageLimit(5);
		//set the adapter and tabs
		viewPager.setAdapter(pagerAdapter);
		viewPager.setPageMargin(pageMargin);
		tabStrip.setViewPager(viewPager);
		//hide the spinner and start loading the league data.
		hideSpinner();
		// The load starts last because its onPreExecute calls setRefreshing on every page fragment
		// created above.
		new LeagueLoadTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		return v;
	}
	
	private class TabPagerAdapter extends FragmentPagerAdapter {
		private final String[] pageTitles;
		private final Fragment[] pageFragments;
		public TabPagerAdapter(final FragmentManager fragmentManager){
			super(fragmentManager);
			// Titles and fragments share one order, the tab position indexes both, and getCount
			// uses the title count, so both arrays must keep the same length.
			pageTitles = new String[] { getResources().getString(R.string.table), getResources().getString(R.string.fixtures), getResources().getString(R.string.player_stats), getResources().getString(R.string.str_label_stats), getResources().getString(R.string.teams)};
			pageFragments = new Fragment[] { standingFragment, fixturesFragment, topPlayersFragment,  dashboardFragment, teamsFragment};
			
		}
		@Override
		public CharSequence getPageTitle(final int position){
			return pageTitles[position];
		} 
		@Override
		public int getCount(){
			return pageTitles.length;
		}
		@Override
		public Fragment getItem(final int position){
			return pageFragments[position];
		}
	}
	
	//used to separate the fixtures by round
	public void groupFixtures(ArrayList<ObjectFixture> fix){ 
		//clear all first.
		fixturesByRound = new ArrayList<ArrayList<ObjectFixture>>();
		roundTitles = new ArrayList<String>();
		ArrayList<ObjectFixture> games = new ArrayList<ObjectFixture>();
		// Only consecutive fixtures with the same round join one group, so the input is expected
		// sorted by round: rounds 1,1,2,1 give three groups.
		for(int i = 0; i < fix.size(); i++){			
			if(i == 0){
				games.add(fix.get(0));
			} else {
				if(fix.get(i).getR().equals(games.get(games.size() - 1).getR())){
					games.add(fix.get(i));
				} else {
					fixturesByRound.add(games);
					roundTitles.add(getResources().getString(R.string.str_fragment_fixtures_matchday) + " " +games.get(0).getR());
					games = new ArrayList<ObjectFixture>();
					games.add(fix.get(i));
				}
			}
		}			
		// The last group is only added here, after the loop, unless there are no fixtures.
		if(!games.isEmpty()){
			fixturesByRound.add(games);
			roundTitles.add(getResources().getString(R.string.str_fragment_fixtures_matchday) + " " +games.get(0).getR());
		}
	}
	
	//populates our team list by extracting team-names from the fixtures.
	public void extractTeams(){
		// Both teams of each game are collected; keyed by id, each team appears once, and the last
		// name seen for an id wins.
		HashMap<String, ObjectTeam> teams = new HashMap<String, ObjectTeam>();
		for(int i = 0; i < leagueData.getGames().size(); i++){
			teams.put(leagueData.getGames().get(i).getT1i(), new ObjectTeam(leagueData.getGames().get(i).getT1N(), leagueData.getGames().get(i).getT1i()));			
			teams.put(leagueData.getGames().get(i).getT2i(), new ObjectTeam(leagueData.getGames().get(i).getT2N(), leagueData.getGames().get(i).getT2i()));
		}		
		leagueData.setListTeams(new ArrayList<ObjectTeam>());
        Iterator<Map.Entry<String, ObjectTeam>> entries = teams.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, ObjectTeam> thisEntry = entries.next();
            leagueData.getListTeams().add(thisEntry.getValue());
            entries.remove();
        }
        // Sorting happens after copying because the order of a HashMap is unspecified.
        Collections.sort(leagueData.getListTeams(), new TeamComparator());
	}	
	
	public void reloadData(){
		new LeagueLoadTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}
	
	//loads the league again with the given sub-path appended to its url.
	public void setSubPath(String subPath){
		// A reload starts on every call, even when the sub-path is unchanged.
		this.subPath = subPath;
		new LeagueLoadTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}
	
	public void setStandingsType(int type){
		this.standingsType = type;
		if(leagueData != null){
			// 0 shows the first normal table, 1 the first live table, 2 home, 3 away, 4 and 5 last
			// and next with true or false; other values show nothing. Without data the type is
			// only stored and applied by RefreshTask.
			if(type == 0) standingFragment.showStandings(leagueData.getTableNormal().get(0), false, null);
			if(type == 1) standingFragment.showStandings(leagueData.getTableLive().get(0), true, null);
			if(type == 2) standingFragment.showStandings(leagueData.getTableHome(), false, null);
			if(type == 3) standingFragment.showStandings(leagueData.getTableAway(), false, null);
			if(type == 4) standingFragment.showLastNext(leagueData.getTableLastNext(), true);
			if(type == 5) standingFragment.showLastNext(leagueData.getTableLastNext(), false);
		}		
	}
	
	public void setTopPlayersType(int type){
		this.topPlayersType = type;
		if(leagueData != null){
			// Types 0 to 7 each pick one list; other values change nothing shown.
			if(type == 0) topPlayersFragment.showPlayers(leagueData.getTopScorers(), AppConstants.TOP_GOALS);
			if(type == 1) topPlayersFragment.showPlayers(leagueData.getTopScorersPenalty(), AppConstants.TOP_PENALTY_GOALS);
			if(type == 2) topPlayersFragment.showPlayers(leagueData.getTopScorersPenaltyMissed(), AppConstants.TOP_PENALTIES_MISSED);
			if(type == 3) topPlayersFragment.showPlayers(leagueData.getTopAssist(), AppConstants.TOP_ASSISTS);
			if(type == 4) topPlayersFragment.showPlayers(leagueData.getTopRed(), AppConstants.TOP_RED_CARDS);
			if(type == 5) topPlayersFragment.showPlayers(leagueData.getTopYellow(), AppConstants.TOP_YELLOW_CARDS);
			if(type == 6) topPlayersFragment.showPlayers(leagueData.getTopSubIn(), AppConstants.TOP_SUB_IN);
			if(type == 7) topPlayersFragment.showPlayers(leagueData.getTopSubOut(), AppConstants.TOP_SUB_OUT);		
		}
	}
	
	public void setFixturesExpanded(boolean expanded){
		fixturesFragment.setAllExpanded(expanded);		
	}
	
	//assume that we can only switch to a new competition. If the name is equal, ignore it.
	public void setCompetition(ObjectComepetition comp){
		// Competitions are compared by name only; an equal name keeps the current sub-path and
		// starts no reload.
		if(!this.competition.getName().equals(comp.getName())){
			this.competition = comp;
			this.subPath = "";
			//now re-load this data.
			new LeagueLoadTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		}		
	}
	
	public void hideSpinner(){
		spinner.setVisibility(View.GONE);	
		((ActivityMain)getActivity()).actionBar.setDisplayShowTitleEnabled(true);
	}
	
	/**
	 * Each load needs a new task, as an AsyncTask runs only once; loads from reloadData, setSubPath
	 * and setCompetition run one after another, and the last started leaves its data in leagueData.
	 */
	public class LeagueLoadTask extends AsyncTask<InputStream, Void, Boolean>{
		ByteArrayBuffer responseBuffer;
		boolean loadSucceeded = false;
		boolean started = false;

		@Override
		protected void onPostExecute(Boolean result) {
			onLoadResult(result);
		}

		@Override
        protected void onPreExecute() {
			//tell the user the content is loading.
			standingFragment.setRefreshing(true);
			topPlayersFragment.setRefreshing(true);
			dashboardFragment.setRefreshing(true);
			fixturesFragment.setRefreshing(true);
			teamsFragment.setRefreshing(true);
        }
		
		@Override
		protected Boolean doInBackground(InputStream... params) {
			return downloadLeague(params);
		}
		
		protected Boolean downloadLeague(InputStream... params) {
			try{
				// The file is the base url, the league path, the competition name, then the
				// sub-path, ending in ".gz".
				URL url = new URL(helper.getBaseUrl() + getResources().getString(R.string.url_wc2014) + competition.getNameDown() + subPath + ".gz");
				if(helper.isOnline(getActivity())){
					int retryCount = 0;
					GZIPInputStream gzipStream = null;
					// Up to two attempts; only FileNotFoundException leads to a retry, after 10
					// ms, while any other exception ends the load in the outer catch.
					while(!loadSucceeded && retryCount < 2){
						try{
							InputStream input = url.openConnection().getInputStream();
							gzipStream = new GZIPInputStream(input);
							loadSucceeded = true;
						} catch(FileNotFoundException  ex){
							Thread.sleep(10);
							gzipStream = null;
							retryCount++;
						}
					}
					//read the unzipped stream into a byte buffer, close it, then parse the data.
					BufferedInputStream bis = new BufferedInputStream(gzipStream, 8096);
					int next = -1;
					responseBuffer = new ByteArrayBuffer(50);			
					while ((next = bis.read()) != -1) {
						responseBuffer.append((byte) next);
					}
					bis.close();	
					Type type = new TypeToken<LeagueAppObject>(){}.getType();
					//a failure while parsing fails the load, so nothing is shown.
					try{
						leagueData = gson.fromJson(new String(responseBuffer.toByteArray()), type);
						//load the team images of the table.
						for(int i = 0; i < leagueData.getTableHome().size(); i++){
							ImageLoader.with(getActivity()).load(helper.getBaseUrl() + getResources().getString(R.string.url_img) + leagueData.getTableHome().get(i).getId() + ".png").fetch();
						}
						//populate our teams list with all the values.
						extractTeams();
						//populate our list of fixtures by rounds now.
						groupFixtures(leagueData.getGames());
						//now update the number of played games.
						if(leagueData.getTableNormal() != null && leagueData.getTableNormal().get(0) != null && leagueData.getTableNormal().get(0).get(0) != null){
							// The played games count comes from the first row of the first normal
							// table.
							playedGames = leagueData.getTableNormal().get(0).get(0).getPg();
						}
					} catch (Exception ex){
						loadSucceeded = false;
					}
				}
			} catch (Exception ex){
				this.loadSucceeded = false;				
			}
			// The result is always false; onLoadResult reads loadSucceeded instead, so success is
			// signalled only through that field.
			return false;
		}
		
		/**
		 * Runs on the main thread; the indicators stop whether or not the load succeeded.
		 */
		protected void onLoadResult(Boolean bResult) {
			//stop the loading indicators.
			standingFragment.setRefreshing(false);
			topPlayersFragment.setRefreshing(false);
			dashboardFragment.setRefreshing(false);
			fixturesFragment.setRefreshing(false);
			teamsFragment.setRefreshing(false);
			//start our background refresh task only when the async task has successfully loaded.
			if(loadSucceeded){
				new RefreshTask().execute();
			}
		}		
	};
	
	//started after a successful load; shows the loaded data in all pages.
	private class RefreshTask extends AsyncTask<InputStream, Void, Boolean>{
		@Override
		protected void onPostExecute(Boolean result) {
			onResult(result);
		}

		@Override
        protected void onPreExecute() {
			//show the loaded data with the last selected standings and top player types.
			setStandingsType(standingsType);
			setTopPlayersType(topPlayersType);
			dashboardFragment.updateDashboard(leagueData);
			fixturesFragment.updateFixtures(roundTitles, fixturesByRound, playedGames);
			teamsFragment.updateTeams(leagueData.getListTeams());
        }
		
		@Override
		protected Boolean doInBackground(InputStream... params) {
			return computeResult(params);
		}
		
		protected Boolean computeResult(InputStream... params) {
			return false;				
		}
		
		protected void onResult(Boolean bResult) {}		
	};
}
