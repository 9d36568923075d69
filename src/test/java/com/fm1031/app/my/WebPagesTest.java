/*
 * Robolectric tests for the app's web-page activities, all subclasses of AWebActivity. open()
 * starts one page with a prepared intent and checks its nav title. It then fetches the URL the
 * WebView last loaded from the test server and looks for a known text. When share data is
 * expected, it clicks the share button and reads what UMSocialService recorded. The other tests
 * cover the left nav button and the back key against a faked WebView history, the pages that
 * reopen MainFrame when the app manager has none registered, and the JavaScript bridge of the
 * shake prize page.
 */
package com.fm1031.app.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;
import com.fm1031.app.*;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.shop.ShopNav;
import com.fm1031.app.ui.MainFrame;
import com.fm1031.app.util.ShareHelper;
import com.fm1031.app.v3.discover.Discover;
import com.fm1031.app.v3.discover.DiscoverMore;
import com.fm1031.app.v3.discover.shake.*;
import com.fm1031.app.web.*;
import com.umeng.socialize.controller.UMSocialService;
import com.yt.czfw.app.R;
import java.lang.reflect.Method;
import org.junit.Test;

public class WebPagesTest extends MyAreaTest {

	private static final String API = "http://api.test.example:81/api/";

	/**
	 * Builds share data whose title and content are both the given text and whose url lies under
	 * API; open() compares only the title and url with what the share button hands on.
	 */
	private static ShareModel share(String title) {
		ShareModel s = new ShareModel();
		s.title = title; s.content = title; s.url = API + "x"; s.shareStr = title + s.url; s.type = ShareHelper.ShareType.SHARE_URL;
		return s;
	}

	/** 打开网页: 标题、加载的地址、服务器上的页面含 text, 有分享数据时分享它 */
	private static AWebActivity open(Class<? extends AWebActivity> cls, Intent it, String title, String text, ShareModel s) throws Exception {
		// setClass changes the caller's intent in place, so an intent fired by another screen,
		// such as the inspection button's, can be opened as the given class with its extras
		// intact.
		AWebActivity a = start(cls, it.setClass(BaseApp.mApp, cls));
		assertEquals(title, ((TextView) a.findViewById(R.id.nav_title_tv)).getText().toString());
		String url = shadowOf(a.mWebView).getLastLoadedUrl();
		// The page text is read from the server at the loaded URL, because the Robolectric WebView
		// renders nothing.
		String page = get(url);
		assertTrue(url + " " + page, page.contains(text));
		if (s != null) {
			// Cleared first so that entry 0 is the share made by this click and not one left by an
			// earlier page.
			UMSocialService.shared.clear();
			a.findViewById(R.id.nav_right_btn).performClick();
			assertEquals(s.title, UMSocialService.shared.get(0).title);
			assertEquals(s.url, UMSocialService.shared.get(0).targetUrl);
		}
		return a;
	}

	@Test
	public void eachPageLoadsItsUrlWithItsTitleAndShares() throws Exception {
		ShareModel s = share("车友节");
		// Each page class reads its extras under its own keys: cur_url with title or shareModel
		// here, notice_id for the push notice, cur_title with cur_share for the splash ad and
		// shake result, and shareInfo for the prize page.
		open(AdWebDetail.class, new Intent().putExtra("cur_url", "http://www.test.example:81/t/down/app/jfxz.html").putExtra("title", "积分细则"), "积分细则", "积分决定驾照等级", null);
		open(AdWebDetail.class, new Intent().putExtra("cur_url", API + "Announce/detail?id=2").putExtra("shareModel", s), "公告", "滨海路东段施工", s);
		// Only an id is passed, so the page must derive the URL it loads from it, and its title
		// comes from a string resource.
		open(PushNoticeDetailWeb.class, new Intent().putExtra("notice_id", 1), BaseApp.mApp.getString(R.string.notice_title), "雨雪天气请减速慢行", null);
		open(SplashAdWeb.class, new Intent().putExtra("cur_url", API + "StartAd/Detail/1").putExtra("cur_title", "车友节").putExtra("cur_share", s), "车友节", "周末滨海路集合", s);
		// 年检: 发现 -> 更多 -> 年检
		Activity discover = startInTab(Discover.class, new Intent(), start(MainFrame.class, new Intent()));
		discover.findViewById(R.id.more_rl).performClick();
		Activity more = follow(nextStarted(discover), DiscoverMore.class);
		more.findViewById(R.id.dmv_year_inspection_btn).performClick();
		// The intent the inspection button started is reused as is, so the page must find its URL
		// in whatever extras DiscoverMore put in.
		open(YearInspectionWeb.class, nextStarted(more), "年检", "年检须知", null);
		open(ShakeGoodDetail.class, new Intent().putExtra("cur_url", API + "ShakePrize/GetPrizeList?id=2&uid=0&type=android").putExtra("cur_title", "摇奖秘笈")
				.putExtra("shareInfo", s), "摇奖秘笈", "免费洗车一次", s);
		open(ShakeResultActivity.class, new Intent().putExtra("cur_url", API + "Announce/AnnounceAd?id=101").putExtra("cur_title", "详情").putExtra("cur_share", s), "详情", "保养八折", s);
		open(ScanResultWeb.class, new Intent().putExtra("cur_url", API + "ShakePrize/ActivityConfirm?code=1").putExtra("cur_title", "兑换结果"), "兑换结果", "兑换码无效", null);
	}

	@Test
	public void backGoesThroughThePageHistoryBeforeClosing() throws Exception {
		for (Class<? extends AWebActivity> cls : new Class[] {AdWebDetail.class, ScanResultWeb.class, ShakeGoodDetail.class, SplashAdWeb.class}) {
			// MainFrame is started first so that closing these pages opens nothing; SplashAdWeb
			// reopens the main screen when it is missing, as the last loop shows.
			start(MainFrame.class, new Intent());
			AWebActivity a = start(cls, new Intent().putExtra("cur_url", API + "Announce/detail?id=1"));
			// Two history entries make canGoBack true. The first left-button click goes back once
			// and the page stays; the second click, after that single goBack, finishes it.
			shadowOf(a.mWebView).pushEntryToHistory(API + "Announce/detail?id=1");
			shadowOf(a.mWebView).pushEntryToHistory(API + "Announce/detail?id=2");
			a.findViewById(R.id.nav_left_btn).performClick();
			assertFalse(cls.getName(), a.isFinishing());
			assertEquals(1, shadowOf(a.mWebView).getGoBackInvocations());
			a.findViewById(R.id.nav_left_btn).performClick();
			assertTrue(cls.getName(), a.isFinishing());
			assertNull(shadowOf(a).getNextStartedActivity());
		}
		// 返回键也先在网页历史中后退
		for (Class<? extends AWebActivity> cls : new Class[] {AdWebDetail.class, ScanResultWeb.class, ShakeGoodDetail.class, SplashAdWeb.class}) {
			AWebActivity a = start(cls, new Intent().putExtra("cur_url", API + "Announce/detail?id=1"));
			shadowOf(a.mWebView).pushEntryToHistory(API + "Announce/detail?id=1");
			shadowOf(a.mWebView).pushEntryToHistory(API + "Announce/detail?id=2");
			// Both the down and the up event are sent, and the pair must cause exactly one goBack.
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertFalse(cls.getName(), a.isFinishing());
			assertEquals(cls.getName(), 1, shadowOf(a.mWebView).getGoBackInvocations());
		}

		// 推送公告与开屏广告: 主界面不在时回到主界面
		BaseApp.mApp.getAppManager().removeActivity("MainFrame");
		for (Class<? extends AWebActivity> cls : new Class[] {PushNoticeDetailWeb.class, SplashAdWeb.class}) {
			// One intent carries both notice_id and cur_url so it serves both page classes.
			Activity a = start(cls, new Intent().putExtra("notice_id", 1).putExtra("cur_url", API + "Announce/detail?id=1"));
			a.findViewById(R.id.nav_left_btn).performClick();
			assertTrue(a.isFinishing());
			assertEquals(MainFrame.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		start(MainFrame.class, new Intent());
		Activity push = start(PushNoticeDetailWeb.class, new Intent().putExtra("notice_id", 1));
		push.findViewById(R.id.nav_left_btn).performClick();
		assertTrue(push.isFinishing());
		assertNull(shadowOf(push).getNextStartedActivity());
	}

	@Test
	public void shakeGoodDetailJsCallsOpenTheShopAndTheShake() throws Exception {
		ShakeGoodDetail d = start(ShakeGoodDetail.class, new Intent().putExtra("cur_url", API + "ShakePrize/GetPrizeList?id=1"));
		// 页面里的 js 调用 window.android 的方法
		Object js = shadowOf(d.mWebView).getJavascriptInterface("android");
		// getMethod finds the public bridge method, but setAccessible is still needed because
		// Method.invoke also checks access to the declaring class, which need not be public to
		// this package.
		Method find = js.getClass().getMethod("findPlace", String.class, String.class, String.class, String.class);
		find.setAccessible(true);
		// Arguments are latitude, longitude, name and address; the first and third reappear as the
		// business_lat and business_name extras for ShopNav.
		find.invoke(js, "37.5", "121.4", "海滨洗车行", "滨海路1号");
		Intent it = shadowOf(d).getNextStartedActivity();
		assertEquals(ShopNav.class.getName(), it.getComponent().getClassName());
		assertEquals("海滨洗车行", it.getStringExtra("business_name"));
		assertEquals("37.5", it.getStringExtra("business_lat"));
		Method kill = js.getClass().getMethod("seckill");
		kill.setAccessible(true);
		kill.invoke(js);
		assertEquals(ShakeActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		assertTrue(d.isFinishing());
	}
}
