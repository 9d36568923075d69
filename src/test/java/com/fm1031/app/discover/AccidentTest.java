/*
 * Tests of the accident-report screens against the server process. One follows the service entry
 * to the camera, uploads two photos that share one serial, then fills the report form field by
 * field, picks a place and checks the logged requests, the stored phone and the success screen.
 * The other checks that the result lookup dialog is prefilled from the stored phone, rejects an
 * empty number, stores a new one and opens the result list, and that the guide opens a page the
 * server serves.
 */
package com.fm1031.app.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fm1031.app.BaseApp;
import com.fm1031.app.v3.discover.accident.AccidentCamera;
import com.fm1031.app.v3.discover.accident.AccidentHome;
import com.fm1031.app.v3.discover.accident.AccidentInfoSuccess;
import com.fm1031.app.v3.discover.accident.AccidentInfoUpload;
import com.fm1031.app.v3.discover.accident.AccidentResultList;
import com.fm1031.app.web.AdWebDetail;
import com.yt.czfw.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class AccidentTest extends DiscoverBase {

	@Test
	public void photosGiveTheSerialThenTheFormIsReported() throws Exception {
		AccidentHome home = start(AccidentHome.class, new Intent());
		home.findViewById(R.id.amv_service_ll).performClick();
		// The service entry asks first in a dialog; its negative button is the one that leads on
		// to the camera screen.
		click(dialog(), DialogInterface.BUTTON_NEGATIVE);
		AccidentCamera cam = follow(nextStarted(home), AccidentCamera.class);
		// Sending before any photo is refused with a toast.
		send(cam);
		assertEquals("请先拍照上传", toast());
		for (int i = 0; i < 2; i++) {
			cam.findViewById(R.id.acv_photo_iv).performClick();
			// The count taken before the picture lets the wait notice a new upload toast even when
			// its text equals the previous one.
			int shown = ShadowToast.shownToastCount();
			takePicture(cam);
			waitFor(() -> ShadowToast.shownToastCount() > shown);
			assertEquals("上传成功", toast());
		}
		send(cam);
		Intent next = nextStarted(cam);
		String lsh = next.getStringExtra("lsh");
		// the second photo went to the same serial
		assertEquals(2, log().split("\\{\"Status\":100,\"Content\":\"" + lsh + "\"\\}").length - 1);
		assertTrue(cam.isFinishing());

		AccidentInfoUpload form = follow(next, AccidentInfoUpload.class);
		String[] ids = {"aiv_my_phone_et", "aiv_my_car_et", "aiv_other_phone_et", "aiv_other_car_et"};
		String[] why = {"我的手机号不能为空", "我的车牌号不能为空", "对方手机号不能为空", "对方车牌号不能为空"};
		String[] vals = {"13800000021", "鲁A12345", "13800000022", "鲁A54321"};
		// Each send is refused on the first still-empty field, in order, so the loop fills one
		// field after each refusal; the ids are looked up by name.
		for (int i = 0; i < ids.length; i++) {
			send(form);
			assertEquals(why[i], toast());
			type(form, form.getResources().getIdentifier(ids[i], "id", form.getPackageName()), vals[i]);
		}
		// No place request has been logged before the place is chosen and the form sent; the check
		// after the send finds it.
		assertTrue(!log().contains("UploadArea"));
		form.findViewById(R.id.aiv_place_rl).performClick();
		// Item 6 of the place dialog; the request later carries Address 7, one more than the
		// index.
		shadowOf(dialog()).clickOnItem(6);
		assertEquals("高速公路", ((TextView) form.findViewById(R.id.aiv_place_tv)).getText().toString());
		assertEquals(View.VISIBLE, form.findViewById(R.id.aiv_place_tag_tv).getVisibility());
		send(form);
		Intent done = nextStarted(form);
		assertEquals(AccidentInfoSuccess.class.getName(), done.getComponent().getClassName());
		assertTrue(log().contains("\"RequestType\":\"UploadArea\"") && log().contains("\"Address\":\"7\""));
		// (?s) lets .* cross lines, so this finds an UploadInfo request followed somewhere later
		// by an answer that carries the same serial.
		assertTrue(log().matches("(?s).*\"RequestType\":\"UploadInfo\".*-> 200 \\{\"Status\":100,\"Content\":\"" + lsh + "\"\\}.*"));
		assertTrue(log().contains("\"Phone_A\":\"13800000021\"") && log().contains("\"CarOther\":\"鲁A54321\""));
		// The reporter's phone is kept in the app's key-value store under accident_phone, the key
		// the second test preloads.
		assertEquals("13800000021", BaseApp.mApp.kv.getString("accident_phone", ""));
		assertTrue(texts(follow(done, AccidentInfoSuccess.class).getWindow().getDecorView()).contains("轻微事故上报"));
	}

	@Test
	public void resultLookUpAsksForThePhoneAndTheGuideOpens() throws Exception {
		// Stored and committed before the screen starts, so the lookup dialog can prefill it.
		BaseApp.mApp.kv.put("accident_phone", "13800000031");
		BaseApp.mApp.kv.commit();
		AccidentHome home = start(AccidentHome.class, new Intent());
		home.findViewById(R.id.amv_result_ll).performClick();
		AlertDialog d = dialog();
		EditText phone = (EditText) d.findViewById(R.id.apdv_phone_et);
		assertEquals("13800000031", phone.getText().toString());
		// An empty number is refused with a toast and starts nothing.
		phone.setText("");
		pos(d);
		assertEquals("手机号不能为空", toast());
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		home.findViewById(R.id.amv_result_ll).performClick();
		d = dialog();
		((EditText) d.findViewById(R.id.apdv_phone_et)).setText("13800000032");
		pos(d);
		assertEquals(AccidentResultList.class.getName(), nextStarted(home).getComponent().getClassName());
		assertEquals("13800000032", BaseApp.mApp.kv.getString("accident_phone", ""));

		home.findViewById(R.id.amv_guide_ll).performClick();
		Intent guide = nextStarted(home);
		assertEquals(AdWebDetail.class.getName(), guide.getComponent().getClassName());
		assertEquals("使用指南", guide.getStringExtra("title"));
		// The guide's url is fetched through the proxy, so the server must serve a page with a
		// title for it.
		assertTrue(get(guide.getStringExtra("cur_url")).contains("<title>"));
	}
}
