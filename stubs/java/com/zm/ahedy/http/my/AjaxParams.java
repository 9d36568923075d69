/** Replacement for com.zm.ahedy's AjaxParams: request fields in the order they are put. */
package com.zm.ahedy.http.my;

import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

	public final Map<String, String> urlParams = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		urlParams.put(key, value);
	}

	@Override
	public String toString() {
		return urlParams.toString();
	}
}
