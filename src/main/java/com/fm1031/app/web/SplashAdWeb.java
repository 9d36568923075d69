/*
 * Shows a splash advertisement page using the `cur_url`, `cur_title` and `cur_share` extras. Back
 * first walks web history. Once none is left, it goes to the main screen through
 * `BaseApp.back2Main` instead of just closing this screen.
 */
package com.fm1031.app.web;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.fm1031.app.AWebActivity;
import com.fm1031.app.BaseApp;
import com.fm1031.app.model.ShareModel;
import com.yt.czfw.app.R;

//splash广告展示的界面
public class SplashAdWeb extends AWebActivity {

	public static final String TAG = "SplashAdWeb";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_web_usual_v);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		mUrl = getIntent().getStringExtra("cur_url");
		titleStr = getIntent().getStringExtra("cur_title");
		shareModel = (ShareModel) getIntent().getSerializableExtra("cur_share");

	}

	@Override
	protected void leftBtnClick(View v) {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			exitCurActivity();
		}
	}

	/**
	 * Used by both the nav button and the back key when web history is empty.
	 */
	public void exitCurActivity(){
		BaseApp.back2Main(SplashAdWeb.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only when stepping back in history. After `back2Main` the event still
		// reaches the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			} else {
				exitCurActivity();
			}
		}
		return super.onKeyDown(keyCode,event);
	}

}
