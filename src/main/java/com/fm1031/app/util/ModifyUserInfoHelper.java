package com.fm1031.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.google.gson.reflect.TypeToken;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.HashMap;

/**
 * 修改用户信息 (User/ModifyInfo). 成功发 what=1, 失败发 what=0 (obj 为错误信息).
 */
public class ModifyUserInfoHelper {

	public static final String TAG = "ModifyUserInfoHelper";

	public static void changeUserInfo(Context context, final HashMap<String, String> params, final Handler handler) {
		GsonRequest<JsonHolder<Object>> request = new GsonRequest<JsonHolder<Object>>(Request.Method.POST,
				"http://api.app.example:81/api/User/ModifyInfo", new TypeToken<JsonHolder<Object>>() {
				}, new Response.Listener<JsonHolder<Object>>() {
					@Override
					public void onResponse(JsonHolder<Object> response) {
						if (response != null && response.state == 200) {
							// 同步本地用户信息
							MobileUser user = MobileUser.getInstance();
							user.userName = params.get("userName");
							user.sex = params.get("sex");
							user.avatar = params.get("avatar");
							user.signature = params.get("signature");
							UserUtil.saveUserSerializableStr(user);
							handler.sendEmptyMessage(1);
						} else {
							Message msg = handler.obtainMessage(0);
							msg.obj = response != null && !StringUtil.empty(response.msg) ? response.msg : "修改失败";
							msg.sendToTarget();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "修改用户信息失败");
						Message msg = handler.obtainMessage(0);
						msg.obj = "修改失败";
						msg.sendToTarget();
					}
				}, params);
		request.setShouldCache(false);
		AHttp.getRequestQueue().add(request);
	}
}
