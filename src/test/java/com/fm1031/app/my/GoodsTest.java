/*
 * Checks the prize and activity lists of the goods screen and redeeming a prize by typed code.
 * Prizes are won through win and an activity is joined through api before the screens open. The
 * lists are found in the view tree by the adapter they wrap, because the goods screen holds more
 * than one PageListView.
 */
package com.fm1031.app.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.*;
import com.fm1031.app.model.User;
import com.fm1031.app.ui.MainFrame;
import com.fm1031.app.util.RedHint;
import com.fm1031.app.v3.discover.activity.ActivityWeb;
import com.fm1031.app.v3.my.*;
import com.fm1031.app.web.*;
import com.fm1031.app.widget.PageListView;
import com.umeng.socialize.controller.UMSocialService;
import com.yt.czfw.app.R;
import java.util.regex.*;
import org.junit.Test;

public class GoodsTest extends MyAreaTest {

	/**
	 * Searches the view tree depth-first for a PageListView whose adapter wraps an instance of the
	 * given class, and returns the first match or null. A list whose adapter is not yet set is
	 * passed over, so callers poll with waitFor until the list is filled.
	 */
	private static PageListView list(View v, Class<?> adapter) {
		if (v instanceof PageListView && ((PageListView) v).getAdapter() != null
				&& adapter.isInstance(((HeaderViewListAdapter) ((PageListView) v).getAdapter()).getWrappedAdapter())) return (PageListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				PageListView l = list(((ViewGroup) v).getChildAt(i), adapter);
				if (l != null) return l;
			}
		return null;
	}

	@Test
	public void myPrizesPageByPageAndMyActivitiesOpenTheirDetails() throws Exception {
		User u = register("winner01");
		// Sixteen prizes are won before login so that the list shows 15 at first and needs one
		// scroll for the sixteenth.
		win(u.id, 16);
		assertTrue(api("Activity/Enroll", "id", "2", "userId", "" + u.id).contains("报名成功"));
		login(u);
		// Having a prize won lights the goods hint after login, and opening the goods screen must
		// clear it.
		waitFor(() -> RedHint.getInstance().isMyGoodShow);
		MyCenter me = startInTab(MyCenter.class, new Intent(), start(MainFrame.class, new Intent()));
		me.findViewById(R.id.mcv_vipgoods_rl).performClick();
		Activity goods = start(GoodsList.class, nextStarted(me));
		assertTrue(!RedHint.getInstance().isMyGoodShow);
		View root = goods.getWindow().getDecorView();
		waitFor(() -> list(root, ShakePrizeFragment.PrizeLvAdapter.class) != null && rows(list(root, ShakePrizeFragment.PrizeLvAdapter.class)) == 15);
		PageListView prizes = list(root, ShakePrizeFragment.PrizeLvAdapter.class);
		// Reports the first visible row as 0 and the visible count as the total count, so the list
		// believes its last row is on screen and asks for more. With 15 rows in the adapter, the
		// next answer brings the count to 16.
		prizes.onScroll(prizes, 0, prizes.getAdapter().getCount(), prizes.getAdapter().getCount());
		waitFor(() -> rows(prizes) == 16);

		// 奖品详情: 带兑换码的网页, 可分享
		prizes.performItemClick(null, 1, 1);
		// The start is read straight from the shadow, so the detail activity is started separately
		// with this intent.
		Intent it = shadowOf(goods).getNextStartedActivity();
		assertEquals(AdWebDetail.class.getName(), it.getComponent().getClassName());
		// The detail URL is fetched directly to check that its page holds a redemption code.
		assertTrue(get(it.getStringExtra("cur_url")).contains("兑换码"));
		AdWebDetail web = start(AdWebDetail.class, it);
		assertEquals("奖品详情", ((android.widget.TextView) web.findViewById(R.id.nav_title_tv)).getText().toString());
		// The shared list is emptied so that index 0 is this share.
		UMSocialService.shared.clear();
		web.findViewById(R.id.nav_right_btn).performClick();
		// The share points at the prize share page rather than at the detail URL.
		assertTrue(UMSocialService.shared.get(0).targetUrl.contains("ShakeOff/PrizeShare"));

		// 我的活动
		waitFor(() -> list(root, RadioActFragment.ActivityLvAdapter.class) != null && rows(list(root, RadioActFragment.ActivityLvAdapter.class)) == 1);
		list(root, RadioActFragment.ActivityLvAdapter.class).performItemClick(null, 1, 1);
		it = shadowOf(goods).getNextStartedActivity();
		assertEquals(ActivityWeb.class.getName(), it.getComponent().getClassName());
		assertTrue(get(it.getStringExtra("cur_url")).contains("周末自驾游"));
	}

	@Test
	public void aTypedRedemptionCodeOpensItsResultPage() throws Exception {
		User u = register("winner02");
		// win returns the last winning answer, which carries the prize id.
		String won = win(u.id, 1);
		login(u);
		// The regex replaceAll keeps only the digits of "id":"…", so an answer holding "id":"57"
		// gives 57, and the prize page is fetched with it.
		String page = get("http://api.test.example:81/api/ShakeOff/Prize?id=" + won.replaceAll(".*\"id\":\"(\\d+)\".*", "$1") + "&userId=" + u.id);
		// The code is taken from the bold number after the 兑换码 label.
		Matcher m = Pattern.compile("兑换码: <b>(\\d+)</b>").matcher(page);
		assertTrue(page, m.find());

		MyCenter me = startInTab(MyCenter.class, new Intent(), start(MainFrame.class, new Intent()));
		me.findViewById(R.id.nav_right_btn).performClick();
		MipcaActivityCapture scan = start(MipcaActivityCapture.class, nextStarted(me));
		scan.findViewById(R.id.nav_right_btn).performClick();
		// An empty code is refused before any page is opened.
		assertEquals("兑换码不能为空", toast());
		((EditText) scan.findViewById(R.id.mac_code_et)).setText(m.group(1));
		scan.findViewById(R.id.nav_right_btn).performClick();
		Intent it = nextStarted(scan);
		assertEquals(ScanResultWeb.class.getName(), it.getComponent().getClassName());
		ScanResultWeb web = start(ScanResultWeb.class, it);
		// The result screen's web view loads exactly the URL it was given.
		assertEquals(it.getStringExtra("cur_url"), shadowOf(web.mWebView).getLastLoadedUrl());
		assertTrue(get(it.getStringExtra("cur_url")).contains("兑换成功"));
	}
}
