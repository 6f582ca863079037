/*
 * Shows a two-tab pager, news first and then Twitter, and fills both tabs from background tasks
 * that each report to one child fragment. onCreateView builds the child fragments, the pager and
 * the action bar, then starts the first tweet load and the Google News load. Later calls from
 * outside (refresh, selectNewsSource, loadTwitterTimeline) start new tasks. Those tasks reuse the
 * state kept in currentNewsSource and twitterUrl. Every task calls setRefreshing(true) on the UI
 * thread, fetches and parses on a pool thread, then clears the flag and passes its list to the
 * fragment.
 */
package com.sydarix.brazil.news;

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
import android.widget.Spinner;

import com.astuetz.PagerSlidingTabStrip;
import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.R;
import com.sydarix.brazil.base.util.AppConstants;
import com.sydarix.brazil.base.util.NewsDateComparator;
import com.sydarix.brazil.a.fragment.Fragment_Parent;
import com.sydarix.objects.ObjectRssItem;
import com.sydarix.objects.ObjectTweet;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * News and twitter tabs
 */
public class FragmentNews_Tab extends Fragment_Parent {

    /**
     * Both child fragments are created once in onCreateView and are the same instances the adapter
     * returns and every load task writes into, so calling the load methods before onCreateView has
     * run would dereference null fields.
     */
    private FragmentNewsTwitter twitterFragment;
    private FragmentNewsNews newsFragment;
	
	private ViewPager pager = null;
	private PagerSlidingTabStrip tabStrip = null;
	
	private TabPagerAdapter pagerAdapter = null;
	
	private Spinner spinner;
	
	/**
	 * Index into newsValues; 0 selects the Google News task rather than using newsValues[0] as a
	 * feed, and refresh reuses this value to reload whichever source was last chosen.
	 */
	private int currentNewsSource = 0;
	private String currentNewsValue = "";
	private String[] twitterValues;
	private String[] newsValues;
	
	/**
	 * Keeps the last requested timeline URL so refresh reloads the same account that
	 * loadTwitterTimeline or onCreateView last picked.
	 */
	private String twitterUrl = "";
	
	public static FragmentNews_Tab newInstance() {
        return new FragmentNews_Tab();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.widget_pager_news, container, false);
		
		// Resources
		twitterValues = getResources().getStringArray(R.array.dialog_twitter_values);
		newsValues = getResources().getStringArray(R.array.dialog_news_values);
		
		// Fragments
		newsFragment = FragmentNewsNews.newInstance(AppConstants.DEFAULT_SECTION, AppConstants.DEFAULT_MODE);
	    twitterFragment = FragmentNewsTwitter.newInstance(AppConstants.DEFAULT_SECTION, AppConstants.DEFAULT_MODE);
	    
	    // Pager and tabs
		pager = (ViewPager) root.findViewById(R.id.pager_news);
		tabStrip = (PagerSlidingTabStrip) root.findViewById(R.id.tabs_news);
	    
		// Spinner
	    spinner = ((ActivityMain)getActivity()).spinner;
				
		// Pager and adapter
		pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
		
		// Page margin decoration
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		
		// Tabs and pager
		pager.setOffscreenPageLimit(3);
		// With only two pages, the offscreen limit of 3 keeps both child fragments alive, so a
		// task finishing while its tab is off screen still updates a live fragment.
		pager.setAdapter(pagerAdapter);
		// The 4 dip margin is scaled by screen density and truncated by the int cast, e.g. density
		// 1.5 gives 6 px and 2.625 gives 10 px.
		pager.setPageMargin(pageMargin);
		tabStrip.setViewPager(pager);
				
		setupActionBar();
		
		// Load tweets of the first account and the news
		twitterUrl = "https://api.twitter.com/1.1/statuses/user_timeline.json" +
				"?screen_name=" + twitterValues[0] + 
				"&count=" + helper.getTweetCount();
		// The thread pool executor lets the tweet and news loads run in parallel instead of
		// queueing behind each other on the serial default executor.
		new TweetLoadTask(twitterUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);		
		new NewsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		return root;
	}

	/**
	 * Refresh action
	 */
	public void refresh(){
		new TweetLoadTask(twitterUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Re-selecting the stored index repeats exactly the load that selectNewsSource last chose.
		selectNewsSource(currentNewsSource);
	}
	
	/**
	 * On news source selected action
	 * Page = 0, google news
	 * Page > 0, rss feed of the selected news value
	 * @param page index of the selected news source
	 */
	public void selectNewsSource(int page){
		currentNewsSource = page;
		// For example page 0 starts NewsLoadTask, while page 2 takes newsValues[2] as the feed URL
		// for RssLoadTask; page must stay below newsValues.length.
		if (currentNewsSource == 0) new NewsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else {
			currentNewsValue = newsValues[page];
			new RssLoadTask(currentNewsValue).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	/**
	 * Load the timeline of the selected twitter account
	 * @param i index of the twitter account
	 */
	public void loadTwitterTimeline(int i){
		// Same URL shape as in onCreateView; i must be a valid index into twitterValues, and the
		// stored URL becomes the one refresh reloads.
		twitterUrl = "https://api.twitter.com/1.1/statuses/user_timeline.json" +
				"?screen_name=" + twitterValues[i] + 
				"&count=" + helper.getTweetCount();
		new TweetLoadTask(twitterUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
				
	/**
	 * Hide spinner and set up the action bar
	 */
	public void setupActionBar(){
		// Hides the activity's shared spinner and shows the news title in its place.
		spinner.setVisibility(View.GONE);
		((ActivityMain)getActivity()).actionBar.setDisplayShowTitleEnabled(true);
		((ActivityMain)getActivity()).actionBar.setTitle(getResources().getString(R.string.news));
	}
		

	/**
	 * ----------------------------------------------------------------------------------------------------------------------------------------
	 * ASYNC TASKS
	 */
	
	/**
	 * Twitter, load and parse data
	 */
	private class TweetLoadTask extends AsyncTask<InputStream, Void, Boolean> {
		
		private String json = null;
		private String url;
		private ArrayList<ObjectTweet> tweets;
				
	    public TweetLoadTask(String url) {
	    	this.url = url;
	    }
	   
	    @Override
	    protected void onPreExecute() {
	    	// Runs on the UI thread before doInBackground, so the refresh indicator appears before
	    	// any network work starts.
	    	twitterFragment.setRefreshing(true);
	    }
	   
	    @Override
	    protected Boolean doInBackground(InputStream... params) {
	    	json = helper.fetchTwitterJson(url);
	   
	    	// A null or short body (100 characters or fewer, such as a 60-character error reply)
	    	// is treated as no tweets, so onPostExecute always gets a non-null list.
	    	if (null == json || json.length() <= 100){
	    		tweets = new ArrayList<ObjectTweet>();
	    	} else {
	    		tweets = helper.parseTweets(json);
	    	}
	   
	    	return null;
	    }
	   
	    @Override
	    protected void onPostExecute(Boolean result) {
	    	Log.e("tw url res", String.valueOf(tweets.size()));
	    	twitterFragment.setRefreshing(false);
	    	// onPostExecute runs on the UI thread, so the fragment's list can be replaced directly
	    	// here.
	    	twitterFragment.updateTweets(tweets);
	    }
	   
	}
	
	/**
	 * Rss news, load and parse data
	 */
	private class RssLoadTask extends AsyncTask<InputStream, Void, Boolean> {
		
		XmlPullParserFactory parserFactory = null;
	    XmlPullParser parser = null;
	    String url;
	    String tag;
	    /**
	     * Filled on the background thread and read in onPostExecute; if the fetch or parse throws,
	     * whatever items were completed before the exception are still shown.
	     */
	    ArrayList<ObjectRssItem> items = new ArrayList<ObjectRssItem>();
	   
	    public RssLoadTask(String url) {
	    	this.url = url;
	    }
	   
	    @Override
	    protected void onPreExecute() {
	    	newsFragment.setRefreshing(true);
	    }
	   
	    @Override
	    protected Boolean doInBackground(InputStream... params) {

	    	try {
	    		parserFactory = XmlPullParserFactory.newInstance();
	    		parserFactory.setNamespaceAware(true);
	    		parser = parserFactory.newPullParser();	
	   
	    		HttpClient httpClient = new DefaultHttpClient();
		   
	    		HttpGet httpGet = new HttpGet(new URI(url));
	    		HttpResponse httpResponse = httpClient.execute(httpGet);
	    		HttpEntity httpEntity = httpResponse.getEntity();
		   
	    		InputStream is = httpEntity.getContent();
		   
	    		parser.setInput(new InputStreamReader(is));	    				
	   
	    		int eventType = parser.getEventType();
	    		// Placeholder so title, link and similar end tags met before the first item
	    		// element (such as the channel's own title) write into an object that is never
	    		// added.
	    		ObjectRssItem item = new ObjectRssItem();
	    		// Holds the most recent text event, so each field end tag takes the last text seen
	    		// before it.
	    		String s = "";
				while (eventType != XmlPullParser.END_DOCUMENT){
					
					tag = parser.getName();
					switch (eventType){
					case XmlPullParser.START_TAG:
						if (tag.equalsIgnoreCase("item")){
							item = new ObjectRssItem();
						}
						break;
					case XmlPullParser.END_TAG:
						if (tag.equalsIgnoreCase("item")){
							// An item joins the list only at its closing tag, after its fields
							// have been set.
							items.add(item);
						}else if (tag.equalsIgnoreCase("title")){
							item.setTitle(s);
						}else if (tag.equalsIgnoreCase("description")){
							item.setDescription(s);
						}else if (tag.equalsIgnoreCase("link")){
							item.setLink(s);
						}else if (tag.equalsIgnoreCase("enclosure")){
							// The image comes from the enclosure element's url attribute rather
							// than from its text.
							item.setImage(parser.getAttributeValue(null, "url"));
						}else if (tag.equalsIgnoreCase("pubDate")){
							item.setDate(s);
						}	
						break;
					case XmlPullParser.TEXT:
						s = parser.getText();
						break;
					}
					eventType = parser.next();
				}     	   
			   
			   
	    	} catch (Exception e) {		  
	    		e.printStackTrace();
	    	}
		   
	    	return null;
	    }
	   
	    @Override
	    protected void onPostExecute(Boolean result) {
	    	// Clears the indicator and hands over the list, which is empty if nothing parsed.
	    	newsFragment.setRefreshing(false);
	    	newsFragment.updateItems(items);
	    }
	   
	}
	
	/**
	 * Google news rss feed, load and parse data
	 */
	private class NewsLoadTask extends AsyncTask<Void, Void, Void> {
		
		String language;
		ArrayList<ObjectRssItem> items = new ArrayList<ObjectRssItem>();
	   
	    @Override
	    protected void onPreExecute() {
	    	// The language is read on the UI thread before the background work; a value such as
	    	// "pt" ends up as hl=pt in the query.
	    	language = Locale.getDefault().getLanguage();
	    	newsFragment.setRefreshing(true);
	    	Log.e("AsyncDownNews", language);
	    }
	   
	    @Override
	    protected Void doInBackground(Void... params) {
		   
	    	// Load news
	    	if (helper.isOnline(getActivity())){
	    		try {
	    			// Spaces in the search string become '+', e.g. "a b" becomes "a+b", and the
	    			// item count comes from helper.getNewsCount().
	    			URL url = new URL("http://news.google.com/news?hl=" + language + "&ie=UTF-8&output=rss&q=" + 
			    	getResources().getString(R.string.str_google_news_search_query).replace(" ", "+") + "&num=" + helper.getNewsCount());
	    			Log.e("AsyncDownNews", url.toString());
		
	    			SAXParserFactory factory = SAXParserFactory.newInstance();
	    			SAXParser parser = factory.newSAXParser();
	    			XMLReader xmlreader = parser.getXMLReader();			
	    			// The handler appends directly into this task's items list, so the parse needs
	    			// no return value.
	    			RssHandler theRssHandler = new RssHandler(items);
	    			xmlreader.setContentHandler(theRssHandler);
	    			InputSource is = new InputSource(url.openStream());
	    			is.setEncoding("UTF-8");
	    			xmlreader.parse(is);
		
	    			// Items are reordered with NewsDateComparator after parsing, before they reach
	    			// the fragment.
	    			Collections.sort(items, new NewsDateComparator());
		
	    		} catch (Exception e) {		  
	    			e.printStackTrace();
	    		}
		    }
		   
	    	return null;
	    }
		   
	    protected void showNews(Void result) {
	    	newsFragment.setRefreshing(false);
	    	newsFragment.updateItems(items);
	    }
	   
	    @Override
	    protected void onPostExecute(Void result) {
	    	// onPostExecute runs on the UI thread and delegates to showNews, which updates the
	    	// news fragment.
	    	showNews(result);
	    }
	   
	}
	

	/**
	 * ----------------------------------------------------------------------------------------------------------------------------------------
	 * PAGEPAGER ADAPTER
	 */
	
	private class TabPagerAdapter extends FragmentPagerAdapter{
		 
		/**
		 * Titles are resolved when the adapter is built; their count of 2 also drives getCount.
		 */
		private final String[] titles = 
			{getResources().getString(R.string.news), 
				getResources().getString(R.string.twitter)};
		
		public TabPagerAdapter(FragmentManager fm) {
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
		 // Position 0 maps to the news fragment and any other position to the Twitter fragment,
		 // always the instances held by the outer class rather than new ones.
		 switch (position) {
		 	case 0:
		 		return newsFragment;
		 	default:
		 		return twitterFragment;
		 }
	  }
		 
	}
			

}
