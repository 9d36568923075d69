/*
 * Changes the logged-in user's password. The navigation bar's right button, relabelled "完成", calls
 * rightBtnClick, which goes through doPost and resetPwdBtnListener to validate the input. Only
 * valid input hides the keyboard, shows postDataPgb and posts the user id with the old and new
 * passwords. Every path after the progress dialog is shown dismisses it again. On a 200 state, the
 * encrypted new password is stored under "password" and the screen closes.
 */
package com.fm1031.app.v3.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fm1031.app.APubActivity;
import com.fm1031.app.BaseApp;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.util.KV;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.util.ViewUtils;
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
 * 重置密码
 */
public class SetResetPwd extends APubActivity {

	public static final String TAG = "SetResetPwd";

	@ViewInject(id = R.id.srp_old_pwd_et)
	EditText oldPwdEt;

	@ViewInject(id = R.id.srp_new_pwd_et)
	EditText newPwdEt;

	@ViewInject(id = R.id.srp_confirm_et)
	EditText confirmPwdEt;

	private KV kv;

	private String pwdStr;
	private String pwdConfirmStr;
	private MobileUser mobileUser = MobileUser.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_reset_pwd_v);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("修改密码");
		// Removing the background resource leaves the right button as text only.
		navRightBtn.setBackgroundResource(0);
		((TextView) navRightBtn).setText("完成");
		kv = new KV(this);
	}

	/**
	 * 检查输入的密码是否合法
	 * 
	 * @return 合法返回true，否则返回false
	 */
	private boolean validate() {
		// The checks run in order and stop at the first failure with a single toast: any empty
		// field, then new and confirm passwords that differ, then a new-password length outside 6
		// to 16. The old password is only checked for being empty.
		boolean flag = false;
		if (TextUtils.isEmpty(oldPwdEt.getText())
				|| TextUtils.isEmpty(confirmPwdEt.getText())
				|| TextUtils.isEmpty(newPwdEt.getText())) {
			ToastFactory.toast(this, "密码不能为空", "error");
		} else {
			pwdStr = newPwdEt.getText().toString();
			pwdConfirmStr = confirmPwdEt.getText().toString();
			int pwdLen = StringUtil.strLength(pwdStr);

			if (!pwdStr.equals(pwdConfirmStr)) {
				ToastFactory.toast(this, R.string.rsp_pwd_error, "error");
			} else if (pwdLen < 6 || pwdLen > 16) {
				ToastFactory.toast(this, R.string.reg_pwd_length_tag, "error");
			} else {
				flag = true;
			}
		}
		return flag;
	}

	public void resetPwdBtnListener() {
		if (validate()) {
			ViewUtils.setKeyboardVisible(oldPwdEt, false);
			postDataPgb.show();
			doResetPwd();
		}
	}
	
	private void doResetPwd(){
		if(NetUtil.isConnected(this, null)){
			HashMap<String, String> params = AHttpParams.getInstance();

			params.put("userId", mobileUser.id + "");
			// Appending "" turns each Editable into its text.
			params.put("password", oldPwdEt.getText() + "");
			params.put("newPassword", newPwdEt.getText() + "");
			getDataResponse = new GsonRequest<JsonHolder<String>>(Request.Method.POST,
					"http://api.app.example:81/api/User/modifyPassword",
					new TypeToken<JsonHolder<String>>() {
					}, responseListener(), new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastFactory.toast(SetResetPwd.this, "修改失败", "error");
							postDataPgb.dismiss();
						}
					}, params);
			getDataResponse.setShouldCache(false);
			AHttp.getRequestQueue().add(getDataResponse);
		} else {
			// Without a connection no request is made, so the dialog shown by resetPwdBtnListener
			// has to be closed here.
			postDataPgb.dismiss();
		}
	}

	private Response.Listener<JsonHolder<String>> responseListener() {
		return new Response.Listener<JsonHolder<String>>() {

			@Override
			public void onResponse(JsonHolder<String> response) {

				postDataPgb.dismiss();

				// A null body or any state other than 200 is treated as a failure, and the stored
				// password is left unchanged.
				if (response != null && response.state == 200) {

					// The new password is read from the field again when the response arrives and
					// is encrypted with UserUtil.encryptPwd before it replaces the stored value.
					String pwd = UserUtil.encryptPwd(newPwdEt.getText().toString());
					kv.put("password", pwd);
					kv.commit();

					ToastFactory.toast(SetResetPwd.this, "修改成功", "success");

					// Closes this screen by its TAG once the change has succeeded.
					BaseApp.exitActivity(TAG);
				} else {
					ToastFactory.toast(SetResetPwd.this, "修改失败", "error");
				}
			}
		};
	}

	@Override
	public void doPost() {
		resetPwdBtnListener();
	}

	@Override
	protected void rightBtnClick(View v) {
		doPost();
	}

	@Override
	public boolean filter() {
		return false;
	}

}
