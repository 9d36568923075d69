/*
 * Connectivity checks built on ConnectivityManager. One overload reports whether an active network
 * is available, another scans every network for a connected one whose type name is "WIFI", and the
 * View overload shows an error toast when offline and makes the given view clickable again.
 */
package com.fm1031.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.fm1031.app.widget.ToastFactory;
import com.yt.czfw.app.R;

/**
 * netwrok manager
 * 
 */
public class NetUtil {
	static final String TAG = "NetUtil";

	public static boolean isConnected(Context context) {
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, which counts as not
		// connected.
		return (info != null && info.isAvailable());
	}

	/**
	 * 检查wifi是否can use
	 */
	public static boolean checkIsWifiActive(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity
					.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// Matches on the type name string, so only networks reporting exactly "WIFI"
					// count.
					if (("WIFI".equals(info[i].getTypeName()))
							&& (info[i].isConnected())) {
						Log.d(TAG, "wifi is ok");
						return true;
					}
				}
			}
		}
		Log.d(TAG, "wifi is unable");
		return false;
	}

	/**
	 * 无网络时提示,并恢复 v 的可点击状态.
	 */
	public static boolean isConnected(Context context, View v) {
		if (!isConnected(context)) {
			ToastFactory.toast(context, R.string.net_error, "error", false);
			// Re-enables a view that a caller disabled before the network check, so the user can
			// tap again after the failure.
			if (v != null && !v.isClickable()) {
				v.setClickable(true);
			}
			return false;
		} else {
			return true;
		}
	}
}
