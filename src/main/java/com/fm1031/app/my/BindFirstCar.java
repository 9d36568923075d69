/*
 * Screen where the user enters a plate number and engine digits and saves them into one of two car
 * slots on the server. The save button calls rightBtnClick, which validates both fields and then
 * calls doAddCar. doAddCar posts the form; on success it merges the reply into the shared
 * MobileUser, persists it and closes the screen. The LoadingDialog is created in initData and
 * dismissed on both outcomes, so initData must run before the first save.
 */
package com.fm1031.app.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fm1031.app.BaseApp;
import com.fm1031.app.MyActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.MyCarInfo;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.HashMap;

/**
 * 绑定车牌（第一次填写）
 */
public class BindFirstCar extends MyActivity {

	public static final String TAG = "BindFirstCar";

	@ViewInject(id=R.id.cdn_car_num_tv)
	EditText curCarNumEt;
	@ViewInject(id=R.id.cdn_car_engine_et)
	EditText curCarEngineEt;

	private MobileUser user = MobileUser.getInstance();
	private LoadingDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_car_num_v);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("绑定车牌");
		((TextView) navRightBtn).setText("保存");
		mProgressDialog = new LoadingDialog(this);
	}

	@Override
	protected void rightBtnClick(View v) {
		if (TextUtils.isEmpty(curCarNumEt.getText())) {
			ToastFactory.toast(this, "车牌号不能为空", "info");
		} else if (curCarEngineEt.getText().length() < 4) {
			ToastFactory.toast(this, "车主,为了核实你的车主身份保证隐私安全,请输入你爱车的发动机号后四位", "error");
		} else {
			doAddCar();
		}
	}

	private void doAddCar() {
		mProgressDialog.setLoadText("正在保存");
		mProgressDialog.show();
		// 空着的车位：1 或 2
		final String index = StringUtil.empty(user.carNo1) ? "1" : "2";
		// Input "a12345" becomes the fixed prefix character followed by "A12345"; only this
		// prefixed form is sent and later stored.
		final String carNoStr = "鲁" + curCarNumEt.getText().toString().toUpperCase();
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("userId", user.id + "");
		params.put("carNo", carNoStr);
		params.put("carEengine", curCarEngineEt.getText() + "");
		params.put("ssid", index);
		GsonRequest<JsonHolder<MyCarInfo>> getDataResponse = new GsonRequest<JsonHolder<MyCarInfo>>(
				Request.Method.POST, "http://api.carservice.example:81/api/Car/addCarNo",
				new TypeToken<JsonHolder<MyCarInfo>>() {
				}, new Response.Listener<JsonHolder<MyCarInfo>>() {
					@Override
					public void onResponse(JsonHolder<MyCarInfo> response) {
						mProgressDialog.dismiss();
						// Success needs all three: envelope state 200, a data object, and
						// validation code 0; anything else shows the server message, or a default
						// text when it is empty.
						if (response.state == 200 && response.data != null && response.data.code == 0) {
							// index has no @Expose, so it is set here from the slot chosen before
							// the request, together with the values the user sent.
							response.data.index = index;
							response.data.carNo = carNoStr;
							response.data.carEengine = curCarEngineEt.getText().toString();
							// The in-memory user is updated first and then saved, so the stored
							// copy includes the new car.
							user.updateEditCar(response.data);
							UserUtil.saveUserSerializableStr(user);
							ToastFactory.toast(BindFirstCar.this, "车牌设置成功", "success");
							// 从车牌管理进来：重走车牌管理页面
							if (BaseApp.mApp.getAppManager().containsName("SwitchCarNum")) {
								BaseApp.mApp.getAppManager().removeActivity("SwitchCarNum");
								startActivity(new Intent(BindFirstCar.this, SwitchCarNum.class));
							}
							finish();
						} else {
							ToastFactory.toast(BindFirstCar.this, StringUtil.emptyAll(response.msg) ? "车牌验证失败" : response.msg, "error");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressDialog.dismiss();
						ToastFactory.toast(BindFirstCar.this, R.string.net_data_error, "error", false);
					}
				}, params);
		// Caching is off, so every save reaches the server.
		getDataResponse.setShouldCache(false);
		AHttp.getRequestQueue().add(getDataResponse);
	}
}
