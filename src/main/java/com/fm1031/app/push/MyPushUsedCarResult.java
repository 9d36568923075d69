/*
 * Shows a used-car valuation fetched by id. doGetBundleData reads "uid", which is 0 when absent,
 * and initData posts it as "id". The reply's model type, price and retention rate go into one text
 * view; otherwise the server message or a default text is shown. The back key and the navigation
 * back button both use leftBtnClick, which returns to the main screen when the page was opened
 * from a push.
 */
package com.fm1031.app.push;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fm1031.app.BaseApp;
import com.fm1031.app.MyActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.StringUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.HashMap;

/**
 * 推送的二手车评估结果
 */
public class MyPushUsedCarResult extends MyActivity {
	public static final String TAG = "MyPushUsedCarResult";

	@ViewInject(id = R.id.mpucr_info_tv)
	TextView infoTv;

	private int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_push_used_car_result_v);
	}

	@Override
	public void doGetBundleData() {
		uid = getIntent().getIntExtra("uid", 0);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("评估结果");
		navRightBtn.setVisibility(View.GONE);
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("id", uid + "");
		getDataResponse = new GsonRequest<JsonHolder<Result>>(Request.Method.POST,
				"http://api.service.example:81/api/SecondHandCar/Info",
				new TypeToken<JsonHolder<Result>>() {},
				new Response.Listener<JsonHolder<Result>>() {
					@Override
					public void onResponse(JsonHolder<Result> response) {
						// A null reply, a state other than 200, or missing data all fall through
						// to the message branch.
						if (response != null && response.state == 200 && response.data != null) {
							Result r = response.data;
							infoTv.setText("我的爱车 " + r.type + "\n估价 " + r.money + "\n保值率" + r.maintain);
						} else {
							infoTv.setText(StringUtil.getRealStr(response != null ? response.msg : null, "暂时没有评估结果"));
						}
					}
				}, errorListener, params);
		// Caching is off, so each opening asks for a fresh result.
		getDataResponse.setShouldCache(false);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	@Override
	protected void leftBtnClick(View v) {
		// 从推送进入时返回首页
		if (getIntent().getBooleanExtra("from_push", false)) {
			BaseApp.back2Main(this);
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Routing back through leftBtnClick keeps both exits on the same push-aware path.
		leftBtnClick(null);
	}

	/** 评估结果 */
	static class Result {
		@Expose public String type;
		@Expose public String money;
		@Expose public String maintain;
	}
}
