/** Replacement for com.zm.ahedy's AHttp: Volley request queues whose transport is HttpURLConnection (Volley 1.0.19's own stacks need Apache HttpClient, absent on SDK 35). */
package com.zm.ahedy;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;
import com.fm1031.app.BaseApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AHttp {

	private static RequestQueue mQueue;
	private static RequestQueue mMultiQueue;

	public static synchronized RequestQueue getRequestQueue() {
		if (mQueue == null) {
			mQueue = newQueue(BaseApp.mApp);
		}
		return mQueue;
	}

	// 图片上传等多媒体请求的队列
	public static synchronized RequestQueue getMultiRequestQueue(Context context) {
		if (mMultiQueue == null) {
			mMultiQueue = newQueue(context);
		}
		return mMultiQueue;
	}

	private static RequestQueue newQueue(Context context) {
		RequestQueue queue = new RequestQueue(new NoCache(), new UrlConnectionNetwork());
		queue.start();
		return queue;
	}

	/** 读出响应体，状态码 400 及以上时读 error stream（FinalHttp 同用） */
	public static byte[] readBody(HttpURLConnection conn, int code) throws IOException {
		InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (in != null) {
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
		}
		return buf.toByteArray();
	}

	private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

	/** 用 HttpURLConnection 完成 Volley 的请求 */
	private static class UrlConnectionNetwork implements Network {

		@Override
		public NetworkResponse performRequest(Request<?> request) throws VolleyError {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
				conn.setConnectTimeout(request.getTimeoutMs());
				conn.setReadTimeout(request.getTimeoutMs());
				// Volley's method codes index this table, from GET at 0 to PATCH at 7. Its
				// deprecated -1 becomes GET here, while Volley's HurlStack sends POST when the
				// request has a post body.
				conn.setRequestMethod(METHODS[Math.max(request.getMethod(), 0)]);
				for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
				byte[] body = request.getBody();
				if (body != null) {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", request.getBodyContentType());
					OutputStream os = conn.getOutputStream();
					os.write(body);
					os.close();
				}
				int code = conn.getResponseCode();
				byte[] data = readBody(conn, code);
				Map<String, String> headers = new HashMap<String, String>();
				for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
					if (h.getKey() != null && !h.getValue().isEmpty()) headers.put(h.getKey(), h.getValue().get(0));
				}
				NetworkResponse response = new NetworkResponse(code, data, headers, false);
				if (code < 200 || code > 299) throw new ServerError(response);
				return response;
			} catch (IOException e) {
				throw new NoConnectionError(e);
			} catch (AuthFailureError e) {
				throw e;
			}
		}
	}
}
