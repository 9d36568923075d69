/*
 * Hands out a new empty parameter map on every call, so requests never share parameters.
 */
package com.fm1031.app.http;

import java.util.HashMap;

/**
 * 请求参数：每次返回新的参数表
 */
public class AHttpParams {

	public static HashMap<String, String> getInstance() {
		return new HashMap<String, String>();
	}
}
