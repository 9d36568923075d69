/** Replacement for com.zm.ahedy's VolleyError: wraps Volley's error. */
package com.zm.ahedy.http;

public class VolleyError extends com.android.volley.VolleyError {

	public VolleyError(com.android.volley.VolleyError cause) {
		super(cause.networkResponse);
		initCause(cause);
	}
}
