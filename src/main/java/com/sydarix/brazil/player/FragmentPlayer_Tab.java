/*
 * Shows one player's screen as three swiped tabs (dashboard, news, tweets) and fills them with
 * background tasks. When a player object is passed in, news and tweets load at once. Otherwise
 * SquadLoadTask downloads the team's gzipped squad JSON, picks the entry matching playerName and
 * binds it, which then starts the news and tweet loads. The tasks share the player and twitterUrl
 * fields, and all three child fragments must exist before any task runs, since every onPreExecute
 * touches them.
 */
package com.sydarix.brazil.player;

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
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.sydarix.brazil.R;
import com.sydarix.brazil.base.util.AppConstants;
import com.sydarix.brazil.base.util.NewsDateComparator;
import com.sydarix.brazil.a.fragment.FragmentNews;
import com.sydarix.brazil.a.fragment.FragmentTwitter;
import com.sydarix.brazil.a.fragment.Fragment_Parent;
import com.sydarix.brazil.news.RssHandler;
import com.sydarix.objects.ObjectPlayer;
import com.sydarix.objects.ObjectRssItem;
import com.sydarix.objects.ObjectTweet;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class FragmentPlayer_Tab extends Fragment_Parent {

	private PagerSlidingTabStrip tabStrip = null;
	private ViewPager viewPager = null;
	private PlayerPagerAdapter pagerAdapter = null;

	/**
	 * Null means the player must first be found in the squad download; SquadLoadTask assigns it
	 * from its background thread.
	 */
	private ObjectPlayer        player = null;

	/**
	 * Created in onCreateView, so loadData and refreshData must not run before it.
	 */
	private FragmentPlayerDashboard dashboard; 
	private FragmentNews newsFragment;
	private FragmentTwitter twitterFragment;

	/**
	 * Built from the player in loadData or in SquadLoadTask.onPostExecute; refreshData with a
	 * known player reuses this value.
	 */
	private String twitterUrl;

	/**
	 * playerName is matched against squad entries, and teamId forms the squad file URL.
	 */
	private String playerId = "0";
	private String playerName = "";
	private String teamId = "";

	public FragmentPlayer_Tab(ObjectPlayer player, String playerId, String playerName, String teamId) {
		this.player = player;
		this.playerId = playerId;
		this.teamId = teamId;
		this.playerName = playerName;
		Log.e("FragmentPlayer_Tab","FragmentPlayer_Tab");
	}

	public static FragmentPlayer_Tab newInstance(ObjectPlayer player, String playerId, String playerName,
			String teamId) {
		return new FragmentPlayer_Tab(player, playerId, playerName, teamId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.widget_pager_player, container, false);
		dashboard = FragmentPlayerDashboard.newInstance(player );
		newsFragment  = FragmentNews.newInstance(AppConstants.SECTION_PLAYER, AppConstants.SUB_TYPE_PLAYER);
		twitterFragment  = FragmentTwitter.newInstance(AppConstants.SECTION_PLAYER, AppConstants.SUB_TYPE_PLAYER);

		viewPager = (ViewPager) view.findViewById(R.id.pager_player);
		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs_player);
		pagerAdapter = new PlayerPagerAdapter(getChildFragmentManager());
		// Converts 4 dp to pixels, e.g. 8 px on a screen with density 2.0.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				4, getResources().getDisplayMetrics());

		// With three pages and a limit of 3, no tab is destroyed when swiped away, so late task
		// results still reach live fragments.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setPageMargin(pageMargin);
		tabStrip.setViewPager(viewPager);

		// Runs only after the adapter and child fragments are set up, because the tasks update
		// those fragments.
		loadData();

		return view;
	}


	public void loadData() {

		if (player == null) {
			new SquadLoadTask(true).executeOnExecutor
			(AsyncTask.THREAD_POOL_EXECUTOR);
			Log.e("initData","playerObject==null");
		} else {

			// Only spaces become '+', e.g. "Ana Silva" gives "Ana+Silva"; other characters go into
			// the query unencoded.
			twitterUrl = "https://api.twitter.com/1.1/search/tweets.json?q=" + player
					.getNm().replace(" ", "+")
					+ "&count=" + helper.getTweetCount()
					+ "&result_type=popular";

			new NewsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new TweetLoadTask(twitterUrl).executeOnExecutor
			(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * With a known player, the squad reloads with reloadOthers false and news and tweets start
	 * here, so they are not started twice; without one, the squad task chains them itself.
	 */
	public void refreshData() {

		if(player!=null) {
			new SquadLoadTask(false).executeOnExecutor
			(AsyncTask.THREAD_POOL_EXECUTOR);
			new NewsLoadTask().executeOnExecutor
			(AsyncTask.THREAD_POOL_EXECUTOR);
			new TweetLoadTask(twitterUrl).executeOnExecutor
			(AsyncTask.THREAD_POOL_EXECUTOR);
			Log.e("FragmentPlayer_Tab updateData","PlayerObject not null");
		} else {
			new SquadLoadTask(true).executeOnExecutor
			(AsyncTask.THREAD_POOL_EXECUTOR);
			Log.e("FragmentPlayer_Tab updateData","PlayerObject null");
		}

	}

	private class NewsLoadTask extends AsyncTask<Void, Void, Void> {

		ArrayList<ObjectRssItem> items = new ArrayList<ObjectRssItem>();
		String language;

		@Override
		protected void onPreExecute() {
			// Read on the UI thread before the request, e.g. "pt", and used as the feed's language
			// parameter.
			language  = Locale.getDefault().getLanguage();
			newsFragment.setRefreshing(true);
			Log.e("AsyncDownNews",language);
		}

		@Override
		protected Void doInBackground(Void... unused) {
			if(helper.isOnline(getActivity())) {
				try {

					// Being offline or failing before the parse leaves items empty; an error during
					// the parse keeps the items read so far, unsorted. The list still goes to the news tab.
					URL url = new URL("http://news.google.com/news?hl="
							+ language+ "&ie=UTF-8&output=rss&q="
							+ URLEncoder.encode(player.getNm(), "UTF-8")
							+"&num="+helper.getNewsCount());
					/* Get a SAXParser from the SAXPArserFactory. */
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();

					/* Get the XMLReader of the SAXParser we created. */
					XMLReader xr = sp.getXMLReader();
					/* Do not resolve external entities of the feed, where the parser allows it. */
					try {
						xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException ignored) {
					}
					/* Create a new ContentHandler and apply it to the XML-Reader*/
					RssHandler rssHandler = new RssHandler(items);
					xr.setContentHandler(rssHandler);

					// The declared UTF-8 makes the parser decode the stream as UTF-8.
					InputSource source = new InputSource(url.openStream());
					source.setEncoding("UTF-8");
					/* Parse the xml-data from our URL. */
					xr.parse(source);
					/* Parsing has finished. */
					Collections.sort(items, new NewsDateComparator());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// The fragment may be detached by the time the task ends; then the results are
			// dropped.
			if (isAdded()) {
				newsFragment.setRefreshing(false);
				newsFragment.updateItems(items);
			}
		}
	}

	/**
	 * The URL is fixed when the task is built; fetching and parsing are left to helper, and the
	 * Boolean result is not used.
	 */
	private class TweetLoadTask extends AsyncTask<InputStream, Void, Boolean>{

		private String response = null;
		private String url;

		private ArrayList<ObjectTweet> tweets;

		public TweetLoadTask(String url){
			this.url = url;
		}

		@Override
		protected void onPreExecute(){
			twitterFragment.setRefreshing(true);
		}

		@Override
		protected Boolean doInBackground(InputStream... params) {

			response = helper.fetchTwitterJson(url);
			tweets = helper.parseTweets(response);
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (isAdded()) {
				twitterFragment.setRefreshing(false);
				twitterFragment.updateTweets(tweets);
			}
		}
	}

	private class SquadLoadTask extends AsyncTask<InputStream, Void, Boolean>{

		private ByteArrayBuffer buffer;
		private ArrayList<ObjectPlayer> players;
		private boolean reloadOthers = false;
		/**
		 * Ends the retry loop once a gzip stream opens, and is reset to false by the outer catch.
		 */
		boolean loaded = false;

		public SquadLoadTask(boolean reloadOthers){
			this.reloadOthers=reloadOthers;
		}

		@Override
		protected void onPreExecute(){
			// A fresh list per run, so an earlier run's squad is never reused.
			players = new ArrayList<>();
			dashboard.setRefreshing(true);
			newsFragment.setRefreshing(true);
			twitterFragment.setRefreshing(true);
			Log.e("AsyncSquad","AsyncSquad");

		}

		@Override
		protected Boolean doInBackground(InputStream... params) {

			URL url;

			try{
				// The URL is the base URL, then the team squad path, then teamId and ".gz", e.g.
				// teamId "12" ends in "12.gz".
				url = new URL(helper.getBaseUrl()
						+ getResources().getString(R.string.url_team_sq)
						+ teamId + ".gz" );
				if(helper.isOnline(getActivity())) {
					InputStream inputStream = null;
					GZIPInputStream gstream = null;

					int tries = 0;
					// At most two attempts: a FileNotFoundException waits 10 ms and retries, while
					// any other error jumps to the outer catch.
					while (!loaded && tries < 2){
						try{
							URLConnection connection = url.openConnection();
							inputStream = connection.getInputStream();
							gstream = new GZIPInputStream(inputStream);
							loaded = true;
						}
						catch (FileNotFoundException ex) {
							Thread.sleep(10L);
							tries++;
							gstream = null;
						}
					}

					BufferedInputStream bufInStream = new BufferedInputStream(gstream, 8096);

					// 50 is only the starting capacity; the buffer grows as bytes are appended one
					// at a time.
					buffer = new ByteArrayBuffer(50);
					int current;
					while ((current = bufInStream.read()) != -1) {
						buffer.append((byte) current);
					}

					bufInStream.close();

					Type collectionType = new TypeToken<ArrayList<ObjectPlayer>>() {}.getType();
					try {
						// new String(byte[]) decodes with the platform default charset before Gson
						// maps the JSON to a player list.
						players = gson.fromJson(new String(buffer.toByteArray()), collectionType);
						for(int i=0;i<players.size();i++) {
							// The first entry whose getNm() equals playerName wins; with no match,
							// player keeps its earlier value.
							if (players.get(i).getNm().equals(String.valueOf(playerName))) {
								player = players.get(i);
								break;
							}
						}
					} catch (Exception e) {}
				}
			} catch (Exception e) {
				loaded = false;
			}
			// The result is ignored; onPostExecute decides from the player field.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (isAdded()) {
				dashboard.setRefreshing(false);

				Log.e("AsyncSquad","bis.close()");
				// A found player is bound to the dashboard; otherwise a short no-data message
				// shows and the host activity closes.
				if (player != null) {

					twitterUrl = "https://api.twitter.com/1.1/search/tweets.json?q=" + player
							.getNm().replace(" ", "+")
							+ "&count=" + helper.getTweetCount()
							+ "&result_type=popular";

					dashboard.bindPlayer(player);

					// True only when started from loadData or refreshData without a player, so
					// news and tweets wait for a player to search on.
					if (reloadOthers && isAdded()) {
						new NewsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						new TweetLoadTask(twitterUrl).executeOnExecutor
								(AsyncTask.THREAD_POOL_EXECUTOR);
					}

				} else {
					if(isAdded()){
						Toast.makeText(getActivity(),
								getResources().getString(R.string.no_data),
								Toast.LENGTH_SHORT).show();

					}
					getActivity().finish();
				}
			}
		}

	}


	/**
	 * Titles are resolved when the adapter is built, so the fragment must be attached at that
	 * point.
	 */
	private class PlayerPagerAdapter extends FragmentPagerAdapter {
		private final String[] titles = {
				getResources().getString(R.string.info),
				getResources().getString(R.string.news),
				getResources().getString(R.string.twitter) };


		public PlayerPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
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

			// Position 0 gives the dashboard, 1 news and any other position tweets, matching the
			// titles' order.
			return position == 0 ? dashboard : position ==1 ? newsFragment : twitterFragment;

		}

	}

}
