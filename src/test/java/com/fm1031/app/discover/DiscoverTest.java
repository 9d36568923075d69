/*
 * Exercises the Discover tab hosted in MainFrame. It checks which entries each city shows, that
 * some entries send a logged-out user to Login, and that red dots follow RedHint's flags and clear
 * when their entries are opened. It also checks the notice list and its share data, and the shop
 * and freeway pages. The tab is rebuilt through startInTab whenever state it reads at creation
 * changes, such as BaseApp.city or the RedHint flags.
 */
package com.fm1031.app.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ahedy.app.view.LoadingFooter;
import com.fm1031.app.AppConfig;
import com.fm1031.app.BaseApp;
import com.fm1031.app.member.Login;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.shop.ShopHome;
import com.fm1031.app.shop.ShopNav;
import com.fm1031.app.ui.MainFrame;
import com.fm1031.app.util.RedHint;
import com.fm1031.app.util.RedHintHelper;
import com.fm1031.app.v3.discover.Discover;
import com.fm1031.app.v3.discover.NoticeList;
import com.fm1031.app.v3.discover.shake.ShakeActivity;
import com.fm1031.app.web.AdWebDetail;
import com.fm1031.app.widget.PageListView;
import com.yt.czfw.app.R;

import org.junit.Test;

public class DiscoverTest extends DiscoverBase {

	/**
	 * A fresh instance is started each time, because the entries and dots are set when the screen
	 * is created.
	 */
	private Discover discover(MainFrame main) {
		return startInTab(Discover.class, new Intent(), main);
	}

	private static boolean shown(Discover d, int id) {
		return d.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void entriesFollowTheCityAndSomeAskForLogin() throws Exception {
		MainFrame main = start(MainFrame.class, new Intent());
		// BaseApp.city is static, so finally restores YAN_TAI and a failing assertion cannot leave
		// another city for later tests.
		try {
			Discover d = discover(main);
			assertTrue(shown(d, R.id.dcv_violate_places_tv) && shown(d, R.id.dcv_lost_tv));
			assertFalse(shown(d, R.id.dcv_more_illegal_tv) || shown(d, R.id.dcv_disclose_tv));
			BaseApp.city = AppConfig.CityName.JI_NAN;
			d = discover(main);
			assertTrue(shown(d, R.id.dcv_more_illegal_tv));
			assertFalse(shown(d, R.id.dcv_violate_places_tv));
			BaseApp.city = AppConfig.CityName.SJZ;
			d = discover(main);
			assertTrue(shown(d, R.id.dcv_disclose_tv) && shown(d, R.id.dcv_violate_places_tv));
			assertFalse(shown(d, R.id.dcv_lost_tv));
		} finally {
			BaseApp.city = AppConfig.CityName.YAN_TAI;
		}
		Discover d = discover(main);
		logout();
		// While logged out, each of these four entries starts Login and shows the login toast
		// instead of opening.
		for (int id : new int[] {R.id.shake_rl, R.id.dcv_lost_tv, R.id.dcv_capture_tv, R.id.dcv_police_tv}) {
			d.findViewById(id).performClick();
			assertEquals(Login.class.getName(), nextStarted(d).getComponent().getClassName());
			assertEquals("请先登录", toast());
		}
		// The notice entry opens without a login.
		d.findViewById(R.id.dcv_radio_notice_rl).performClick();
		assertEquals(NoticeList.class.getName(), nextStarted(d).getComponent().getClassName());
		login(register("finder", "mobile", "13800000001"));
		d.findViewById(R.id.shake_rl).performClick();
		assertEquals(ShakeActivity.class.getName(), nextStarted(d).getComponent().getClassName());
	}

	@Test
	public void redDotsComeFromRedHintAndClearWhenOpened() throws Exception {
		RedHint rh = RedHint.getInstance();
		// The flags are cleared first, so the wait below proves the server's answer set all three.
		rh.isNoticeShow = rh.isActivityShow = rh.isBusinessShow = false;
		RedHintHelper.getRedHintInfo(true);
		waitFor(() -> rh.isNoticeShow && rh.isActivityShow && rh.isBusinessShow);
		MainFrame main = start(MainFrame.class, new Intent());
		Discover d = discover(main);
		assertTrue(shown(d, R.id.dcv_radio_notice_tag_tv) && shown(d, R.id.dcv_business_tag_tv));
		assertEquals(View.VISIBLE, main.findViewById(R.id.discover_new_tv).getVisibility());

		d.findViewById(R.id.dcv_radio_notice_rl).performClick();
		d.findViewById(R.id.dcv_business_rl).performClick();
		d.findViewById(R.id.radio_act_rl).performClick();
		assertFalse(rh.isNoticeShow || rh.isBusinessShow || rh.isActivityShow);
		// Opening the notices stores 2 under last_notice_id in the app's kv store.
		assertEquals(2, BaseApp.mApp.kv.getInt("last_notice_id", 0));
		d = discover(main);
		assertFalse(shown(d, R.id.dcv_radio_notice_tag_tv) || shown(d, R.id.dcv_business_tag_tv));
		// nothing newer on the server: the dots stay off
		int asked = log().split("RedHint/Index").length;
		RedHintHelper.getRedHintInfo(true);
		waitFor(() -> log().split("RedHint/Index").length > asked);
		waitFor(() -> true);
		assertFalse(rh.isNoticeShow || rh.isActivityShow || rh.isBusinessShow);
	}

	@Test
	public void noticesListAndOpenWithShareData() throws Exception {
		// Logged out, so the share link carries uid=0.
		logout();
		NoticeList nl = start(NoticeList.class, new Intent());
		PageListView lv = (PageListView) nl.findViewById(R.id.list_lv);
		// One page of pagesize 15 holds every notice, so the footer ends at TheEnd after the first
		// load.
		waitFor(() -> lv.getAdapter().getCount() == 4);
		assertEquals(LoadingFooter.State.TheEnd, lv.getState());
		assertTrue(log().contains("Announce/lists {pagesize=15, page=1"));
		assertEquals("滨海路施工绕行通知", texts(lv.getChildAt(1)).get(0));
		// Tapping row 1 opens the detail page for notice id 2, with share data built from the same
		// notice.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent web = nextStarted(nl);
		assertEquals(AdWebDetail.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("cur_url").matches(".*/api/Announce/detail/?\\?id=2"));
		ShareModel share = (ShareModel) web.getSerializableExtra("shareModel");
		assertEquals("滨海路施工绕行通知", share.title);
		assertTrue(share.url.contains("Announce/detailShare") && share.url.contains("uid=0"));
		// The share string is the content followed directly by the link.
		assertEquals(share.content + share.url, share.shareStr);
		assertTrue(share.imgUrl.endsWith("get.php?id=pic"));
	}

	@Test
	public void shopsAndFreeway() throws Exception {
		MainFrame main = start(MainFrame.class, new Intent());
		Discover d = discover(main);
		d.findViewById(R.id.dcv_business_rl).performClick();
		ShopHome home = follow(nextStarted(d), ShopHome.class);
		ListView lv = (ListView) home.findViewById(R.id.list_lv);
		waitFor(() -> lv.getAdapter().getCount() == 4);
		// The tapped shop's name, address and coordinates travel as extras, and ShopNav shows each
		// of them.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent nav = nextStarted(home);
		String name = nav.getStringExtra("business_name");
		// A row's first text starts with the shop name, then a newline.
		assertTrue(texts(lv.getChildAt(1)).get(0).startsWith(name + "\n"));
		java.util.List<String> shown = texts(follow(nav, ShopNav.class).getWindow().getDecorView());
		assertTrue(shown.contains(name) && shown.contains(nav.getStringExtra("business_address")));
		assertTrue(shown.contains("纬度 " + nav.getStringExtra("business_lat") + "  经度 " + nav.getStringExtra("business_lon")));

		// The freeway entry opens a web page titled by the app whose share link has id=0.
		d.findViewById(R.id.dcv_accidents_tv).performClick();
		Intent web = nextStarted(d);
		assertEquals("高速路况", web.getStringExtra("title"));
		ShareModel share = (ShareModel) web.getSerializableExtra("shareModel");
		assertTrue(share.url.contains("/api/Freeway/conditionShare") && share.url.contains("id=0"));
		AdWebDetail page = follow(web, AdWebDetail.class);
		// The WebView loads exactly the cur_url extra.
		assertEquals(web.getStringExtra("cur_url"), shadowOf((android.webkit.WebView) page.mWebView).getLastLoadedUrl());
		// Fetching that same URL from the test server returns the expected freeway content.
		assertTrue(get(web.getStringExtra("cur_url")).contains("京港澳高速"));
	}
}
