/*
 * Starts ActivityMain repeatedly and checks the start-up work other than live scores. The first
 * start registers for push, the next start subscribes once, and later starts add nothing. The
 * start also saves the team data, opens the store when that data names a newer app version, and
 * sets up crash reporting. run drives one full start-to-destroy cycle, so each call is a fresh app
 * start over the state saved by earlier runs.
 */
package com.sydarix.brazil.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.AppTestBase;

import io.fabric.sdk.android.Fabric;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** What the start of ActivityMain does besides the live scores. */
public class StartTest extends AppTestBase {

	/** One run of the app: starts ActivityMain, waits for its team data download, then closes it. */
	private ActivityMain run() {
		// The log is cleared so the wait below matches this run's request, not an earlier one.
		standIn.log.clear();
		// setup takes the activity through create, start and resume.
		ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
		waitFor(() -> standIn.log.contains("GET localhost 8089 /brazil/data/teams.gz"));
		// Tearing the activity down lets the next run start anew.
		controller.pause().stop().destroy();
		return controller.get();
	}

	@Test
	public void firstStartRegistersTheNextSubscribesOnce() {
		// The first start only registers: the id is set and nothing is subscribed yet.
		run();
		String regId = GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication());
		assertFalse(regId.isEmpty());
		assertEquals(List.of(), standIn.subscriptions);

		run();
		// The second start subscribes the registration to three ids: -1 and the teams 1001 and
		// 1002.
		waitFor(() -> standIn.subscriptions.size() == 3);
		String app = " com.sydarix.brazil";
		// Each entry is "ins", the registration id, the target id and the package, separated by
		// spaces.
		assertEquals(List.of("ins " + regId + " -1" + app, "ins " + regId + " 1001" + app, "ins " + regId + " 1002" + app),
				standIn.subscriptions);

		run();
		// waitFor serves here as a one-second pause, giving a late subscription time to show
		// before the count is checked.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(3, standIn.subscriptions.size());
	}

	@Test
	public void startSavesTheTeamDataAndANewerStoreVersionOpensTheStore() throws Exception {
		ActivityMain first = startMain();
		// Once one team name can be read back, the teams data has been saved.
		waitFor(() -> "Sao Paulo FC".equals(first.activityHelper.getEnglishTeamName("1004")));
		// read back as the team, match and player screens read them for their news and tweets
		assertEquals("flamengo", first.activityHelper.getTeamTwitterName("1001"));

		// From here the teams data gives this package a store version of 2, which the next start
		// treats as newer.
		standIn.put("data/teams", "{\"mapAppVersions\":{\"com.sydarix.brazil\":2}}");
		try {
			ActivityMain again = startMain();
			// peek leaves the intent queued, so getNextStartedActivity can take it next.
			waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
			Intent store = shadowOf(again).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals("market://details?id=com.sydarix.brazil", store.getDataString());
		} finally {
			// Restoring in finally means later tests read the normal teams data even when an
			// assert fails.
			standIn.put("data/teams", Files.readString(Paths.get("stubs/data/data/teams.json")));
		}
	}

	@Test
	public void startInitializesCrashReporting() throws Exception {
		Field singleton = Fabric.class.getDeclaredField("singleton");
		singleton.setAccessible(true);
		singleton.set(null, null); // an earlier test's start may have set it in this JVM
		startMain();
		// A non-null value after startMain shows the start itself created the instance.
		assertNotNull(singleton.get(null));
	}
}
