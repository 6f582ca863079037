/*
 * Base class for Robolectric tests of the app: a StandIn is started once per test class and shared
 * through the static standIn, whose log and subscriptions are cleared before each test. Activities
 * are built through launch, which records their controllers so finishActivities can pause, stop
 * and destroy them after the test. The helpers drive the main looper by hand, since in paused
 * looper mode nothing posted runs on its own: waitFor polls a condition, afterFirstFrame delays
 * AsyncTasks, and the view helpers search the view tree by text.
 */
package com.sydarix.brazil;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sydarix.brazil.live.FragmentLive_Tab;
import com.sydarix.standin.ApacheHttpRunner;
import com.sydarix.standin.StandIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Runs the app against the stand-in servers of stubs/server: starts them for each test class, starts
 * activities as Android does and waits for the app's background loads.
 */
@RunWith(ApacheHttpRunner.class)
public abstract class AppTestBase {
	protected static StandIn standIn;
	/**
	 * JUnit makes a new instance for each test, so this list holds only the current test's
	 * activities.
	 */
	private final List<ActivityController<?>> started = new ArrayList<>();

	@BeforeClass
	public static void startStandIn() throws Exception {
		standIn = StandIn.start();
	}

	@AfterClass
	public static void stopStandIn() {
		// The null check keeps a failed start from causing a second failure here.
		if (standIn != null) standIn.close();
	}

	@Before
	public void resetStaticState() {
		// the app keeps the live filter in a static field, which outlives an activity
		FragmentLive_Tab.filterIndex = 0;
		// Clearing the log makes requests() count only the current test's requests.
		standIn.log.clear();
		standIn.subscriptions.clear();
	}

	@After
	public void finishActivities() {
		for (ActivityController<?> controller : started) {
			// Pause, stop and destroy follow the lifecycle order, so each activity's teardown
			// callbacks run as on a device.
			controller.pause().stop().destroy();
		}
	}

	/** Starts the activity as Android does; its loads answer after its first frame (see afterFirstFrame). */
	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		return launch(type, intent).get();
	}

	/** As start, giving the controller (to recreate the activity); the activity is still destroyed after the test. */
	protected <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
		// setup() runs create, start, postCreate, resume and visible inside afterFirstFrame, so no
		// AsyncTask the screen starts can finish before its first layout.
		ActivityController<T> controller = afterFirstFrame(() -> Robolectric.buildActivity(type, intent).setup());
		started.add(controller);
		return controller;
	}

	protected ActivityMain startMain() {
		return start(ActivityMain.class, null);
	}

	/** The activity's fragment of exactly that class, a tab's pages included. */
	protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		T found = find(activity.getSupportFragmentManager().getFragments(), type);
		if (found == null) throw new AssertionError("no " + type.getSimpleName());
		return found;
	}

	private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
		// A null list from a fragment manager counts as empty.
		for (Fragment f : fragments == null ? List.<Fragment>of() : fragments) {
			if (f == null) continue;
			// The class must match exactly, so a subclass of type is not found.
			if (f.getClass() == type) return type.cast(f);
			// Only a fragment attached to a host has a child manager to search; the search is
			// depth-first and returns the first match in list order.
			T found = f.getHost() == null ? null : find(f.getChildFragmentManager().getFragments(), type);
			if (found != null) return found;
		}
		return null;
	}

	/** Clicks the entry of ActivityMain's drawer that shows the given title. */
	protected static void openDrawer(ActivityMain main, String title) {
		// The drawer is found through the framework fragment manager, not the support one, and its
		// root view is the ListView.
		ListView drawer = (ListView) main.getFragmentManager().findFragmentById(R.id.fragment_drawer).getView();
		for (int i = 0; i < drawer.getCount(); i++) {
			// Rows are built from the adapter rather than read from visible children, so entries
			// scrolled out of view are still found.
			View row = drawer.getAdapter().getView(i, null, drawer);
			if (title.equals(((TextView) row.findViewById(R.id.drawer_item_text)).getText().toString())) {
				drawer.performItemClick(row, i, i);
				// Idling runs whatever the click posted to the main looper before the caller
				// checks the screen.
				shadowOf(getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no drawer entry " + title);
	}

	/** Clicks rows of the latest dialog's item list (a multi-choice list toggles them). */
	protected static void pickInDialog(int... positions) {
		ListView list = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		// Clicks go in the order given; in a multi-choice list a position passed twice is toggled
		// back.
		for (int position : positions) shadowOf(list).performItemClick(position);
		shadowOf(getMainLooper()).idle();
	}

	/** The row holding the TextView that shows the text: that TextView's parent (null if none shows it). */
	protected static View rowOf(View root, String text) {
		// contentEquals compares the CharSequence, so styled text matches its plain content; the
		// parent of the matching TextView is returned as the row.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (View) root.getParent();
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = rowOf(((ViewGroup) root).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	/** The number of requests the stand-in received whose line holds the given part. */
	protected static long requests(String part) {
		// The stream runs under the log's lock, so a writer that locks the same object cannot
		// change it mid-count.
		synchronized (standIn.log) {
			return standIn.log.stream().filter(line -> line.contains(part)).count();
		}
	}

	/** Runs the main looper, its clock following the wall clock, until the condition holds (at most 15 s). */
	protected static void waitFor(BooleanSupplier condition) {
		// The deadline is in wall-clock time, so the wait also covers background threads that the
		// looper clock does not drive.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Each pass advances the looper 50 ms, running posted and delayed messages, and then
			// sleeps 20 ms of real time so AsyncTask threads can progress; about 15000 / 20 passes
			// at most.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 15 s");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Runs the action (opening a screen) with the app's AsyncTasks held until the screen has laid out, then lets
	 * them run: on a device the network is slower than the first frame, while the local stand-in can answer before
	 * a ViewPager has built its pages.
	 */
	protected static <T> T afterFirstFrame(Supplier<T> action) {
		List<Runnable> held = new ArrayList<>();
		// Every AsyncTask executed during the action is added to held instead of being run.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		T result;
		try {
			result = action.get();
			// Letting 50 ms of looper time pass runs the layout and first frame before any task
			// can post results.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
		} finally {
			// Reset in finally so a failing action does not leave every later AsyncTask caught in
			// the list.
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		// The held tasks then run on the real thread pool, so their results reach the main looper
		// later and must be awaited with waitFor.
		held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		return result;
	}

	/** Waits until the texts shown below the view include all of the given ones. */
	protected static void waitForTexts(View root, String... expected) {
		// Order and duplicates are ignored: containsAll only asks that each expected text appears
		// somewhere.
		waitFor(() -> texts(root).containsAll(List.of(expected)));
	}

	/** The texts of the TextViews shown below the view, in view-tree order. */
	protected static List<String> texts(View root) {
		List<String> texts = new ArrayList<>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// isShown is false when the view or any ancestor is not visible, so hidden subtrees are
		// skipped whole.
		if (!view.isShown()) return;
		// Empty TextViews are left out, so the list holds only texts that show something.
		if (view instanceof TextView && ((TextView) view).length() > 0) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
