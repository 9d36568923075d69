/*
 * Shows a notice page in a `WebView`. It takes the URL, title and share data from the `cur_url`,
 * `title` and `shareModel` extras. Back, whether from the nav button or the hardware key, first
 * walks the `WebView` history and leaves the screen only once that history is empty. The handler
 * toggles `proBar` by message code.
 */
package com.fm1031.app.web;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fm1031.app.AWebActivity;
import com.fm1031.app.BaseApp;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.util.StringUtil;
import com.yt.czfw.app.R;

//首页公告detail
public class AdWebDetail extends AWebActivity {
	public static final String TAG = "AdWebDetail";

	/**
	 * Message codes matched against `msg.what` in the handler: 1 hides the progress bar and 2
	 * shows it.
	 */
	private final int PROGRESS_GONE = 1;

	private final int PROGRESS_SHOW = 2;

	public static final int DESIGNATE_DDRIVE = 3;

	private MobileUser user = MobileUser.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_web_usual_v);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		titleStr = getIntent().getStringExtra("title");
		mUrl = getIntent().getStringExtra("cur_url");
		shareModel = (ShareModel) getIntent().getSerializableExtra("shareModel");
	}

	public static final int MY_ILLEGAL = 4;

	@Override
	public void initData() {
		super.initData();
		// When the `title` extra is null or empty, the nav title falls back to a fixed notice
		// label.
		if (StringUtil.empty(titleStr)) {
			((TextView) navTitleTv).setText("公告");
		}
	}

	@Override
	protected void leftBtnClick(View v) {
		exitCurActivity();
	}

	/**
	 * Shared by the nav button: it pops one page of web history if any exists, otherwise it closes
	 * this activity by its `TAG`.
	 */
	public void exitCurActivity() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			BaseApp.exitActivity(TAG);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Consumes the back key while history remains. With no history, or for any other key, the
		// event goes to the superclass rather than to `exitCurActivity`.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// If the current thread is interrupted, the visibility change is skipped, but the
			// message still reaches the superclass.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
					case PROGRESS_GONE:
						proBar.setVisibility(View.GONE);
						break;
					case PROGRESS_SHOW:
						proBar.setVisibility(View.VISIBLE);
						break;

					default:
						break;
				}

			}
			super.handleMessage(msg);
		}

	};

}
