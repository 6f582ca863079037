/*
 * Tests the news section and the article screen. Two tabs list feed articles and tweets, each with
 * a card dialog that picks the source or account, and the refresh and share menus act on the
 * choice made. A tapped article opens ActivityWebView, which keeps followed links inside itself
 * and walks back through its history. Parsing is also tested directly: ActivityHelper.parseTweets
 * on the JSON shapes it accepts, and RssHandler on a feed item whose description carries HTML. A
 * last test checks that with no network nothing is opened or fetched.
 */
package com.sydarix.brazil.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.AppTestBase;
import com.sydarix.brazil.R;
import com.sydarix.brazil.base.util.ActivityHelper;
import com.sydarix.objects.ObjectRssItem;
import com.sydarix.standin.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

public class NewsTest extends AppTestBase {
	/**
	 * The title of an article in the default feed, used both to wait for the list and to pick its
	 * row.
	 */
	private static final String SANTOS = "Santos beat Gremio 3-1 - Futebol Hoje";

	@Test
	public void newsTabsSwitchSourceAndAccountRefreshAndShare() {
		ActivityMain main = startMain();
		openDrawer(main, "News");
		View news = page(main, FragmentNewsNews.class), twitter = page(main, FragmentNewsTwitter.class);
		waitForTexts(news, "Flamengo and Palmeiras meet in the Serie A top clash - Gol News", SANTOS);
		// rows leaves out list headers, so 4 is the number of articles shown.
		assertEquals(4, rows(news));
		// The default feed is a news search for the league, asking for ten items as RSS.
		assertTrue(requests("GET news.google.com 80 /news?hl=en&ie=UTF-8&output=rss&q=Brasileirao+Serie+A&num=10") > 0);
		waitForTexts(twitter, "Brasileirao News", "Brasileirao News @BrasileiraoNews");
		assertEquals(4, rows(twitter));

		news.findViewById(R.id.cardViewTextView).performClick();
		// Row 1 of the card's dialog switches to another feed, whose list then holds three
		// articles.
		pickInDialog(1);
		waitForTexts(news, "Latest news", "Santos win at home", "Copa do Brasil: Bahia win after extra time");
		assertEquals(3, rows(news));

		twitter.findViewById(R.id.cardViewTextView).performClick();
		pickInDialog(1);
		waitForTexts(twitter, "Serie A Updates", "Serie A Updates @SerieAUpdates");
		assertEquals(2, rows(twitter));

		standIn.log.clear();
		shadowOf(main).clickMenuItem(R.id.menu_frag_news_refresh);
		// The log is cleared first, so these requests prove that refresh asks again for the feed
		// and account picked, not the defaults.
		waitFor(() -> requests("GET feeds.example-news.com 80 /brazil/latest.xml") > 0 && requests("screen_name=SerieAUpdates&count=10") > 0);

		shadowOf(main).clickMenuItem(R.id.menu_frag_news_share);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void articleOpensInTheAppKeepsLinksAndWalksBack() {
		ActivityMain main = startMain();
		openDrawer(main, "News");
		View news = page(main, FragmentNewsNews.class);
		waitForTexts(news, SANTOS);
		rowOf(news, SANTOS).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityWebView.class.getName(), intent.getComponent().getClassName());

		ActivityWebView article = start(ActivityWebView.class, intent);
		WebView web = (WebView) article.findViewById(R.id.webView);
		ShadowWebView engine = shadowOf(web);
		String page = "http://feeds.example-news.com/n/2.html", link = "http://feeds.example-news.com/n/7.html";
		assertEquals(page, engine.getLastLoadedUrl());
		engine.pushEntryToHistory(page); // the engine records each page it shows
		// Returning true means the WebView client handles the link itself, and it loads the link
		// in the same view.
		assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, engine.getLastLoadedUrl());
		engine.pushEntryToHistory(link);

		// Back is used up while history remains: it goes back one page instead of closing the
		// screen.
		assertTrue(article.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(page, web.getUrl());
		// After going back, refresh reloads the current page and share sends that page's address.
		shadowOf(article).clickMenuItem(R.id.menu_frag_default_refresh);
		assertEquals(page, engine.getLastLoadedUrl());
		shadowOf(article).clickMenuItem(R.id.menu_frag_default_share);
		Intent shared = shadowOf(article).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(page, shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void tweetsParseFromTimelineOrSearchOnly() throws Exception {
		ActivityHelper helper = new ActivityHelper(Robolectric.buildActivity(Activity.class).get());
		// The tweets array of the filled tweets file is the expected list.
		JsonArray all = JsonParser.parseString(StandIn.fill(new String(Files.readAllBytes(Paths.get("stubs/data/twitter.json")))))
				.getAsJsonObject().getAsJsonArray("tweets");
		// parseTweets accepts a bare array or an object with the tweets under statuses, and
		// returns an empty list for an object holding errors.
		assertEquals(all.size(), helper.parseTweets(all.toString()).size());
		assertEquals(all.size(), helper.parseTweets("{\"statuses\":" + all + "}").size());
		assertTrue(helper.parseTweets("{\"errors\":[{\"code\":89}]}").isEmpty());
	}

	@Test
	public void rssHandlerTakesGooglesPictureAndText() throws Exception {
		String google = "<div><a href=\"http://x/1\"><img src=\"//img.example/1.jpg\"></a></div><div><a href=\"http://x/1\"><b>T</b>"
				+ "</a><br><font><b><font>Gol News</font></b></font><br><font>Leaders <b>Flamengo</b> win.</font></div>";
		RssHandler handler = new RssHandler(new ArrayList<ObjectRssItem>());
		// A protocol-relative image source gains "http:", and the description is the content of
		// the final font element with its tags kept. Both return an empty string when the HTML
		// lacks them.
		assertEquals("http://img.example/1.jpg", handler.extractImage(google));
		assertEquals("Leaders <b>Flamengo</b> win.", handler.extractDescription(google));
		assertEquals("", handler.extractImage("<p>No picture</p>"));
		assertEquals("", handler.extractDescription("<p>No picture</p>"));

		// a feed: the channel's own title stays out of the items
		ArrayList<ObjectRssItem> items = new ArrayList<ObjectRssItem>();
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setContentHandler(new RssHandler(items));
		// The description is escaped before going into the XML so the parser reads it as text. &
		// is replaced first so the & of each &lt; is not escaped a second time.
		reader.parse(new InputSource(new StringReader("<rss><channel><title>Google News</title><item><title>T - Gol News</title>"
				+ "<link>http://x/1</link><description>" + google.replace("&", "&amp;").replace("<", "&lt;") + "</description></item></channel></rss>")));
		assertEquals(1, items.size());
		assertEquals("T - Gol News", items.get(0).getTitle());
		assertEquals("http://img.example/1.jpg", items.get(0).getImage());
		// In the parsed item the description's tags are stripped, while extractDescription alone
		// keeps them.
		assertEquals("Leaders Flamengo win.", items.get(0).getDescription());
	}

	@Test
	public void offlineNewsShowTheOfflineMessage() {
		ActivityMain main = startMain();
		openDrawer(main, "News");
		View news = page(main, FragmentNewsNews.class);
		waitForTexts(news, SANTOS);
		// Clearing the active network info makes the app see no connection.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		rowOf(news, SANTOS).performClick();
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		standIn.log.clear();
		shadowOf(main).clickMenuItem(R.id.menu_frag_news_refresh);
		waitFor(() -> rows(news) == 0);
		// The refresh empties the list without sending any request to the news search.
		assertFalse(requests("news.google.com") > 0);
	}

	private static View page(ActivityMain main, Class<? extends Fragment> type) {
		return fragment(main, type).getView();
	}

	private static int rows(View page) {
		ListView list = page.findViewById(R.id.list);
		// Header rows are subtracted so only items count.
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}
}
