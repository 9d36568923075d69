/*
 * First step of binding a phone number: the user types a number, which is checked locally and then
 * by the checkMobile endpoint. The watcher enables Next only while the field is non-empty, and
 * rightBtnClick runs doMoblicCheck. A 200 reply opens BindVcodeCheck with the number in the
 * "phone" extra. A loading dialog covers the request and is dismissed on every outcome.
 */
package com.fm1031.app.v3.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fm1031.app.MyActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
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

/**
 * 绑定手机号--提交手机号
 */
public class BindPhone extends MyActivity {


	@ViewInject(id = R.id.cod_phone_et)
    EditText openTelNumEt;
	
	private MobileUser mobileUser = MobileUser.getInstance();
	public static final String TAG = "BindPhone";
	/**
	 * Created in initData and shown only while the check request is in flight.
	 */
	private LoadingDialog loadingDialog;
	private boolean isVisible = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_mobile_input_v);
	}

	@Override
	public void initData() {
		super.initData();
		
		((TextView)navTitleTv).setText("输入手机号");
        navRightBtn.setBackgroundResource(0);
        ((TextView)navRightBtn).setText("下一步");
        
        loadingDialog = new LoadingDialog(this);
        // 右键不可用--右边按钮放开了
        ViewUtils.setNavRightFontBtnUnable((TextView)navRightBtn);

		// Registered after Next is disabled, so the button stays off until the first character is
		// typed.
		openTelNumEt.addTextChangedListener(watcher);
		ViewUtils.showKeyboard(openTelNumEt);
	}
	
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only emptiness is tested here; the number's format is checked on click by
			// phoneNumValidate.
			if ("".equals(openTelNumEt.getText().toString())) {
				// 设置不可点击。。。
				ViewUtils.setNavRightFontBtnUnable((TextView) navRightBtn);
			} else {
				// 设置可点击。。
				ViewUtils.setNavRightFontBtnAble((TextView) navRightBtn);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};
	
	@Override
	protected void rightBtnClick(View v) {
		doMoblicCheck();
	}
	
	/**
	 * Returns before any network call when phoneNumValidate fails. With no connection, nothing is
	 * sent and no dialog is shown.
	 */
	private void doMoblicCheck(){
		if(!phoneNumValidate()){
			return;
		}
		if(NetUtil.isConnected(BindPhone.this, null)){
			HashMap<String, String> params = AHttpParams.getInstance();
			params.put("userId", mobileUser.id + "");
			params.put("mobile", openTelNumEt.getText().toString());
			Log.i(TAG, params.toString());
			loadingDialog.setLoadText("正在核对手机号");
			loadingDialog.show();
			GsonRequest<JsonHolder<String>> getDataResponse = new GsonRequest<JsonHolder<String>>(
					Request.Method.POST,
					"http://api.service.example:81/api/User/checkMobile",
					new TypeToken<JsonHolder<String>>(){},
					new Response.Listener<JsonHolder<String>>() {

						@Override
						public void onResponse(JsonHolder<String> response) {
							Log.i(TAG, String.valueOf(response));
							// Only state 200 moves on to the code screen. For a null reply or any
							// other state, response.msg (null when there is no reply) and a fixed
							// fallback text go to StringUtil.getRealStr for the toast.
							if(response != null && response.state == 200){
								Intent it = new Intent(BindPhone.this, BindVcodeCheck.class);
								it.putExtra("phone", openTelNumEt.getText().toString());
								startActivity(it);
								loadingDialog.dismiss();
							}else{
								ToastFactory.toast(BindPhone.this, StringUtil.getRealStr(response == null ? null : response.msg,"数据异常"), "error");
								loadingDialog.dismiss(); 
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							loadingDialog.dismiss();
							ToastFactory.toast(BindPhone.this, "添加失败", "error");
						}
					}, params);
			getDataResponse.setShouldCache(false);
			AHttp.getRequestQueue().add(getDataResponse);
		}
	}
	/**
	 * Empty input shows the empty-number toast. Otherwise StringUtil.isMobile decides both the
	 * error toast and the result, so true is returned only for non-empty numbers it accepts.
	 */
	private boolean phoneNumValidate(){
		boolean result = false;
		String phoneString = openTelNumEt.getText().toString();
		if (StringUtil.empty(phoneString)) {
			ToastFactory.toast(this, R.string.om_toast_tel_null, "info", false);
		}else{
			if(!StringUtil.isMobile(phoneString)){
				ToastFactory.toast(this, R.string.om_toast_tel_error, "error", false);
			}
			result = StringUtil.isMobile(phoneString);
		}
		return result;
		
	}


}
