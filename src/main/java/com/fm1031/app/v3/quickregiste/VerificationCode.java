/*
 * Lets the user enter a verification code for the phone number passed in the "phone" extra, then
 * posts it to the server to be checked. initData attaches the text watcher, which enables the
 * nav-right button only while the field has text. Pressing that button runs validate, which fills
 * codeString, and then doCheck, which sends code and mobile. A response with state 200 opens
 * RegisterAddMore with the same number and passes this screen's TAG to BaseApp.exitActivity; any
 * other result shows a toast. The bottom bar opens Register directly instead.
 */
package com.fm1031.app.v3.quickregiste;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fm1031.app.APubActivity;
import com.fm1031.app.BaseApp;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.member.Register;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.ViewUtils;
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

public class VerificationCode extends APubActivity {

	public static final String TAG = "VerificationCode";

	@ViewInject(id = R.id.input_verification_code_et)
	EditText codeEditText;

	@ViewInject(click = "btnClick", id = R.id.bottom_quick_registe)
	TextView quickRegiste;

	@ViewInject(id = R.id.bottomViewHolder)
	LinearLayout bottomViewHolder;

	@ViewInject(id = R.id.hint)
	TextView hint;

	/**
	 * Set only inside validate, so doCheck sends a fresh value only because rightBtnClick always
	 * calls validate first.
	 */
	private String codeString;
	/**
	 * Read from the "phone" extra in initData and null if the caller left it out; it is sent as
	 * "mobile" and forwarded to RegisterAddMore.
	 */
	private String phoneString;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_enter_captcha_v_input_verification_code);
	}

	@Override
	public boolean filter() {
		return false;
	}

	@Override
	public void initData() {
		super.initData();

		((TextView) navTitleTv).setText("输入验证码");
		navRightBtn.setBackgroundResource(0);
		((TextView) navRightBtn).setText("验证");
		
		hint.setText(R.string.quick_code_lable_t);
		
		bottomViewHolder.setVisibility(View.VISIBLE);
		
		loadingDialog = new LoadingDialog(this);
		phoneString = getIntent().getStringExtra("phone");
		
		// Starts disabled because the field starts empty; from then on the watcher below keeps the
		// button state in step with the text.
		ViewUtils.setNavRightFontBtnUnable((TextView) navRightBtn);
		codeEditText.addTextChangedListener(watcher);	
	}
	
	TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			// Reads the field itself rather than s, and any non-empty text, even a single space,
			// enables the button.
			if("".equals(codeEditText.getText().toString())) {
				ViewUtils.setNavRightFontBtnUnable((TextView) navRightBtn);
			} else {
				ViewUtils.setNavRightFontBtnAble((TextView) navRightBtn);
			}
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	@Override
	protected void rightBtnClick(View v) {
		if (validate()) {
			doCheck();
		}
	}
	
	@Override
	public void doPost() {
		
	}
	
	@Override
	public void btnClick(View v) {
		if (v == quickRegiste) {
			Intent intent = new Intent(this, Register.class);
			startActivity(intent);
			BaseApp.exitActivity(TAG);
		}
	}

	private void doCheck() {
		// When offline nothing is sent and no loading dialog appears, so the user stays on this
		// screen.
		if (NetUtil.isConnected(this, null)) {
			HashMap<String, String> params = AHttpParams.getInstance();
			// 校验验证码参数
			params.put("code", codeString);
			params.put("mobile", phoneString);
			Log.d(TAG, "请求参数 mobile=" + phoneString);

			loadingDialog.setLoadText(R.string.ec_code_load_text);
			loadingDialog.show();
			getDataResponse = new GsonRequest<JsonHolder<HashMap<String, String>>>(Request.Method.POST,
					"http://api.app.example:81/api/ForgetPass/CheckCode", new TypeToken<JsonHolder<HashMap<String, String>>>() {},
					new Response.Listener<JsonHolder<HashMap<String, String>>>() {

						@Override
						public void onResponse(JsonHolder<HashMap<String, String>> response) {
							loadingDialog.dismiss();
							Log.i(TAG, String.valueOf(response));

							// A null response and any state other than 200 both reach the toast;
							// the server's msg is passed to getRealStr with "数据异常" as the fallback
							// text when there is no response.
							if (response != null && response.state == 200) {
								Intent intent = new Intent(VerificationCode.this, RegisterAddMore.class);
								intent.putExtra("mobile", phoneString);
								startActivity(intent);
								BaseApp.exitActivity(TAG);
							} else {
								ToastFactory.toast(VerificationCode.this, StringUtil.getRealStr(response != null ? response.msg : null, "数据异常"), "error");
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// The dialog is dismissed on network errors as well, otherwise it
							// would stay over the screen.
							ToastFactory.toast(VerificationCode.this, R.string.net_data_error, "error");
							loadingDialog.dismiss();
						}
					}, params);
			getDataResponse.setTag(1001);
			// Caching is off so each press asks the server again instead of reusing an earlier
			// answer.
			getDataResponse.setShouldCache(false);
			AHttp.getRequestQueue().add(getDataResponse);
		}
	}

	/**
	 * Empty text gives an info toast, and fewer than 4 characters gives an error toast. For
	 * example, "123" is rejected and "1234" or "123456789" is accepted; there is no upper limit
	 * and no digit check.
	 */
	private boolean validate() {
		boolean ret = false;
		codeString = codeEditText.getText().toString();
		if (StringUtil.empty(codeString)) {
			ToastFactory.toast(this, R.string.ec_code_toast_code_null, "info", false);
		} else {
			Log.d(TAG, "长度：" + codeString.length());
			if (codeString.length() < 4) {
				ToastFactory.toast(this, R.string.ec_code_toast_code_error, "error", false);
			} else {
				Log.d(TAG, "验证码格式正确");
				ret = true;
			}
		}
		return ret;
	}

}
