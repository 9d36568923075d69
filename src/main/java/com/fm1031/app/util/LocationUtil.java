package com.fm1031.app.util;

import android.content.Context;

/**
 * 当前位置: 取保存在 kv 里的 "lat" / "lon" (定位或选城市时写入).
 */
public class LocationUtil {

	public static float getLatitude(Context context) {
		return new KV(context).getFloat("lat", 0f);
	}

	public static float getLongitude(Context context) {
		return new KV(context).getFloat("lon", 0f);
	}

	/**
	 * 没有定位过时返回空串.
	 */
	public static String getLatitudeDirect(Context context) {
		float lat = getLatitude(context);
		return lat == 0f ? "" : String.valueOf(lat);
	}
}
