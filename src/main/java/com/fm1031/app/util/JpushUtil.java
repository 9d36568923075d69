package com.fm1031.app.util;

import android.app.Notification;
import android.content.Context;

import com.yt.czfw.app.R;

import cn.jpush.android.api.BasicPushNotificationBuilder;

public class JpushUtil {

	/**
	 * 推送通知的样式: 应用图标, 点击后自动消失.
	 */
	public static BasicPushNotificationBuilder createBuilder(Context context) {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
		builder.statusBarDrawable = R.drawable.ic_launcher;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		return builder;
	}
}
