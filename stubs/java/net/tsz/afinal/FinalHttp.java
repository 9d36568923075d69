/** Replacement for afinal's FinalHttp: POSTs on a background thread and answers on the main thread. */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import com.zm.ahedy.http.my.AjaxParams;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import ch.boye.httpclientandroidlib.HttpEntity;

public class FinalHttp {

	private static final String BOUNDARY = "----FinalHttpBoundary7d4a6d158c9";
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		try {
			if (params.fileParams.isEmpty()) {
				send(url, params.getParamString().getBytes("UTF-8"),
						"application/x-www-form-urlencoded; charset=UTF-8", callBack);
			} else {
				send(url, multipart(params), "multipart/form-data; boundary=" + BOUNDARY, callBack);
			}
		} catch (Exception e) {
			callBack.onFailure(e, e.getMessage());
		}
	}

	public void post(String url, HttpEntity entity, String contentType, AjaxCallBack<String> callBack) {
		send(url, entity.getContent(), contentType, callBack);
	}

	private byte[] multipart(AjaxParams params) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> e : params.fileParams.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			out.write(Files.readAllBytes(e.getValue().toPath()));
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private void send(final String url, final byte[] body, final String contentType,
			final AjaxCallBack<String> callBack) {
		callBack.onStart();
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
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] b = new byte[4096];
					int n;
					while (in != null && (n = in.read(b)) != -1) {
						buf.write(b, 0, n);
					}
					final String result = buf.toString("UTF-8");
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
