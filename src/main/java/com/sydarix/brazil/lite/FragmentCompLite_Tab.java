/*
 * Builds a four-tab pager for one competition (table, live table, fixtures and player stats) and
 * fills each tab from gzip-compressed JSON downloaded under the helper's base URL. onCreateView
 * creates the child fragments, wires them into TabPagerAdapter and starts the standings,
 * top-players and fixtures tasks in parallel; reloadAll starts the same three again. Each
 * AsyncTask resets its list in onPreExecute, downloads and parses in doInBackground, and pushes
 * the result to its fragment in onPostExecute only while this fragment is still added. The live
 * table loads only after the main table finishes, because it reuses the standingPositions map that
 * task builds.
 */
package com.sydarix.brazil.lite;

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

import com.astuetz.PagerSlidingTabStrip;
import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.R;
import com.sydarix.brazil.base.util.AppConstants;
import com.sydarix.brazil.a.fragment.FragmentFixtures;
import com.sydarix.brazil.a.fragment.Fragment_Parent;
import com.sydarix.objects.ObjectFixture;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStandingLastNext;
import com.sydarix.objects.ObjectTopPlayer;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.util.ByteArrayBuffer;

public class FragmentCompLite_Tab extends Fragment_Parent {
    private PagerSlidingTabStrip tabStrip = null;
    private ViewPager viewPager = null;
    private TabPagerAdapter pagerAdapter = null;

    /**
     * Path segment between the base URL and the competition id for TopPlayersTask; setStatType
     * swaps it together with statType, which is later handed to showPlayers.
     */
    public String statsUrlPath = "ts/";
    public int statType = AppConstants.STAT_GOALS;

    /**
     * Static, so these are shared by every instance; groupFixturesByRound replaces both, and they
     * stay parallel, with the title at index i naming group i.
     */
    public static ArrayList<String> roundTitles = new ArrayList<>();
    public static ArrayList<ArrayList<ObjectFixture>> fixtureRounds = new ArrayList<ArrayList<ObjectFixture>>();
    private ArrayList<ObjectFixture> fixtures;
    private ArrayList<ObjectStanding> standings, liveStandings;
    /**
     * Rebuilt by every StandingTask and read later by LiveStandingTask, which never resets it.
     */
    private HashMap<Long,Integer> standingPositions;
    private ArrayList<ObjectTopPlayer> topPlayers;
    public FragmentCompLiteStanding standingFragment, liveStandingFragment;
    public FragmentFixtures fixturesFragment;
    public FragmentCompLiteTopPlayers topPlayersFragment;
    private String competitionName, competitionId;

    /**
     * The id is the only per-competition part of every download URL; the title is kept alongside
     * it.
     */
    public FragmentCompLite_Tab(String competitionTitle, String competitionId) {
        this.competitionName = competitionTitle;
        this.competitionId = competitionId;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.widget_pager_comp_lite, container, false);
        // The child fragments must exist before the TabPagerAdapter is built. Its field initialisers
        // copy these references when the adapter is constructed, so building it first would store
        // nulls.
        topPlayersFragment = FragmentCompLiteTopPlayers.newInstance(new ArrayList<ObjectTopPlayer>());
        standingFragment = FragmentCompLiteStanding.newInstance(new ArrayList<ObjectStanding>(),new ArrayList<ObjectStandingLastNext>(), AppConstants.COMPETITION_TYPE, AppConstants.LEAGUE_TYPE, null);
        liveStandingFragment = FragmentCompLiteStanding.newInstance(new ArrayList<ObjectStanding>(),new ArrayList<ObjectStandingLastNext>(), AppConstants.COMPETITION_TYPE, AppConstants.LEAGUE_TYPE, null);
        fixturesFragment = FragmentFixtures.newInstance(new ArrayList<String>(), new ArrayList<ArrayList<ObjectFixture>>(), AppConstants.COMPETITION_TYPE, AppConstants.LEAGUE_TYPE);

        viewPager = (ViewPager) v.findViewById(R.id.pager_comp_lite);
        tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.tabs_comp_lite);

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // Converts 4 dp to pixels; for example, a density of 2.0 gives 8 px between pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        // With four tabs, a limit of 4 keeps every page instantiated, so a task finishing while
        // its tab is off screen still updates a live fragment.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(pageMargin);
        tabStrip.setViewPager(viewPager);

        // THREAD_POOL_EXECUTOR lets the three downloads run at once instead of queueing. The empty
        // InputStream[] becomes the varargs array itself, so the (InputStream[]) cast in
        // doInBackground succeeds; calling with no arguments would create an Object[] and fail
        // that cast.
        new StandingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);
        new TopPlayersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);
        new FixturesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);

        return v;
    }

    /**
     * The titles and fragments are parallel arrays, and getCount takes the length of the titles,
     * so both need the same four entries in the same order.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Evaluated when the adapter is constructed, which needs this fragment attached for
         * getResources; onCreateView satisfies that.
         */
        private final String[] tabTitles = {
                getResources().getString(R.string.table),
                getResources().getString(R.string.live_table),
                getResources().getString(R.string.fixtures),
                getResources().getString(R.string.player_stats)
        };

        private final Fragment[] tabFragments = {
                standingFragment,
                liveStandingFragment,
                fixturesFragment,
                topPlayersFragment
        };

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override public int getCount() {
            return tabTitles.length;
        }

        /**
         * Returns the instance already held in a field rather than a fresh one, so the tasks
         * update exactly the fragments the pager shows.
         */
        @Override public Fragment getItem(int position) {
            return tabFragments[position];
        }
    }

    // Splits the fixtures into consecutive groups that share the same round, with one title per group
    public void groupFixturesByRound(ArrayList<ObjectFixture> fixtures) {
        // Both static lists are replaced rather than cleared, so a list handed earlier to the
        // fixtures fragment is not changed under it.
        fixtureRounds = new ArrayList<ArrayList<ObjectFixture>>();
        roundTitles = new ArrayList<String>();
        ArrayList<ObjectFixture> games = new ArrayList<ObjectFixture>();

        for (int i = 0; i < fixtures.size(); i++) {
            if (i == 0) {
                games.add(fixtures.get(0));
            } else {
                // Only neighbours are compared: rounds 1, 1, 2, 1 give three groups, [f0, f1],
                // [f2] and [f3], titled with the matchday text plus 1, 2 and 1.
                if (fixtures.get(i).getR().equals(games.get(games.size()-1).getR())) {
                    games.add(fixtures.get(i));
                } else {
                    fixtureRounds.add(games);
                    // The title uses the round of the group being closed, taken from its first
                    // fixture, not the fixture that starts the next group.
                    roundTitles.add(getResources().getString(R.string.str_fragment_fixtures_matchday) + " " + games.get(0).getR());
                    games = new ArrayList<ObjectFixture>();
                    games.add(fixtures.get(i));
                }
            }
        }
        // The last group is added after the loop, unless there are no fixtures.
        if (!games.isEmpty()) {
            fixtureRounds.add(games);
            roundTitles.add(getResources().getString(R.string.str_fragment_fixtures_matchday) + " " + games.get(0).getR());
        }
    }

    public void setFixturesExpanded(boolean expanded) {
        fixturesFragment.setAllExpanded(expanded);
    }

    /**
     * The same three tasks as onCreateView; the live table follows automatically once the main
     * table finishes.
     */
    public void reloadAll() {
        new StandingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);
        new TopPlayersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);
        new FixturesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);
    }

    /**
     * The text is compared with five string resources; if none match, statType and statsUrlPath
     * keep their previous values, yet the list is still refetched with them.
     */
    public void setStatType(String type) {
        if (type.equals(getResources().getString(R.string.goals))) {
            statType = AppConstants.STAT_GOALS;
            statsUrlPath = getResources().getString(R.string.url_ts);
        }
        if (type.equals(getResources().getString(R.string.cards_red))) {
            statType = AppConstants.STAT_RED_CARDS;
            statsUrlPath = getResources().getString(R.string.url_ts_rc);
        }
        if (type.equals(getResources().getString(R.string.cards_yellow))) {
            statType = AppConstants.STAT_YELLOW_CARDS;
            statsUrlPath = getResources().getString(R.string.url_ts_yc);
        }
        if (type.equals(getResources().getString(R.string.substitution_in))) {
            statType = AppConstants.STAT_SUB_IN;
            statsUrlPath = getResources().getString(R.string.url_ts_sin);
        }
        if (type.equals(getResources().getString(R.string.substitution_out))) {
            statType = AppConstants.STAT_SUB_OUT;
            statsUrlPath = getResources().getString(R.string.url_ts_sout);
        }

        // Only the player list is refetched; the other tabs are left as they are.
        new TopPlayersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);
    }

    /**
     * Downloads the main table, records each live team's row in it, then chains LiveStandingTask
     * from handleResult.
     */
    public class StandingTask extends AsyncTask {
        boolean connected = false;
        ByteArrayBuffer baf;

        @Override protected Object doInBackground(Object... u) {
            return fetchData((InputStream[]) u);
        }

        @Override protected void onPostExecute(Object u) {
            handleResult((Boolean) u);
        }

        /**
         * Runs on the UI thread before the download, so a failed or offline load leaves an empty
         * table and an empty position map instead of the previous data.
         */
        @Override protected void onPreExecute() {
            standingFragment.setRefreshing(true);
            standings = new ArrayList<ObjectStanding>();
            standingPositions = new HashMap<Long, Integer>();
        }

        /**
         * Returns false on every path, and handleResult does not branch on its argument. If both
         * attempts throw FileNotFoundException, gIn stays null and the read below throws into the
         * outer catch, leaving the empty list set in onPreExecute.
         */
        protected Boolean fetchData(InputStream... u) {
            try {
                int connectionTries = 0;
                // For id "123" the file is url_stan followed by "123.gz". LiveStandingTask
                // uses "123_lt.gz".
                URL hitURL = new URL(helper.getBaseUrl()+ getResources().getString(R.string.url_stan) + competitionId + ".gz");
                // When offline nothing is fetched, and the lists reset in onPreExecute are shown
                // as they are.
                if (helper.isOnline(getActivity())) {
                    GZIPInputStream gIn = null;
                    // Up to two attempts; a missing file is retried after a short pause
                    while (!connected && connectionTries < 2) {
                        try {
                            URLConnection ucon = hitURL.openConnection();
                            gIn = new GZIPInputStream(ucon.getInputStream());
                            connected = true;
                        } catch (FileNotFoundException e) {
                            Thread.sleep(10);
                            connectionTries++;
                            gIn = null;
                        }
                    }
                    // Bytes are read one at a time into a ByteArrayBuffer that starts at 50 bytes
                    // and grows as needed; new String then decodes them with the platform default
                    // charset.
                    BufferedInputStream in = new BufferedInputStream(gIn, 8096);
                    baf = new ByteArrayBuffer(50);
                    int current = 0;
                    while ((current=in.read()) != -1) baf.append((byte) current);
                    in.close();

                    standings = gson.fromJson(
                            new String(baf.toByteArray()), new TypeToken<ArrayList<ObjectStanding>>(){}.getType());

                    // Only teams found in ActivityMain.liveTeamStatusById get a position. The index is
                    // the row in this table.
                    for (int i=0; i<standings.size(); i++) {
                        if (ActivityMain.liveTeamStatusById != null && ActivityMain.liveTeamStatusById.containsKey(standings.get(i).getId()))
                            standingPositions.put(standings.get(i).getId(), i);
                    }
                }
            } catch (Exception e) {
                connected = false;
            }
            return false;
        }

        /**
         * Once this fragment is no longer added, everything is skipped, including starting the
         * live-table load.
         */
        protected void handleResult(Boolean u) {
            if (isAdded()) {
                // Started before the table is shown so the live task reads the standingPositions
                // map this task has just filled.
                new LiveStandingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);
                standingFragment.setRefreshing(false);
                standingFragment.showStandings(standings, false, null);
            }
        }
    }

    /**
     * Same download-and-parse steps as StandingTask, but for the file with the "_lt" suffix; it is
     * started only from StandingTask.handleResult.
     */
    public class LiveStandingTask extends AsyncTask {
        boolean connected = false;
        ByteArrayBuffer baf;

        @Override protected Object doInBackground(Object... u) {
            return fetchData((InputStream[]) u);
        }

        @Override protected void onPostExecute(Object u) {
            handleResult((Boolean) u);
        }

        /**
         * standingPositions is left alone here because it belongs to the StandingTask that started
         * this one.
         */
        @Override protected void onPreExecute() {
            liveStandingFragment.setRefreshing(true);
            liveStandings = new ArrayList<ObjectStanding>();
        }

        protected Boolean fetchData(InputStream... u) {
            try {
                int connectionTries = 0;
                URL hitURL = new URL(helper.getBaseUrl()+getResources().getString(R.string.url_stan)+competitionId+"_lt.gz");
                if (helper.isOnline(getActivity())) {
                    GZIPInputStream gIn = null;
                    // Up to two attempts; a missing file is retried after a short pause
                    while (!connected && connectionTries < 2) {
                        try {
                            URLConnection ucon = hitURL.openConnection();
                            gIn = new GZIPInputStream(ucon.getInputStream());
                            connected = true;
                        } catch (FileNotFoundException e) {
                            Thread.sleep(10);
                            connectionTries++;
                            gIn = null;
                        }
                    }
                    BufferedInputStream in = new BufferedInputStream(gIn, 8096);
                    baf = new ByteArrayBuffer(50);
                    int current = 0;
                    while ((current=in.read()) != -1) baf.append((byte) current);
                    in.close();

                    liveStandings = gson.fromJson(
                            new String(baf.toByteArray()), new TypeToken<ArrayList<ObjectStanding>>(){}.getType());
                }
            } catch (Exception e) {
                connected = false;
            }
            return false;
        }

        protected void handleResult(Boolean u) {
            if (isAdded()) {
                liveStandingFragment.setRefreshing(false);
                // liveTable true together with the map lets the standing fragment relate each live
                // row to the team's row in the main table.
                liveStandingFragment.updateData(liveStandings, true, null, standingPositions);
            }
        }
    }

    /**
     * Downloads all fixtures, groups them into rounds on the background thread, then opens the
     * fixtures tab at a round derived from the standings.
     */
    public class FixturesTask extends AsyncTask {
        boolean connected = false;
        ByteArrayBuffer baf;

        @Override protected Object doInBackground(Object... u) {
            return fetchData((InputStream[]) u);
        }

        @Override protected void onPostExecute(Object u) {
            handleResult((Boolean) u);
        }

        @Override protected void onPreExecute() {
            fixturesFragment.setRefreshing(true);
            fixtures = new ArrayList<ObjectFixture>();
        }

        protected Boolean fetchData(InputStream... u) {
            try {
                URL hitURL = new URL(helper.getBaseUrl()+getResources().getString(R.string.url_fix) + competitionId + ".gz");
                if (helper.isOnline(getActivity())) {
                    GZIPInputStream gIn = null;
                    int connectionTries = 0;
                    // Up to two attempts; a missing file is retried after a short pause
                    while (!connected && connectionTries < 2) {
                        try {
                            URLConnection ucon = hitURL.openConnection();
                            gIn = new GZIPInputStream(ucon.getInputStream());
                            connected = true;
                        } catch (FileNotFoundException e) {
                            Thread.sleep(10);
                            connectionTries++;
                            gIn = null;
                        }
                    }
                    BufferedInputStream in = new BufferedInputStream(gIn, 8096);
                    baf = new ByteArrayBuffer(50);
                    int current = 0;
                    while ((current=in.read()) != -1) baf.append((byte) current);
                    in.close();

                    fixtures = gson.fromJson(
                            new String(baf.toByteArray()), new TypeToken<ArrayList<ObjectFixture>>(){}.getType());
                    // Skipped when the download or parse throws, so roundTitles and fixtureRounds
                    // keep whatever they last held.
                    groupFixturesByRound(fixtures);
                }
            } catch (Exception e) {
                connected = false;
            }
            return false;
        }

        /**
         * It runs in parallel with StandingTask, so standings may still be the empty list from its
         * onPreExecute, and round 0 is then chosen. A first team with 5 games played gives index
         * 4, and 0 games gives 0.
         */
        protected void handleResult(Boolean u) {
            if (isAdded()) {
                fixturesFragment.setRefreshing(false);
                // Opens the round before the one given by the first standing's games played
                fixturesFragment.updateFixtures(roundTitles, fixtureRounds, (standings != null && standings.size() > 0 && standings.get(0) != null) ? (standings.get(0).getPg() > 0 ? standings.get(0).getPg()-1 : standings.get(0).getPg()) : 0);
            }
        }
    }

    /**
     * The URL depends on statsUrlPath at the moment doInBackground runs, and the statType read in
     * handleResult is its value when the task completes.
     */
    public class TopPlayersTask extends AsyncTask {
        boolean connected = false;
        ByteArrayBuffer baf;

        @Override protected Object doInBackground(Object... u) {
            return fetchData((InputStream[]) u);
        }

        @Override protected void onPostExecute(Object u) {
            handleResult((Boolean) u);
        }

        @Override protected void onPreExecute() {
            topPlayersFragment.setRefreshing(true);
            topPlayers = new ArrayList<ObjectTopPlayer>();
        }

        protected Boolean fetchData(InputStream... u) {
            try {
                // For example, statsUrlPath "ts/" and competition id "123" give the base URL
                // followed by "ts/123.gz".
                URL hitURL = new URL(helper.getBaseUrl()+statsUrlPath + competitionId + ".gz");
                if (helper.isOnline(getActivity())) {
                    GZIPInputStream gIn = null;
                    int connectionTries = 0;
                    // Up to two attempts; a missing file is retried after a short pause
                    while (!connected && connectionTries < 2) {
                        try {
                            URLConnection ucon = hitURL.openConnection();
                            gIn = new GZIPInputStream(ucon.getInputStream());
                            connected = true;
                        } catch (FileNotFoundException e) {
                            Thread.sleep(10);
                            connectionTries++;
                            gIn = null;
                        }
                    }
                    BufferedInputStream in = new BufferedInputStream(gIn, 8096);
                    baf = new ByteArrayBuffer(50);
                    int current = 0;
                    while ((current=in.read()) != -1) baf.append((byte) current);
                    in.close();

                    topPlayers = gson.fromJson(
                            new String(baf.toByteArray()), new TypeToken<ArrayList<ObjectTopPlayer>>(){}.getType());
                }
            } catch (Exception e) {
                connected = false;
            }
            return false;
        }

        /**
         * statType tells the players fragment which statistic the list holds.
         */
        protected void handleResult(Boolean u) {
            if (isAdded()) {
                topPlayersFragment.setRefreshing(false);
                topPlayersFragment.showPlayers(topPlayers, statType);
            }
        }
    }
}
