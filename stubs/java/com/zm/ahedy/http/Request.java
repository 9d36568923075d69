/** Replacement for com.zm.ahedy's Request: a Volley request with form params and the app's listeners. */
package com.zm.ahedy.http;

import android.net.Uri;

import com.android.volley.NetworkResponse;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public abstract class Request<T> extends com.android.volley.Request<T> {

	private final Response.Listener<T> mListener;
	private final Response.ErrorListener mErrorListener;
	private final Map<String, String> mParams;

	public Request(int method, String url, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		super(method, method == Method.GET ? withQuery(url, params) : url, null);
		mListener = listener;
		mErrorListener = errorListener;
		mParams = params;
	}

	// GET 请求时参数拼到地址后
	private static String withQuery(String url, Map<String, String> params) {
		if (params == null || params.isEmpty()) return url;
		Uri.Builder b = Uri.parse(url).buildUpon();
		for (Map.Entry<String, String> e : params.entrySet()) {
			b.appendQueryParameter(e.getKey(), e.getValue());
		}
		return b.build().toString();
	}

	// 按 Content-Type 的 charset 取响应文本，默认 UTF-8
	protected static String bodyString(NetworkResponse response) {
		// Volley's HttpHeaderParser.parseCharset falls back to ISO-8859-1 instead.
		String charset = "UTF-8";
		String type = response.headers == null ? null : response.headers.get("Content-Type");
		if (type != null && type.contains("charset=")) {
			charset = type.substring(type.indexOf("charset=") + 8).split(";")[0].trim();
		}
		try {
			return new String(response.data, charset);
		} catch (UnsupportedEncodingException e) {
			return new String(response.data);
		}
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}

	@Override
	protected void deliverResponse(T response) {
		if (mListener != null) mListener.onResponse(response);
	}

	@Override
	public void deliverError(com.android.volley.VolleyError error) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(error instanceof VolleyError ? (VolleyError) error : new VolleyError(error));
		}
	}
}
