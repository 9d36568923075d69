/** Replacement for com.zm.ahedy's log helper: android.util.Log. */
package com.zm.ahedy.util;

public class ALog {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}
}
