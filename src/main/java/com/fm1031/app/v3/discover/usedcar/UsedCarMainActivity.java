/*
 * Entry screen for used-car evaluation. initData posts an info request, and a reply with state 200
 * and non-null data has its string written into the offer text. Clicks on the ranking, result and
 * access text views each start a separate activity through btnClick.
 */
package com.fm1031.app.v3.discover.usedcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fm1031.app.MyActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NetUtil;
import com.google.gson.reflect.TypeToken;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.HashMap;

/**
 * 二手车评估
 */
public class UsedCarMainActivity extends MyActivity {
	public static final String TAG = "UsedCarMainActivity";

	@ViewInject(id = R.id.usedcar_offer_tv, click="btnClick")
	TextView tvOffer;
	@ViewInject(id = R.id.dcv_usedcar_ranking_tv, click="btnClick")
	TextView tvGallery;
	@ViewInject(id = R.id.dcv_usedcar_result_tv, click="btnClick")
	TextView tvResult;
	@ViewInject(id = R.id.dcv_usedcar_access_tv, click="btnClick")
	TextView tvAccess;
	
	private MobileUser mobileUser = MobileUser.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_usedcar_main_v);
	}
	
	@Override
	public void initUi() {
		super.initUi();
		((TextView) navTitleTv).setText("二手车评估");
		navRightBtn.setVisibility(View.GONE);
	}
	
	@Override
	public void initData() {
		super.initData();
		getCurTypeData();
	}
	
	private void getCurTypeData() {
		if (NetUtil.isConnected(this, null)) {
			HashMap<String, String> params = AHttpParams.getInstance();
			// Sent only when connected; offline the offer text keeps its layout value and no error
			// is shown.
			getDataResponse = new GsonRequest<JsonHolder<String>>(
					Request.Method.POST, 
					"http://api.usedcar.example:81/api/SecondHandCar/Info", 
					new TypeToken<JsonHolder<String>>() {}, 
					responseListener, 
					errorListener, 
					params);
			getDataResponse.setTag(1001);
			// Caching is off, so each time initData runs the server is asked again.
			getDataResponse.setShouldCache(false);
			AHttp.getRequestQueue().add(getDataResponse);
		}
	}
	
	private Response.Listener<JsonHolder<String>> responseListener = new Response.Listener<JsonHolder<String>>() {
		@Override
		public void onResponse(JsonHolder<String> response) {
			Log.i(TAG, "response:" + response);
			// Needs a non-null body, non-null data and state 200; any other reply is ignored
			// without feedback.
			if (response != null && response.data != null && response.state == 200) {
				Log.e(TAG, "data:" + response.data);
				tvOffer.setText(response.data);
			} 
		}
	};
	
	@Override
	public void btnClick(View v) {
		if (v == tvAccess) {
			toAccess();
		} else if (v == tvResult) {
			toResult();
		} else if (v == tvGallery) {
			toUsedcarGallery();
		}
	}

	/**
	 * Each navigation method starts its target with a bare intent, passing no extras.
	 */
	private void toUsedcarGallery() {
		Intent intent = new Intent(UsedCarMainActivity.this,UsedCarGalleryActivity.class);
		startActivity(intent);
	}

	private void toResult() {
		Intent intent = new Intent(UsedCarMainActivity.this,UsedCarResultActivity.class);
		startActivity(intent);
	}

	private void toAccess() {
		Intent it = new Intent(UsedCarMainActivity.this,UsedCarAccessActivity.class);
		startActivity(it);
	}
}
