/*
 * Opens the web detail page for a pushed notice. It builds the URL from the `notice_id` extra plus
 * the common request parameters. Leaving, by either the nav button or the back key, reopens
 * `MainFrame` when it is not already running and then closes this screen, so the user ends up on
 * the main screen.
 */
package com.fm1031.app.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.fm1031.app.AWebActivity;
import com.fm1031.app.BaseApp;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.http.UrlProduce;
import com.fm1031.app.ui.MainFrame;
import com.yt.czfw.app.R;

import java.util.HashMap;

//推送公告的展示
public class PushNoticeDetailWeb extends AWebActivity {

	public static final String TAG = "PushNoticeDetailWeb";

	private int noticeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_web_usual_v);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		// A missing extra gives 0, which is still sent; for example, `notice_id` 42 becomes the
		// parameter `id`="42".
		noticeId = getIntent().getIntExtra("notice_id", 0);
		HashMap<String,String> urlParams = AHttpParams.getInstance();
		urlParams.put("id",noticeId+"");
		mUrl = UrlProduce.getUrl("http://api.app.example:81/api/Announce/detail", urlParams);
		titleStr = getString(R.string.notice_title);
	}

	@Override
	protected void leftBtnClick(View v) {
		exit();
	}
	@Override
	public void initData() {
		super.initData();
	}

	private void exit(){
		// 主界面不在时先打开主界面
		if (!BaseApp.mApp.getAppManager().containsName("MainFrame")) {
			Intent it = new Intent(PushNoticeDetailWeb.this, MainFrame.class);
			startActivity(it);
		}
		BaseApp.exitActivity(TAG);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the other web screens, back never walks web history here. It exits on key-down
		// and still passes the event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}

}
