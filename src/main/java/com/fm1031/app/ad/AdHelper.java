/*
 * Fetches the splash advert with the shared params. On a 200 response with data, it stamps the
 * advert with today's day number and stores its JSON under splash_ad_info_v3 in BaseApp's kv.
 * isCurDay lets a reader compare the stored dayNum with today. Failures are only logged, so any
 * earlier cached advert stays.
 */
package com.fm1031.app.ad;

import com.fm1031.app.BaseApp;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.GsonUtil;
import com.fm1031.app.util.Log;
import com.google.gson.reflect.TypeToken;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 闪屏页广告：获取当天广告并缓存
 */
public class AdHelper {

	private static final String TAG = "AdHelper";

	/** 获取当天的广告，缓存到 splash_ad_info_v3，下次启动时显示 */
	public static void loadSplashAd() {
		HashMap<String, String> params = AHttpParams.getInstance();
		GsonRequest<JsonHolder<SplashAdInfo>> request = new GsonRequest<JsonHolder<SplashAdInfo>>(Request.Method.POST,
				"http://api.appservice.example:81/api/StartAd/GetAd",
				new TypeToken<JsonHolder<SplashAdInfo>>() {
				}, new Response.Listener<JsonHolder<SplashAdInfo>>() {
					@Override
					public void onResponse(JsonHolder<SplashAdInfo> response) {
						// Both the 200 state and non-null data are required; any other response
						// leaves the cache untouched.
						if (response != null && response.state == 200 && response.data != null) {
							// The stamp records the local day it was fetched, overwriting whatever
							// dayNum came in the response.
							response.data.dayNum = getCurDayNum();
							BaseApp.mApp.kv.put("splash_ad_info_v3", GsonUtil.objectToJson(response.data));
							BaseApp.mApp.kv.commit();
							Log.d(TAG, "----广告信息已缓存---");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "----获取广告信息失败---");
					}
				}, params);
		request.setShouldCache(false);
		AHttp.getRequestQueue().add(request);
	}

	/** 是否为当天 */
	public static boolean isCurDay(int dayNum) {
		return dayNum == getCurDayNum();
	}

	/** 当天的天数，如 20261215 */
	private static int getCurDayNum() {
		// Reading yyyyMMdd as an int gives one 8-digit number per local calendar day, so equal
		// numbers mean the same day. Locale.US keeps the digits ASCII for parseInt.
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
	}
}
