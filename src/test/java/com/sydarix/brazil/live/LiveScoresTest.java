package com.sydarix.brazil.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.AppTestBase;
import com.sydarix.brazil.R;

import org.junit.Test;

public class LiveScoresTest extends AppTestBase {

	@Test
	public void menuRefreshShowsTodaysMatches() {
		ActivityMain activity = startMain();
		View screen = activity.getWindow().getDecorView();
		shadowOf(activity).clickMenuItem(R.id.menu_frag_livescore_refresh);
		waitForTexts(screen, "Flamengo", "Palmeiras", "Brazil-Serie A");
		System.out.println(texts(screen));
		assertTrue(texts(screen).contains("67'"));
	}
}
