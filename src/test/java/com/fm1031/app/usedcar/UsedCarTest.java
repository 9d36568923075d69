/*
 * Robolectric tests of the used-car section. They cover the hub reached from DiscoverMore, the
 * brand, series and model pickers that fill the CarSelect singleton, the valuation form and its
 * field checks, and the result screen with its sell dialog. They also cover the gallery with its
 * buy bridge and purchase intention, and the result opened from a push. Each test starts with a
 * freshly registered, logged-in user who has a mobile number. Most tests check what reached the
 * test server, either by reading the stored valuation back through the API or by scanning
 * serverLog.
 */
package com.fm1031.app.usedcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fm1031.app.AppTestBase;
import com.fm1031.app.model.User;
import com.fm1031.app.push.MyPushUsedCarResult;
import com.fm1031.app.v3.discover.DiscoverMore;
import com.fm1031.app.v3.discover.activity.ActivityWeb;
import com.fm1031.app.v3.discover.usedcar.*;
import com.fm1031.app.widget.carbrand.CarSelect;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yt.czfw.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Calendar;

public class UsedCarTest extends AppTestBase {
	/**
	 * Counts tests across the class so that each registration gets a distinct name and mobile.
	 */
	static int n;
	User me;

	/** A user with a mobile, logged in (precondition). */
	@Before
	public void loggedIn() throws Exception {
		// The mobile is 1380000 followed by 1000 + n, so the first test gets 13800001001, which
		// stays eleven digits while n is below 9000.
		me = login(register("uc" + (++n) + System.nanoTime() % 100000, "mobile", "1380000" + (1000 + n)));
		// CarSelect is a shared singleton, so a pick left by one test would otherwise show up in
		// the next.
		CarSelect.getInstance().clear();
	}

	/**
	 * i counts data rows only: the header views are added, so with one header clickRow(lv, 1)
	 * clicks position 2 and passes it as both position and id.
	 */
	static void clickRow(ListView lv, int i) {
		int pos = lv.getHeaderViewsCount() + i;
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	static ListView list(Activity a, int id) {
		ListView lv = (ListView) a.findViewById(id);
		// The wait ends only when at least one data row exists beyond headers and footers, so an
		// adapter set before its data arrives is not enough. CarBrandSeriesTest also uses this
		// helper and clickRow.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
		return lv;
	}

	static void ok() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
	}

	@Test
	public void hubShowsTheServersOfferAndItsThreeEntries() {
		DiscoverMore more = start(DiscoverMore.class, new Intent());
		more.findViewById(R.id.dmv_usedcar_btn).performClick();
		UsedCarMainActivity hub = start(UsedCarMainActivity.class, nextStarted(more));
		TextView offer = (TextView) hub.findViewById(R.id.usedcar_offer_tv);
		// The offer text appears only after the server answers, so this wait also proves the hub
		// loaded.
		waitFor(() -> offer.getText().toString().contains("辆车在售"));
		int[] ids = {R.id.dcv_usedcar_access_tv, R.id.dcv_usedcar_result_tv, R.id.dcv_usedcar_ranking_tv};
		Class<?>[] to = {UsedCarAccessActivity.class, UsedCarResultActivity.class, UsedCarGalleryActivity.class};
		for (int i = 0; i < 3; i++) {
			hub.findViewById(ids[i]).performClick();
			assertEquals(to[i].getName(), nextStarted(hub).getComponent().getClassName());
		}
	}

	@Test
	public void pickBrandSeriesAndModelIntoCarSelect() {
		org.robolectric.android.controller.ActivityController<UsedCarAccessActivity> ac = Robolectric.buildActivity(UsedCarAccessActivity.class, new Intent()).setup();
		UsedCarAccessActivity access = ac.get();
		access.findViewById(R.id.usedcar_cartype_row).performClick();
		UsedCarBrandActivity brand = start(UsedCarBrandActivity.class, nextStarted(access));
		ListView lv = list(brand, R.id.list_lv);
		assertEquals("大众", lv.getAdapter().getItem(lv.getHeaderViewsCount()).toString());
		clickRow(lv, 0);
		UsedCarLineActivity line = start(UsedCarLineActivity.class, nextStarted(brand));
		lv = list(line, R.id.usedcar_cartype_list);
		clickRow(lv, 0);
		Intent it = nextStarted(line);
		UsedCarModelActivity model = start(UsedCarModelActivity.class, it);
		lv = list(model, R.id.usedcar_cartype_list);
		// Model row 1 is picked; its code 1010002 begins with the series code 101, which the typed
		// model below reuses.
		clickRow(lv, 1);
		assertEquals("1.5L 手动风尚版", CarSelect.getInstance().Brand_Series_type);
		assertEquals("1010002", CarSelect.getInstance().Brand_Series_type_code);
		// Picking a model finishes the whole chain of pickers, and the access form shows the model
		// only after it resumes.
		assertTrue(model.isFinishing() && line.isFinishing() && brand.isFinishing());
		ac.pause().resume();
		assertEquals("1.5L 手动风尚版", ((TextView) access.findViewById(R.id.usedcar_edt_type)).getText().toString());

		// a model typed by hand: empty refused, else brand + series + text, code = series + 0000
		model = start(UsedCarModelActivity.class, it);
		// A copy that stays effectively final for the lambda, because model is reassigned.
		UsedCarModelActivity m = model;
		waitFor(() -> m.findViewById(R.id.bottom_layout).getVisibility() == View.VISIBLE);
		model.findViewById(R.id.btn_ok).performClick();
		assertEquals("自定义车型不能为空", toast());
		((EditText) model.findViewById(R.id.edt_carType)).setText("1.4T 改装版");
		model.findViewById(R.id.btn_ok).performClick();
		ok();
		// The typed model is joined to brand and series with no space, and its code is series 101
		// plus 0000, giving 1010000.
		assertEquals("大众朗逸1.4T 改装版", CarSelect.getInstance().Brand_Series_type);
		assertEquals("1010000", CarSelect.getInstance().Brand_Series_type_code);
		assertTrue(model.isFinishing());
	}

	/** fills the form's pickers through their dialogs */
	static void pick(Activity a, int id, int item) {
		a.findViewById(id).performClick();
		// item is a 0-based index into the dialog's list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	static void date(Activity a, int year, int month) {
		a.findViewById(R.id.usedcar_edt_date).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are 0-based as in DatePicker, so date(a, 2020, 4) shows 2020-05; the day is
		// always set to 1.
		d.updateDate(year, month, 1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void valuationIsSentWithEveryField() throws Exception {
		// CarSelect is filled directly, skipping the pickers tested above.
		CarSelect.getInstance().Brand_Series_type = "卡罗拉 1.2T 精英版";
		CarSelect.getInstance().Brand_Series_type_code = "2010001";
		UsedCarAccessActivity a = start(UsedCarAccessActivity.class, new Intent());
		pick(a, R.id.usedcar_edt_transmission, 1);
		date(a, 2020, 4);
		assertEquals("2020-05", text(a, R.id.usedcar_edt_date));
		pick(a, R.id.usedcar_edt_outColor, 2);
		pick(a, R.id.usedcar_edt_innerColor, 1);
		pick(a, R.id.usedcar_edt_record, 0);
		type(a, R.id.usedcar_edt_mileage, "3");
		type(a, R.id.usedcar_edt_invoicecost, "13.5");
		type(a, R.id.usedcar_edt_nakedcost, "12.98");
		type(a, R.id.edtNote, "无事故");
		a.findViewById(R.id.nav_right_btn).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().equals("提交成功"));
		// Reads back what the server stored for this user, so every form field is checked after
		// the round trip.
		JsonObject e = JsonParser.parseString(api("SecondHandCar/GetEvaluate", "userId", me.id + "")).getAsJsonObject().getAsJsonObject("data");
		assertEquals("卡罗拉 1.2T 精英版", e.get("typeName").getAsString());
		assertEquals("2010001", e.get("typeCode").getAsString());
		// Picker answers are stored as the text of the chosen array entry, not as its index.
		assertEquals(a.getResources().getStringArray(R.array.usedcar_transmission)[1], e.get("variator").getAsString());
		assertEquals(a.getResources().getStringArray(R.array.usedcar_out_colors)[2], e.get("carColor").getAsString());
		assertEquals(a.getResources().getStringArray(R.array.usedcar_inner_colors)[1], e.get("trimColor").getAsString());
		assertEquals(a.getResources().getStringArray(R.array.usedcar_record_bool)[0], e.get("maintenance").getAsString());
		assertEquals("2020-05 3 13.5 12.98 无事故", e.get("register").getAsString() + " " + e.get("mileage").getAsString() + " "
				+ e.get("receiptMoney").getAsString() + " " + e.get("nakeMoney").getAsString() + " " + e.get("note").getAsString());
		ok();
		assertTrue(a.isFinishing());
		// Confirming the success dialog finishes the form and clears CarSelect.
		assertEquals(null, CarSelect.getInstance().Brand_Series_type);
	}

	@Test
	public void valuationRefusesEachMissingFieldScrolledToIt() throws Exception {
		UsedCarAccessActivity a = start(UsedCarAccessActivity.class, new Intent());
		// the hidden picker turns a year after 2000 into this month
		Field f = UsedCarAccessActivity.class.getDeclaredField("datePicker");
		f.setAccessible(true);
		DatePicker dp = (DatePicker) f.get(a);
		dp.updateDate(2010, 5, 3);
		Calendar now = Calendar.getInstance();
		// Both sides use Calendar's 0-based months, so the check holds in whatever month the test
		// runs.
		assertEquals(now.get(Calendar.YEAR) + "-" + now.get(Calendar.MONTH), dp.getYear() + "-" + dp.getMonth());
		// Requests already sent are counted so the end can prove that no refused submission
		// reached the server.
		int sent = requests("SecondHandCar/AddEvaluate");
		ScrollView scroll = (ScrollView) a.findViewById(R.id.scrollview);
		String[] msgs = {"请选择车型", "请选择变速器", "请输入行驶里程", "请选择上牌时间", "请选择车身颜色", "请输入发票价"};
		int[] rows = {R.id.usedcar_cartype_row, R.id.usedcar_transmission_row, R.id.usedcar_mileage_row, R.id.usedcar_bigindate_row,
				R.id.usedcar_outercolor_row, R.id.usedcar_invoicecost_row};
		// Each submit stops at the first missing field in this order and scrolls the form to that
		// row. The loop then fills that field so the next submit stops at the next one, and the
		// last field, the invoice price, is left empty.
		for (int i = 0; i < msgs.length; i++) {
			a.findViewById(R.id.nav_right_btn).performClick();
			assertEquals(msgs[i], toast());
			// The target is clamped to what the ScrollView can reach: with a row top of 900,
			// content 1200 high and a view 800 high, the form can scroll only to 400.
			int to = Math.max(0, Math.min(a.findViewById(rows[i]).getTop(), scroll.getChildAt(0).getHeight() - scroll.getHeight()));
			waitFor(() -> {
				// Drawing the window on each pass runs computeScroll, through which a smooth
				// scroll advances.
				a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
				return scroll.getScrollY() == to;
			});
			if (i == 0) { type(a, R.id.usedcar_edt_type, "朗逸"); }
			if (i == 1) pick(a, R.id.usedcar_edt_transmission, 0);
			if (i == 2) type(a, R.id.usedcar_edt_mileage, "2");
			if (i == 3) {
				// a month after this one is not kept
				Calendar next = Calendar.getInstance();
				next.add(Calendar.MONTH, 1);
				// Calendar.add rolls December into January of the next year, and its 0-based month
				// passes straight to date().
				date(a, next.get(Calendar.YEAR), next.get(Calendar.MONTH));
				assertEquals("", text(a, R.id.usedcar_edt_date));
				a.findViewById(R.id.nav_right_btn).performClick();
				assertEquals(msgs[3], toast());
				date(a, 2018, 0);
			}
			if (i == 4) pick(a, R.id.usedcar_edt_outColor, 0);
		}
		assertTrue(scroll.getScrollY() > 0);
		assertEquals(sent, requests("SecondHandCar/AddEvaluate"));

	}

	@Test
	public void resultShowsTheValuationAndSellsWithAValidMobile() throws Exception {
		UsedCarResultActivity r = start(UsedCarResultActivity.class, new Intent());
		// With no valuation stored yet, the screen shows this message and hides the result group.
		waitFor(() -> text(r, R.id.result_msg).equals(r.getString(R.string.usedcar_result_null2)));
		assertEquals(View.GONE, r.findViewById(R.id.result_group).getVisibility());

		// The valuation is created directly through the API, so only the display is under test;
		// nakeMoney is sent empty.
		api("SecondHandCar/AddEvaluate", "userId", me.id + "", "type", "1010001", "typeName", "朗逸 1.5L 自动舒适版", "register", "2020-05",
				"mileage", "5", "receiptMoney", "12", "nakeMoney", "");
		JsonObject e = JsonParser.parseString(api("SecondHandCar/GetEvaluate", "userId", me.id + "")).getAsJsonObject().getAsJsonObject("data");
		UsedCarResultActivity a = start(UsedCarResultActivity.class, new Intent());
		waitFor(() -> a.findViewById(R.id.result_group).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.result_msg).getVisibility());
		assertEquals("我的爱车 朗逸 1.5L 自动舒适版", text(a, R.id.result_cartype));
		// The money and the retention rate are whatever the server computed, so both are read back
		// rather than fixed in the test.
		assertEquals(e.get("money").getAsString(), text(a, R.id.result_cost));
		assertEquals("保值率" + e.get("maintain").getAsString(), text(a, R.id.result_hedging));

		a.findViewById(R.id.result_sell).performClick();
		AlertDialog d = dialog();
		// The sell dialog opens with the user's mobile filled in.
		assertEquals(me.mobile, ((TextView) d.findViewById(R.id.edt_contact_phone)).getText().toString());
		type2(d, R.id.edt_contact_name, "张三");
		type2(d, R.id.edt_contact_phone, "1238888");
		ok();
		assertEquals("手机号码有误", toast());
		// A refused number replaces the dialog with a new one, so later steps must call dialog()
		// again instead of keeping d.
		assertTrue(dialog() != d);
		type2(dialog(), R.id.edt_contact_name, "张三");
		type2(dialog(), R.id.edt_contact_phone, "15912345678");
		ok();
		waitFor(() -> requests("SecondHandCar/SellCar") == 1);
		e = JsonParser.parseString(api("SecondHandCar/GetEvaluate", "userId", me.id + "")).getAsJsonObject().getAsJsonObject("data");
		// isSell becomes 1, and the contact name and number typed in the dialog are stored with
		// the valuation.
		assertEquals("1 张三 15912345678", e.get("isSell").getAsString() + " " + e.get("userName").getAsString() + " " + e.get("mobile").getAsString());
	}

	static void type2(AlertDialog d, int id, String s) {
		((TextView) d.findViewById(id)).setText(s);
	}

	@Test
	public void galleryCarIsBoughtThroughItsPageAndIntentionIsSent() throws Exception {
		UsedCarGalleryActivity g = start(UsedCarGalleryActivity.class, new Intent());
		ListView lv = list(g, R.id.list_lv);
		// The first data row's car is kept so its id can be passed to the page's buy call.
		UsedCarGalleryActivity.UsedCar car = (UsedCarGalleryActivity.UsedCar) lv.getAdapter().getItem(lv.getHeaderViewsCount());
		clickRow(lv, 0);
		Intent it = nextStarted(g);
		assertEquals(ActivityWeb.USEDCAR_DETAILS, it.getIntExtra("todo", 0));
		assertTrue(it.getStringExtra("cur_url").contains("SecondHandCar/SecondCarOnSell"));
		ActivityWeb web = start(ActivityWeb.class, it);
		// the page's 我要买 link calls demo.clickOnAndroid_buy(id)
		Object js = shadowOf(web.mWebView).getJavascriptInterface("demo");
		// getDeclaredMethod also finds non-public methods. The annotation is checked because a
		// WebView exposes to page scripts only the methods marked with JavascriptInterface.
		Method buy = js.getClass().getDeclaredMethod("clickOnAndroid_buy", int.class);
		assertTrue(buy.isAnnotationPresent(android.webkit.JavascriptInterface.class));
		buy.setAccessible(true);
		buy.invoke(js, car.id);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		type2(dialog(), R.id.apdv_phone_et, "12");
		ok();
		assertEquals("手机号有误，请重新填写", toast());
		// A refused number shows the dialog again instead of ending the flow.
		waitFor(() -> dialog().isShowing());
		type2(dialog(), R.id.apdv_phone_et, "13912345678");
		ok();
		waitFor(() -> "提交成功,卖家会尽快与你联系".equals(toast()));
		// After a successful buy, the page is told through this JavaScript call.
		assertEquals("javascript:android_second_hand_car_click()", shadowOf(web.mWebView).getLastLoadedUrl());
		assertEquals(1, requests("SecondHandCar/Buy"));

		g.findViewById(R.id.nav_right_btn).performClick();
		PurchaseIntentionActivity p = start(PurchaseIntentionActivity.class, nextStarted(g));
		p.findViewById(R.id.nav_right_btn).performClick();
		assertEquals("预期车型不能为空", toast());
		type(p, R.id.usedcar_edt__want_to_purchase, "思域");
		p.findViewById(R.id.usedcar_expected_price_row).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		type(p, R.id.usedcar_buyer_name, "李四");
		p.findViewById(R.id.nav_right_btn).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "提交成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() + ""));
		assertEquals(1, requests("SecondHandCar/BuyCar"));
		// The mobile sent is the logged-in user's rather than one typed in, and money is the text
		// of expected_price_tag entry 1, picked above.
		assertTrue(Files.readAllLines(serverLog.toPath()).stream().anyMatch(l -> l.contains("SecondHandCar/BuyCar") && l.contains("userName=李四")
				&& l.contains("mobile=" + me.mobile) && l.contains("type=思域") && l.contains("money=" + p.getResources().getStringArray(R.array.expected_price_tag)[1])));
		ok();
		assertTrue(p.isFinishing());
	}

	@Test
	public void pushedResultShowsThatValuation() throws Exception {
		String id = JsonParser.parseString(api("SecondHandCar/AddEvaluate", "userId", me.id + "", "type", "3020001", "register", "2019-01", "mileage", "8"))
				.getAsJsonObject().get("data").getAsString();
		JsonObject e = JsonParser.parseString(api("SecondHandCar/GetEvaluate", "userId", me.id + "")).getAsJsonObject().getAsJsonObject("data");
		// That id goes under uid, the same key the push route in SplashTest fills with the push
		// id.
		MyPushUsedCarResult p = start(MyPushUsedCarResult.class, new Intent().putExtra("uid", Integer.parseInt(id)).putExtra("from_push", true));
		waitFor(() -> text(p, R.id.mpucr_info_tv).contains("估价"));
		// The text has three lines: the model name prefixed with 我的爱车, the server's estimate, and
		// its retention rate.
		assertEquals("我的爱车 雅阁 260TURBO 精英版\n估价 " + e.get("money").getAsString() + "\n保值率" + e.get("maintain").getAsString(), text(p, R.id.mpucr_info_tv));
	}
}
