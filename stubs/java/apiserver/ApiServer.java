/**
 * Replacement of the app's servers (api, media, accident): a small local HTTP server.
 * The app reaches it through the JVM proxy; it routes on the path alone, never on the host.
 * Usage: java apiserver.ApiServer <port> [seedDir]; prints "PORT n", then one line per request.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApiServer {

	public interface Route { Object handle(Req q) throws Exception; }

	/** 原样返回的内容(图片、网页) */
	public static class Raw {
		final byte[] body; final String type;
		public Raw(byte[] body, String contentType) { this.body = body; this.type = contentType; }
	}

	static final Map<String, Route> ROUTES = new HashMap<>();
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	static void route(String key, Route r) { ROUTES.put(norm(key), r); }

	static String norm(String k) { return k.toLowerCase().replaceAll("/+$", ""); }

	static Map<String, Object> ok(Object data) { return ok(data, "ok"); }

	static Map<String, Object> ok(Object data, String msg) { return res(200, msg, data); }

	static Map<String, Object> fail(String msg) { return res(400, msg, null); }

	static Map<String, Object> res(int state, String msg, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("state", state); m.put("msg", msg); m.put("data", data);
		return m;
	}

	/** 一段html页面 */
	static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	public static void main(String[] a) throws Exception {
		if (a.length > 1) Store.dir = a[1];
		Store.loadMembers();
		UserApi.register(); StartApi.register(); MyApi.register();
		FaqApi.register(); DiscoverApi.register(); UsedCarApi.register();
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", a.length > 0 ? Integer.parseInt(a[0]) : 0), 0);
		s.createContext("/", ApiServer::serve);
		s.start();
		log("PORT " + s.getAddress().getPort());
	}

	static synchronized void log(String s) { System.out.println(s); System.out.flush(); }

	static void serve(HttpExchange ex) {
		int code = 200; byte[] body = null; String type = "application/json; charset=utf-8";
		Req q = null;
		try {
			q = new Req(ex);
			Route r = null; String k = q.key;
			// 先整条路径,再逐段去掉末尾(如 StartAd/Detail/5 的 5 放进 q.tail)
			while (r == null) {
				r = ROUTES.get(norm(k));
				if (r != null || k.lastIndexOf('/') < 0) break;
				q.tail = k.substring(k.lastIndexOf('/') + 1) + (q.tail.isEmpty() ? "" : "/" + q.tail);
				k = k.substring(0, k.lastIndexOf('/'));
			}
			Object o;
			if (r == null) { code = 404; o = fail("no such api: " + q.key); }
			else o = r.handle(q);
			if (o instanceof Raw) { body = ((Raw) o).body; type = ((Raw) o).type; }
			else if (o instanceof String) { body = ((String) o).getBytes("UTF-8"); type = "text/html; charset=utf-8"; }
			else body = GSON.toJson(o).getBytes("UTF-8");
			if (body == null) { code = 404; body = new byte[0]; }
		} catch (Exception e) {
			code = 500; body = GSON.toJson(res(500, String.valueOf(e), null)).getBytes(java.nio.charset.StandardCharsets.UTF_8);
		}
		log(ex.getRequestMethod() + " " + (q == null ? ex.getRequestURI() : q.key + " " + q.params.toString().replaceAll("([pP]assword=)[^,}]*", "$1***")) + " -> " + code + " " + (type.startsWith("application/json") ? new String(body, java.nio.charset.StandardCharsets.UTF_8) : type + " " + body.length));
		try {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			try (OutputStream os = ex.getResponseBody()) { os.write(body); }
		} catch (Exception ignored) {
		}
		ex.close();
	}
}
