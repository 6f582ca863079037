package com.sydarix.standin;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sydarix.brazil.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The app's start (`mvn -q test -Pstart`): its host here is Robolectric. Starts the stand-in servers, launches
 * ActivityMain as Android does, lets the first loads finish, writes target/screens/main.png and prints the texts
 * on screen. Run through surefire for its JVM settings; its name matches none of surefire's test patterns.
 */
@RunWith(ApacheHttpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		try (StandIn standIn = StandIn.start()) {
			ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
			View screen = activity.getWindow().getDecorView();
			// the loads run on background threads and post their results to the main looper, whose clock
			// advances with the wall clock here so that layouts and animations run too; the lists show at
			// the latest after the 30-second auto refresh
			long end = System.currentTimeMillis() + 40000, settled = Long.MAX_VALUE;
			while (System.currentTimeMillis() < Math.min(end, settled)) {
				Thread.sleep(100);
				shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
				if (settled == Long.MAX_VALUE && hasRows(screen)) settled = System.currentTimeMillis() + 1000; // images
			}
			File png = new File("target/screens/main.png");
			png.getParentFile().mkdirs();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (OutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen: " + png.getAbsolutePath());
			printTexts(screen);
		}
	}

	/** Whether a shown live list has rows. */
	private static boolean hasRows(View view) {
		if (view instanceof ExpandableListView && view.isShown()) {
			ExpandableListView list = (ExpandableListView) view;
			if (list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0) return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasRows(((ViewGroup) view).getChildAt(i))) return true;
			}
		}
		return false;
	}

	/** The texts of the TextViews on screen, in view-tree order. */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0
				&& view.getGlobalVisibleRect(new Rect())) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
