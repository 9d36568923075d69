/** One request to the server replacement: query + form + multipart fields. */
package apiserver;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {
	public String method, path, key, tail = "", body;
	public final Map<String, String> params = new LinkedHashMap<>();
	public final Map<String, byte[]> files = new LinkedHashMap<>();

	Req(HttpExchange ex) throws Exception {
		method = ex.getRequestMethod();
		path = ex.getRequestURI().getPath();
		form(ex.getRequestURI().getRawQuery());
		byte[] b = ex.getRequestBody().readAllBytes();
		body = new String(b, StandardCharsets.UTF_8);
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.contains("multipart/") && ct.contains("boundary=")) multipart(b, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
		else if (b.length > 0) form(new String(b, StandardCharsets.UTF_8));
		// 路由键: /api/User/login -> User/login, /get.php -> get.php, Accident.ashx?Pn=X
		key = path.replaceFirst("^/+(api/*)?", "");
		if (key.equalsIgnoreCase("Accident.ashx")) key += "?Pn=" + p("Pn");
	}

	void form(String s) throws Exception {
		if (s == null) return;
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int e = kv.indexOf('=');
			params.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
		}
	}

	void multipart(byte[] b, String boundary) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int i = indexOf(b, sep, 0);
		while (i >= 0) {
			int start = i + sep.length + 2, next = indexOf(b, sep, start);
			if (next < 0) break;
			int h = indexOf(b, "\r\n\r\n".getBytes(), start);
			String head = new String(b, start, h - start, StandardCharsets.UTF_8);
			byte[] part = java.util.Arrays.copyOfRange(b, h + 4, next - 2);
			String name = attr(head, "name"), file = attr(head, "filename");
			if (name != null) {
				if (file != null) files.put(name, part);
				else params.put(name, new String(part, StandardCharsets.UTF_8));
			}
			i = next;
		}
	}

	static String attr(String head, String a) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static int indexOf(byte[] b, byte[] p, int from) {
		outer:
		for (int i = from; i <= b.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
			return i;
		}
		return -1;
	}

	public String p(String name) { return params.get(name); }

	/** 请求的用户: userId 或 uid */
	public Store.User user() { return Store.user(i("userId") != 0 ? i("userId") : i("uid")); }

	public int i(String name) {
		try { return Integer.parseInt(p(name).trim()); } catch (Exception e) { return 0; }
	}

	public double d(String name) {
		try { return Double.parseDouble(p(name).trim()); } catch (Exception e) { return 0; }
	}
}
