/*
 * Tests of the radio activity list, its enrolment page and the shake screen, all against the
 * server process. The first checks the list's four rows, that a logged-out tap opens Login, and,
 * once logged in, that rows open an album page or a detail page whose JavaScript interface runs
 * the enrol dialog. The shake tests feed accelerometer readings through the shadow SensorManager.
 * They check that each shake sends a new request, that each answer kind shows its heading and
 * opens its screen, and that mute survives a restart.
 */
package com.fm1031.app.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ahedy.app.view.LoadingFooter;
import com.fm1031.app.member.Login;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.model.User;
import com.fm1031.app.v3.discover.activity.ActivityWeb;
import com.fm1031.app.v3.discover.activity.RadioActivityList;
import com.fm1031.app.v3.discover.shake.ShakeActivity;
import com.fm1031.app.v3.discover.shake.ShakePrizesList;
import com.fm1031.app.v3.discover.shake.ShakeResultActivity;
import com.fm1031.app.web.ShakeGoodDetail;
import com.fm1031.app.widget.PageListView;
import com.yt.czfw.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class ActivityShakeTest extends DiscoverBase {

	@Test
	public void radioActivitiesOpenDetailOrAlbumAndEnrolThroughThePage() throws Exception {
		logout();
		RadioActivityList list = start(RadioActivityList.class, new Intent());
		PageListView lv = (PageListView) list.findViewById(R.id.list_lv);
		waitFor(() -> lv.getAdapter().getCount() == 4);
		assertEquals(LoadingFooter.State.TheEnd, lv.getState());
		assertTrue(log().contains("Activity/ListsWithUnit {pagesize=8, page=1"));
		// Position 1 is the row that, once logged in, opens the detail page of activity 2; while
		// logged out it opens Login instead.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertEquals(Login.class.getName(), nextStarted(list).getComponent().getClassName());

		// register verifies the mobile by SMS first; that mobile is what the enrol dialog prefills
		// later.
		User u = login(register("rider", "mobile", "13800000041"));
		// Position 2 opens the album page of activity 1 rather than a detail page.
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		Intent album = nextStarted(list);
		assertEquals("活动剪影", album.getStringExtra("title"));
		assertTrue(album.getStringExtra("cur_url").contains("/api/Activity/Album/?id=1"));
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent it = nextStarted(list);
		assertEquals(ActivityWeb.class.getName(), it.getComponent().getClassName());
		assertEquals("周末自驾游", it.getStringExtra("title"));
		String url = it.getStringExtra("cur_url");
		// The detail url carries the activity id and the user id; only their presence is checked,
		// not their order.
		assertTrue(url.contains("/api/Activity/DetailNew/?") && url.contains("id=2") && url.contains("userId=" + u.id));
		ShareModel share = (ShareModel) it.getSerializableExtra("shareInfo");
		assertTrue(share.url.contains("Activity/DetailNewShare") && share.imgUrl.endsWith("get.php?id=pic"));

		WebView wv = start(ActivityWeb.class, it).mWebView;
		// The served page calls the bridge with the activity id and user id, so invoking
		// clickOnAndroid below does what a tap in the page does.
		assertTrue(get(url).contains("javascript:demo.clickOnAndroid(2," + u.id + ")"));
		Object demo = shadowOf(wv).getJavascriptInterface("demo");
		Method click = demo.getClass().getMethod("clickOnAndroid", int.class, int.class);
		// The interface object is only known as Object here, so its method is found and called by
		// reflection.
		click.setAccessible(true);
		// Three rounds in order: a malformed number is refused and the dialog stays, a valid one
		// enrols, and the same one again is told it is already enrolled. Each time the dialog is
		// prefilled with the registered mobile, not the number typed last.
		for (String[] c : new String[][] {{"12345", "手机号有误，请重新填写"}, {"13800000042", "报名成功"}, {"13800000042", "你已经报过名了"}}) {
			click.invoke(demo, 2, u.id);
			// Runs the queued main-thread work so the dialog opened by the call can be read.
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog d = dialog();
			EditText phone = (EditText) d.findViewById(R.id.apdv_phone_et);
			assertEquals("13800000041", phone.getText().toString());
			phone.setText(c[0]);
			pos(d);
			// The server answers on another thread, so the toast is waited for rather than read at
			// once.
			waitFor(() -> c[1].equals(toast()));
			if (c[1].equals("手机号有误，请重新填写")) {
				// The refused dialog is still showing; it is dismissed so the next round reads the
				// dialog opened by the next call.
				shadowOf(Looper.getMainLooper()).idle();
				assertTrue(dialog().isShowing());
				dialog().dismiss();
			}
		}
		assertEquals("javascript:android_click()", shadowOf(wv).getLastLoadedUrl());
		// Fetching the page again shows the enrolled state, and the log holds the enrolment with
		// the second number.
		assertTrue(get(url).contains("已报名") && log().contains("mobile=13800000042"));
	}

	private static SensorManager sm() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * Kept across calls, so successive readings alternate 0, 60, 0, 60 on x and y and each pair
	 * differs by 60.
	 */
	private static float last;

	/** Two accelerometer readings 80 ms apart, as a quick shake of the phone gives them. */
	private static void shake() {
		Sensor acc = sm().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The array is built left to right: the first element is the old value and the second
		// assigns 60 - last; with last 0 the pair is 0 then 60, and the next call sends 60 then 0.
		for (float x : new float[] {last, last = 60 - last}) {
			// Each reading waits 80 ms of wall time, with the looper running meanwhile.
			long t = System.currentTimeMillis() + 80;
			waitFor(() -> System.currentTimeMillis() > t);
			// Only x and y change; z stays at 9.8 in every reading.
			shadowOf(sm()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {x, x, 9.8f}).build());
		}
		// the screen asks the server a second after the shake
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	@Test
	public void shakeWithoutAnAnswerLetsTheUserShakeAgain() {
		// Robolectric's SensorManager has no accelerometer until one is added, and shake looks it
		// up with getDefaultSensor.
		shadowOf(sm()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		logout();
		ShakeActivity sa = start(ShakeActivity.class, new Intent());
		View pb = sa.findViewById(R.id.pb_rl);
		// Lets the screen's start-up work run before the first shake.
		waitFor(() -> true);
		// the server has no prize for nobody: the spinner goes and the next shake asks again
		for (int i = 0; i < 2; i++) {
			int asked = requests("ShakeOff/GetPrize");
			shake();
			// Each round needs a new GetPrize request and the spinner hidden again; passing twice
			// shows that an unanswered shake does not block the next.
			waitFor(() -> requests("ShakeOff/GetPrize") > asked && pb.getVisibility() == View.GONE);
		}
	}

	@Test
	public void shakeShowsEachKindOfCardAndKeepsMute() throws Exception {
		shadowOf(sm()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		login(register("shaker", "mobile", "13800000051"));
		ShakeActivity sa = start(ShakeActivity.class, new Intent());
		View card = sa.findViewById(R.id.shake_result);
		TextView kind = (TextView) sa.findViewById(R.id.ipi_address_tv), what = (TextView) sa.findViewById(R.id.result_tv);
		// what each kind of answer is, from the seed lists
		String[] seed = {"洗车券", "恭喜您获得：", "加油卡50元", "恭喜您获得：", "周末自驾游", "邀您参加活动：", "保养八折,本月有效。", "广告也精彩：",
				"冬季防冻玻璃水推荐", "精品推荐：", "冬天启动车辆后怠速30秒再行驶,更利于发动机。", "小知识："};
		Map<String, String> kinds = new HashMap<String, String>();
		// Maps each seeded answer text to the heading its kind shows; the two prizes share one
		// heading, leaving five distinct headings.
		for (int i = 0; i < seed.length; i += 2) kinds.put(seed[i], seed[i + 1]);
		Map<String, Intent> opened = new HashMap<String, Intent>();
		waitFor(() -> true);
		// The server chooses each answer, so it shakes up to 80 times until each of the five
		// headings has opened its screen once.
		for (int i = 0; i < 80 && opened.size() < 5; i++) {
			shake();
			waitFor(() -> card.getVisibility() == View.VISIBLE);
			String k = kind.getText().toString();
			// The shown text is the failure message, so an unexpected answer is named in the
			// report.
			assertEquals(what.getText().toString(), kinds.get(what.getText().toString()), k);
			// A prize also opens a dialog, which is confirmed before the card is tapped.
			if (k.equals("恭喜您获得：")) pos(dialog());
			if (!opened.containsKey(k)) {
				sa.findViewById(R.id.result_rl).performClick();
				opened.put(k, nextStarted(sa));
			}
		}
		assertEquals(5, opened.size());
		Intent act = opened.get("邀您参加活动："), prize = opened.get("恭喜您获得："), rec = opened.get("精品推荐：");
		assertEquals(ActivityWeb.class.getName() + 5, act.getComponent().getClassName() + act.getIntExtra("todo", 0));
		assertTrue(act.getStringExtra("cur_url").contains("Activity/DetailNew/?") && act.getStringExtra("cur_url").contains("id=2"));
		for (String k : new String[] {"恭喜您获得：", "广告也精彩：", "精品推荐：", "小知识："}) {
			assertEquals(ShakeResultActivity.class.getName(), opened.get(k).getComponent().getClassName());
		}
		assertTrue(get(prize.getStringExtra("cur_url")).contains("兑换码"));
		// Unlike the other cards, the recommendation's url is compared exactly rather than
		// fetched.
		assertEquals("http://api.carradio.example:81/api/Announce/AnnounceAd?id=102", rec.getStringExtra("cur_url"));
		assertTrue(get(opened.get("小知识：").getStringExtra("cur_url")).contains("怠速30秒"));

		// mute is kept for the next time
		sa.findViewById(R.id.sound_ib).performClick();
		sa.findViewById(R.id.nav_left_btn).performClick();
		ShakeActivity again = start(ShakeActivity.class, new Intent());
		// getCreatedFromResId names the resource the background was loaded from, so the new
		// instance starts with the silent selector.
		assertEquals(R.drawable.shake_silence_selector, shadowOf(again.findViewById(R.id.sound_ib).getBackground()).getCreatedFromResId());
		View card2 = again.findViewById(R.id.shake_result);
		// A shake still shows a card while muted.
		shake();
		waitFor(() -> card2.getVisibility() == View.VISIBLE);

		// the prize list opens a prize's page
		again.findViewById(R.id.nav_right_btn).performClick();
		ShakePrizesList prizes = follow(nextStarted(again), ShakePrizesList.class);
		ListView lv = (ListView) prizes.findViewById(R.id.list_lv);
		// The prize list is done loading at four adapter items; position 1 opens a prize's detail
		// page.
		waitFor(() -> lv.getAdapter().getCount() == 4);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent good = nextStarted(prizes);
		assertEquals(ShakeGoodDetail.class.getName(), good.getComponent().getClassName());
		assertEquals("摇奖秘笈", good.getStringExtra("cur_title"));
		assertTrue(good.getStringExtra("cur_url").contains("ShakePrize/GetPrizeList") && good.getStringExtra("cur_url").contains("type=android"));
	}
}
