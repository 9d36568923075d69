/** Replacement for afinal's EventListener: a click calls the handler's public method name(View). */
package net.tsz.afinal.annotation.view;

import android.view.View;

import java.lang.reflect.Method;

/**
 * Handles clicks only, while afinal's version also handles long clicks and item clicks.
 */
public class EventListener implements View.OnClickListener {

	private final Object handler;
	private String clickMethod;

	public EventListener(Object handler) {
		this.handler = handler;
	}

	public EventListener click(String method) {
		this.clickMethod = method;
		return this;
	}

	@Override
	public void onClick(View v) {
		try {
			Method m = handler.getClass().getMethod(clickMethod, View.class);
			m.invoke(handler, v);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
