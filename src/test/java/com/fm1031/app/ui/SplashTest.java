/*
 * Robolectric tests of the Splash screen and of the MainFrame red dots. The splash ad is kept as
 * JSON in the app's key-value store: the first launch only fetches and caches the day's ad, and a
 * later launch shows it and opens its page on a tap. Other tests cover auto login from stored
 * credentials, the path from an opened JPush notification through the receiver to Splash, and the
 * mapping from push type to target screen. They also check the dots MainFrame reads from RedHint
 * on resume. Each splash test calls guideSeen() first.
 */
package com.fm1031.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fm1031.app.AppTestBase;
import com.fm1031.app.BaseApp;
import com.fm1031.app.ad.SplashAdInfo;
import com.fm1031.app.faq.NewMsgList;
import com.fm1031.app.model.IllegalCarData;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.PushDataModel;
import com.fm1031.app.push.MyPushIllegalInfo;
import com.fm1031.app.push.MyPushUsedCarResult;
import com.fm1031.app.util.GsonUtil;
import com.fm1031.app.util.RedHint;
import com.fm1031.app.util.RedHintHelper;
import com.fm1031.app.web.PushNoticeDetailWeb;
import com.fm1031.app.web.SplashAdWeb;
import com.yt.czfw.app.R;

import cn.jpush.android.api.JPushInterface;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashTest extends AppTestBase {

	/**
	 * Reaches the ad image by position, as the first child of the first child of the content
	 * frame, so any change to the splash layout's nesting breaks every caller.
	 */
	private static ImageView adView(Activity splash) {
		return (ImageView) ((ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	/**
	 * Yields an empty string, not null, when no ad is cached, which is what the isEmpty wait
	 * relies on.
	 */
	private static String cachedAd() {
		return BaseApp.mApp.kv.getString("splash_ad_info_v3", "");
	}

	/**
	 * Stores false under v_three_guide and commits at once so Splash reads it on its next start;
	 * the tests then expect the splash to open MainFrame or a pushed screen.
	 */
	private static void guideSeen() {
		BaseApp.mApp.kv.put("v_three_guide", false);
		BaseApp.mApp.kv.commit();
	}

	@Test
	public void todaysAdIsCachedThenShownAndATapOpensItsPage() {
		guideSeen();
		Activity first = start(Splash.class, new Intent());
		waitFor(() -> !cachedAd().isEmpty());
		SplashAdInfo ad = (SplashAdInfo) GsonUtil.json2Object(cachedAd(), SplashAdInfo.class);
		assertTrue(ad.id > 0);
		// The freshly fetched ad is cached but not shown on this first launch, and the splash
		// moves straight on to MainFrame.
		assertNull(adView(first).getDrawable());
		assertEquals(MainFrame.class.getName(), nextStarted(first).getComponent().getClassName());

		Activity second = start(Splash.class, new Intent());
		ImageView iv = adView(second);
		waitFor(() -> iv.getDrawable() != null);
		iv.performClick();
		Intent web = shadowOf(second).getNextStartedActivity();
		assertEquals(SplashAdWeb.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("cur_url").contains("/api/StartAd/Detail/?id=" + ad.id));
		assertEquals("详情", web.getStringExtra("cur_title"));
		assertTrue(second.isFinishing());
		// the tap cancelled the timer: nothing else opens after 3.5 s
		long until = System.currentTimeMillis() + 4000;
		waitFor(() -> System.currentTimeMillis() > until);
		assertNull(shadowOf(second).getNextStartedActivity());
	}

	@Test
	public void aStaleCachedAdShowsNothingAndIsLoadedAgain() {
		guideSeen();
		// The cached entry carries an old dayNum, so Splash must not show it and must overwrite it
		// with a fresh one.
		BaseApp.mApp.kv.put("splash_ad_info_v3", "{\"id\":1,\"dayNum\":20000101,\"url\":[{\"pic_url\":\"ad1\"}]}");
		BaseApp.mApp.kv.commit();
		Activity splash = start(Splash.class, new Intent());
		waitFor(() -> cachedAd().contains("\"dayNum\":2") && !cachedAd().contains("20000101"));
		assertNull(adView(splash).getDrawable());
	}

	@Test
	public void autoLoginKeepsTheUserAndAWrongPasswordLeavesItOut() throws Exception {
		guideSeen();
		register("司机小王", "sex", "1");
		// A zero id marks nobody logged in, so a non-zero id later can only come from the splash's
		// auto login with the stored userName and password.
		MobileUser.getInstance().id = 0;
		BaseApp.mApp.kv.put("userName", "司机小王");
		BaseApp.mApp.kv.put("password", "wrong11");
		BaseApp.mApp.kv.commit();
		start(Splash.class, new Intent());
		// A failed login changes nothing and gives no condition to wait for, so the test waits 1.5
		// s and then checks that the id is still 0.
		long until = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > until);
		assertEquals(0, MobileUser.getInstance().id);

		BaseApp.mApp.kv.put("password", "secret1");
		BaseApp.mApp.kv.commit();
		start(Splash.class, new Intent());
		waitFor(() -> MobileUser.getInstance().id != 0);
		assertEquals("司机小王", MobileUser.getInstance().userName);
		assertTrue(BaseApp.mApp.kv.getString("user", "").contains("司机小王"));
	}

	@Test
	public void anOpenedNotificationReachesSplashThroughTheReceiverAndOpensItsNotice() {
		guideSeen();
		// The broadcast is limited to the app's package so only its own receiver gets it; the
		// extra holds push JSON with type 1 and id 9.
		BaseApp.mApp.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(BaseApp.mApp.getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":1,\"id\":9,\"title\":\"公告\"}"));
		// A one-slot array lets the lambda keep the intent, since a lambda may assign into
		// captured objects but not into captured locals.
		Intent[] got = new Intent[1];
		waitFor(() -> (got[0] = shadowOf(BaseApp.mApp).getNextStartedActivity()) != null);
		assertEquals(Splash.class.getName(), got[0].getComponent().getClassName());
		// Splash is started from the application rather than from an activity, and Android
		// requires FLAG_ACTIVITY_NEW_TASK there.
		assertTrue((got[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		Intent it = nextStarted(start(Splash.class, got[0]));
		assertEquals(PushNoticeDetailWeb.class.getName(), it.getComponent().getClassName());
		assertEquals(9, it.getIntExtra("notice_id", 0));
	}

	@Test
	public void aPushOpensItsScreenAndAnyOtherOpensMainFrame() {
		guideSeen();
		Class<?>[] targets = {PushNoticeDetailWeb.class, NewMsgList.class, MyPushIllegalInfo.class, MyPushUsedCarResult.class, MainFrame.class};
		Activity[] splashes = new Activity[targets.length];
		// Types 1 to 5 map in order onto targets, so type 5 must fall back to MainFrame.
		for (int type = 1; type <= targets.length; type++) {
			PushDataModel push = new PushDataModel();
			push.type = type;
			push.id = 7;
			// Every push gets a car so that type 3 has car data to forward as car_data.
			push.car = new IllegalCarData();
			splashes[type - 1] = start(Splash.class, new Intent().putExtra("push_data", push));
		}
		// the timers fire on their own threads: compare what was opened, in any order
		Map<String, Intent> opened = new HashMap<String, Intent>();
		for (Activity splash : splashes) {
			Intent it = nextStarted(splash);
			opened.put(it.getComponent().getClassName(), it);
		}
		for (Class<?> target : targets) assertTrue(target.getName(), opened.containsKey(target.getName()));
		assertEquals(7, opened.get(PushNoticeDetailWeb.class.getName()).getIntExtra("notice_id", 0));
		assertNotNull(opened.get(MyPushIllegalInfo.class.getName()).getSerializableExtra("car_data"));
		assertEquals(7, opened.get(MyPushUsedCarResult.class.getName()).getIntExtra("uid", 0));
	}

	@Test
	public void mainFrameRedDotsFollowRedHint() {
		RedHint rh = RedHint.getInstance();
		// All flags are cleared and the message count is zeroed, so any dot shown below can only
		// come from the server answer fetched next.
		rh.isActivityShow = rh.isShakeGoodsShow = rh.isMyGoodShow = rh.isUpdateShow = false;
		rh.message = 0;
		RedHintHelper.getRedHintInfo(true);
		waitFor(() -> rh.isActivityShow && rh.isUpdateShow);
		ActivityController<MainFrame> c = Robolectric.buildActivity(MainFrame.class).setup();
		Activity main = c.get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.discover_new_tv).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.faq_new_tv).getVisibility());
		// the server has a newer version: the "me" dot shows the update
		assertEquals(View.VISIBLE, main.findViewById(R.id.myself_new_tv).getVisibility());
		rh.isActivityShow = rh.isShakeGoodsShow = rh.isUpdateShow = false;
		rh.message = 2;
		// Pausing and resuming makes MainFrame read RedHint again. The cleared flags hide the
		// discover and me dots, and a message count of 2 shows the faq dot.
		c.pause().resume();
		assertEquals(View.GONE, main.findViewById(R.id.discover_new_tv).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.faq_new_tv).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.myself_new_tv).getVisibility());
		assertFalse(main.isFinishing());
	}
}
