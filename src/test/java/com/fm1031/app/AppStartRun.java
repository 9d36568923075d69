/*
 * A Robolectric run of the start-up path. It starts the launcher activity and waits for the splash
 * to start the guide and finish. It pages the guide to its end and taps through to MainFrame, then
 * shows each bottom tab's screen with MainFrame as parent. Last, it checks that a second launch
 * goes straight to MainFrame. show and screen start each screen, run the main looper, print its
 * visible texts and write a numbered PNG of its window under target/screens.
 */
package com.fm1031.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import com.fm1031.app.ui.GuideActivity;
import com.fm1031.app.ui.MainFrame;
import com.fm1031.app.ui.Splash;
import com.yt.czfw.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): launches the manifest's launcher, lets Splash's own timer run,
 * follows each Intent the app starts, prints each screen's texts and saves a screenshot of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRun extends AppTestBase {
	/**
	 * Numbers the screenshot files in the order they are taken, for example 1-Splash.png; JUnit
	 * makes a new instance per test, so numbering restarts at 1.
	 */
	private int shot;

	@Test
	public void startsFromTheLauncherThroughTheGuideToMainFrame() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = show(launch);
		assertEquals(Splash.class.getName(), splash.getClass().getName());

		// Splash's own 3.5 s timer opens the guide while it is unseen, and closes the splash
		Intent next = nextStarted(splash);
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		waitFor(splash::isFinishing);

		Activity guide = show(next);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager_v);
		// Goes straight to the last guide page, then runs the looper until a view with id button1
		// exists before capturing and clicking it.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		waitFor(() -> guide.findViewById(android.R.id.button1) != null);
		screen(guide);
		guide.findViewById(android.R.id.button1).performClick();
		next = nextStarted(guide);
		assertEquals(MainFrame.class.getName(), next.getComponent().getClassName());

		Activity main = show(next);
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// MainFrame opens on the "rout" tab; the loop ends on the last button, so the tab tag is
		// then "myself".
		assertEquals("rout", tabs.getCurrentTabTag());
		// Robolectric's TabHost keeps the tabs' Intents without starting them: each is shown on its own
		for (int id : new int[] {R.id.rout_tab_rb, R.id.faq_tab_rb, R.id.discover_tab_rb, R.id.myself_tab_rb}) {
			main.findViewById(id).performClick();
			// The current TabSpec's content Intent names the tab's screen, which is loaded by
			// class name and started with MainFrame as parent.
			Intent tab = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
			System.out.println("tab " + tabs.getCurrentTabTag() + ": " + tab.getComponent().getClassName());
			screen(startInTab(Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab, main));
		}
		assertEquals("myself", tabs.getCurrentTabTag());

		// the next launch goes straight to MainFrame
		Activity again = show(launch);
		// No app state is cleared between the two launches, so this launch runs with whatever the
		// first pass left behind.
		assertEquals(MainFrame.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	private Activity show(Intent it) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(it.getComponent().getClassName());
		Activity a = start(cls, it);
		// An always-true condition still idles the main looper once for 20 ms, letting posted work
		// run before the screenshot.
		waitFor(() -> true);
		screen(a);
		return a;
	}

	private void screen(Activity a) throws Exception {
		View decor = a.getWindow().getDecorView();
		System.out.println("screen " + a.getClass().getName() + ": " + texts(decor));
		File dir = new File("target/screens");
		dir.mkdirs();
		// A decor view not yet laid out can be 0 wide or high, and createBitmap rejects 0, so each
		// side is at least 1 px.
		Bitmap b = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(new File(dir, (++shot) + "-" + a.getClass().getSimpleName() + ".png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
