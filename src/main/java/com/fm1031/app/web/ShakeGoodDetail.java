/*
 * Shows a shake-event product page in a `WebView` and exposes a JavaScript bridge named `android`.
 * Page script can call `seckill` to open `ShakeActivity` and close this page, or `findPlace` to
 * open `ShopNav` with a shop's name, address and coordinates. The URL, title and share data come
 * from the `cur_url`, `cur_title` and `shareInfo` extras.
 */
package com.fm1031.app.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fm1031.app.AWebActivity;
import com.fm1031.app.BaseApp;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.shop.ShopNav;
import com.fm1031.app.util.Log;
import com.fm1031.app.v3.discover.shake.ShakeActivity;
import com.yt.czfw.app.R;

/**
 * 摇一摇商品详情页面
 *
 * 里面包含摇一摇的秒杀功能
 */
public class ShakeGoodDetail extends AWebActivity {

	public static final String TAG = "ShakeGoodDetail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_web_usual_v);
	}

	@Override
	public void initJSConversation(WebView mWebView) {
		// Page script reaches the bridge as the global `android`, for example `android.seckill()`.
		mWebView.addJavascriptInterface(new StartShakeJsInterface(), "android");
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		mUrl = getIntent().getStringExtra("cur_url");
		titleStr = getIntent().getStringExtra("cur_title");
		// This screen reads share data under `shareInfo`, not `shareModel` or `cur_share`, so
		// callers must use this key.
		shareModel = (ShareModel) getIntent().getSerializableExtra("shareInfo");

	}

	@Override
	protected void leftBtnClick(View v) {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			BaseApp.exitActivity(TAG);
		}
	}

	final class StartShakeJsInterface{

		@JavascriptInterface
		public void seckill() {
			Intent it = new Intent(ShakeGoodDetail.this,ShakeActivity.class);
			startActivity(it);
			// Closing this page after starting the shake screen means back from there does not
			// return here.
			BaseApp.exitActivity(TAG);
		}

		@JavascriptInterface
		public void findPlace(String lat,String lon,String name,String address){
			Log.i(TAG,"lat:"+lat+",lon:"+lon);
			//跳转到店铺导航页面
			Intent intent = new Intent(ShakeGoodDetail.this,ShopNav.class);
			intent.putExtra("business_name",name);
			intent.putExtra("business_address",address);
			// The values are already strings. Concatenation turns a null coordinate into the text
			// "null" rather than leaving the extra null.
			intent.putExtra("business_lat",lat+"");
			intent.putExtra("business_lon",lon+"");
			startActivity(intent);
		}
	}
}
