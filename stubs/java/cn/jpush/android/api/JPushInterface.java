/** Stand-in for the JPush push service: no connection; keeps what the app sets so settings can be checked. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	/** the broadcast the push service sends when the user opens a notification */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	/** the notification's extra JSON, a String extra of that broadcast */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static BasicPushNotificationBuilder defaultBuilder;

	/**
	 * Does nothing here, while JPush's init starts its push service.
	 */
	public static void init(Context context) {
	}

	public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
		defaultBuilder = builder;
	}
}
