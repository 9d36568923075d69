/*
 * Signs a user in with name and password and keeps the credentials for the next visit. initData
 * disables the navigation right button, attaches a watcher that enables it once both fields look
 * long enough, and prefills saved credentials. Pressing the button runs doPost, which checks input
 * in filter, then posts it with location and device details. On state 200 the reply fills the
 * MobileUser singleton, saveUser2Local persists name, password and city code, and the screen
 * closes. The text links lead to registration, password recovery or phone registration.
 */
package com.fm1031.app.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fm1031.app.APubActivity;
import com.fm1031.app.BaseApp;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.User;
import com.fm1031.app.util.LocationUtil;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.RedHintHelper;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UUIDHelper;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.v3.quickregiste.InputPhone;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.HashMap;

public class Login extends APubActivity {
	public static final String TAG = "Login";
	@ViewInject(id = R.id.lgn_user_name_tv)
	EditText uNameEt;/* 用户名EditText定义 */
	@ViewInject(id = R.id.lgn_pwd_et)
	EditText pwdEt;/* 密码编辑框 */

	@ViewInject(id = R.id.lgn_find_pwd_btn, click = "btnClick")
	TextView findPwdBtn;/* 找回密码 */

	@ViewInject(id = R.id.lgn_quick_reg_btn, click = "btnClick")
	TextView quickRegBtn;/* 快速注册button */

	@ViewInject(id = R.id.lgn_quick_phone_btn, click = "btnClick")
	TextView quickPhoneBtn;/* 手机快速注册 */

	/**
	 * Set by filter from the trimmed field text and read by doPost and saveUser2Local, so filter
	 * must pass before either uses it.
	 */
	private String uName;/* 用户名 */
	private String password;/* 用户密码 */

	private MobileUser mobileUser = MobileUser.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login_v);
	}

	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText(R.string.login_title);
		quickRegBtn.setText(R.string.reg_title);
		ViewUtils.setNavRightBtnUnable((TextView) navRightBtn);
		uNameEt.addTextChangedListener(infoCheckWatcher);
		pwdEt.addTextChangedListener(infoCheckWatcher);
		autoFillUserInfo();
	}

	public boolean filter() {
		boolean inputInfoSucess = false;
		if (TextUtils.isEmpty(uNameEt.getText())) {
			ToastFactory.toast(this, R.string.user_not_null, "error");
		} else {
			uName = uNameEt.getText().toString().trim();
			int uNameLen = StringUtil.strLength(uName);
			// The name is measured with StringUtil.strLength, while the password uses
			// String.length; both must fall within 4 to 20.
			if (uNameLen < 4 || uNameLen > 20) {
				ToastFactory.toast(this, R.string.reg_uname_length_tag, "error");
			} else {
				if (TextUtils.isEmpty(pwdEt.getText())) {
					ToastFactory.toast(this, R.string.login_pwd_null_tag, "error");
				} else {
					password = pwdEt.getText().toString().trim();
					int passwordLen = password.length();
					if (passwordLen < 4 || passwordLen > 20) {
						ToastFactory.toast(this, R.string.reg_pwd_length_tag, "error");
					} else {
						inputInfoSucess = true;
					}
				}
			}
		}
		return inputInfoSucess;
	}

	/** 从新获取导航条的右边的，可用不可用的状态 */
	private TextWatcher infoCheckWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only a quick gate for the button: a name longer than 1 and a password longer than 3
			// characters enable it, and filter still applies its own 4 to 20 limits when pressed.
			if (!TextUtils.isEmpty(uNameEt.getText()) && !TextUtils.isEmpty(pwdEt.getText()) && uNameEt.getText().length() > 1
					&& pwdEt.getText().length() > 3) {
				ViewUtils.setNavRightBtnAble((TextView) navRightBtn);
			} else {
				ViewUtils.setNavRightBtnUnable((TextView) navRightBtn);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void btnClick(View v) {
		// Each link starts its target screen and then closes Login through BaseApp.exitActivity
		// with this TAG.
		if (v == quickRegBtn) {// 快速注册
			Intent intent = new Intent(this, Register.class);
			startActivity(intent);
			BaseApp.exitActivity(TAG);
		} else if (v == findPwdBtn) {// 忘记密码
			Intent it = new Intent(this, FindPwdRight.class);
			startActivity(it);
			BaseApp.exitActivity(TAG);
		} else if (v == quickPhoneBtn) {// 手机快速注册
			startActivity(new Intent(this, InputPhone.class));
			BaseApp.exitActivity(TAG);
		}
	}

	protected void rightBtnClick(View v) {
		doPost();
	}

	/**
	 * 填写用户名和密码，如果存在，则自动填入用户名和密码
	 */
	private void autoFillUserInfo() {
		// Setting the text fires infoCheckWatcher, so saved credentials of sufficient length leave
		// the button enabled from the start.
		if (!StringUtil.emptyAll(BaseApp.mApp.kv.getString("userName", null))) {
			uNameEt.setText(BaseApp.mApp.kv.getString("userName", null));
		}
		if (!StringUtil.emptyAll(BaseApp.mApp.kv.getString("password", null))) {
			pwdEt.setText(BaseApp.mApp.kv.getString("password", null));
		}
	}

	@Override
	public void doPost() {
		if (filter()) {
			postDataPgb.show();
			// Cached user data is cleared before the request is sent, so it is gone whether the
			// login then succeeds or fails.
			UserUtil.clearUserCache();
			ViewUtils.setKeyboardVisible(uNameEt, false);// 隐藏键盘
			HashMap<String, String> params = AHttpParams.getInstance();
			params.put("userName", uName);
			params.put("password", password);
			// 位置信息，直接获取
			params.put("latitude", String.valueOf(LocationUtil.getLatitude(this)));
			params.put("longitude", String.valueOf(LocationUtil.getLongitude(this)));
			params.put("deviceToken", BaseApp.udid);// 设备号
			params.put("deviceNumber", UUIDHelper.create(this));// uuid
			params.put("versionName", getString(R.string.version));// 版本号
			params.put("login_client", "1");
			// The copy without the password is used only for the debug log, keeping the password
			// out of that line while the real params still carry it.
			HashMap<String, String> logParams = new HashMap<String, String>(params);
			logParams.remove("password");
			Log.d(TAG, " 登录请求参数:" + logParams.toString());
			getDataResponse = new GsonRequest<JsonHolder<User>>(Request.Method.POST, "http://api.carsvc.example:81/api/User/login",
					new TypeToken<JsonHolder<User>>() {
					}, responseListener(), errorListener, params);
			getDataResponse.setShouldCache(false);
			AHttp.getRequestQueue().add(getDataResponse);
		}
	}

	private Response.Listener<JsonHolder<User>> responseListener() {
		return new Response.Listener<JsonHolder<User>>() {
			@Override
			public void onResponse(JsonHolder<User> response) {
				postDataPgb.dismiss();
				// All three must hold; a 200 state with null data is handled as a failure.
				if (response != null && response.state == 200 && response.data != null) {
					mobileUser.convertToThis(response.data);
					ToastFactory.toast(Login.this, R.string.login_success, "success", false);
					saveUser2Local();// 保存用户信息到本地
					BaseApp.exitActivity(TAG);
					RedHintHelper.getRedHintInfo(false);// 返回获取红点信息的通知
				} else {
					// Falls back to qdh_pub_failed when there is no body or its msg is empty;
					// otherwise the server's msg is shown.
					String message = response == null || StringUtil.emptyAll(response.msg) ? getString(R.string.qdh_pub_failed) : response.msg;
					ToastFactory.toast(Login.this, message, "failed", false);
				}
			}
		};
	}

	/**
	 * 保存用户信息到本地
	 */
	private void saveUser2Local() {
		Log.d(TAG, "save userinof to local " + uName);
		BaseApp.mApp.kv.put("userName", uName);
		BaseApp.mApp.kv.put("password", password);
		if (mobileUser != null) {
			// Runs after convertToThis, so it stores the city code from the reply just received.
			BaseApp.mApp.kv.put("city_code", mobileUser.cityCode);
		}
		BaseApp.mApp.kv.commit();
		UserUtil.saveUserSerializableStr(mobileUser);
	}
}
