/** Replacement for com.zm.ahedy's AStringRequest: form-encoded request with the answer as a String. */
package com.zm.ahedy.http.my;

import com.android.volley.NetworkResponse;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;

import java.util.Map;

public class AStringRequest extends Request<String> {

	public AStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		super(method, url, listener, errorListener, params);
	}

	@Override
	protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
		return com.android.volley.Response.success(bodyString(response), null);
	}
}
