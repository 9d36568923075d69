/*
 * Per-activity singleton, rebuilt when a different activity asks, that remembers the last back
 * press and finishes the activity, or its parent, on a second press.
 */
package com.fm1031.app.util;

import android.app.Activity;
import android.widget.Toast;

/**
 * 再按一次退出.
 */
public class ExitDoubleClick {

	private static ExitDoubleClick instance;
	private Activity activity;
	private long lastClickTime;

	private ExitDoubleClick(Activity activity) {
		this.activity = activity;
	}

	public static synchronized ExitDoubleClick getInstance(Activity activity) {
		if (instance == null || instance.activity != activity) {
			instance = new ExitDoubleClick(activity);
		}
		return instance;
	}

	/**
	 * 在 delay 毫秒内按两次则退出 (关闭所在的主界面); msg 为空时用默认提示.
	 */
	public void doDoubleClick(int delay, String msg) {
		long now = System.currentTimeMillis();
		// Example: with delay 2000, presses at t and t+1500 exit; at t and t+2500, the second
		// press only shows the toast again.
		if (now - lastClickTime < delay) {
			lastClickTime = 0;
			Activity main = activity.getParent() != null ? activity.getParent() : activity;
			main.finish();
		} else {
			lastClickTime = now;
			Toast.makeText(activity, msg == null ? "再按一次退出程序" : msg, Toast.LENGTH_SHORT).show();
		}
	}
}
