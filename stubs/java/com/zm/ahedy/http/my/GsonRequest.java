/** Replacement for com.zm.ahedy's GsonRequest: form-encoded request whose JSON answer Gson turns into the TypeToken's type. */
package com.zm.ahedy.http.my;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;

import java.util.Map;

public class GsonRequest<T> extends Request<T> {

	private static final Gson gson = new Gson();
	private final TypeToken<T> mToken;

	public GsonRequest(int method, String url, TypeToken<T> token, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		super(method, url, listener, errorListener, params);
		mToken = token;
	}

	@Override
	protected com.android.volley.Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			T result = gson.fromJson(bodyString(response), mToken.getType());
			return com.android.volley.Response.success(result, null);
		} catch (Exception e) {
			return com.android.volley.Response.error(new ParseError(e));
		}
	}
}
