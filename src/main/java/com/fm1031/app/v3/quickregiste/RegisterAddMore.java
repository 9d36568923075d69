/*
 * Last registration step after the phone number is verified. The mobile arrives as an intent
 * extra, and the user enters a name and password and picks a city through CitySelect. doPost
 * validates with filter, then POSTs the name, password, mobile, city, location and device ids. On
 * state 200 the returned User fills the MobileUser singleton, the name, password and city code are
 * stored and committed, the user is serialized and the screen closes. Otherwise a toast shows the
 * server message or a default text.
 */
package com.fm1031.app.v3.quickregiste;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fm1031.app.APubActivity;
import com.fm1031.app.BaseApp;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.member.CitySelect;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.User;
import com.fm1031.app.util.LocationUtil;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UUIDHelper;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.HashMap;

/**
 * 手机号验证后完成注册
 */
public class RegisterAddMore extends APubActivity {
	public static final String TAG = "RegisterAddMore";

	@ViewInject(id = R.id.reg_user_name_tv)
	EditText uNameEt;
	@ViewInject(id = R.id.reg_pwd_et)
	EditText pwdEt;
	@ViewInject(id = R.id.reg_select_sex_btn)
	RelativeLayout sexSelectBtn;
	@ViewInject(click = "btnClick", id = R.id.reg_select_city_btn)
	RelativeLayout citySelectBtn;
	@ViewInject(id = R.id.reg_show_city_tv)
	TextView cityShowTv;

	private String mobile;
	private String uName;
	private String password;
	private String cityCode;
	private MobileUser mobileUser = MobileUser.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_v);
	}

	@Override
	public void doGetBundleData() {
		// Null if the previous step passed no "mobile"; it is sent as is.
		mobile = getIntent().getStringExtra("mobile");
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("完善资料");
		// The sex row is hidden, and doPost always sends sex 1.
		sexSelectBtn.setVisibility(View.GONE);
	}

	@Override
	protected void rightBtnClick(View v) {
		doPost();
	}

	@Override
	public void btnClick(View v) {
		if (v == citySelectBtn) {
			// Request code 0 is the one onActivityResult matches.
			startActivityForResult(new Intent(this, CitySelect.class), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked. Any return with data overwrites cityCode, and
		// getStringExtra gives null when the extra is absent.
		if (requestCode == 0 && data != null) {
			cityCode = data.getStringExtra("city_code");
			cityShowTv.setText(data.getStringExtra("city_name"));
		}
	}

	@Override
	public void doPost() {
		if (filter()) {
			// The user cache is cleared before anything is sent, whether or not registration then
			// succeeds.
			UserUtil.clearUserCache();
			postDataPgb.show();
			ViewUtils.setKeyboardVisible(uNameEt, false);
			HashMap<String, String> params = AHttpParams.getInstance();
			params.put("userName", uName);
			params.put("password", password);
			params.put("mobile", mobile);
			params.put("sex", "1");
			params.put("cityCode", cityCode);
			params.put("resLatitude", LocationUtil.getLatitude(this) + "");
			params.put("resLongitude", LocationUtil.getLongitude(this) + "");
			params.put("origin", "1");
			params.put("deviceToken", BaseApp.udid);
			params.put("deviceNumber", UUIDHelper.create(this));
			getDataResponse = new GsonRequest<JsonHolder<User>>(Request.Method.POST,
					"http://api.app.example:81/api/User/register", new TypeToken<JsonHolder<User>>() {},
					new Response.Listener<JsonHolder<User>>() {
						@Override
						public void onResponse(JsonHolder<User> response) {
							postDataPgb.dismiss();
							// Success needs both state 200 and a non-null User.
							if (response.state == 200 && response.data != null) {
								// After this copy, the singleton's cityCode, taken from the server
								// reply, is what is stored under city_code, not the local cityCode
								// field.
								mobileUser.convertToThis(response.data);
								ToastFactory.toast(RegisterAddMore.this, R.string.reg_success, "success", false);
								BaseApp.mApp.kv.put("userName", uName);
								BaseApp.mApp.kv.put("password", password);
								BaseApp.mApp.kv.put("city_code", mobileUser.cityCode);
								BaseApp.mApp.kv.commit();
								UserUtil.saveUserSerializableStr(mobileUser);
								BaseApp.exitActivity(TAG);
							} else {
								// Uses the server msg unless StringUtil.emptyAll reports it empty,
								// in which case the qdh_pub_failed string is shown.
								String s = StringUtil.emptyAll(response.msg) ? getString(R.string.qdh_pub_failed) : response.msg;
								ToastFactory.toast(RegisterAddMore.this, s, "failed", false);
							}
						}
					}, errorListener, params);
			getDataResponse.setShouldCache(false);
			AHttp.getRequestQueue().add(getDataResponse);
		}
	}

	@Override
	public boolean filter() {
		// filter also stores the trimmed name and password in the fields doPost sends, so it must
		// run before the params are built.
		uName = uNameEt.getText().toString().trim();
		password = pwdEt.getText().toString().trim();
		// Checks run in order and only the first failure is toasted: empty name, characters
		// isEnorCh rejects, strLength outside 4..20, a name that isMobile accepts, password length
		// outside 6..16, then no city chosen.
		if (StringUtil.empty(uName)) {
			ToastFactory.toast(this, R.string.user_not_null, "error");
		} else if (!StringUtil.isEnorCh(uName)) {
			ToastFactory.toast(this, R.string.reg_uname_tag, "error");
		} else if (StringUtil.strLength(uName) < 4 || StringUtil.strLength(uName) > 20) {
			ToastFactory.toast(this, R.string.reg_uname_length_tag, "error");
		} else if (StringUtil.isMobile(uName)) {
			ToastFactory.toast(this, R.string.reg_uname_is_mobile_tag, "error");
		} else if (password.length() < 6 || password.length() > 16) {
			ToastFactory.toast(this, R.string.reg_pwd_length_tag, "error");
		} else if (cityCode == null) {
			ToastFactory.toast(this, R.string.reg_city_null, "error");
		} else {
			return true;
		}
		return false;
	}
}
