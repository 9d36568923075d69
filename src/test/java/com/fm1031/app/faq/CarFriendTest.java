/*
 * Drives the car-friend screens against the server: the four tabbed friend lists, the map of
 * nearby users, and a friend's profile page. Each test registers users through the API with home
 * coordinates near the device's fixed point, logs one in, starts the activity and then polls with
 * waitFor until the asynchronous loads have arrived. page finds a tab's fragment by its pager tag.
 * register0 turns a user name into the id that the nearby endpoint reports, so the ids carried by
 * click intents can be checked against the server.
 */
package com.fm1031.app.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.fm1031.app.AListFragment;
import com.fm1031.app.BaseApp;
import com.fm1031.app.image.ImageHelper;
import com.fm1031.app.member.CarFriendDetail;
import com.fm1031.app.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.yt.czfw.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CarFriendTest extends FaqTestBase {

	static AListFragment page(CarFriend cf, int i) {
		// The tag is the one FragmentPagerAdapter gives a page, "android:switcher:<pager
		// id>:<index>". The lookup returns null until that page has been created, which is why the
		// waits test page(cf, 3) != null before reading rows.
		return (AListFragment) cf.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
	}

	@Test
	public void theFourPagesListFriendsPageByPageAndAFriendOpensTheirPage() throws Exception {
		User me = register("车友中心");
		User asker = null;
		// Sixteen askers sit at latitudes 30.271 through 30.286, 0.001 apart, so their distance
		// from the device at 30.27 grows with i. For example, 活跃1 at 30.271 is nearer than 活跃9 at
		// 30.279, which is the order asserted below.
		for (int i = 1; i <= 16; i++) {
			asker = register("活跃" + i, "resLatitude", 30.27 + i * 0.001 + "", "resLongitude", "120.15");
			ask(asker, "第" + i + "个活跃车友的问题，大家好");
		}
		// The last asker posts a seventeenth question and the logged-in user answers it. That
		// gives exactly one exchange with 活跃16, the single row expected on the third page.
		api("Answer/answer", "userId", me.id + "", "questionId", ask(asker, "想认识几个车友一起自驾") + "", "content", "算我一个");
		login(me);
		CarFriend cf = start(CarFriend.class, new Intent());
		// A full first page is 15 rows, so the 16 askers overflow both the active and the nearby
		// lists. The second page expects 3 rows and the third expects 1.
		waitFor(() -> page(cf, 3) != null && rows(page(cf, 0).mListView) == 15 && rows(page(cf, 1).mListView) == 3
				&& rows(page(cf, 2).mListView) == 1 && rows(page(cf, 3).mListView) == 15);
		assertTrue(texts(page(cf, 1).mListView).contains("小雨"));
		assertTrue(texts(page(cf, 2).mListView).contains("活跃16"));
		// the nearest first
		assertTrue(rowOf(page(cf, 3).mListView, "活跃1") < rowOf(page(cf, 3).mListView, "活跃9"));

		// the next page when a list is scrolled to its end
		ListView active = page(cf, 0).mListView;
		// Reaching the end of the list loads the next page, so the row count must climb past 15.
		scrollToEnd(active);
		waitFor(() -> rows(active) > 15);

		// rowOf returns an adapter position, so the click lands on the row that shows that name.
		// The started intent must carry the server's id for that user.
		active.performItemClick(null, rowOf(active, "活跃16"), 0);
		assertEquals(register0("活跃16"), nextStarted(cf).getIntExtra("car_friend_id", 0));
		ListView nearby = page(cf, 3).mListView;
		nearby.performItemClick(null, rowOf(nearby, "活跃2"), 0);
		Intent it = nextStarted(cf);
		assertEquals(CarFriendDetail.class.getName(), it.getComponent().getClassName());
		assertEquals(register0("活跃2"), it.getIntExtra("car_friend_id", 0));
	}

	@Test
	public void aRowReusedForAFriendWithoutAvatarDropsTheLastAvatar() throws Exception {
		// Both users live at the device's own point, so they appear on both the active and the
		// nearby pages.
		User with = register("有头像", "resLatitude", "30.27", "resLongitude", "120.15"), none = register("没头像", "resLatitude", "30.27", "resLongitude", "120.15");
		// Only the first user gets an avatar.
		api("User/ModifyInfo", "userId", with.id + "", "avatar", "pic");
		ask(with, "有头像的车友问一个问题，大家好");
		ask(none, "没头像的车友问一个问题，大家好");
		login(register("翻列表"));
		CarFriend cf = start(CarFriend.class, new Intent());
		// the active friends, then the nearby ones
		for (int p : new int[] {0, 3}) {
			waitFor(() -> page(cf, p) != null && rows(page(cf, p).mListView) > 1);
			ListView lv = page(cf, p).mListView;
			View row = lv.getAdapter().getView(rowOf(lv, "有头像"), null, lv);
			ImageView iv = (ImageView) row.findViewById(R.id.cfli_thum_iv);
			// Waits until the image loader's memory cache holds the avatar URL, so the drawable
			// read below is the loaded avatar.
			waitFor(() -> !MemoryCacheUtil.findCachedBitmapsForImageUri(ImageHelper.getFrdHeadUrl("pic"), ImageLoader.getInstance().getMemoryCache()).isEmpty());
			// The always-true wait serves only as a pause before the drawable is read.
			waitFor(() -> true);
			Drawable avatar = iv.getDrawable();
			lv.getAdapter().getView(rowOf(lv, "没头像"), row, lv);
			waitFor(() -> true);
			// The recycled row must not keep showing the previous user's avatar drawable.
			assertNotSame(avatar, iv.getDrawable());
		}
	}

	/**
	 * Searches the first 50 users near the device for an exact userName match and returns that
	 * user's userId. get() throws NoSuchElementException if the name is not among them.
	 */
	static int register0(String name) {
		return json(data("Nearby/Index", "latitude", "30.27", "longitude", "120.15", "pagesize", "50")).getAsJsonArray().asList().stream()
				.filter(e -> e.getAsJsonObject().get("userName").getAsString().equals(name)).findFirst().get().getAsJsonObject().get("userId").getAsInt();
	}

	static Marker markerAt(MapQuestionCircle m, double lat, double lon) {
		// Matches within 1e-4 degrees on each axis and returns the first match, or null if none
		// lies at that point.
		for (Marker k : m.aMap.markers) {
			if (Math.abs(k.getPosition().latitude - lat) < 1e-4 && Math.abs(k.getPosition().longitude - lon) < 1e-4) return k;
		}
		return null;
	}

	@Test
	public void nearbyUsersAreMarkersAroundMeOrAPointAndACardSendsAMessage() throws Exception {
		// The near user stands about 0.002 degrees from the device. The far user at (31.5, 121.5)
		// lies outside the first load and only appears after the long press.
		User me = register("地图人"), near = register("邻车", "resLatitude", "30.272", "resLongitude", "120.152"), far = register("远方车友", "resLatitude", "31.5", "resLongitude", "121.5");
		login(me);
		// The guide flag is written false before the activity starts, so the test reaches the map
		// directly.
		BaseApp.mApp.kv.put("road_friend_guide_on", false).commit();
		MapQuestionCircle m = start(MapQuestionCircle.class, new Intent());
		waitFor(() -> markerAt(m, 30.272, 120.152) != null);
		// There is exactly one circle, centred on the device's latitude 30.27.
		assertEquals(1, m.aMap.circles.size());
		assertEquals(30.27, m.aMap.circles.get(0).options.center.latitude, 1e-4);

		// a long press loads the users around that point
		m.aMap.performMapLongClick(new LatLng(31.49, 121.49));
		// The long press at (31.49, 121.49) must both bring in the far user's marker and move the
		// camera to the pressed point.
		waitFor(() -> markerAt(m, 31.5, 121.5) != null);
		assertEquals(31.49, m.aMap.getCameraPosition().target.latitude, 1e-4);

		// a marker shows the user's card; a message from it goes to that user
		m.aMap.performMarkerClick(markerAt(m, 31.5, 121.5));
		waitFor(() -> m.findViewById(R.id.mqc_pub_container_rl).getVisibility() == View.VISIBLE);
		assertTrue(texts(m.findViewById(R.id.mqc_pub_container_rl)).contains("远方车友"));
		// a long press elsewhere while the card is open: each user is one marker, the card still sends to its user
		Marker shown = markerAt(m, 31.5, 121.5);
		m.aMap.performMapLongClick(new LatLng(31.51, 121.51));
		// A second long press rebuilds the markers, so the far user's marker becomes a new object.
		// The count below shows the old marker was not left beside it. The exact == works because
		// the marker sits at the user's stored coordinate.
		waitFor(() -> markerAt(m, 31.5, 121.5) != shown);
		assertEquals(1, m.aMap.markers.stream().filter(k -> k.getPosition().latitude == 31.5).count());
		((EditText) m.findViewById(R.id.mcv_content_et)).setText("你好，周末一起去千岛湖吗");
		click(m, R.id.mcv_pub_btn);
		waitFor(m::isFinishing);
		assertEquals("发布成功", toast());
		String msg = data("Message/Lists", "userId", far.id + "");
		assertTrue(msg.contains("你好，周末一起去千岛湖吗"));
		// is_public 2 is how the server stores a private message to one user, the same value the
		// private question in QuestionDetailTest uses.
		assertTrue(msg.contains("\"is_public\":2"));

		// "clear my location", after its confirmation
		String around = "Nearby/Index";
		assertTrue(data(around, "latitude", "30.27", "longitude", "120.15", "pagesize", "50").contains("地图人"));
		MapQuestionCircle m2 = start(MapQuestionCircle.class, new Intent());
		click(m2, R.id.nav_right_btn);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(m2::isFinishing);
		// Once confirmed, the user no longer shows up around the same point.
		assertFalse(data(around, "latitude", "30.27", "longitude", "120.15", "pagesize", "50").contains("地图人"));
	}

	@Test
	public void aProfileThatDidNotLoadTakesNoMessageOrBlock() throws Exception {
		login(register("看资料"));
		// a car friend the server no longer has
		CarFriendDetail d = start(CarFriendDetail.class, new Intent().putExtra("car_friend_id", 999999));
		// main_id becoming visible marks that the load has finished. The message and blacklist
		// buttons must then start nothing and open no dialog.
		waitFor(() -> d.findViewById(R.id.main_id).getVisibility() == View.VISIBLE);
		d.findViewById(R.id.send_personal_btn).performClick();
		d.findViewById(R.id.black_list_btn).performClick();
		assertNull(shadowOf(d).getNextStartedActivity());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
