package com.fm1031.app.util;

import com.fm1031.app.AppConfig;

/**
 * 日志输出，AppConfig.IS_DEBUG 控制开关
 */
public class Log {

	public static void d(String tag, String msg) {
		if (AppConfig.IS_DEBUG) android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (AppConfig.IS_DEBUG) android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (AppConfig.IS_DEBUG) android.util.Log.i(tag, String.valueOf(msg));
	}
}
