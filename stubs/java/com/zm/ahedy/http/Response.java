/** Replacement for com.zm.ahedy's Response callbacks (delivered by Request on the main thread). */
package com.zm.ahedy.http;

public class Response {

	public interface Listener<T> {
		void onResponse(T response);
	}

	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}
}
