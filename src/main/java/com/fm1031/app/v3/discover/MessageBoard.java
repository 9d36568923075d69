/*
 * Lets the user write a message to the traffic police, with a name and phone number, check it and
 * post it to the AddMessage endpoint. doGetBundleData loads the current user, and initUi then
 * pre-fills the phone field from it, so mobileUser must be set before initUi runs. The right
 * navigation button calls doPost, which runs filter and sends the form only when filter returns
 * true. responseListener and errorListener each close the progress view and re-enable the button.
 */
package com.fm1031.app.v3.discover;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fm1031.app.APubActivity;
import com.fm1031.app.BaseApp;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.widget.LoadingDialog;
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
import com.zm.ahedy.util.ALog;

import java.util.Map;

public class MessageBoard extends APubActivity {
	public static final String TAG = "MessageBoard";
	/**
	 * Set to true in onResume and to false in onPause, so it tracks whether this screen is in the
	 * foreground.
	 */
	private boolean isVisibile = true;
	MobileUser mobileUser;

	@ViewInject(id = R.id.aliv_name_et)
	EditText nameEt;
	@ViewInject(id = R.id.aliv_tel_et)
	EditText telEt;
	@ViewInject(id = R.id.aliv_msg_et)
	EditText contentEt;
	/**
	 * Tapping the row around a field goes through btnClick, which moves focus into that row's
	 * EditText.
	 */
	@ViewInject(id=R.id.aliv_name_c_rl, click="btnClick")
	RelativeLayout nameRl;
	@ViewInject(id=R.id.aliv_tel_rl, click="btnClick")
	RelativeLayout telRl;

	LoadingDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_police_message_board);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		UserUtil.initUser();
		mobileUser = MobileUser.getInstance();
		ViewUtils.showKeyboard(nameEt);
	}

	@Override
	public void initUi() {
		super.initUi();
		((TextView) navTitleTv).setText("交警留言板");
		navRightBtn.setBackgroundResource(0);
		((TextView) navRightBtn).setText("提交");
		// The phone field starts with the logged-in user's stored number, but the user can edit it
		// before submitting.
		telEt.setText(mobileUser.mobile);
		mProgressDialog = new LoadingDialog(this);
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	protected void rightBtnClick(View v) {
		doPost();
	}

	@Override
	public void initListener() {
		super.initListener();
	}

	@Override
	public void btnClick(View v) {
		if(v==nameRl){
			nameEt.requestFocus();
		}else if(v==telRl){
			telEt.requestFocus();
		}
	}
	
	@Override
	public void doPost() {
		// 需要判断输入内容规则是否符合
		if (filter()) {
			// The submit button stays disabled until a response arrives, so a second tap cannot
			// send the same message twice; a failed reply or errorListener re-enables it.
			ViewUtils.setKeyboardVisible(contentEt, false);
			postDataPgb.setLoadText("正在发布");
			postDataPgb.show();
			navRightBtn.setEnabled(false);
			
			Map<String, String> params = AHttpParams.getInstance();
			// userId comes from the user loaded in doGetBundleData, while mobile is the field text
			// as edited, which may differ from the account number.
			params.put("userId", mobileUser.id + "");
			params.put("content", contentEt.getText().toString());
			params.put("name", nameEt.getText()+ "");
			params.put("mobile", telEt.getText() + "");
			Log.e(TAG, "http 请求参数 " + params.toString());
			getDataResponse = new GsonRequest<JsonHolder<String>>(Request.Method.POST, 
					"http://api.service.example:81/api/TrafficPolice/AddMessage", 
					new TypeToken<JsonHolder<String>>() {}, 
					responseListener, errorListener, params);
			// Caching is off, so each submit reaches the server instead of being answered from the
			// request cache.
			getDataResponse.setShouldCache(false);
			AHttp.getRequestQueue().add(getDataResponse);
		}
	}

	private Response.Listener<JsonHolder<String>> responseListener = new Response.Listener<JsonHolder<String>>() {
		@Override
		public void onResponse(JsonHolder<String> response) {
			postDataPgb.dismiss();
			// Only state 200 counts as success. Any other reply, or a null one, fails as an error does.
			if(response != null && response.state == 200) {
				ToastFactory.toast(MessageBoard.this, "发布成功", "success");
				// On success the screen is closed through BaseApp.exitActivity with this
				// activity's TAG.
				BaseApp.exitActivity(TAG);
				navRightBtn.setEnabled(true);
			} else {
				navRightBtn.setEnabled(true);
				ToastFactory.toast(MessageBoard.this, "发布失败", "error");
			}
		}
	};
	
	public Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			ALog.e(TAG, "---------------error--------------");
			postDataPgb.dismiss();
			navRightBtn.setEnabled(true);
			ToastFactory.toast(MessageBoard.this, "发布失败", "error");
		}
	};
	
	@Override
	protected void onResume() {
		// The Umeng analytics session is opened here and closed in onPause, so the two calls stay
		// paired.
		MobclickAgent.onResume(this); 
		isVisibile = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		isVisibile = false;
		super.onPause();
	}

	@Override
	public boolean filter() {
		// flag stays false unless every check passes. The first check that fails shows its toast,
		// and the later checks are skipped.
		boolean flag = false;
		if(TextUtils.isEmpty(contentEt.getText())) {
			ToastFactory.toast(this, R.string.qdh_content_null, "error");
		} else {
			String content = contentEt.getText().toString().trim();
			// The minimum is measured by StringUtil.strLength on the trimmed text, so leading and
			// trailing spaces do not count toward the limit of 20.
			if(StringUtil.strLength(content) < 20) {
				ToastFactory.toast(this, "发布内容不得少于10个字", "error");
			} else {
				String nameStr = nameEt.getText().toString();
				// The name is not trimmed, so a name made only of spaces is not empty here and
				// passes this check.
				if(TextUtils.isEmpty(nameStr)) {
					ToastFactory.toast(this, "姓名不能为空", "error");
				} else {
					String telStr = telEt.getText().toString();
					// The phone passes when either StringUtil.emptyAll or StringUtil.isMobileNO
					// accepts it. Any other input gets an error toast and blocks the post.
					if(StringUtil.emptyAll(telStr) || StringUtil.isMobileNO(telStr)) {
						flag = true;
					} else {
						ToastFactory.toast(this, "请输入正确联系方式", "error");
					}
				}
			}
		}
		return flag;
	}
}
