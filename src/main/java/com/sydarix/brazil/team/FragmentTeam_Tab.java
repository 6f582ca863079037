/*
 * Builds a team screen of six swipeable tabs (info dashboard, fixtures, table, squad, news and
 * tweets) and fills them from background downloads. onCreateView creates the child fragments,
 * wires them into a ViewPager and starts four loader tasks in parallel. The fixtures task has to
 * succeed before standings can load, because buildFixtureGroups derives the competition list and
 * selected index that the standings URL is built from. The tasks write into fields of this outer
 * fragment on worker threads and hand the results to the child fragments in onPostExecute on the
 * UI thread. setTeam and reloadAll restart every load for a team, while selectCompetition and
 * loadNewsSource rerun a single one.
 */
package com.sydarix.brazil.team;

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

import com.astuetz.PagerSlidingTabStrip;
import com.sydarix.brazil.R;
import com.sydarix.brazil.base.util.AppConstants;
import com.sydarix.brazil.base.util.DurationFormatter;
import com.sydarix.brazil.base.util.NewsDateComparator;
import com.sydarix.brazil.a.activity.Activity_Parent;
import com.sydarix.brazil.a.fragment.FragmentFixtures;
import com.sydarix.brazil.a.fragment.FragmentNews;
import com.sydarix.brazil.a.fragment.FragmentTwitter;
import com.sydarix.brazil.a.fragment.Fragment_Parent;
import com.sydarix.brazil.news.RssHandler;
import com.sydarix.objects.ObjectComepetition;
import com.sydarix.objects.ObjectFixture;
import com.sydarix.objects.ObjectPlayer;
import com.sydarix.objects.ObjectRssItem;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStandingLastNext;
import com.sydarix.objects.ObjectTweet;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FragmentTeam_Tab extends Fragment_Parent {

	/**
	 * leagueType is passed to every child fragment and checked against AppConstants.TYPE_LEAGUE.
	 * competitionCount is the number of distinct competitions found by buildFixtureGroups, which
	 * is also the index of the All group.
	 */
	private int leagueType = 0, competitionCount = 0;

	private FragmentTeamSquad squadFragment;
	private FragmentFixtures fixturesFragment;
	private FragmentTeamNews teamNewsFragment;
	private FragmentNews newsFragment;
	private FragmentTeamStanding standingsFragment;
	private FragmentTeamDashboard dashboardFragment;
	private FragmentTwitter twitterFragment;
	private ArrayList<String> filterLabels;
	/**
	 * Parallel to filterLabels index by index: one group per competition first, then All, Wins,
	 * Draws, Defeats and Future at competitionCount + 0 to + 4.
	 */
	private ArrayList<ArrayList<ObjectFixture>> fixtureGroups;
	private ArrayList<ObjectFixture> fixtures, postponedFixtures;
	private ArrayList<ObjectPlayer> squadPlayers;
	private ArrayList<ObjectStanding> standings;

	/**
	 * Values have the form "name#countryKey" and are split on '#' when competitions are built.
	 * fixturesPerCompetition counts fixtures per competition id to pick the default one.
	 */
	private HashMap<Long, String> competitionNames;
	private HashMap<Long, Integer> fixturesPerCompetition;
	private ArrayList<ObjectComepetition> competitions;

	/**
	 * Set in onCreateView and reused by buildFixtureGroups. yesterdayDate is the day before the
	 * view was created, in "dd.MM.yyyy" form.
	 */
	public SimpleDateFormat dateFormat = null;
	public Calendar calendar = null;
	public String yesterdayDate = null;
	public Date yesterday = null;
	public Date fixtureDate = null;;
	private PagerSlidingTabStrip tabs = null;
	private ViewPager pager = null;
	private TeamPagerAdapter pagerAdapter = null;
	HashMap<String, String> teamNames;

	private String teamKey = "";
	private String teamName = "";
	private String twitterUrl = "";
	private String teamFeedUrl  = null;

	/**
	 * setTeam sets reloadPending so that the next standings result redraws the dashboard even
	 * after standingsLoaded has become true. Without that, competition switches would not redraw
	 * the dashboard.
	 */
	boolean reloadPending = false, hasTeamFeed = false;
	boolean standingsLoaded = false;
	
	/**
	 * Index into competitions after they have been sorted, not into the raw fixture order.
	 */
	int selectedCompetition = 0;

	/**
	 * Stores the team key, display name and league type that onCreateView and every loader read
	 * later.
	 */
	public FragmentTeam_Tab(String id, String name, int type) {
		this.teamKey = id;
		this.teamName = name;
		this.leagueType = type;
	}

	public static FragmentTeam_Tab newInstance(String id, String name, int type) {
		FragmentTeam_Tab f = new FragmentTeam_Tab(id, name, type);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Must run before TwitterLoadTask is created at the end of this method, because the task
		// copies twitterUrl in its constructor.
		buildTwitterUrl();
		 
		// These lists are handed to FragmentFixtures now. buildFixtureGroups later replaces the
		// fields with new lists, which reach the fragment through updateFixtures.
		filterLabels = new ArrayList<String>();
		this.fixtureGroups = new ArrayList<ArrayList<ObjectFixture>>();
		((Activity_Parent) getActivity()).actionBar.setTitle(teamName);
		// buildFixtureGroups parses both yesterdayDate and the fixture dates with this same
		// pattern, so they compare day by day.
		this.dateFormat = new SimpleDateFormat("dd.MM.yyyy");
		this.calendar = Calendar.getInstance();
		// buildFixtureGroups compares fixture dates with yesterdayDate.
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		yesterdayDate = dateFormat.format(calendar.getTime());
		View v = inflater.inflate(R.layout.widget_pager_team, container, false);

		this.teamNames = new HashMap<String, String>();
		// Maps the team key to itself. The standings fragments receive this map with every table
		// shown.
		teamNames.put(teamKey, teamKey);
		this.dashboardFragment = FragmentTeamDashboard.newInstance(leagueType, teamKey, teamName);
		this.fixturesFragment = FragmentFixtures.newInstance(filterLabels, fixtureGroups, leagueType, AppConstants.MODE_TEAM);
		this.standingsFragment = FragmentTeamStanding.newInstance(new ArrayList<ObjectStanding>(),new ArrayList<ObjectStandingLastNext>(), leagueType, AppConstants.MODE_TEAM, teamNames);
		this.squadFragment = FragmentTeamSquad.newInstance(new ArrayList<String>(),new ArrayList<ArrayList<ObjectPlayer>>(), this.teamKey, leagueType);
		// May be null. loadNewsSource(1) then starts nothing.
		teamFeedUrl = helper.getTeamFeedUrl(teamKey);
			this.teamNewsFragment = FragmentTeamNews.newInstance(leagueType, AppConstants.MODE_TEAM, true); 
			hasTeamFeed = true;
		this.newsFragment = FragmentNews.newInstance(0, 0);
		this.twitterFragment = FragmentTwitter.newInstance(leagueType, AppConstants.MODE_TEAM);

		pager = (ViewPager) v.findViewById(R.id.pager_team);
		tabs = (PagerSlidingTabStrip) v.findViewById(R.id.tabs_team);
		pagerAdapter = new TeamPagerAdapter(getChildFragmentManager());
		// Converts 4 dp to pixels for the current screen density.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		// A limit of 7 on either side covers all six pages, so the ViewPager keeps every tab
		// fragment rather than destroying off-screen ones.
		pager.setOffscreenPageLimit(7);
		pager.setAdapter(pagerAdapter);

		pager.setPageMargin(pageMargin);

		tabs.setViewPager(pager);

		setupViews();
		this.hideToolbarForLeague();

		// Standings are not started here, because their URL needs the competition list produced by
		// the fixtures load.
		new FixturesLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new SquadLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new NewsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new TwitterLoadTask(twitterUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
 	 
		return v;
	}
	
	/**
	 * Uses the team account's timeline when a screen name longer than one character is known.
	 * Otherwise it runs a popular-results search on the English team name, or on teamName when
	 * none exists, with spaces turned into '+'. For example, a name "Sao Paulo" gives q=Sao+Paulo.
	 */
	public void buildTwitterUrl(){
		String teamsTwitter = helper.getTeamTwitterName(this.teamKey);
		if(teamsTwitter!=null && teamsTwitter.length()>1){
			this.twitterUrl =  "https://api.twitter.com/1.1/statuses/user_timeline.json?screen_name="+teamsTwitter+"&count="+helper.getTweetCount();	
		}
		else{
			String twitterSearch = helper.getEnglishTeamName(teamKey);
			if(twitterSearch==null)
				twitterSearch = this.teamName;
			twitterUrl =  "https://api.twitter.com/1.1/search/tweets.json?q="+twitterSearch.replace(" ", "+")+"&count="+helper.getTweetCount()+"&result_type=popular";
		
		}
		
	}

	/**
	 * Sets refresh indicators on six tabs and restarts the four parallel loads. Standings are
	 * restarted later by a successful fixtures load.
	 */
	public void reloadAll() {
		this.dashboardFragment.setRefreshing(true);
		this.fixturesFragment.setRefreshing(true);
		this.squadFragment.setRefreshing(true);
		this.teamNewsFragment.setRefreshing(true);
		this.twitterFragment.setRefreshing(true);
		this.standingsFragment.setRefreshing(true);
		new FixturesLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new SquadLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new NewsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new TwitterLoadTask(this.twitterUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * Only for TYPE_LEAGUE: hides the parent activity's spinner and shows the action bar title
	 * instead.
	 */
	public void hideToolbarForLeague() {
		if (this.leagueType == AppConstants.TYPE_LEAGUE) {
			((Activity_Parent) getActivity()).spinner.setVisibility(View.GONE);
			((Activity_Parent) getActivity()).actionBar.setDisplayShowTitleEnabled(true);
		}
	}

	/**
	 * Downloads the team's gzip-compressed JSON player list, splits it into groups of consecutive
	 * players with the same position, and sums weight, height and age for the dashboard averages.
	 */
	private class SquadLoadTask extends AsyncTask<InputStream, String, Boolean> {

		boolean loaded = false;

		@Override
		protected void onPreExecute() {
			// Reset on the UI thread so onPostExecute always finds non-null lists, even when the
			// device is offline or the download fails.
			squadPlayers = new ArrayList<ObjectPlayer>();
			squadGroups = new ArrayList<ArrayList<ObjectPlayer>>();
			positionLabels = new ArrayList<String>();
			currentGroup = new ArrayList<ObjectPlayer>();
		}

		private ByteArrayBuffer squadBuffer;
		private ArrayList<ArrayList<ObjectPlayer>> squadGroups;
		private ArrayList<String> positionLabels;
		private ArrayList<ObjectPlayer> currentGroup;
		/**
		 * These sums start at zero for each new task instance, so a reload does not add to the
		 * previous team's totals.
		 */
		private int weightSum = 0, heightSum = 0, ageSum = 0;;
		private Date dob;
		private long ageMillis;
		private SimpleDateFormat dobFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

		@Override
		protected Boolean doInBackground(InputStream... params) {

			try {
				// The URL is the base URL, then the url_team_sq resource string, then the team key
				// and ".gz".
				URL url = new URL((helper.getBaseUrl() + getResources().getString(R.string.url_team_sq)) + teamKey + ".gz");
				if (helper.isOnline(getActivity())) {
					int limitIteration = 0;
					GZIPInputStream gzin = null;
					// At most two attempts, retried only on FileNotFoundException after a 10 ms
					// pause. Any other I/O error falls through to the outer catch.
					while (loaded == false && limitIteration < 2) {
						try {
							InputStream is = url.openConnection().getInputStream();
							gzin = new GZIPInputStream(is);
							loaded = true;
						} catch (FileNotFoundException fe) {
							Thread.sleep(10);
							limitIteration++;
							gzin = null;
						}
					}

					InputStream reader = new BufferedInputStream(gzin, 8096);
					int current = 0;
					// The buffer starts at 50 bytes and grows as each decompressed byte is
					// appended.
					squadBuffer = new ByteArrayBuffer(50);
					while ((current = reader.read()) != -1) {
						squadBuffer.append((byte) current);
					}
					reader.close();

					Type typeOfSrc = new com.google.gson.reflect.TypeToken<ArrayList<ObjectPlayer>>() {
					}.getType();

					try {
						squadPlayers = gson.fromJson(new String(squadBuffer.toByteArray()), typeOfSrc);
						if (squadPlayers.size() > 0) {
							squadGroups = new ArrayList<ArrayList<ObjectPlayer>>();
							positionLabels = new ArrayList<String>();
							currentGroup = new ArrayList<ObjectPlayer>();

							String currentPosition = "";
							for (int i = 0; i < squadPlayers.size(); i++) {

								try {
									// The three sums are added in order inside one try, so a value
									// that fails to read skips only the sums after it. The player
									// is still grouped below either way.
									this.weightSum += helper.toInt(squadPlayers.get(i).getW());
									this.heightSum += helper.toInt(squadPlayers.get(i).getH());
									this.dob = this.dobFormat.parse(squadPlayers.get(i).getDob());
									this.ageMillis = (System.currentTimeMillis() - this.dob.getTime());
									// Takes the first space-separated word of the formatted age
									// duration as whole years.
									this.ageSum += helper.toInt(DurationFormatter.formatDuration(this.ageMillis).split(" ")[0]);
								} catch (Exception e) {
								}

								// Players arrive sorted by position; start a new group whenever it changes
								if (i == 0) {
									currentPosition = squadPlayers.get(i).getPos();
									positionLabels.add(helper.getPositionName(currentPosition));
								}
								// Example: positions A, A, B give two labels and the groups [[p1,
								// p2], [p3]]. A label is added each time the position changes, and
								// the finished group is pushed at the same moment.
								if (!currentPosition.equals(squadPlayers.get(i).getPos())) {
									currentPosition = squadPlayers.get(i).getPos();
									positionLabels.add(helper.getPositionName(currentPosition));
									squadGroups.add(currentGroup);
									currentGroup = new ArrayList<ObjectPlayer>();
								}
								currentGroup.add(squadPlayers.get(i));
							}
							// The group still being built is only pushed here, so the last
							// position's players are kept.
							squadGroups.add(currentGroup);
						}
					} catch (Exception je) {
					}
				}
			} catch (Exception e) {
				loaded = false;
			}

			// The result is not read by onPostExecute.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Each average is an integer division by the squad size; for example, weights summing
			// to 1830 over 25 players show "73 kg". With no players the division throws, and the
			// catch leaves the metrics unchanged.
			try {
				dashboardFragment
						.showPlayerMetrics(String.valueOf(this.weightSum / squadPlayers.size()) + " kg",
								String.valueOf(this.heightSum / squadPlayers.size()) + " cm", String.valueOf(this.ageSum / squadPlayers.size())
										+ " years");
			} catch (Exception e) {
			}

			squadFragment.setRefreshing(false);
			// Labels and groups are parallel by index, one label per position group.
			squadFragment.setSquad(positionLabels, squadGroups);
			squadFragment.setListShown(true);
		}
	}

	public void setupViews() {

	}

	/**
	 * Does nothing when the id matches the current team. Otherwise it switches the team and its
	 * Twitter and feed sources, then reloads every tab.
	 */
	public void setTeam(String id, String name) {
		 
		if (!this.teamKey.equals(id)) {
			this.teamKey = id;
			this.teamName = name;
			buildTwitterUrl();
			teamFeedUrl = helper.getTeamFeedUrl(id);
			if (teamFeedUrl == null) {
				hasTeamFeed = false;
			} else
				hasTeamFeed = true;
			this.teamNames = new HashMap<String, String>();
			teamNames.put(id, id);
			reloadAll();
			reloadPending = true;
		}
	}

	/**
	 * Downloads the team's gzip-compressed JSON fixture list, regroups it through
	 * buildFixtureGroups, and then feeds the fixtures tab and dashboard and starts the standings
	 * load.
	 */
	private class FixturesLoadTask extends AsyncTask<InputStream, String, Boolean> {

		boolean loaded = false;

		@Override
		protected void onPreExecute() {
			fixtures = new ArrayList<ObjectFixture>();
			Log.e("AsyncFixtures", "onPreExecute");
		}

		private ByteArrayBuffer fixturesBuffer;

		@Override
		protected Boolean doInBackground(InputStream... params) {

			try {
				// Same retry-and-buffer scheme as the squad load, with the url_team_fix resource
				// in the URL.
				URL url = new URL((helper.getBaseUrl() + getResources().getString(R.string.url_team_fix)) + teamKey + ".gz");
				if (helper.isOnline(getActivity())) {
					int limitIteration = 0;
					GZIPInputStream gzin = null;
					while (loaded == false && limitIteration < 2) {
						try {
							InputStream is = url.openConnection().getInputStream();
							gzin = new GZIPInputStream(is);
							loaded = true;
						} catch (FileNotFoundException fe) {
							Thread.sleep(10);
							limitIteration++;
							gzin = null;
						}
					}

					InputStream reader = new BufferedInputStream(gzin, 8096);

					int current = 0;
					fixturesBuffer = new ByteArrayBuffer(50);
					while ((current = reader.read()) != -1) {
						fixturesBuffer.append((byte) current);
					}
					reader.close();
					Type typeOfSrc = new com.google.gson.reflect.TypeToken<ArrayList<ObjectFixture>>() {
					}.getType();

					try {
						fixtures = gson.fromJson(new String(fixturesBuffer.toByteArray()), typeOfSrc);
						// Runs on the worker thread and replaces the outer fixture collections
						// that onPostExecute then reads on the UI thread.
						buildFixtureGroups();
					} catch (Exception je) {
						loaded = false;
					}
				}

			} catch (Exception e) {
				loaded = false;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The loaded flag is false when the download or its parsing fails; the indicators stop
			// then too. The doInBackground result is always false and is not used.
			if (isAdded() && !loaded) {
				fixturesFragment.setRefreshing(false);
				dashboardFragment.setRefreshing(false);
				standingsFragment.setRefreshing(false);
			}
			if (isAdded() && loaded) {
				Log.e("AsyncFixtures", "onPostExecute");
				fixturesFragment.setRefreshing(false);
				dashboardFragment.setRefreshing(false);
				// 4 + competitionCount + 1 - 1 equals competitionCount + 4, the Future group. With
				// two competitions, for example, the fixtures tab opens on group index 6.
				fixturesFragment.updateFixtures(filterLabels, fixtureGroups, 4 + competitionCount + 1 - 1);
				fixturesFragment.expandGroupOnly(4 + competitionCount + 1 - 1);
				dashboardFragment.initData(teamKey, teamName, fixtures, postponedFixtures, filterLabels, fixtureGroups, competitionCount, competitionNames);
				if(competitions!=null && competitions.size()>0){
					standingsFragment.setCompetitions(competitions, selectedCompetition);
				}
				// Started only after a successful fixtures load, since its URL reads
				// competitions.get(selectedCompetition).
				new StandingsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	/**
	 * Rebuilds every derived fixture collection from fixtures. It converts each date and time to
	 * local time, files each match under its competition, All, and a result or Future group,
	 * collects unplayed matches dated before today, and picks the default competition. It needs
	 * fixtures to be set and the date fields from onCreateView.
	 */
	public void buildFixtureGroups() {
		this.fixtureGroups = new ArrayList<ArrayList<ObjectFixture>>();
		this.filterLabels = new ArrayList<String>();
		this.postponedFixtures = new ArrayList<ObjectFixture>();
		this.competitionNames = new HashMap<Long, String>();
		this.fixturesPerCompetition = new HashMap<Long, Integer>();
		this.competitions = new ArrayList<ObjectComepetition>();
		this.postponedFixtures = new ArrayList<ObjectFixture>();

		// With no fixtures every list stays empty, and competitionCount keeps its previous value.
		if (fixtures.size() > 0) {

			// Groups: one per competition first, then All, Wins, Draws, Defeats and Future
			filterLabels.add(getResources().getString(R.string.str_fragment_live_all));
			filterLabels.add(getResources().getString(R.string.str_leagues_wins));
			filterLabels.add(getResources().getString(R.string.str_leagues_draws));
			filterLabels.add(getResources().getString(R.string.str_leagues_defeits));
			filterLabels.add(getResources().getString(R.string.str_label_fix_future));

			competitionCount = 0;
			for (int i = 0; i < 5; i++) {
				fixtureGroups.add(new ArrayList<ObjectFixture>());
			}

			for (int i = 0; i < fixtures.size(); i++) {
				fixtures.get(i).setDt(helper.toLocalDate(fixtures.get(i).getDt() + " " + fixtures.get(i).getTm()));
				fixtures.get(i).setTm((helper.toLocalTime(fixtures.get(i).getDt() + " " + fixtures.get(i).getTm())));

				if (!competitionNames.containsKey(fixtures.get(i).getTs_id())) {
					competitionNames.put(fixtures.get(i).getTs_id(), (fixtures.get(i).getTs_nm() + "#" + fixtures.get(i).getTs_countryFK()));
					// A new competition is inserted at the front, so competitions appear in
					// reverse order of first appearance and the fixed groups shift right. After
					// competitions A then B, the labels are [B, A, All, Wins, Draws, Defeats,
					// Future].
					filterLabels.add(0, fixtures.get(i).getTs_nm());
					competitionCount++;
					fixtureGroups.add(0, new ArrayList<ObjectFixture>());
				}

				// Matches the fixture by competition name against only the first competitionCount
				// labels, the competition slots.
				for (int g = 0; g < competitionCount - 0; g++) {
					if (fixtures.get(i).getTs_nm().equals(filterLabels.get(g))) {
						fixtureGroups.get(g).add(fixtures.get(i));
						break;
					}
				}

				// Offsets from competitionCount: +0 All, +1 Wins, +2 Draws, +3 Defeats, +4 Future.
				fixtureGroups.get(competitionCount + 0).add(fixtures.get(i));
				// A home score of "-" marks a match not yet played.
				if (fixtures.get(i).getT1s().equals("-")) {
					// Unplayed fixtures dated after yesterday are upcoming, older ones are postponed
					String dt = fixtures.get(i).getDt();
					try {
						this.yesterday = this.dateFormat.parse(yesterdayDate);
						this.fixtureDate = this.dateFormat.parse(dt);
						// A fixture dated today still counts as upcoming. If either date fails to parse,
						// the fixture lands in neither Future nor postponed.
						if (this.fixtureDate.after(this.yesterday))
							fixtureGroups.get(competitionCount + 4).add(fixtures.get(i));
						else
							postponedFixtures.add(fixtures.get(i));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {

					// Equal score strings count as a draw whichever side the team is on.
					if (fixtures.get(i).getT1s().equals(fixtures.get(i).getT2s())) {
						fixtureGroups.get(competitionCount + 2).add(fixtures.get(i));
					} else {
						// Win or defeat depends on which side carries teamName. If neither name
						// matches, the match appears only in its competition group and All. For
						// example, home 2-1 is a win, and away 2-1 is a defeat.
						if (fixtures.get(i).getT1N().equals(this.teamName)) {
							if (helper.toInt(fixtures.get(i).getT1s()) > helper.toInt(fixtures.get(i).getT2s())) {
								fixtureGroups.get(competitionCount + 1).add(fixtures.get(i));
							} else
								fixtureGroups.get(competitionCount + 3).add(fixtures.get(i));
						} else {
							if (fixtures.get(i).getT2N().equals(this.teamName)) {
								if (helper.toInt(fixtures.get(i).getT1s()) < helper.toInt(fixtures.get(i).getT2s())) {
									fixtureGroups.get(competitionCount + 1).add(fixtures.get(i));
								} else
									fixtureGroups.get(competitionCount + 3).add(fixtures.get(i));
							}
						}
					}
				}

				if (fixturesPerCompetition.containsKey(fixtures.get(i).getTs_id())) {
					fixturesPerCompetition.put(fixtures.get(i).getTs_id(), fixturesPerCompetition.get(fixtures.get(i).getTs_id()) + 1);
				} else {

					fixturesPerCompetition.put(fixtures.get(i).getTs_id(), 1);
				}

			}

			// The competition with the most fixtures is selected by default
			Long topCompetitionId = 0L;
			// Only a strictly larger count replaces the leader. Among equal counts the pick
			// follows HashMap iteration order, which is unspecified.
			int max = 0;
			for (Map.Entry<Long, Integer> entry : fixturesPerCompetition.entrySet()) {
				Long key = entry.getKey();
				Integer value = entry.getValue();
				if (value > max) {
					max = value;
					topCompetitionId = key;
				}

				// One entry per competition id, with name and country key split out of the
				// "name#countryKey" value.
				ObjectComepetition comp = new ObjectComepetition();
				comp.setId(String.valueOf(key));
				comp.setName(competitionNames.get(key).split("#")[0]);
				comp.setcFK(competitionNames.get(key).split("#")[1]);
				competitions.add(comp);

			}
			
			// Sorting moves entries, so the index of the top competition is looked up again
			// afterwards.
			Collections.sort(competitions, new com.sydarix.brazil.base.util.CompetitionComparator());
			
			for(int i=0;i<competitions.size();i++){
				if(competitions.get(i).getId().equals(String.valueOf(topCompetitionId))){
					selectedCompetition = i;
				}
			}
		}
	}

	/**
	 * News options 0 (Google News) and 1 (the team feed) both fill teamNewsFragment, so whichever
	 * load finishes last decides what it shows.
	 */
	public void loadNewsSource(int i) {
		if (i == 0)

			new NewsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


		// Option 1 starts nothing when the team has no feed URL, and any other value starts no
		// load.
		if (i == 1)
			if (teamFeedUrl != null)
				new RssFeedLoadTask(teamFeedUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}
 

	private class TeamPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The title order must match the positions handled in getItem.
		 */
		private final String[] pageTitles = { getResources().getString(R.string.info), getResources().getString(R.string.fixtures),
				getResources().getString(R.string.table), getResources().getString(R.string.str_label_squad), getResources().getString(R.string.news), getResources().getString(R.string.twitter) };

		public TeamPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return pageTitles[position];
		}

		@Override
		public int getCount() {
			return pageTitles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Any position above 4 returns the Twitter tab.
			return position == 0 ? dashboardFragment : position == 1 ? fixturesFragment : position == 2 ? standingsFragment : position == 3 ? squadFragment
					: position == 4 ? teamNewsFragment :  twitterFragment;
		}
	}

	/**
	 * Fetches an RSS document from feedUrl, pull-parses its item elements into ObjectRssItem
	 * entries, and shows them in the team news tab.
	 */
	private class RssFeedLoadTask extends AsyncTask<InputStream, String, Boolean> {

		ArrayList<ObjectRssItem> feedItems = new ArrayList<ObjectRssItem>();

		@Override
		protected void onPreExecute() {
			teamNewsFragment.setRefreshing(true);
		}

		String feedUrl;
		String tagName;
		XmlPullParserFactory parserFactory = null;
		XmlPullParser parser = null;

		public RssFeedLoadTask(String feedUrl) {
			this.feedUrl = feedUrl;
		}

		protected Boolean doInBackground(InputStream... params) {
			try {

				parserFactory = XmlPullParserFactory.newInstance();
				parserFactory.setNamespaceAware(true);
				parser = parserFactory.newPullParser();
				InputStream inputStream = null;
				// Fetched with Apache HttpClient. The InputStreamReader below decodes the body
				// with the platform default charset.
				HttpResponse response = new DefaultHttpClient().execute(new HttpGet(new URI(feedUrl)));
				;
				inputStream = response.getEntity().getContent();

				// Set the parser's input to the input stream
				parser.setInput(new InputStreamReader(inputStream));

				// This is the first event we encounter
				int eventType = parser.getEventType();
				ObjectRssItem item = new ObjectRssItem();
				// text holds the latest text event, and each closing field tag copies it into the
				// current item. Channel-level title, link or description before the first item
				// fill this placeholder object, which is dropped when the first item starts.
				String text = "";
				// Loop until the end of the document
				while (eventType != XmlPullParser.END_DOCUMENT) {
					tagName = parser.getName();
					// Determine what type of event it is
					switch (eventType) {
					// The event is a start of a tag
					case XmlPullParser.START_TAG:
						if (tagName.equalsIgnoreCase("item")) { // Create a new item object
							item = new ObjectRssItem();
						}
						break;
					// The event is text
					case XmlPullParser.TEXT:
						text = parser.getText();
						break;
					// The event is the end tag
					case XmlPullParser.END_TAG:
						if (tagName.equalsIgnoreCase("item")) { // Add the item to the list of RSS items
							feedItems.add(item);
						} else if (tagName.equalsIgnoreCase("title")) { // Set title to the text
							item.setTitle(text);
						} else if (tagName.equalsIgnoreCase("description")) { // Set description to the text
							item.setDescription(text);
						} else if (tagName.equalsIgnoreCase("link")) { // Set link to the text
							item.setLink(text);
						} else if (tagName.equalsIgnoreCase("enclosure")) { // Set image to the enclosure url
							item.setImage(parser.getAttributeValue(null, "url"));
						} else if (tagName.equalsIgnoreCase("pubDate")) { // Set date to the text
							item.setDate(text);
						}
						break;
					default:
						break;
					}
					// Get the next event
					eventType = parser.next();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// onPostExecute still publishes whatever items were completed before any exception.
			return null;
		}

		protected void onPostExecute(Boolean result) {
			teamNewsFragment.setRefreshing(false);
			teamNewsFragment.updateItems(feedItems);
		}
	}

	/**
	 * Queries a news RSS search for the team and shows the items, sorted by NewsDateComparator, in
	 * the team news tab.
	 */
	private class NewsLoadTask extends AsyncTask<Void, Void, Void> {

		ArrayList<ObjectRssItem> newsItems = new ArrayList<ObjectRssItem>();
		String language;
		String newsQuery = "";

		@Override
		protected void onPreExecute() { 
			// Language and query are read on the UI thread before the background work starts. The
			// English team name is preferred, with teamName as the fallback.
			language = Locale.getDefault().getLanguage();
			newsQuery = helper.getEnglishTeamName(teamKey);
			if (newsQuery == null)
				newsQuery = teamName;
			teamNewsFragment.setRefreshing(true);
		}

		@Override
		protected Void doInBackground(Void... args0) {
			if (helper.isOnline(getActivity())) {
				try {
					// The query is URL-encoded as UTF-8, the language comes from the device
					// locale, and the item count comes from helper.
					URL url = new URL("http://news.google.com/news?hl=" + language + "&ie=UTF-8&output=rss&q=" + URLEncoder.encode(newsQuery, "UTF-8") + "&num="
							+ helper.getNewsCount());
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					XMLReader xmlreader = parser.getXMLReader();
					// Turns off external general and parameter entities, so the reader does not
					// resolve entities that point outside the document.
					xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					RssHandler theRssHandler = new RssHandler(newsItems);
					xmlreader.setContentHandler(theRssHandler);
					InputSource is = new InputSource(url.openStream());
					is.setEncoding("UTF-8");
					xmlreader.parse(is);
					Collections.sort(newsItems, new NewsDateComparator());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			teamNewsFragment.setRefreshing(false);
			// When offline or after a parse error, the list may be empty or hold only the items
			// parsed before the failure.
			teamNewsFragment.updateItems(newsItems);
		}

	}

	/**
	 * Fetches tweet JSON from the URL given at construction and shows the parsed tweets in the
	 * Twitter tab.
	 */
	private class TwitterLoadTask extends AsyncTask<InputStream, String, Boolean> {

		private ArrayList<ObjectTweet> tweets;
		private String tweetJson = null;
		private String feedUrl;

		protected void onPreExecute() {
			twitterFragment.setRefreshing(true);
		}

		public TwitterLoadTask(String url) {
			this.feedUrl = url;
			Log.e("tw url ", feedUrl);;
		}

		protected Boolean doInBackground(InputStream... params) {
			this.tweetJson = helper.fetchTwitterJson(feedUrl);
			// A null response, or one of 100 characters or fewer, gives an empty list instead of
			// being parsed.
			if (this.tweetJson != null && this.tweetJson.length() > 100) {
				tweets = helper.parseTweets(tweetJson);
			} else {
				this.tweets = new ArrayList<ObjectTweet>();
			}

			return null;
		}

		protected void onPostExecute(Boolean result) {
			twitterFragment.setRefreshing(false);
			twitterFragment.updateTweets(tweets);
		}
	}
	
	/**
	 * Downloads the table of the selected competition and finds the row whose id matches the team
	 * key, for the table tab and the dashboard.
	 */
	private class StandingsLoadTask extends AsyncTask<InputStream, String, Boolean> {
		boolean loaded = false;
		String teamPosition = "";
		@Override
		protected void onPreExecute() { 
			
			// Reset first so that a failed load shows an empty table and a blank own standing.
			standings = new ArrayList<ObjectStanding>();
			ownStanding = new ObjectStanding();
			standingsFragment.setRefreshing(true);
			Log.e("AsyncDownStandings", "onPreExecute");
		}
		private ByteArrayBuffer standingsBuffer;
		ObjectStanding ownStanding;
		
		@Override
		protected Boolean doInBackground(InputStream... params) {
			try {
				// Needs competitions to be non-empty and selectedCompetition in range. Otherwise
				// get throws, and the outer catch leaves the empty list.
				URL url = new URL(helper.getBaseUrl() + getResources().getString(R.string.url_stan) + competitions.get(selectedCompetition).getId() + ".gz");
				if (helper.isOnline(getActivity())) {
					int limitIteration = 0;
					GZIPInputStream gzin = null;
					while (loaded == false && limitIteration < 2) {
						try {
							InputStream is = url.openConnection().getInputStream();
							gzin = new GZIPInputStream(is);
							loaded = true;
						} catch (FileNotFoundException fe) {
							Thread.sleep(30);
							limitIteration++;
							gzin = null;
						}
					}
					InputStream reader = new BufferedInputStream(gzin, 8096);
					int current = 0;
					standingsBuffer = new ByteArrayBuffer(50);
					while ((current = reader.read()) != -1) {
						standingsBuffer.append((byte) current);
					}
					reader.close();

					Type typeOfSrc = new com.google.gson.reflect.TypeToken<ArrayList<ObjectStanding>>() {
					}.getType();

					try {
						standings = gson.fromJson(new String(standingsBuffer.toByteArray()), typeOfSrc);
						// The position is the 1-based list index, so the row at index 2 gives "3".
						// If several rows match, the last one wins.
						for (int i = 0; i < standings.size(); i++) {
							if(String.valueOf(standings.get(i).getId()).equals(teamKey)){
								this.teamPosition = String.valueOf(i+1);
								ownStanding = standings.get(i);
							}	
						}
					} catch (Exception je) {
						standings = new ArrayList<ObjectStanding>();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (isAdded()) {
				standingsFragment.setRefreshing(false);
				standingsFragment.showStandings(standings, false, teamNames);
				// The dashboard standing is redrawn only on the first load or right after a team
				// switch. The table tab is redrawn every time.
				if ((!standingsLoaded || reloadPending) && competitions != null && selectedCompetition < competitions.size()) {
					dashboardFragment.showStandings(competitions.get(selectedCompetition).getName(), this.teamPosition, this.ownStanding);
					standingsLoaded = true;
				}
				reloadPending = false;
			}
		}
	}
 
	/**
	 * i indexes the sorted competitions list. Only the table is reloaded; the dashboard keeps its
	 * standing unless a team switch is pending.
	 */
	public void selectCompetition(int i) {
		selectedCompetition = i;
		
		new StandingsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

}
