/*
 * Helpers for the AMap map. A readiness check toasts and returns false when the map object is
 * null. A second helper reads a zoom level stored as a string resource.
 */
package com.fm1031.app.map.v2;

import android.content.Context;
import android.widget.Toast;

import com.amap.api.maps.AMap;

public class AMapUtil {

	/**
	 * 地图是否已就绪.
	 */
	public static boolean checkReady(Context context, AMap aMap) {
		if (aMap == null) {
			Toast.makeText(context, "地图还没准备好", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 资源里配置的缩放级别.
	 */
	public static float getMapZoom(Context context, int resId) {
		// The resource must hold numeric text, otherwise parseFloat throws NumberFormatException.
		return Float.parseFloat(context.getString(resId));
	}
}
