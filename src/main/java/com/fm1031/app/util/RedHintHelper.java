/*
 * Fetches badge counters from the server into the RedHint singleton and records what the user has
 * already seen. getRedHintInfo posts a request, and its listener compares each returned id with
 * the last id saved in BaseApp.mApp.kv. When the server id is newer, it raises the flag and stores
 * the new id in RedHint. Each mark*Read method then writes that stored id to kv and clears the
 * flag, so the badge stays hidden until the server reports a higher id. If a mark*Read call runs
 * before any response arrives, the stored id is 0 and nothing is saved. markPrizeManual only
 * notifies the server.
 */
package com.fm1031.app.util;

import com.fm1031.app.BaseApp;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.RedHintData;
import com.google.gson.reflect.TypeToken;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.HashMap;

public class RedHintHelper {
	public static final String TAG = "RedHintHelper";

	public static void getRedHintInfo(boolean isAnonymous) {
		Log.e(TAG, "开始获取小红点数据");

		HashMap<String, String> params = AHttpParams.getInstance();
		// Anonymous requests send no userId, so the server can only return the shared counters.
		if (!isAnonymous) {
			MobileUser mobileUser = MobileUser.getInstance();
			params.put("userId", String.valueOf(mobileUser.id));
			Log.e(TAG, "登录用户获取小红点信息");
		}
		// POST with no error listener, so a failed request leaves every flag as it was.
		GsonRequest<JsonHolder<RedHintData>> getDataResponse = new GsonRequest<JsonHolder<RedHintData>>(
				Request.Method.POST, "http://api.app-backend.example:81/api/RedHint/Index",
				new TypeToken<JsonHolder<RedHintData>>() {
				}, new Response.Listener<JsonHolder<RedHintData>>() {

					@Override
					public void onResponse(JsonHolder<RedHintData> response) {
						Log.e(TAG, "小红点数据" + response.toString());

						// A null data field changes nothing; this listener only ever sets flags
						// and never clears them.
						if (response.data != null) {
							RedHint redHint = RedHint.getInstance();
							int lastActId =  BaseApp.mApp.kv.getInt("last_activity_id",0);
							// With a saved id of 5 and a server id of 7, the flag turns on and 7
							// is kept for markActivityRead; an equal id of 7 does nothing. The log
							// prints the old saved id, not the new one.
							if (lastActId < response.data.activity) {
								Log.e(TAG, "写入最新活动id" + lastActId);
								redHint.lastActivityId = response.data.activity;
								redHint.isActivityShow = true;
							}
							int lastNoticeId = BaseApp.mApp.kv.getInt("last_notice_id",0);
							if (lastNoticeId < response.data.announce) {
								Log.e(TAG, "写入最新公告id" + lastNoticeId);
								redHint.lastNoticeId = response.data.announce;
								redHint.isNoticeShow = true;
							}
							int lastGoodId = BaseApp.mApp.kv.getInt("last_good_id",0);
							if (lastGoodId < response.data.new_prize) {
								Log.e(TAG, "写入最新奖品id" + lastGoodId);
								redHint.lastNewGoodId = response.data.new_prize;
								redHint.isShakeGoodsShow = true;
							}
							
							int lastBusinessId = BaseApp.mApp.kv.getInt("last_bussiness_id",0);
							if (lastBusinessId < response.data.business) {
								Log.e(TAG, "写入最新优惠商家id" + lastBusinessId);
								redHint.lastBussinessId = response.data.business;
								redHint.isBusinessShow = true;
							}
							
							// The prize and message badges apply only to logged-in users. The
							// local has_good flag can show the prize badge even when my_prize is
							// 0.
							if(!isAnonymous){
								boolean isLocalGoods = BaseApp.mApp.kv.getBoolean("has_good", false);
								if (response.data.my_prize > 0||isLocalGoods) {
									Log.e(TAG, "写入我的奖品信息" + lastActId);
									redHint.isMyGoodShow = true;
								}
								// The count is only raised when positive, so a 0 from the server
								// does not reset an earlier count.
								if(response.data.message > 0){
									redHint.message = response.data.message;
								}
							}
																	
							int newVersionCode = PackageManagerUitl.getVersionCode();
							// A version code of 0 is treated as unknown and never triggers the
							// update badge.
							if (newVersionCode!=0&&response.data.androidVersion > newVersionCode) {
								redHint.isUpdateShow = true;
							}
						}

					}

				}, null, params);
		// Caching is disabled, so every call reaches the server.
		getDataResponse.setShouldCache(false);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	public static void markNoticeRead() {
		RedHint redHint = RedHint.getInstance();
		// When no newer id was received, kv is left alone but the flag is still cleared.
		if(redHint.lastNoticeId != 0){
			BaseApp.mApp.kv.put("last_notice_id", redHint.lastNoticeId);
			BaseApp.mApp.kv.commit();
		}
		redHint.isNoticeShow = false;
	}
	public static void markNewGoodRead() {
		RedHint redHint = RedHint.getInstance();
		if(redHint.lastNewGoodId!=0){
			BaseApp.mApp.kv.put("last_good_id", redHint.lastNewGoodId);
			BaseApp.mApp.kv.commit();
		}
		redHint.isShakeGoodsShow = false;
	}
	public static void markActivityRead() {
		RedHint redHint = RedHint.getInstance();
		if(redHint.lastActivityId!=0){
			BaseApp.mApp.kv.put("last_activity_id", redHint.lastActivityId);
			BaseApp.mApp.kv.commit();
		}
		redHint.isActivityShow = false;
	}
	
	public static void markBusinessRead() {
		RedHint redHint = RedHint.getInstance();
		if(redHint.lastBussinessId!=0){
			BaseApp.mApp.kv.put("last_bussiness_id", redHint.lastBussinessId);
			BaseApp.mApp.kv.commit();
		}
		redHint.isBusinessShow = false;
	}
	
//	我的奖品红点手动消失api
	public static void markMyGoodRead() {
		RedHint redHint = RedHint.getInstance();
		// Clearing has_good stops the local flag from re-showing the badge; a server my_prize
		// above 0 will still raise it on the next fetch.
		if(BaseApp.mApp.kv.getBoolean("has_good", false)){
			BaseApp.mApp.kv.put("has_good", false);
			BaseApp.mApp.kv.commit();
		}
		redHint.isMyGoodShow = false;
	}
	/**
	 * Tells the server the prizes were seen; it does not change isMyGoodShow, so pair it with
	 * markMyGoodRead.
	 */
	public static void markPrizeManual(){
		{
			HashMap<String, String> params = AHttpParams.getInstance();

			MobileUser mobileUser = MobileUser.getInstance();
			params.put("userId", String.valueOf(mobileUser.id));

			GsonRequest<JsonHolder<String>> getDataResponse = new GsonRequest<JsonHolder<String>>(
					Request.Method.POST, "http://api.app-backend.example:81/api/RedHint/DelPrizeHint",
					new TypeToken<JsonHolder<String>>() {
					}, new Response.Listener<JsonHolder<String>>() {

						@Override
						public void onResponse(JsonHolder<String> response) {
							Log.e(TAG, "-----我的奖品已阅读----");
						}

					}, null, params);
			getDataResponse.setShouldCache(false);
			AHttp.getRequestQueue().add(getDataResponse);
		}

	}
}
