package com.fm1031.app.util;

import android.app.Notification;
import android.content.Context;

import com.yt.czfw.app.R;

import cn.jpush.android.api.BasicPushNotificationBuilder;

public class JpushUtil {

	/**
	 * 推送通知的样式: 应用图标, 点击后自动消失; 震动、声音按新消息提醒的设置.
	 */
	public static BasicPushNotificationBuilder createBuilder(Context context) {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
		builder.statusBarDrawable = R.drawable.ic_launcher;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		KV kv = new KV(context);
		builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
		if (kv.getBoolean("notification_vibrate_on", true)) {
			builder.notificationDefaults |= Notification.DEFAULT_VIBRATE;
		}
		if (kv.getBoolean("notification_voice_on", true)) {
			builder.notificationDefaults |= Notification.DEFAULT_SOUND;
		}
		return builder;
	}
}
