/** Stand-in for the umeng analytics SDK: the calls do nothing; nothing leaves the machine. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
