package com.fm1031.app.v3.discover.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fm1031.app.AWebActivity;
import com.fm1031.app.BaseApp;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.Map;

public class ActivityWeb extends AWebActivity {

	public static final String TAG = "ActivityWeb";

	public static final int ACTIVITY_DETAILS = 5, /* 活动详情 */
			USEDCAR_DETAILS = 6; /* 二手车详情 */

	private MobileUser user = MobileUser.getInstance();

	private boolean isVisibile = true;

	private String postUrl, message;
	private String phoneNO;
	/**
	 * Written by the bridge methods off the UI thread and read later by toApply on the main
	 * thread, after a post through handler.
	 */
	private int activityId;

	private boolean isFromPush = false;
	private String actMsg;

	private final int PROGRESS_GONE = 1;
	private final int PROGRESS_SHOW = 2;
	private final int TO_WEB = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_web_usual_v);
	}

	/* 标题栏返回键点击 */
	@Override
	protected void leftBtnClick(View v) {
		// The back button walks the page history first and closes the screen only when there is
		// nothing left to go back to.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			BaseApp.exitActivity(ActivityWeb.TAG);
		}
	}

	private int toDo;

	@Override
	public void doBeforSetUI() {
		super.doBeforSetUI();
		Log.e(TAG, "-------toDo:" + toDo);
		switch (toDo) {
		case ACTIVITY_DETAILS:
			postUrl = "http://api.app.example:81/api/Activity/Enroll";
			message = "正在报名";
			scriptUrl = "javascript:android_click()";
			break;

		case USEDCAR_DETAILS:
			postUrl = "http://api.app.example:81/api/SecondHandCar/Buy";
			message = "正在提交";
			scriptUrl = "javascript:android_second_hand_car_click()";
			break;
		default:
			break;
		}
		mProgressDialog = new LoadingDialog(this);

	}

	private LoadingDialog mProgressDialog;

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		titleStr = getIntent().getStringExtra("title");
		mUrl = getIntent().getStringExtra("cur_url");
		toDo = getIntent().getIntExtra("todo", 0);
		shareModel = (ShareModel) getIntent().getSerializableExtra("shareInfo");
		isFromPush = getIntent().getBooleanExtra("from_push", false);
	}

	@Override
	public void initData() {
		super.initData();
		switch (toDo) {
		case 0:
			break;
		default:
			// 活动、二手车
			mWebView.addJavascriptInterface(
					new DemoJavaScriptInterface(), "demo");
			break;
		}

	}

	/**
	 * The field is pre-filled with the stored mobile number; Cancel just closes, and an invalid
	 * number shows an error toast and reopens the same dialog.
	 */
	private void makeSureMobile() {

		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(
				R.layout.accident_phone_dialog_v, null);
		final EditText phoneEt = (EditText) textEntryView
				.findViewById(R.id.apdv_phone_et);
		phoneEt.setText(user.mobile);
		phoneEt.setHint("你的手机号");

		AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
		ad1.setTitle("联系方式");
		ad1.setIcon(android.R.drawable.ic_dialog_info);
		ad1.setView(textEntryView);
		ad1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				phoneNO = phoneEt.getText().toString();
				if (StringUtil.isMobile(phoneNO)) {
					toApply();
				} else {
					ToastFactory.toast(ActivityWeb.this, "手机号有误，请重新填写",
							"error");
					// Posting defers the new dialog until the current click has finished closing
					// the old one.
					handler.post(new Runnable() {

						@Override
						public void run() {
							makeSureMobile();
						}
					});

				}

			}
		});
		ad1.setNegativeButton("取消", null);
		ad1.show();
	}

	/**
	 * When there is no connection nothing happens and no message is shown; the user is reloaded
	 * first so userId reflects the current login.
	 */
	private void toApply() {
		if (NetUtil.isConnected(this, null)) {
			UserUtil.initUser();
			user = MobileUser.getInstance();
			Map<String, String> params = AHttpParams.getInstance();
			params.put("id", activityId + "");
			params.put("userId", user.id + "");
			// Concatenating with "" turns a null number into the text "null" rather than failing.
			params.put("mobile", phoneNO + "");

			Log.d(TAG, " params is :" + params.toString());
			Log.d(TAG, "---活动报名 is :" + postUrl);
			mProgressDialog.setLoadText(message);
			mProgressDialog.show();
			// 1 = POST
			getDataResponse = new GsonRequest<JsonHolder<String>>(Request.Method.POST,
					postUrl, new TypeToken<JsonHolder<String>>() {
					}, responseListener, errorListener, params);
			// Caching is off so every submit reaches the server.
			getDataResponse.setShouldCache(false);
			AHttp.getRequestQueue().add(getDataResponse);
		}
	}

	private String scriptUrl;

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mProgressDialog.dismiss();
			ToastFactory.toast(ActivityWeb.this, R.string.net_busy, "error");
		}
	};
	private Response.Listener<JsonHolder<String>> responseListener = new Response.Listener<JsonHolder<String>>() {
		@Override
		public void onResponse(JsonHolder<String> dataSet) {
			// The loading dialog is dismissed before anything else, whatever the reply.
			mProgressDialog.dismiss();
			// A null holder or null data ends here before the state is checked, so even a 300
			// reply shows no toast without data.
			if (null == dataSet || null == dataSet.data) {
				return;
			}
			// State 200 toasts the server text, or a default when it is empty, and then runs
			// scriptUrl so the page can update itself; state 300 toasts the text as an error; any
			// other state only closes the dialog.
			if (200 == dataSet.state) {
				if (!StringUtil.empty(dataSet.data)) {
					actMsg = dataSet.data;
				} else {
					actMsg = "报名成功";
				}
				ToastFactory
						.toast(ActivityWeb.this, actMsg, "success");
				mWebView.loadUrl(scriptUrl);
			} else if (300 == dataSet.state) {
				ToastFactory
						.toast(ActivityWeb.this, dataSet.data, "error");
			}
		}
	};

	final class DemoJavaScriptInterface {

		DemoJavaScriptInterface() {
		}

		/**
		 * This is not called on the UI thread. Note that data passed as
		 * arguments here are not sanitized in any way. If you plan on
		 * displaying any of this data in the HTML UI, sanitize it to both make
		 * sure that your application does not crash and to avoid script
		 * injection.
		 */
		@JavascriptInterface
		public void clickOnAndroid(int id, int userId) {
			// The userId sent by the page is ignored; toApply sends the id of the locally
			// logged-in user.
			activityId = id;
			handler.post(new Runnable() {
				@Override
				public void run() {
					makeSureMobile();
				}
			});

		}

		@JavascriptInterface
		public void clickOnAndroid_msg() {
			ToastFactory.toast(ActivityWeb.this, "报名成功！", "success");
		}

		@JavascriptInterface
		public void clickOnAndroid_buy(int id) {
			activityId = id;
			handler.post(new Runnable() {
				@Override
				public void run() {
					makeSureMobile();
				}
			});

		}

	}

	/**
	 * Confirms every JavaScript alert at once without showing it, prefixes received titles, and
	 * drives the progress bar and its visibility through handler messages.
	 */
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			result.confirm();
			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			Log.d(TAG, "TITLE=" + title);
			((TextView) navTitleTv).setText("ReceivedTitle:" + title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			proBar.setProgress(newProgress);
			// 100 hides the bar and 0 to 2 shows it; values between only move it.
			if (newProgress == 100) {
				handler.sendEmptyMessage(PROGRESS_GONE);
			} else if (newProgress <= 2) {
				handler.sendEmptyMessage(PROGRESS_SHOW);
			}

			super.onProgressChanged(view, newProgress);
		}
	}

}
