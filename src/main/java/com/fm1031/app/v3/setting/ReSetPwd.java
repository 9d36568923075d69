/*
 * Final step of a password reset for the number passed in the "mobile" extra. The user types the
 * new password twice, and rightBtnClick runs validate and then doResetPwd, which posts the mobile
 * number and the typed password. On state 200 the password is stored locally after
 * UserUtil.encryptPwd under the "password" key in KV, Login is opened and this screen's TAG is
 * passed to BaseApp.exitActivity. Any other result shows an error toast and the user stays on this
 * screen.
 */
package com.fm1031.app.v3.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fm1031.app.APubActivity;
import com.fm1031.app.BaseApp;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.member.Login;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.KV;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UserUtil;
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

public class ReSetPwd extends APubActivity {

	public static final String TAG = "ReSetPwd";

	private KV kv;

	@ViewInject(id = R.id.set_my_new_pwd_et)
	EditText newPwdEt;

	@ViewInject(id = R.id.set_mypsw_confirm_et)
	EditText confirmPwdEt;

	private String pwdStr;
	private String pwdConfirmStr;
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_my_pwd_v);
	}

	@Override
	public boolean filter() {
		return false;
	}

	@Override
	public void initData() {
		super.initData();

		((TextView) navTitleTv).setText("重置密码");
		navRightBtn.setBackgroundResource(0);
		((TextView) navRightBtn).setText("完成");

		kv = new KV(this);
		// Null if the caller did not pass a "mobile" extra; it is sent unchanged as the request's
		// "mobile" value.
		mobile = getIntent().getStringExtra("mobile");
	}

	@Override
	protected void rightBtnClick(View v) {
		resetPwdBtnListener();
	}

	// 重设密码
	private void resetPwdBtnListener() {

		if (validate()) {
			doResetPwd();
		}

	}

	/**
	 * 重设密码
	 */
	private void doResetPwd() {
		if (NetUtil.isConnected(this, null)) {
			HashMap<String, String> params = AHttpParams.getInstance();
			params.put("mobile", mobile);
			// The request carries the field text as typed; encryptPwd is applied only to the copy
			// saved in KV.
			params.put("password", newPwdEt.getText() + "");

			Log.e(TAG, "重设密码参数：mobile=" + mobile);

			postDataPgb.show();

			getDataResponse = new GsonRequest<JsonHolder<String>>(Request.Method.POST,
					"http://api.app.example:81/api/ForgetPass/ModifyPass", new TypeToken<JsonHolder<String>>() {},
					new Response.Listener<JsonHolder<String>>() {

						@Override
						public void onResponse(JsonHolder<String> response) {
							postDataPgb.dismiss();
							if (response != null && response.state == 200) {
								String pwd = UserUtil.encryptPwd(newPwdEt
										.getText().toString());

								// commit is called right after put, so the new value is written
								// before Login starts.
								kv.put("password", pwd);
								kv.commit();
								ToastFactory.toast(ReSetPwd.this, "修改成功", "success");

								Intent it = new Intent(ReSetPwd.this, Login.class);
								startActivity(it);
								BaseApp.exitActivity(TAG);
							} else {
								ToastFactory.toast(ReSetPwd.this, "修改失败",
										"error");
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							postDataPgb.dismiss();
							ToastFactory.toast(ReSetPwd.this, R.string.net_busy,
									"error");
						}
					}, params);
			getDataResponse.setShouldCache(false);
			getDataResponse.setTag(1001);
			AHttp.getRequestQueue().add(getDataResponse);
		}
	}

	private boolean validate() {
		boolean ret = false;
		// Checks run in a fixed order: either field empty, then mismatch, then length. For
		// example, "abc123" and "abc124" get the mismatch toast, and "abc12" typed twice gets the
		// length toast.
		if (!TextUtils.isEmpty(confirmPwdEt.getText())
				&& !TextUtils.isEmpty(newPwdEt.getText())) {
			pwdStr = newPwdEt.getText().toString();
			pwdConfirmStr = confirmPwdEt.getText().toString();

			int pwdLen = StringUtil.strLength(pwdStr);

			if (!(pwdStr.equals(pwdConfirmStr))) {
				ToastFactory.toast(this, R.string.rsp_pwd_error, "error");
			} else if (pwdLen < 6 || pwdLen > 16) {
				ToastFactory.toast(this, R.string.reg_pwd_length_tag, "error");
			} else {
				ret = true;
			}
		} else {
			ToastFactory.toast(this, "密码不能为空", "error");
		}
		return ret;
	}

	@Override
	public void doPost() {

	}
}
