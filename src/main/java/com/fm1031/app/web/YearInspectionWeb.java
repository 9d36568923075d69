/*
 * Shows the annual-inspection web page. The URL is always built from the fixed inspection endpoint
 * plus the common parameters, while the title and share data come from the `cur_title` and
 * `shareModel` extras.
 */
package com.fm1031.app.web;

import android.os.Bundle;

import com.fm1031.app.AWebActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.http.UrlProduce;
import com.fm1031.app.model.ShareModel;
import com.yt.czfw.app.R;

import java.util.HashMap;

/***
 * 年检界面
 */
public class YearInspectionWeb extends AWebActivity {

	public static final String TAG = "YearInspectionWeb";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_web_usual_v);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		mUrl = getIntent().getStringExtra("cur_url");
		mUrl = "http://api.app.example:81/api/Driver/AnnualCheckDetail";
		HashMap<String,String> urlParams = AHttpParams.getInstance();
		// This assignment replaces both earlier values of `mUrl`, so the `cur_url` extra has no
		// effect on the page loaded.
		mUrl = UrlProduce.getUrl("http://api.app.example:81/api/Driver/AnnualCheckDetail",urlParams);
		titleStr = getIntent().getStringExtra("cur_title");
		shareModel = (ShareModel) getIntent().getSerializableExtra("shareModel");

	}
}
