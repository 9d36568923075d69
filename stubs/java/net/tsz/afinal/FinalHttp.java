/** Replacement for afinal's FinalHttp: POSTs on a background thread and answers on the main thread. */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import com.zm.ahedy.AHttp;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ch.boye.httpclientandroidlib.HttpEntity;

public class FinalHttp {

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void post(String url, HttpEntity entity, String contentType, AjaxCallBack<String> callBack) {
		send(url, entity.getContent(), contentType, callBack);
	}

	private void send(final String url, final byte[] body, final String contentType,
			final AjaxCallBack<String> callBack) {
		callBack.onStart();
		// Each post starts its own thread, while afinal's FinalHttp runs requests on a shared
		// thread pool.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.setRequestProperty("Content-Type", contentType);
					OutputStream os = conn.getOutputStream();
					os.write(body);
					os.close();
					int code = conn.getResponseCode();
					final String result = new String(AHttp.readBody(conn, code), "UTF-8");
					if (code >= 400) throw new java.io.IOException("HTTP " + code + ": " + result);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(result);
						}
					});
				} catch (final Exception e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}).start();
	}
}
