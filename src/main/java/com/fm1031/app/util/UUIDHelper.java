package com.fm1031.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备号: 第一次生成后保存, 以后都用同一个.
 */
public class UUIDHelper {

	public static synchronized String create(Context context) {
		SharedPreferences sp = context.getSharedPreferences("device_uuid", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}
}
