/*
 * Shares one default Gson instance, which reads every field, not only @Expose ones; callers cast
 * the Object that json2Object returns.
 */
package com.fm1031.app.util;

import com.google.gson.Gson;

/**
 * json 与对象互转
 */
public class GsonUtil {

	private static final Gson gson = new Gson();

	public static String objectToJson(Object obj) {
		return gson.toJson(obj);
	}

	/** 解析失败返回 null */
	public static Object json2Object(String json, Class<?> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			Log.e("GsonUtil", "json2Object failed: " + e.getMessage());
			return null;
		}
	}
}
