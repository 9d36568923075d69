/*
 * First step of password recovery: checks the typed phone number and asks the server to send a
 * verification code to it. The navigation right button runs doMoblicChecktheUser, which validates
 * locally and posts the number to sendCodeUrl. On state 200 it opens VerificationCodeCheck with
 * the number and closes this screen. A refusal that carries a message is shown in a confirm dialog
 * that can dial a service line; the left button returns to Login.
 */
package com.fm1031.app.member;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fm1031.app.APubActivity;
import com.fm1031.app.BaseApp;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.DialogFactory;
import com.fm1031.app.util.IntentFactory;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.v3.my.VerificationCodeCheck;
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

/*
 * 找回用户密码的第一步，完成用户信息效验
 */

public class FindPwdRight extends APubActivity {
	public static final String TAG = "FindPwdRight";
	@ViewInject(id = R.id.fpw_user_name_telephoneNumber_right_et)
	EditText telephoneNumberEt;/* 用户手机号码 */
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.find_pwd_right_v);
	}

	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("找回密码");
		navRightBtn.setBackgroundResource(0);
		((TextView) navRightBtn).setText("下一步");
		loadingDialog = new LoadingDialog(this);
		// Opens the keyboard on the phone field so typing can start at once.
		ViewUtils.showKeyboard(telephoneNumberEt);
	}

	public boolean filter() {
		return false;
	}

	protected void leftBtnClick(View v) {
		Intent it = new Intent(this, Login.class);
		startActivity(it);
		BaseApp.exitActivity(TAG);
	}

	protected void rightBtnClick(View v) {
		doMoblicChecktheUser();
	}

	public void doPost() {

	}

	/** 发送验证码的接口 */
	protected String sendCodeUrl() {
		// Protected, so a subclass can override it and reuse the same flow against another
		// endpoint.
		return "http://api.carsvc.example:81/api/ForgetPass/SendCode";
	}

	/**
	 * 找回密码--手机号验证
	 */
	private void doMoblicChecktheUser() {
		// Local validation runs first; && stops there, so an invalid number never reaches the
		// network check or the server.
		if (phoneNumValidate() && NetUtil.isConnected(this, null)) {
			HashMap<String, String> params = AHttpParams.getInstance();
			params.put("mobile", telephoneNumberEt.getText().toString().trim());
			loadingDialog.setLoadText("正在核对手机号");
			loadingDialog.show();
			getDataResponse = new GsonRequest<JsonHolder<String>>(Request.Method.POST, sendCodeUrl(),
					new TypeToken<JsonHolder<String>>() {
					}, new Response.Listener<JsonHolder<String>>() {
						public void onResponse(JsonHolder<String> response) {
							loadingDialog.dismiss();
							if (response != null && response.state == 200) {
								// On success the field text is passed on under "phone", and this
								// screen closes, so going back does not return here.
								Intent it = new Intent(FindPwdRight.this, VerificationCodeCheck.class);
								it.putExtra("phone", telephoneNumberEt.getText().toString());
								startActivity(it);
								BaseApp.exitActivity(TAG);
							} else if (response != null && !StringUtil.empty(response.data)) {
								tagDialog(response.data);
							} else {
								ToastFactory.toast(FindPwdRight.this, "数据异常", "error");
							}
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError volleyError) {
							loadingDialog.dismiss();
							ToastFactory.toast(FindPwdRight.this, R.string.net_busy, "error");
						}
					}, params);
			getDataResponse.setTag(1001);
			getDataResponse.setShouldCache(false);
			AHttp.getRequestQueue().add(getDataResponse);
		}
	}

	/*
	 * 电话号码校验，是否符合要求
	 */
	private boolean phoneNumValidate() {
		boolean validate = false;
		String phoneString = telephoneNumberEt.getText().toString();
		if (StringUtil.empty(phoneString)) {
			ToastFactory.toast(this, R.string.om_toast_tel_null, "info", false);
		} else {
			Log.d(TAG, "长度：" + phoneString.length());
			// Only length is checked: any text of 11 or more characters passes, so 11 digits pass
			// while 10 fail with om_toast_tel_error.
			if (phoneString.length() < 11) {
				ToastFactory.toast(this, R.string.om_toast_tel_error, "error", false);
			} else {
				Log.d(TAG, "电话号码正确");
				validate = true;
			}
		}
		return validate;
	}

	private void tagDialog(String tagStr) {
		// The dialog is cancelable (last argument true); one listener only dismisses it, the other
		// starts a dial intent for the service line.
		DialogFactory
			.getConfirmDialog(this, "提示", tagStr, "拨打客服", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent it = IntentFactory.getDialIntent("400-000-0000");
					startActivity(it);
				}
			}, true).show();
	}
}
