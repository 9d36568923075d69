/*
 * Shows a message as a Toast, short by default or long when isLong is set; the resource-id
 * overloads resolve the text with getString, and all of them end in the four-argument method.
 */
package com.fm1031.app.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 统一的提示. type: "error" / "success" / "failed" / "info", 前缀表示类别.
 */
public class ToastFactory {

	public static void toast(Context context, int resId, String type) {
		toast(context, context.getString(resId), type, false);
	}

	public static void toast(Context context, String msg, String type) {
		toast(context, msg, type, false);
	}

	public static void toast(Context context, int resId, String type, boolean isLong) {
		toast(context, context.getString(resId), type, isLong);
	}

	/**
	 * isLong: 显示时间长短.
	 */
	public static void toast(Context context, String msg, String type, boolean isLong) {
		// A null message returns before any Toast is made.
		if (msg == null) {
			return;
		}
		Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
