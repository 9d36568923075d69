/*
 * Second step of binding a phone number: the user enters the verification code for the number
 * passed in the "phone" extra by BindPhone. The watcher enables Next while the field is non-empty.
 * rightBtnClick runs validate, which needs at least four characters, and then doCheck posts the
 * user id, code and mobile to bindMobile. On a 200 reply the shared MobileUser gets the new mobile
 * and vipState and is saved; BindPhone is then removed from the app manager and this screen exits.
 */
package com.fm1031.app.v3.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fm1031.app.BaseApp;
import com.fm1031.app.MyActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.HashMap;

/**
 * 绑定手机号--输入验证码
 */
public class BindVcodeCheck extends MyActivity {

	
	/**
	 * The instance captured at creation is the one changed and saved after a successful bind.
	 */
	private MobileUser mobileUser = MobileUser.getInstance();
	
	
	public static final String TAG = "BindVcodeCheck";
	private boolean isVisible = true;
	
	@ViewInject(click="btnClick",id=R.id.vec_code_et)
	EditText codeEditText;
	
	/**
	 * codeString is set by validate and reused by doCheck, so validate must run first. phoneString
	 * comes from the intent in initData.
	 */
	private String codeString;
	private String phoneString;
	
	TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if ("".equals(codeEditText.getText().toString())) {
                // 设置不可点击。。。
                ViewUtils.setNavRightFontBtnUnable((TextView) navRightBtn);
            } else {
                // 设置可点击。。
                ViewUtils.setNavRightFontBtnAble((TextView) navRightBtn);
            }
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_enter_captcha_v);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView)navTitleTv).setText("输入验证码");
        navRightBtn.setBackgroundResource(0);
        ((TextView)navRightBtn).setText("下一步");
        Intent it = getIntent();
		// getStringExtra returns null when the extra is absent; the value is sent unchanged as the
		// mobile parameter.
		phoneString = it.getStringExtra("phone");
        
        // 右键不可用--右边按钮放开了
        ViewUtils.setNavRightFontBtnUnable((TextView)navRightBtn);
        // Registered after Next is disabled, so the button stays off until a character is entered.
        codeEditText.addTextChangedListener(watcher);
	}

	@Override
	protected void rightBtnClick(View v) {
		if(validate()){
			doCheck();
		}
	}
	
	/**
	 * An empty code shows the empty-code toast, and fewer than four characters shows the
	 * code-error toast. For example, "123" fails while "1234" or longer passes; only the length is
	 * checked.
	 */
	private boolean validate(){
		boolean result = false;
		codeString = codeEditText.getText().toString();
		if (StringUtil.empty(codeString)) {
			ToastFactory.toast(this, R.string.ec_code_toast_code_null, "info", false);
		}else{
			Log.d(TAG, "长度："+codeString.length());
			if(codeString.length() < 4){
				ToastFactory.toast(this, R.string.ec_code_toast_code_error, "error", false);
			}else{
				Log.d(TAG, "验证码格式正确");
				result = true;
			}
		}
		return result;
	}
	
	private void doCheck(){
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("userId", mobileUser.id + "");
		params.put("code", codeString);
		params.put("mobile", phoneString);
		Log.i(TAG, params.toString());
		// The reply data is read as a string map, and its "vipState" entry is parsed into an int
		// on success.
		GsonRequest<JsonHolder<HashMap<String, String>>> getDataResponse = new GsonRequest<JsonHolder<HashMap<String, String>>>(
				Request.Method.POST,
				"http://api.service.example:81/api/User/bindMobile",
				new TypeToken<JsonHolder<HashMap<String, String>>>(){},
				new Response.Listener<JsonHolder<HashMap<String, String>>>() {

					@Override
					public void onResponse(JsonHolder<HashMap<String, String>> response) {
						if(response != null && response.state == 200){
							ToastFactory.toast(BindVcodeCheck.this, "绑定成功", "success");
							// The local user takes the bound number and the server's vipState
							// before being persisted, so later reads of the saved user reflect the
							// binding.
							mobileUser.mobile = phoneString;
							mobileUser.vipState = Integer.valueOf(response.data.get("vipState"));
							UserUtil.saveUserSerializableStr(mobileUser);
							// BindPhone started this screen without finishing, so it is still
							// beneath it; it is removed by its TAG before this screen exits.
							BaseApp.mApp.getAppManager().removeActivity(BindPhone.TAG);
							BaseApp.exitActivity(BindVcodeCheck.TAG);
						}else{
							 ToastFactory.toast(BindVcodeCheck.this, StringUtil.getRealStr(response == null ? null : response.msg,"数据异常"), "error");
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastFactory.toast(BindVcodeCheck.this, "数据异常", "error");
					}
				}, params);
		getDataResponse.setShouldCache(false);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	@Override
	protected void onPause() {
		 // The MobclickAgent onPause/onResume calls bracket the time this screen is in the
		 // foreground, and isVisible follows the same state.
		 MobclickAgent.onPause(this);
         isVisible = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		 MobclickAgent.onResume(this);
         isVisible = true;
	}

}
