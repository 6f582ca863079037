/*
 * Walks the settings page of ActivityMain. The news and tweet count pickers must show the choice
 * on the page and carry it into the query strings of the next News loads. The rate, share,
 * contact, privacy, about and more-apps entries are each checked by the intent or dialog they
 * produce. Started activities are read back through next, which waits because some are started
 * from background work.
 */
package com.sydarix.brazil.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.AppTestBase;
import com.sydarix.brazil.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestBase {

	@Test
	public void countsAreSavedForTheNextLoadsAndEachEntryOpensItsScreen() {
		ActivityMain main = startMain();
		// openDrawer picks the drawer entry by its label, and the settings fragment is then found
		// by its tag.
		openDrawer(main, "Settings");
		View screen = main.getSupportFragmentManager().findFragmentByTag("frag_settings").getView();
		TextView news = screen.findViewById(R.id.sett_container_news_selection);
		// Ten is the count shown before any choice is made.
		assertEquals("10", news.getText().toString());
		screen.findViewById(R.id.sett_container_news).performClick();
		// Picking the second option sets 20. For tweets, the fourth option sets 50.
		pickInDialog(1);
		assertEquals("20", news.getText().toString());
		screen.findViewById(R.id.sett_container_twitter).performClick();
		pickInDialog(3);
		assertEquals("50", ((TextView) screen.findViewById(R.id.sett_container_twitter_selection)).getText().toString());

		openDrawer(main, "News");
		// Opening News starts both loads, and the wait ends once each service has been asked.
		waitFor(() -> requests("GET news.google.com 80 /news?") > 0 && requests("GET api.twitter.com 443 /1.1/statuses/user_timeline.json?") > 0);
		// The saved counts appear as num=20 in the news query and count=50 in the tweet query.
		assertTrue(requests("&q=Brasileirao+Serie+A&num=20") > 0);
		assertTrue(requests("?screen_name=BrasileiraoNews&count=50") > 0);

		openDrawer(main, "Settings");
		screen.findViewById(R.id.sett_container_rate).performClick();
		// Rate opens the store page of this package.
		assertEquals("market://details?id=com.sydarix.brazil", next(main).getDataString());
		screen.findViewById(R.id.sett_container_share).performClick();
		Intent shared = next(main).getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the app's own share string.
		assertEquals(main.getString(R.string.share_check_this_app), shared.getStringExtra(Intent.EXTRA_TEXT));

		screen.findViewById(R.id.sett_container_contact).performClick();
		Dialog contact = ShadowDialog.getLatestDialog();
		contact.findViewById(R.id.sett_dialog_contact_email).performClick();
		Intent mail = next(main).getParcelableExtra(Intent.EXTRA_INTENT);
		// Mail goes out as ACTION_SENDTO inside a chooser, and the scheme-specific part of its
		// data is the address.
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("contact@publisher.example", mail.getData().getSchemeSpecificPart());
		// The contact entry is clicked again so that a new dialog offers the web choice.
		screen.findViewById(R.id.sett_container_contact).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sett_dialog_contact_web).performClick();
		assertEquals("https://publisher.example", next(main).getDataString());

		screen.findViewById(R.id.sett_container_privacy).performClick();
		// texts collects the strings shown in the dialog, and the privacy text must be among them.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.privacy_text)));
		screen.findViewById(R.id.sett_container_about).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.about_text)));

		screen.findViewById(R.id.sett_container_more_apps).performClick();
		assertEquals("market://search?q=pub:SamplePublisher", next(main).getDataString());
		screen.findViewById(R.id.sett_container_cocktails).performClick();
		assertEquals("market://details?id=com.example.cocktails", next(main).getDataString());
	}

	/** The next activity the app starts, waiting for one started by a background task. */
	private static Intent next(ActivityMain main) {
		// A one-element array lets the lambda keep what it polled. getNextStartedActivity removes
		// the intent it returns, so a second call would not see it.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
		return started[0];
	}
}
