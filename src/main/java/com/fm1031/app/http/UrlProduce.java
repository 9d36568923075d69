/*
 * Builds a GET URL by appending URL-encoded key=value pairs to a base address; a null or empty map
 * returns the base unchanged.
 */
package com.fm1031.app.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 拼接 get 请求地址
 */
public class UrlProduce {

	public static String getUrl(String url, Map<String, String> params) {
		if (params == null || params.isEmpty()) return url;
		StringBuilder sb = new StringBuilder(url);
		// Uses & when the base already has a query, so "a?x=1" plus {y:2} gives "a?x=1&y=2".
		sb.append(url.contains("?") ? '&' : '?');
		boolean first = true;
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (!first) sb.append('&');
			first = false;
			sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			// String.valueOf turns a null key or value into the text "null" rather than throwing.
			return URLEncoder.encode(String.valueOf(s), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
