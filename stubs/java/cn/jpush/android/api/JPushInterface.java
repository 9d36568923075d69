/** Stand-in for the JPush push service: no connection; keeps what the app sets so settings can be checked. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static boolean inited;
	public static BasicPushNotificationBuilder defaultBuilder;

	public static void init(Context context) {
		inited = true;
	}

	public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
		defaultBuilder = builder;
	}
}
