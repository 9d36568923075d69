/*
 * Handles opened notifications: parses the notification's extra JSON, reading only @Expose fields,
 * and starts Splash with the result under "push_data".
 */
package com.fm1031.app.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fm1031.app.model.PushDataModel;
import com.fm1031.app.ui.Splash;
import com.fm1031.app.util.Log;
import com.google.gson.GsonBuilder;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送通知被点开：解析通知附带的 json，交给 Splash 按推送类型跳转
 */
public class MyPushReceiver extends BroadcastReceiver {
	public static final String TAG = "MyPushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		Log.d(TAG, "打开推送：" + extra);
		// A null or empty extra yields a null model, which Splash then receives; malformed JSON
		// throws here and nothing is started.
		PushDataModel pushData = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(extra, PushDataModel.class);
		Intent it = new Intent(context, Splash.class);
		it.putExtra("push_data", pushData);
		// A receiver's context is not an activity, so NEW_TASK is required to start an activity
		// from here.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}
}
