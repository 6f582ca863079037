/*
 * Shows the details of one match identified by matchId. MatchLoadTask downloads a gzipped JSON
 * document, and gson turns it into an ObjectMatch. On the same background thread, the build
 * methods derive lineup groups, per-player incidents, and head-to-head and recent-form tallies
 * from it. onPostExecute hands those results to five child fragments in a ViewPager, fills the
 * header, and starts the countdown or status line. A successful load chains StandingsLoadTask
 * (which then starts LiveStandingsLoadTask) and separately starts NewsLoadTask. Fields written in
 * doInBackground are read on the UI thread afterwards, so refreshStandings, refreshLineups and the
 * build methods expect match to be loaded.
 */
package com.sydarix.brazil.match;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.sydarix.image.ImageLoader;
import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.R;
import com.sydarix.brazil.base.util.AppConstants;
import com.sydarix.brazil.base.util.NewsDateComparator;
import com.sydarix.brazil.a.fragment.Fragment_Parent;
import com.sydarix.brazil.news.RssHandler;
import com.sydarix.brazil.team.ActivityTeam;
import com.sydarix.objects.ObjectFixture;
import com.sydarix.objects.ObjectIncident;
import com.sydarix.objects.ObjectLineup;
import com.sydarix.objects.ObjectMatch;
import com.sydarix.objects.ObjectRssItem;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStandingLastNext;
import com.sydarix.objects.ObjectStats2;
import com.sydarix.objects.ObjectStringInt;
import com.sydarix.objects.ObjectTeam;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Hosts the match header and the tab pager. loadMatch reloads everything by rerunning the same
 * task chain.
 */
public class FragmentMatch_Tab extends Fragment_Parent {


	private PagerSlidingTabStrip tabStrip = null;

	private ViewPager viewPager = null;

	private MatchPagerAdapter pagerAdapter = null;

	/**
	 * Null until MatchLoadTask parses a match whose team 1 id is nonzero. It is set back to null
	 * when parsing fails or that id is 0.
	 */
	public ObjectMatch match = null;

	/**
	 * Full table for tsId, replaced on each run of StandingsLoadTask. The live table below is
	 * filled by LiveStandingsLoadTask, and refreshStandings picks one of the two.
	 */
	private ArrayList<ObjectStanding> standings = null;

	private ArrayList<ObjectStanding> liveStandings = null;

	/**
	 * Used in the match download path. updateStatus parses it with Long.valueOf as the key into
	 * ActivityMain.matchStatusById, so it must be a numeric string there.
	 */
	private String matchId = null;
	/**
	 * Table id copied from the loaded match. StandingsLoadTask is started only when it is
	 * non-null.
	 */
	private String tsId = null;

	private RelativeLayout matchInfoLayout;
	private ImageView team1Logo, team2Logo;
	private TextView team1NameView, team2NameView, score1View, score2View, penalty1View, penalty2View, halftimeView;
	private ImageView team1NotifIcon, team2NotifIcon;
	private ImageView team1FavIcon, team2FavIcon;
	private HashMap<String, ObjectTeam> favoriteTeams, notifiedTeams;
	/**
	 * Maps a team id to its row index in the full table. StandingsLoadTask builds it and
	 * refreshStandings(1) passes it along with the live table.
	 */
	private HashMap<Long, Integer> standingIndexById;
	/**
	 * Maps a player name to that player's incident times and ids. It is passed to the lineup page
	 * for both teams.
	 */
	private HashMap<String, ArrayList<ObjectStringInt>> incidentsByPlayer;
	/**
	 * One result code per counted fixture: "t1", "d" or "t2" for head to head, and "w", "d" or "l"
	 * for each team's recent matches.
	 */
	private ArrayList<String> h2hResults, lastResults1, lastResults2;
	/**
	 * Fifteen counters each, indexed as laid out in buildHead2HeadStats and buildLastMatchStats,
	 * with val1 for team 1 and val2 for team 2.
	 */
	private ArrayList<ObjectStats2> h2hStats, lastStats;
	private ArrayList<String> h2hTitles, lastTitles;
	private ArrayList<ArrayList<ObjectFixture>> h2hFixtureGroups, lastFixtureGroups;
	private ArrayList<String> lineup1Titles, lineup2Titles;
	private ArrayList<ArrayList<ObjectLineup>> lineup1Groups, lineup2Groups;
	/**
	 * Selected subtab of the table (0 full, 1 live) and of the lineup (0 team 1, 1 team 2).
	 * Keeping them lets a reload redraw the tab the user is on.
	 */
	int standingsTab = 0;
	int lineupTab = 0;

	private FragmentMatchIncidents incidentsFragment;
	private FragmentMatchLineup lineupFragment;
	private FragmentMatchFixturesH2H h2hFragment;
	private FragmentMatchFixturesLast lastMatchesFragment;
	private FragmentMatchStanding standingFragment;
	/**
	 * Set once the header fade-in has run, so later reloads show the header without animating
	 * again.
	 */
	public boolean animationPlayed = false;
	private ArrayList<ObjectRssItem> newsItems;
	private View rootView;

	/**
	 * Only stores the id; nothing loads until the view is created.
	 */
	public static FragmentMatch_Tab newInstance(String matchId) {
		return new FragmentMatch_Tab(matchId);
	}

	public FragmentMatch_Tab(String matchId) {
		this.matchId = matchId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.activity_matchdetails, container, false);

		matchInfoLayout = (RelativeLayout)rootView.findViewById(R.id.match_matchinfo);
		// The header stays invisible until bindMatchInfo has filled it after a successful load.
		matchInfoLayout.setVisibility(View.INVISIBLE);

		team1NameView = (TextView)rootView.findViewById(R.id.match_matchinfo_team1);
		team2NameView = (TextView)rootView.findViewById(R.id.match_matchinfo_team2);
		score1View = (TextView)rootView.findViewById(R.id.match_matchinfo_score1);
		score2View = (TextView)rootView.findViewById(R.id.match_matchinfo_score2);
		penalty1View = (TextView)rootView.findViewById(R.id.match_matchinfo_score1_penalty);
		penalty2View = (TextView)rootView.findViewById(R.id.match_matchinfo_score2_penalty);
		halftimeView = (TextView)rootView.findViewById(R.id.match_matchinfo_scorehalftime);
		team1Logo = (ImageView)rootView.findViewById(R.id.match_matchinfo_team1_logo);
		team2Logo = (ImageView)rootView.findViewById(R.id.match_matchinfo_team2_logo);

		team1NotifIcon = (ImageView)rootView.findViewById(R.id.match_matchinfo_team1_logo_notif); 
		team2NotifIcon = (ImageView)rootView.findViewById(R.id.match_matchinfo_team2_logo_notif); 

		team1FavIcon = (ImageView)rootView.findViewById(R.id.match_matchinfo_team1_logo_fav); 
		team2FavIcon = (ImageView)rootView.findViewById(R.id.match_matchinfo_team2_logo_fav); 


		// The child fragments start with empty lists and are filled by MatchLoadTask. They must
		// exist before the pager adapter and the task reference them.
		incidentsFragment = FragmentMatchIncidents.newInstance(new ArrayList<ObjectIncident>(), AppConstants.MATCH_OPTION);
		lineupFragment = FragmentMatchLineup.newInstance(new ArrayList<ObjectTeam>());
		h2hFragment = FragmentMatchFixturesH2H.newInstance(new ArrayList<String>(), new ArrayList<ArrayList<ObjectFixture>>(), AppConstants.MATCH_OPTION, AppConstants.TABLE_OPTION);
		lastMatchesFragment = FragmentMatchFixturesLast.newInstance(new ArrayList<String>(), new ArrayList<ArrayList<ObjectFixture>>(), AppConstants.MATCH_OPTION, AppConstants.TABLE_OPTION);
		standingFragment = FragmentMatchStanding.newInstance(new ArrayList<ObjectStanding>(), new ArrayList<ObjectStandingLastNext>(), AppConstants.MATCH_OPTION, AppConstants.TABLE_OPTION, null);

		
		RelativeLayout bannerLayout = (RelativeLayout) rootView.findViewById(R.id.cgBanner);
			// Opens the promoted app's store listing through a market: URI. If no app handles that
			// URI, it falls back to the web store page.
			bannerLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.promoapp")));
						return;
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.promoapp")));
					}
				}
			});

		viewPager = (ViewPager)rootView.findViewById(R.id.pager_match);
		tabStrip = (PagerSlidingTabStrip)rootView.findViewById(R.id.tabs_match);

		pagerAdapter = new MatchPagerAdapter(getChildFragmentManager());

		// 4 dp converted to pixels for this screen, e.g. 8 px at a density of 2.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		// With exactly five pages this keeps every child fragment alive, so the load tasks can
		// update pages that are not on screen.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setPageMargin(pageMargin);
		
		
		tabStrip.setViewPager(viewPager);

		
		// On tablets the tab strip sits under the header with a fifth of the screen width as
		// margin on each side. On a 1200 px screen that is 240 px each side, leaving 720 px for
		// the strip.
		if (helper.isTablet(getActivity())) {

			matchInfoLayout.setLayoutParams(helper.headerLayoutParams);

			RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lparams.addRule(RelativeLayout.BELOW, matchInfoLayout.getId());
			lparams.setMargins(helper.screenWidth/5, 0, helper.screenWidth/5, 0);
			tabStrip.setLayoutParams(lparams);
		}

		 // First load; loadMatch starts the same task again later.
		 new MatchLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		return rootView;
	}

	/**
	 * Each run recreates the shared lists in onPreExecute, so a reload replaces earlier data
	 * instead of appending to it.
	 */
	public void loadMatch() {
		 new MatchLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Tab 0 shows the full table and tab 1 the live table with the highlight index map. Any
	 * other value changes nothing. Requires match to be loaded. A team id of 0 is left out of the
	 * map, whose keys and values are both the id string.
	 */
	public void refreshStandings(int tab) {
		HashMap<String, String> teams = new HashMap<String, String>();

		if (match.getTeam1id() != 0) {
			teams.put(String.valueOf(match.getTeam1id()), String.valueOf(match.getTeam1id()));
		}
		if (match.getTeam2id() != 0) {
			teams.put(String.valueOf(match.getTeam2id()), String.valueOf(match.getTeam2id()));
		}

		if (tab == 0) {
			standingFragment.showStandings(standings, false, teams);
			standingsTab = 0;
		}

		if (tab == 1) {
			standingFragment.reload(liveStandings, true, teams, standingIndexById);
			standingsTab = 1;
		}
	}

	/**
	 * Tab 0 shows team 1's grouped lineup and tab 1 team 2's, both with the same
	 * incidentsByPlayer; any other value changes nothing. Requires MatchLoadTask to have created
	 * the lists.
	 */
	public void refreshLineups(int tab) {

		if (tab == 0) {
			lineupFragment.showLineup(lineup1Titles, lineup1Groups, incidentsByPlayer);
			lineupTab = 0;
		}

		if (tab == 1) {
			lineupFragment.showLineup(lineup2Titles, lineup2Groups, incidentsByPlayer);
			lineupTab = 1;
		}
	}


	/**
	 * Fills the header from match and must run on the UI thread after a successful load. Favorite
	 * and notification markers appear only for team ids present in the helper's maps, keyed by the
	 * id as a string.
	 */
	public void bindMatchInfo() {

		favoriteTeams = helper.getFavoriteTeams();
		notifiedTeams = helper.getNotifiedTeams();


		team1NotifIcon.setVisibility(View.INVISIBLE);
		team2NotifIcon.setVisibility(View.INVISIBLE);

		if (notifiedTeams.containsKey(String.valueOf(match.getTeam1id()))) {
			team1NotifIcon.setVisibility(View.VISIBLE);
		}

		if (notifiedTeams.containsKey(String.valueOf(match.getTeam2id()))) {
			team2NotifIcon.setVisibility(View.VISIBLE);
		}

		team1FavIcon.setVisibility(View.INVISIBLE);
		team2FavIcon.setVisibility(View.INVISIBLE);

		if (favoriteTeams.containsKey(String.valueOf(match.getTeam1id()))) {
			team1FavIcon.setVisibility(View.VISIBLE);
		}

		if (favoriteTeams.containsKey(String.valueOf(match.getTeam2id()))) {
			team2FavIcon.setVisibility(View.VISIBLE);
		}

		team1NotifIcon = (ImageView)rootView.findViewById(R.id.match_matchinfo_team1_logo_notif); 
		team2NotifIcon = (ImageView)rootView.findViewById(R.id.match_matchinfo_team2_logo_notif); 

		team1FavIcon = (ImageView)rootView.findViewById(R.id.match_matchinfo_team1_logo_fav); 
		team2FavIcon = (ImageView)rootView.findViewById(R.id.match_matchinfo_team2_logo_fav); 

		team1NameView.setText(match.getTeam1name());
		team2NameView.setText(match.getTeam2name());

		score1View.setText(match.getRes1());
		score2View.setText(match.getRes2());

		// Halftime score in brackets, e.g. "(1-0)".
		halftimeView.setText("(" + match.getRes1half() + "-" + match.getRes2half() + ")");

		// With a penalty value, the main score shows the stored result minus the penalty count,
		// with the penalty count beside it. For example, res1 "5" with pen "4" shows 1 and 4. The
		// penalty view stays hidden when the value is null.
		penalty1View.setVisibility(View.INVISIBLE);
		if (match.getRes1Pen() != null) {
			score1View.setText(String.valueOf(helper.toInt(match.getRes1()) - helper.toInt(match.getRes1Pen())));
			penalty1View.setVisibility(View.VISIBLE);
			penalty1View.setText(match.getRes1Pen());
		}

		penalty2View.setVisibility(View.INVISIBLE);
		if (match.getRes2Pen() != null) {
			score2View.setText(String.valueOf(helper.toInt(match.getRes2()) - helper.toInt(match.getRes2Pen())));
			penalty2View.setVisibility(View.VISIBLE);
			penalty2View.setText(match.getRes2Pen());
		}

		// Logo URL is base URL + image path + team id + ".png". The shield drawable shows while
		// loading and when loading fails.
		ImageLoader.with(getActivity())
				.load(helper.getBaseUrl() + getResources().getString(R.string.url_img) + String.valueOf(match.getTeam1id()) + ".png")
				.error(getResources().getDrawable(R.drawable.ic_action_shield))
				.placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
				.into(team1Logo);

		ImageLoader.with(getActivity())
				.load(helper.getBaseUrl() + getResources().getString(R.string.url_img) + String.valueOf(match.getTeam2id()) + ".png")
				.error(getResources().getDrawable(R.drawable.ic_action_shield))
				.placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
				.into(team2Logo);


		// Opens the team screen with that side's id and name as string extras.
		team1Logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getActivity(), ActivityTeam.class);
				i.putExtra("team_id", String.valueOf(match.getTeam1id()));
				i.putExtra("team_name", String.valueOf(match.getTeam1name()));
				startActivity(i);
			}
		});

		team2Logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getActivity(), ActivityTeam.class);
				i.putExtra("team_id", String.valueOf(match.getTeam2id()));
				i.putExtra("team_name", String.valueOf(match.getTeam2name()));
				startActivity(i);
			}
		});


		matchInfoLayout.setVisibility(View.VISIBLE);
		tabStrip.setVisibility(View.VISIBLE);

		// The 1000 ms fade-in runs on the first bind only.
		if (!animationPlayed) {
			matchInfoLayout.startAnimation(helper.fadeIn(1000));
			tabStrip.startAnimation(helper.fadeIn(1000));

			animationPlayed = true;
		}
	}

	/**
	 * Header countdown before kick-off, kept in a field so updateStatus and onDestroy can cancel
	 * it.
	 */
	public CountDownTimer countDownTimer;

	/**
	 * Cancels the countdown so its ticks stop writing to the header once the fragment is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	/**
	 * Before kick-off the header shows a countdown. Otherwise it shows the status text, replaced
	 * by the live minute when ActivityMain.matchStatusById has one for this match. A countdown of an
	 * earlier call stops first.
	 */
	public void updateStatus() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

		// The status is lower-cased first, so any capitalization of "not started" counts as before
		// kick-off.
		if (match.getStatus().toLowerCase().equals("not started")) {

			final Calendar finishTime = Calendar.getInstance();
			// The converted date must read day.month.year hours:minutes. Parsing uses the device's
			// default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");

			try {
				// If parsing fails, the exception is printed and finishTime keeps the current
				// time, so the countdown length is zero or less.
				finishTime.setTime(sdf.parse(helper.convertDate(match.getDate())));

			} catch (Exception e) {
				e.printStackTrace();
			}

			long startTime = System.currentTimeMillis();
			// Counts down from kick-off minus now, ticking once per second.
			countDownTimer = new CountDownTimer(finishTime.getTimeInMillis() - startTime, 1000) {

				long remainingMillis, hours, minutes, seconds;
				String time = "";

				@Override
				public void onTick(long millis) {
					remainingMillis = millis;
					time = "";

					// Splits the remaining time into hours, minutes and seconds, each padded to
					// two digits. For example, 3,725,000 ms gives 1 h, 2 min, 5 s and the text
					// "01:02:05". Hours are not wrapped at 24, so 90,061,000 ms shows "25:01:01".
					hours = remainingMillis / (60 * 60 * 1000);
					remainingMillis = remainingMillis - hours * (60 * 60 * 1000);
					minutes = remainingMillis / (60 * 1000);
					remainingMillis = remainingMillis - minutes * (60 * 1000);
					seconds = remainingMillis / 1000;

					if (hours < 10) {
						time = time + "0" + hours + ":";
					} else {
						time = time + hours + ":";
					}

					if (minutes < 10) {
						time = time + "0" + minutes + ":";
					} else {
						time = time + minutes + ":";
					}

					if (seconds < 10) {
						time = time + "0" + seconds;
					} else {
						time = time + seconds;
					}

					// Ticks can arrive after the fragment is detached; isAdded skips them. Any
					// exception from the cast or the header call is swallowed.
					if (isAdded()) {
						try {
							((ActivityMatch) getActivity()).getHeader().setStatus(time);
						} catch (Exception e) {

						}
					}
				}

				@Override
				public void onFinish() {
					// At zero the header shows an all-zero time rather than switching to the
					// status text.
					if (isAdded()) {
						try {
							((ActivityMatch) getActivity()).getHeader().setStatus("00:00:00");
						} catch (Exception e) {

						}
					}
				}

			}.start();
		} else {

			((ActivityMatch) getActivity()).getHeader().setStatus(helper.getStatusText(match.getStatus()));

			// The live value replaces the status text only when the map has an entry for this
			// match. If Integer.valueOf throws for that value, the exception is swallowed and the
			// status text stays. A value of "67" is shown as 67'.
			if (ActivityMain.matchStatusById != null && ActivityMain.matchStatusById.containsKey(Long.valueOf(matchId))) {
				try {
					if (Integer.valueOf(ActivityMain.matchStatusById.get(Long.valueOf(matchId))) != null) {
						((ActivityMatch) getActivity()).getHeader().setStatus(ActivityMain.matchStatusById.get(Long.valueOf(matchId)) + "'");
					}
				} catch (Exception e) {
				}
			}
		}
	}


	/**
	 * Splits lineup 1 into runs of consecutive players with the same type, one title per run from
	 * helper.getLineupTypeName. Types 1,1,2,2,2,3 give three titles and groups of 2, 3 and 1.
	 * Types 1,2,1 give three groups, because only neighbours are merged.
	 */
	public void buildLineup1Groups() {

		lineup1Titles.clear();
		lineup1Groups.clear();

		if (match.getLineup1().size() > 0) {

			ArrayList<ObjectLineup> players = new ArrayList<ObjectLineup>();
			int curType = -1;

			for (int i = 0; i < match.getLineup1().size(); i++) {

				// The first player opens the first run without closing an empty group.
				if (i == 0) {
					curType = match.getLineup1().get(i).getType();
					lineup1Titles.add(helper.getLineupTypeName(curType));
				}

				// A type change closes the current group and opens a new one under the new title,
				// which keeps titles and groups the same length.
				if (curType != match.getLineup1().get(i).getType()) {
					curType = match.getLineup1().get(i).getType();
					lineup1Titles.add(helper.getLineupTypeName(curType));

					lineup1Groups.add(players);
					players = new ArrayList<ObjectLineup>();
				}

				players.add(match.getLineup1().get(i));
			}

			// The last run is never closed inside the loop, so it is added here.
			lineup1Groups.add(players);
		}
	}

	/**
	 * Same grouping as buildLineup1Groups, applied to lineup 2 and its own title and group lists.
	 */
	public void buildLineup2Groups() {

		lineup2Titles.clear();
		lineup2Groups.clear();

		if (match.getLineup2().size() > 0) {

			ArrayList<ObjectLineup> players = new ArrayList<ObjectLineup>();
			int curType = -1;

			for (int i = 0; i < match.getLineup2().size(); i++) {

				if (i == 0) {
					curType = match.getLineup2().get(i).getType();
					lineup2Titles.add(helper.getLineupTypeName(curType));
				}

				if (curType != match.getLineup2().get(i).getType()) {
					curType = match.getLineup2().get(i).getType();
					lineup2Titles.add(helper.getLineupTypeName(curType));
					lineup2Groups.add(players);
					players = new ArrayList<ObjectLineup>();
				}
				players.add(match.getLineup2().get(i));
			}

			lineup2Groups.add(players);
		}
	}

	/**
	 * Builds a map from player name to a list of (time, incident id) pairs, replacing the previous
	 * contents.
	 */
	public void buildIncidentsByPlayer() {

		ArrayList<ObjectIncident> reverseIncidents = new ArrayList<ObjectIncident>();

		// Walks the incidents in reverse and inserts each at the head of its player's list, so
		// every list ends up in the stored order. Incidents A at 10, B at 20, A at 30 give A the
		// list 10, 30 and B the list 20.
		for (int z = (match.getIncidents().size() - 1); z >= 0; z--) {
			reverseIncidents.add(match.getIncidents().get(z));
		}

		incidentsByPlayer.clear();

		for (int i = 0; i < reverseIncidents.size(); i++) {

			if (incidentsByPlayer.containsKey(reverseIncidents.get(i).getPlayer())) {
				incidentsByPlayer.get(reverseIncidents.get(i).getPlayer()).add(0,
						new ObjectStringInt(reverseIncidents.get(i).getTime(), reverseIncidents.get(i).getInc_id()));
			} else {
				incidentsByPlayer.put(reverseIncidents.get(i).getPlayer(), new ArrayList<ObjectStringInt>());
				incidentsByPlayer.get(reverseIncidents.get(i).getPlayer()).add(0,
						new ObjectStringInt(reverseIncidents.get(i).getTime(), reverseIncidents.get(i).getInc_id()));
			}
		}
	}

	/**
	 * Tallies head-to-head fixtures for the two teams, with val1 for team 1 and val2 for team 2.
	 * Indices 0 to 2 count wins (total, listed first, listed second), 3 to 5 draws, and 6 to 8
	 * losses. Indices 9 to 11 count goals scored and 12 to 14 goals conceded, split the same way.
	 * It also fills each fixture's missing team ids and appends one result code per counted
	 * fixture.
	 */
	public void buildHead2HeadStats() {

		h2hStats = new ArrayList<ObjectStats2>();
		h2hStats.add(new ObjectStats2("11", 0, 0));
		h2hStats.add(new ObjectStats2("21", 0, 0));
		h2hStats.add(new ObjectStats2("31", 0, 0));
		h2hStats.add(new ObjectStats2("10", 0, 0));
		h2hStats.add(new ObjectStats2("20", 0, 0));
		h2hStats.add(new ObjectStats2("30", 0, 0));

		h2hStats.add(new ObjectStats2("12", 0, 0));
		h2hStats.add(new ObjectStats2("22", 0, 0));
		h2hStats.add(new ObjectStats2("32", 0, 0));

		h2hStats.add(new ObjectStats2("40", 0, 0));
		h2hStats.add(new ObjectStats2("41", 0, 0));
		h2hStats.add(new ObjectStats2("42", 0, 0));

		h2hStats.add(new ObjectStats2("50", 0, 0));
		h2hStats.add(new ObjectStats2("51", 0, 0));
		h2hStats.add(new ObjectStats2("52", 0, 0));

		// Which branch counts a fixture depends on which team's name is listed first. A fixture is
		// skipped when its first score is "-".
		for (int i = 0; i < match.getHead2Head().size(); i++) {

			// Team 1 listed first, so its goals are t1s. A 2-1 fixture adds 2 to val1 of indices 9
			// and 10 and 1 to val1 of 12 and 13. It adds the mirror amounts to val2 of 9, 11, 12
			// and 14, a team 1 win to indices 0 and 1, a team 2 loss to 6 and 8, and appends "t1".
			if (match.getHead2Head().get(i).getT1N().equals(match.getTeam1name())) {
				match.getHead2Head().get(i).setT1i(String.valueOf(match.getTeam1id()));

				if (!match.getHead2Head().get(i).getT1s().equals("-")) {         

					h2hStats.get(9).setVal1(h2hStats.get(9).getVal1() + helper.toInt(match.getHead2Head().get(i).getT1s()));
					h2hStats.get(10).setVal1(h2hStats.get(10).getVal1() + helper.toInt(match.getHead2Head().get(i).getT1s()));
					h2hStats.get(12).setVal1(h2hStats.get(12).getVal1() + helper.toInt(match.getHead2Head().get(i).getT2s()));
					h2hStats.get(13).setVal1(h2hStats.get(13).getVal1() + helper.toInt(match.getHead2Head().get(i).getT2s()));

					h2hStats.get(9).setVal2(h2hStats.get(9).getVal2() + helper.toInt(match.getHead2Head().get(i).getT2s()));
					h2hStats.get(11).setVal2(h2hStats.get(11).getVal2() + helper.toInt(match.getHead2Head().get(i).getT2s()));
					h2hStats.get(12).setVal2(h2hStats.get(12).getVal2() + helper.toInt(match.getHead2Head().get(i).getT1s()));
					h2hStats.get(14).setVal2(h2hStats.get(14).getVal2() + helper.toInt(match.getHead2Head().get(i).getT1s()));

					if (helper.toInt(match.getHead2Head().get(i).getT1s()) > helper.toInt(match.getHead2Head().get(i).getT2s())) {
						h2hResults.add("t1");
						h2hStats.get(0).setVal1(h2hStats.get(0).getVal1() + 1);
						h2hStats.get(1).setVal1(h2hStats.get(1).getVal1() + 1);
						h2hStats.get(6).setVal2(h2hStats.get(6).getVal2() + 1);
						h2hStats.get(8).setVal2(h2hStats.get(8).getVal2() + 1);
					}

					if (helper.toInt(match.getHead2Head().get(i).getT1s()) == helper.toInt(match.getHead2Head().get(i).getT2s())) {
						h2hResults.add("d");
						h2hStats.get(3).setVal1(h2hStats.get(3).getVal1() + 1);
						h2hStats.get(4).setVal1(h2hStats.get(4).getVal1() + 1);
						h2hStats.get(3).setVal2(h2hStats.get(3).getVal2() + 1);
						h2hStats.get(5).setVal2(h2hStats.get(5).getVal2() + 1);
					}

					if (helper.toInt(match.getHead2Head().get(i).getT1s()) < helper.toInt(match.getHead2Head().get(i).getT2s())) {
						h2hResults.add("t2");
						h2hStats.get(6).setVal1(h2hStats.get(6).getVal1() + 1);
						h2hStats.get(7).setVal1(h2hStats.get(7).getVal1() + 1);
						h2hStats.get(0).setVal2(h2hStats.get(0).getVal2() + 1);
						h2hStats.get(2).setVal2(h2hStats.get(2).getVal2() + 1);
					}
				}
			} else {
				// Team 1 is not listed first, so its id goes to T2i. The next check may still put
				// team 2's id in T1i.
				match.getHead2Head().get(i).setT2i(String.valueOf(match.getTeam1id()));
			}

			// Team 2 listed first: the same tallies with val1 and val2 swapped. "t1" still means
			// team 1 won.
			if (match.getHead2Head().get(i).getT1N().equals(match.getTeam2name())) {
				match.getHead2Head().get(i).setT1i(String.valueOf(match.getTeam2id()));

				if (!match.getHead2Head().get(i).getT1s().equals("-")) {

					h2hStats.get(9).setVal2(h2hStats.get(9).getVal2() + helper.toInt(match.getHead2Head().get(i).getT1s()));
					h2hStats.get(10).setVal2(h2hStats.get(10).getVal2() + helper.toInt(match.getHead2Head().get(i).getT1s()));
					h2hStats.get(12).setVal2(h2hStats.get(12).getVal2() + helper.toInt(match.getHead2Head().get(i).getT2s()));
					h2hStats.get(13).setVal2(h2hStats.get(13).getVal2() + helper.toInt(match.getHead2Head().get(i).getT2s()));

					h2hStats.get(9).setVal1(h2hStats.get(9).getVal1() + helper.toInt(match.getHead2Head().get(i).getT2s()));
					h2hStats.get(11).setVal1(h2hStats.get(11).getVal1() + helper.toInt(match.getHead2Head().get(i).getT2s()));
					h2hStats.get(12).setVal1(h2hStats.get(12).getVal1() + helper.toInt(match.getHead2Head().get(i).getT1s()));
					h2hStats.get(14).setVal1(h2hStats.get(14).getVal1() + helper.toInt(match.getHead2Head().get(i).getT1s()));

					if (helper.toInt(match.getHead2Head().get(i).getT1s()) > helper.toInt(match.getHead2Head().get(i).getT2s())) {
						h2hResults.add("t2");
						h2hStats.get(0).setVal2(h2hStats.get(0).getVal2() + 1);
						h2hStats.get(1).setVal2(h2hStats.get(1).getVal2() + 1);
						h2hStats.get(6).setVal1(h2hStats.get(6).getVal1() + 1);
						h2hStats.get(8).setVal1(h2hStats.get(8).getVal1() + 1);
					}

					if (helper.toInt(match.getHead2Head().get(i).getT1s()) == helper.toInt(match.getHead2Head().get(i).getT2s())) {
						h2hResults.add("d");
						h2hStats.get(3).setVal2(h2hStats.get(3).getVal2() + 1);
						h2hStats.get(4).setVal2(h2hStats.get(4).getVal2() + 1);
						h2hStats.get(3).setVal1(h2hStats.get(3).getVal1() + 1);
						h2hStats.get(5).setVal1(h2hStats.get(5).getVal1() + 1);
					}

					if (helper.toInt(match.getHead2Head().get(i).getT1s()) < helper.toInt(match.getHead2Head().get(i).getT2s())) {
						h2hResults.add("t1");
						h2hStats.get(6).setVal2(h2hStats.get(6).getVal2() + 1);
						h2hStats.get(7).setVal2(h2hStats.get(7).getVal2() + 1);
						h2hStats.get(0).setVal1(h2hStats.get(0).getVal1() + 1);
						h2hStats.get(2).setVal1(h2hStats.get(2).getVal1() + 1);
					}
				}
			} else {
				// If the first name matches neither team, T2i ends up with team 2's id and the
				// fixture adds nothing.
				match.getHead2Head().get(i).setT2i(String.valueOf(match.getTeam2id()));
			}
		}
	}


	/**
	 * Tallies recent form with the same fifteen indices as the head-to-head tally. lastMatches1
	 * feeds val1 and lastResults1 for team 1; lastMatches2 feeds val2 and lastResults2 for team 2.
	 * Nothing is counted, and lastStats is not rebuilt, unless lastMatches1 has at least one
	 * fixture.
	 */
	public void buildLastMatchStats() {

		if (match.getLastMatches1() != null && match.getLastMatches1().size()>0) {
			lastStats = new ArrayList<ObjectStats2>();

			lastStats.add(new ObjectStats2("11", 0, 0));
			lastStats.add(new ObjectStats2("21", 0, 0));
			lastStats.add(new ObjectStats2("31", 0, 0));
			lastStats.add(new ObjectStats2("10", 0, 0));
			lastStats.add(new ObjectStats2("20", 0, 0));
			lastStats.add(new ObjectStats2("30", 0, 0));

			lastStats.add(new ObjectStats2("12", 0, 0));
			lastStats.add(new ObjectStats2("22", 0, 0));
			lastStats.add(new ObjectStats2("32", 0, 0));

			lastStats.add(new ObjectStats2("40", 0, 0));
			lastStats.add(new ObjectStats2("41", 0, 0));
			lastStats.add(new ObjectStats2("42", 0, 0));

			lastStats.add(new ObjectStats2("50", 0, 0));
			lastStats.add(new ObjectStats2("51", 0, 0));
			lastStats.add(new ObjectStats2("52", 0, 0));

			if (match.getLastMatches1() != null) {

				for (int i = 0; i < match.getLastMatches1().size(); i++) {

					if (match.getLastMatches1().get(i).getT1N().equals(match.getTeam1name())) {

						// A fixture counts only when neither score is "-".
						if (!match.getLastMatches1().get(i).getT1s().equals("-") && !match.getLastMatches1().get(i).getT2s().equals("-")) {

							lastStats.get(9).setVal1(lastStats.get(9).getVal1() + helper.toInt(match.getLastMatches1().get(i).getT1s()));
							lastStats.get(10).setVal1(lastStats.get(10).getVal1() + helper.toInt(match.getLastMatches1().get(i).getT1s()));
							lastStats.get(12).setVal1(lastStats.get(12).getVal1() + helper.toInt(match.getLastMatches1().get(i).getT2s()));
							lastStats.get(13).setVal1(lastStats.get(13).getVal1() + helper.toInt(match.getLastMatches1().get(i).getT2s()));

							if (helper.toInt(match.getLastMatches1().get(i).getT1s()) > helper.toInt(match.getLastMatches1().get(i).getT2s())) {
								lastStats.get(0).setVal1(lastStats.get(0).getVal1() + 1);
								lastStats.get(1).setVal1(lastStats.get(1).getVal1() + 1);
								lastResults1.add("w");
							}

							if (helper.toInt(match.getLastMatches1().get(i).getT1s()) == helper.toInt(match.getLastMatches1().get(i).getT2s())) {
								lastStats.get(3).setVal1(lastStats.get(3).getVal1() + 1);
								lastStats.get(4).setVal1(lastStats.get(4).getVal1() + 1);
								lastResults1.add("d");
							}
							if (helper.toInt(match.getLastMatches1().get(i).getT1s()) < helper.toInt(match.getLastMatches1().get(i).getT2s())) {
								lastStats.get(6).setVal1(lastStats.get(6).getVal1() + 1);
								lastStats.get(7).setVal1(lastStats.get(7).getVal1() + 1);
								lastResults1.add("l");
							}
						}
					}

					// Team 1 listed second, so its goals are t2s. A 1-2 fixture adds 2 to val1 of
					// 9 and 11 and 1 to val1 of 12 and 14, counts a win at 0 and 2, and appends
					// "w".
					if (match.getLastMatches1().get(i).getT2N().equals(match.getTeam1name())) {

						if (!match.getLastMatches1().get(i).getT1s().equals("-") && !match.getLastMatches1().get(i).getT2s().equals("-")) {
							lastStats.get(9).setVal1(lastStats.get(9).getVal1() + helper.toInt(match.getLastMatches1().get(i).getT2s()));
							lastStats.get(11).setVal1(lastStats.get(11).getVal1() + helper.toInt(match.getLastMatches1().get(i).getT2s()));
							lastStats.get(12).setVal1(lastStats.get(12).getVal1() + helper.toInt(match.getLastMatches1().get(i).getT1s()));
							lastStats.get(14).setVal1(lastStats.get(14).getVal1() + helper.toInt(match.getLastMatches1().get(i).getT1s()));

							if (helper.toInt(match.getLastMatches1().get(i).getT1s()) > helper.toInt(match.getLastMatches1().get(i).getT2s())) {
								lastStats.get(6).setVal1(lastStats.get(6).getVal1() + 1);
								lastStats.get(8).setVal1(lastStats.get(8).getVal1() + 1);
								lastResults1.add("l");
							}

							if (helper.toInt(match.getLastMatches1().get(i).getT1s()) == helper.toInt(match.getLastMatches1().get(i).getT2s())) {
								lastStats.get(3).setVal1(lastStats.get(3).getVal1() + 1);
								lastStats.get(5).setVal1(lastStats.get(5).getVal1() + 1);
								lastResults1.add("d");
							}
							if (helper.toInt(match.getLastMatches1().get(i).getT1s()) < helper.toInt(match.getLastMatches1().get(i).getT2s())) {
								lastStats.get(0).setVal1(lastStats.get(0).getVal1() + 1);
								lastStats.get(2).setVal1(lastStats.get(2).getVal1() + 1);
								lastResults1.add("w");
							}
						}
					}
				}
			}


			if (match.getLastMatches2() != null) {

				for (int i = 0; i < match.getLastMatches2().size(); i++) {

					// Team 2's fixtures are matched by team 2's name. A fixture in which that name
					// is on neither side adds nothing.
					if (match.getLastMatches2().get(i).getT1N().equals(match.getTeam2name())) {

						if (!match.getLastMatches2().get(i).getT1s().equals("-") && !match.getLastMatches2().get(i).getT2s().equals("-")) {

							lastStats.get(9).setVal2(lastStats.get(9).getVal2() + helper.toInt(match.getLastMatches2().get(i).getT1s()));
							lastStats.get(10).setVal2(lastStats.get(10).getVal2() + helper.toInt(match.getLastMatches2().get(i).getT1s()));
							lastStats.get(12).setVal2(lastStats.get(12).getVal2() + helper.toInt(match.getLastMatches2().get(i).getT2s()));
							lastStats.get(13).setVal2(lastStats.get(13).getVal2() + helper.toInt(match.getLastMatches2().get(i).getT2s()));

							if (helper.toInt(match.getLastMatches2().get(i).getT1s()) > helper.toInt(match.getLastMatches2().get(i).getT2s())) {
								lastStats.get(0).setVal2(lastStats.get(0).getVal2() + 1);
								lastStats.get(1).setVal2(lastStats.get(1).getVal2() + 1);
								lastResults2.add("w");
							}

							if (helper.toInt(match.getLastMatches2().get(i).getT1s()) == helper.toInt(match.getLastMatches2().get(i).getT2s())) {
								lastStats.get(3).setVal2(lastStats.get(3).getVal2() + 1);
								lastStats.get(4).setVal2(lastStats.get(4).getVal2() + 1);
								lastResults2.add("d");
							}
							if (helper.toInt(match.getLastMatches2().get(i).getT1s()) < helper.toInt(match.getLastMatches2().get(i).getT2s())) {
								lastStats.get(6).setVal2(lastStats.get(6).getVal2() + 1);
								lastStats.get(7).setVal2(lastStats.get(7).getVal2() + 1);
								lastResults2.add("l");
							}
						}
					}

					if (match.getLastMatches2().get(i).getT2N().equals(match.getTeam2name())) {

						if (!match.getLastMatches2().get(i).getT1s().equals("-") && !match.getLastMatches2().get(i).getT2s().equals("-")) {
							lastStats.get(9).setVal2(lastStats.get(9).getVal2() + helper.toInt(match.getLastMatches2().get(i).getT2s()));
							lastStats.get(11).setVal2(lastStats.get(11).getVal2() + helper.toInt(match.getLastMatches2().get(i).getT2s()));
							lastStats.get(12).setVal2(lastStats.get(12).getVal2() + helper.toInt(match.getLastMatches2().get(i).getT1s()));
							lastStats.get(14).setVal2(lastStats.get(14).getVal2() + helper.toInt(match.getLastMatches2().get(i).getT1s()));

							if (helper.toInt(match.getLastMatches2().get(i).getT1s()) > helper.toInt(match.getLastMatches2().get(i).getT2s())) {
								lastStats.get(6).setVal2(lastStats.get(6).getVal2() + 1);
								lastStats.get(8).setVal2(lastStats.get(8).getVal2() + 1);
								lastResults2.add("l");
							}

							if (helper.toInt(match.getLastMatches2().get(i).getT1s()) == helper.toInt(match.getLastMatches2().get(i).getT2s())) {
								lastStats.get(3).setVal2(lastStats.get(3).getVal2() + 1);
								lastStats.get(5).setVal2(lastStats.get(5).getVal2() + 1);
								lastResults2.add("d");
							}
							if (helper.toInt(match.getLastMatches2().get(i).getT1s()) < helper.toInt(match.getLastMatches2().get(i).getT2s())) {
								lastStats.get(0).setVal2(lastStats.get(0).getVal2() + 1);
								lastStats.get(2).setVal2(lastStats.get(2).getVal2() + 1);
								lastResults2.add("w");
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the text "team1 vs team2, r1:r2,( h1:h2 )" plus a status line and hands it to
	 * helper.share with the activity's content view. Any exception is swallowed.
	 */
	public void shareMatch(){
		try{
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");

			if(match.getRes1Pen()==null){

				helper.share(getActivity(),match.getTeam1name() + " vs " + match.getTeam2name(),match.getTeam1name() + " vs " + match.getTeam2name() + ", " 
						+  match.getRes1() + ":" + match.getRes2() 
						+ ",( " +  match.getRes1half() + ":" + match.getRes2half() + " )\n"
						+  "status"	+ " : " + match.getStatus(),
						getActivity().getWindow().getDecorView().findViewById(android.R.id.content),
						false);


			}else{
				// With penalties, the text adds "penalty p1:p2" and shows each score as result
				// minus penalties, as the header does.
				helper.share(getActivity(),match.getTeam1name() + " vs " + match.getTeam2name(),match.getTeam1name() + " vs " + match.getTeam2name() + ","
						+ "penalty " +match.getRes1Pen() + ":" + match.getRes2Pen() +", " +
						String.valueOf(helper.toInt(match.getRes1()) - helper.toInt(match.getRes1Pen()))  + ":" + 
						String.valueOf(helper.toInt(match.getRes2()) - helper.toInt(match.getRes2Pen())) 
						+ ",( " +  match.getRes1half() + ":" + match.getRes2half() + " )\n"
						+  "status"	+ " : " + match.getStatus(),
						getActivity().getWindow().getDecorView().findViewById(android.R.id.content),
						false);
			}

		}catch(Exception e){
		}

	}
	/**
	 * Searches a news RSS feed for the two team names and the match date. The items are sorted
	 * with NewsDateComparator and handed to the incidents page.
	 */
	private class NewsLoadTask extends AsyncTask<Void, Void, Void> {

		String lang, team1, team2, teamEN1, teamEN2;   

		@Override
		protected void onPreExecute() {
			// A new list each run. RssHandler fills it on the background thread, and onPostExecute
			// passes that same list on.
			newsItems = new ArrayList<ObjectRssItem>();
			lang = Locale.getDefault().getLanguage();
			// Spaces become "+" for the query string, e.g. "Team A" becomes "Team+A".
			team1 = match.getTeam1name().replace(" ", "+");
			team2 = match.getTeam2name().replace(" ", "+");

			// prefer the English team name for the news search when one is known
			teamEN1 = helper.getEnglishTeamName(String.valueOf(match.getTeam1id()));
			if (teamEN1 != null) {
				team1 = teamEN1.replace(" ", "+");
			}

			teamEN2 = helper.getEnglishTeamName(String.valueOf(match.getTeam2id()));
			if (teamEN2 != null) {
				team2 = teamEN2.replace(" ", "+");
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			if (helper.isOnline(getActivity())) {

				try {
					// The query carries the device language, both names, and the part of the date
					// before the first space with dots turned into "+". It asks for five results.
					URL url = new URL("http://news.google.com/news?hl="
							+ lang + "&ie=UTF-8&output=rss&q="
							+ team1 + "+" + team2 + "++"
							+ match.getDate().split(" ")[0].replace(".", "+")
							+ "&num=5");

					XMLReader xr = SAXParserFactory.newInstance()
							.newSAXParser().getXMLReader();
					try {
						// Turns off external entities. If the parser rejects these features, the
						// exception is ignored and parsing still runs.
						xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (Exception ignored) {
					}
					xr.setContentHandler(new RssHandler(newsItems));
					InputSource ins = new InputSource(url.openStream());
					ins.setEncoding("UTF-8");
					xr.parse(ins);
					// Any network or parse failure is printed and leaves whatever items were
					// already collected.
					Collections.sort(newsItems, new NewsDateComparator());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void x) {

			// The incidents page gets the list only while this fragment is still attached.
			if (isAdded()) {
				incidentsFragment.setNews(newsItems);
			}
		}
	}

	/**
	 * Downloads the gzipped table for tsId and fills standings. For teams in
	 * ActivityMain.liveTeamStatusById it also records their row index. It then starts the live
	 * table load, so the two run one after the other.
	 */
	public class StandingsLoadTask extends AsyncTask<InputStream, String, Boolean> {

		/**
		 * Holds the decompressed bytes; loaded records whether the stream opened.
		 */
		ByteArrayBuffer baf;    
		boolean loaded = false;

		@Override
		protected void onPreExecute() {
			standings = new ArrayList<ObjectStanding>();
			standingIndexById = new HashMap<Long, Integer>();
		}

		@Override
		protected Boolean doInBackground(InputStream... params) {
			try {
				// File name is tsId + ".gz" under the table path.
				URL url = new URL(helper.getBaseUrl() + getResources().getString(R.string.url_stan) + tsId + ".gz");

				if (helper.isOnline(getActivity())) {

					int counter = 0;
					GZIPInputStream gzip = null;

					// Up to two attempts, retried only on FileNotFoundException after a 10 ms
					// pause. If both fail, gzip stays null, the read below throws, and the outer
					// catch returns false.
					while (!loaded && counter < 2) {
						try {
							InputStream is = url.openConnection().getInputStream();
							gzip = new GZIPInputStream(is);
							loaded = true;
						} catch (FileNotFoundException e) {
							Thread.sleep(10);

							counter++;
							gzip = null;
						}
					}

					BufferedInputStream bis = new BufferedInputStream(gzip, 8096);
					baf = new ByteArrayBuffer(50);

					int current = 0;
					// Copies the decompressed stream byte by byte into the buffer, which starts at
					// 50 bytes and grows as needed.
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}
					bis.close();
				} else {
					return false;
				}
			} catch (Exception e) {

				loaded = false;
				return false;
			}

			// gson needs the TypeToken to know the ArrayList's element type.
			Type collectionType = new TypeToken<ArrayList<ObjectStanding>>() {}.getType();

			try {
				standings = gson.fromJson(new String(baf.toByteArray()), collectionType);

				for (int index = 0; index < standings.size(); index++) {
					// Only highlighted teams are indexed. The map is used with the live table
					// in refreshStandings(1).
					if (ActivityMain.liveTeamStatusById != null && ActivityMain.liveTeamStatusById.containsKey(standings.get(index).getId())) {
						standingIndexById.put(standings.get(index).getId(), index);
					}
				}
			} catch (Exception e) {
			}
			// The result is always false; onPostExecute does not use it.
			return false;
		}

		/**
		 * The live load starts here whether or not this load succeeded.
		 */
		protected void onPostExecute(Boolean x) {

			if (isAdded()) {
				new LiveStandingsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				standingFragment.setRefreshing(false);

				// Redraws only if the full-table tab is still selected. Tab 1 is redrawn by
				// LiveStandingsLoadTask.
				if (standingsTab == 0) {
					refreshStandings(0);
				}
			}
		}
	}


	/**
	 * Loads the live table from the same path, with "_lt" before ".gz".
	 */
	public class LiveStandingsLoadTask extends AsyncTask<InputStream, String, Boolean> {

		ByteArrayBuffer baf;    
		boolean loaded = false;

		@Override
		protected void onPreExecute() {
			liveStandings = new ArrayList<ObjectStanding>();
		}

		@Override
		protected Boolean doInBackground(InputStream... params) {
			try {
				// Same fetch as StandingsLoadTask, using the "_lt" file. A parse failure leaves
				// the empty list from onPreExecute.
				URL url = new URL(helper.getBaseUrl() + getResources().getString(R.string.url_stan) + tsId + "_lt.gz");

				if (helper.isOnline(getActivity())) {
					int counter = 0;
					GZIPInputStream gzip = null;

					while (!loaded && counter < 2) {
						try {
							InputStream is = url.openConnection().getInputStream();
							gzip = new GZIPInputStream(is);
							loaded = true;
						} catch (FileNotFoundException e) {
							Thread.sleep(10);

							counter++;
							gzip = null;
						}
					}

					BufferedInputStream bis = new BufferedInputStream(gzip, 8096);
					baf = new ByteArrayBuffer(50);

					int current = 0;
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}
					bis.close();
				} else {
					return false;
				}
			} catch (Exception e) {
				loaded = false;
				return false;
			}

			Type collectionType = new TypeToken<ArrayList<ObjectStanding>>() {}.getType();

			try {
				liveStandings = gson.fromJson(new String(baf.toByteArray()), collectionType);
			} catch (Exception e) {
			}
			return false;
		}

		/**
		 * Redraws only if the live tab is selected; the full tab is redrawn by StandingsLoadTask.
		 */
		protected void onPostExecute(Boolean x) {

			if (isAdded()) {
				if (standingsTab == 1) {
					refreshStandings(1);
				}
			}
		}
	}

	/**
	 * Downloads and parses the match, then fills every page. loaded marks success for
	 * onPostExecute: it is set when the stream opens and cleared when parsing fails or team 1's id
	 * is 0.
	 */
	private class MatchLoadTask extends AsyncTask<InputStream, String, Boolean> {


		ByteArrayBuffer baf;
		boolean loaded = false;
		/**
		 * Names and ids of both teams, for the lineup page's team switch.
		 */
		ArrayList<ObjectTeam> teams;

		@Override
		protected void onPreExecute() {

			// All five pages show the refresh indicator until their data arrives.
			incidentsFragment.setRefreshing(true);
			standingFragment.setRefreshing(true);
			lineupFragment.setRefreshing(true);
			h2hFragment.setRefreshing(true);
			lastMatchesFragment.setRefreshing(true);

			// Fresh collections each run, so a reload does not append to an earlier run's results.
			favoriteTeams = new HashMap<String, ObjectTeam>();
			notifiedTeams = new HashMap<String, ObjectTeam>();

			lineup1Titles = new ArrayList<String>();
			lineup1Groups = new ArrayList<ArrayList<ObjectLineup>>();

			lineup2Titles = new ArrayList<String>();
			lineup2Groups = new ArrayList<ArrayList<ObjectLineup>>();

			incidentsByPlayer = new HashMap<String, ArrayList<ObjectStringInt>>();

			h2hResults = new ArrayList<String>();
			h2hTitles = new ArrayList<String>();
			h2hFixtureGroups = new ArrayList<ArrayList<ObjectFixture>>();

			lastTitles = new ArrayList<String>();
			lastFixtureGroups = new ArrayList<ArrayList<ObjectFixture>>();


			lastResults1 = new ArrayList<String>();
			lastResults2 = new ArrayList<String>();

		}

		@Override
		protected Boolean doInBackground(InputStream... params) {

			try {
				URL url = new URL(helper.getBaseUrl() + getResources().getString(R.string.url_ev) + matchId + ".gz");

				if (helper.isOnline(getActivity())) {
					// When offline nothing is read and baf stays null, so parsing below fails and
					// the no-data path runs.
					int counter = 0;
					GZIPInputStream gzip = null;

					// retry once when the file is not there yet
					while (!loaded && counter < 2) {
						try {
							InputStream is = url.openConnection().getInputStream();
							gzip = new GZIPInputStream(is);
							loaded = true;
						} catch (FileNotFoundException e) {
							Thread.sleep(30);
							counter++;
							gzip = null;
						}
					}

					// If both attempts failed, gzip is null and reading throws; the exception is
					// printed and baf stays null.
					BufferedInputStream bis = new BufferedInputStream(gzip, 8096);
					baf = new ByteArrayBuffer(50);

					int current = 0;
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}
					bis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			Type matchType = new TypeToken<ObjectMatch>() {}.getType();

			try {
				// The build methods run on this background thread too, so they only fill fields
				// and never touch views.
				match = gson.fromJson(new String(baf.toByteArray()), matchType);

				// Lineup groups are built only for non-empty lineups; otherwise the lists stay
				// empty from onPreExecute.
				if (match.getLineup1().size() > 0) {
					buildLineup1Groups();
				}

				if (match.getLineup2().size() > 0) {
					buildLineup2Groups();
				}

				// Incidents and recent form are processed every time. Head-to-head tallies need at
				// least one fixture; otherwise h2hStats keeps whatever value it had.
				buildIncidentsByPlayer();
				buildLastMatchStats();

				if (match.getHead2Head() != null && match.getHead2Head().size() > 0) {
					buildHead2HeadStats();
				}

				// tsId is copied before the team id check, so it is set even when the load is then
				// rejected.
				tsId = match.getTsId();
				teams = new ArrayList<ObjectTeam>();
				teams.add(new ObjectTeam(match.getTeam1name(), String.valueOf(match.getTeam1id())));
				teams.add(new ObjectTeam(match.getTeam2name(), String.valueOf(match.getTeam2id())));

				// A team 1 id of 0 is treated as no data.
				if (match.getTeam1id() == 0) {
					loaded = false;
					match = null;
				}
			} catch (Exception e) {
				loaded = false;
				match = null;
			}
			// Always false; onPostExecute checks loaded instead.
			return false;
		}

		protected void onPostExecute(Boolean x) {

			// A failed load while attached shows the no-data toast and closes the activity. A
			// detached fragment does nothing.
			if (isAdded() && loaded) {

				// The incidents page gets the incidents in reverse of their stored order, along
				// with both team ids as strings.
				ArrayList<ObjectIncident> reverseIncidents = new ArrayList<ObjectIncident>();

				for (int z = (match.getIncidents().size() - 1); z >= 0; z--) {
					reverseIncidents.add(match.getIncidents().get(z));
				}

				incidentsFragment.setIncidents(reverseIncidents, String.valueOf(match.getTeam1id()), String.valueOf(match.getTeam2id()));
				incidentsFragment.setRefreshing(false);
				incidentsFragment.setMatch(match);

				lineupFragment.setRefreshing(false);
				// lineupTab keeps the subtab that was selected before a reload.
				lineupFragment.bindTeams(teams, lineupTab);
				refreshLineups(lineupTab);

				h2hFragment.setRefreshing(false);
				// The head-to-head page gets one title and one group; a null fixture list becomes
				// an empty one.
				h2hTitles.add(getResources().getString(R.string.h2h));

				ArrayList<ObjectFixture> list = new ArrayList<ObjectFixture>();

				if (match.getHead2Head() != null) {
					list = match.getHead2Head();
				} else {
					list = new ArrayList<ObjectFixture>();
				}
				h2hFixtureGroups.add(list);
				// The head-to-head stats are passed only once buildHead2HeadStats has created
				// them.
				h2hFragment.updateFixtures(h2hTitles, h2hFixtureGroups, -1);

				if (h2hStats != null && h2hStats.size() > 0) {
					h2hFragment.setStats(h2hStats, h2hResults);
				}

				// The recent-matches page gets two groups, team 1's then team 2's, titled with the
				// team names.
				lastMatchesFragment.setRefreshing(false);
				lastTitles.add(match.getTeam1name());
				lastTitles.add(match.getTeam2name());

				ArrayList<ObjectFixture> list1 = new ArrayList<ObjectFixture>();
				ArrayList<ObjectFixture> list2 = new ArrayList<ObjectFixture>();

				if (match.getLastMatches1() != null) {
					list1 = match.getLastMatches1();
				} else {
					list1 = new ArrayList<ObjectFixture>();
				}
				lastFixtureGroups.add(list1);

				if (match.getLastMatches2() != null) {
					list2 = match.getLastMatches2();
				} else {
					list2 = new ArrayList<ObjectFixture>();
				}
				lastFixtureGroups.add(list2);

				lastMatchesFragment.updateFixtures(lastTitles, lastFixtureGroups, -1);

				// Passed only when buildLastMatchStats has created lastStats.
				if (lastStats != null && lastStats.size() > 0) {
					lastMatchesFragment.setStats(lastStats, match.getTeam1name(), match.getTeam2name(), lastResults1, lastResults2);
				}

				// The table and news loads start only after a successful match load, since they
				// need tsId or the team names from it.
				if (loaded && tsId != null) {
					new StandingsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}

				if (loaded && match.getTeam1name() != null && match.getTeam2name() != null) {
					new NewsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}


				// Runs after the pages are filled; both calls read match.
				updateStatus();
				bindMatchInfo();
			} else {

				if (isAdded()) {
					try {
						Toast.makeText(getActivity() ,getResources().getString(R.string.no_data),Toast.LENGTH_SHORT).show();
						getActivity().finish();
					} catch (Exception e) {

					}
				}
			}
		}
	}

	/**
	 * Five fixed pages whose titles are read from resources when the adapter is built in
	 * onCreateView. The title order must match getItem.
	 */
	private class MatchPagerAdapter extends FragmentPagerAdapter {

		private final String[] pageTitles = { 
				getResources().getString(R.string.info),
				getResources().getString(R.string.str_matchdetails_lineup),
				getResources().getString(R.string.h2h), 
				getResources().getString(R.string.str_matchdetails_last_games),
				getResources().getString(R.string.table)
		};

		public MatchPagerAdapter(FragmentManager fm) {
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
			// Positions 0 to 3 map to incidents, lineup, head to head and recent matches. Every
			// other position returns the table page.
			return position == 0 ? incidentsFragment : 
				position == 1 ? lineupFragment : 
					position == 2 ? h2hFragment : 
						position == 3 ? lastMatchesFragment : standingFragment;
		}
	}
}
