/** The server replacement's in-memory state (lost when it stops) and its seed files. */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {

	static String dir = "stubs/seed";
	static final Gson G = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
	static final Random RND = new Random();
	static int nextId = 1000;

	/** 用户: field names as the app's model.User reads them */
	public static class User {
		public int id;
		public String userName, sex = "1", cityCode, cityname, gid = "1", mobile, userPic, avatar, signature, level = "0001";
		public String Manufacturer_logo_name, Brand_Series_type, Brand_Series, Brand_logo_name;
		public String carNo1, carColor1, carEengine1, carNo2, carColor2, carEengine2, default1 = "1", subid, error;
		public int vipState, is_public = 1, hover_type, score, coins;
		public String createtime, address, lat, lng;
		public Object audio;
		public List<Map<String, Object>> pic = new ArrayList<>();
		public int hide;
		transient String password;
	}

	static final Map<Integer, User> users = new LinkedHashMap<>();
	/** 短信验证码: mobile -> code */
	static final Map<String, String> codes = new HashMap<>();
	/** 其它记录(cars, questions, answers, messages, blacklist, media, enrolments, lost, prizes, evaluations ...): table -> rows */
	static final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
	/** 上传的文件: id -> bytes */
	static final Map<String, byte[]> media = new HashMap<>();
	/** 已通过验证码校验的手机号 */
	static final java.util.Set<String> verified = new java.util.HashSet<>();

	static synchronized int id() { return ++nextId; }

	static synchronized User user(int id) { return users.get(id); }

	static synchronized User userByName(String name) {
		for (User u : users.values()) if (name != null && (name.equals(u.userName) || name.equals(u.mobile))) return u;
		return null;
	}

	static synchronized User userByMobile(String mobile) {
		for (User u : users.values()) if (mobile != null && mobile.equals(u.mobile)) return u;
		return null;
	}

	static synchronized User addUser(String name, String password, String mobile) {
		User u = new User();
		u.id = id(); u.createtime = now(); u.userName = name; u.password = password; u.mobile = mobile;
		users.put(u.id, u);
		return u;
	}

	/** 种子会员(members.json): 已有等级、积分和摇币的用户 */
	static synchronized void loadMembers() {
		for (Map<String, Object> m : Store.<List<Map<String, Object>>>seed("members.json", new TypeToken<ArrayList<Map<String, Object>>>() {}.getType())) {
			User u = G.fromJson(G.toJson(m), User.class);
			u.password = (String) m.get("password");
			users.put(u.id, u);
		}
	}

	/** 短信网关替身: 生成4~6位验证码并打印到日志 */
	static synchronized String sendCode(String mobile) {
		int n = 4 + RND.nextInt(3);
		StringBuilder c = new StringBuilder();
		for (int i = 0; i < n; i++) c.append(RND.nextInt(10));
		codes.put(mobile, c.toString());
		ApiServer.log("SMS " + mobile + " " + c);
		return c.toString();
	}

	static synchronized boolean checkCode(String mobile, String code) {
		boolean ok = code != null && mobile != null && code.equals(codes.get(mobile));
		if (ok) { codes.remove(mobile); verified.add(mobile); }
		return ok;
	}

	/** 一张表; 首次用到时从种子文件 <name>.json 读入(若有) */
	static synchronized List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new File(dir, k + ".json").exists()
				? seed(k + ".json", new TypeToken<ArrayList<Map<String, Object>>>() {}.getType()) : new ArrayList<>());
	}

	static boolean empty(String s) { return s == null || s.trim().isEmpty() || "null".equals(s); }

	static int num(Object o) { return o instanceof Number ? ((Number) o).intValue() : 0; }

	/** 表里最大的id(小红点用) */
	static synchronized int maxId(String table) {
		int m = 0;
		for (Map<String, Object> r : table(table)) m = Math.max(m, num(r.get("id")));
		return m;
	}

	/** 表里 f 成立的行 */
	static synchronized List<Map<String, Object>> filter(String table, java.util.function.Predicate<Map<String, Object>> f) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> r : table(table)) if (f.test(r)) l.add(r);
		return l;
	}

	/** 表里 key 等于 value 的行 */
	static List<Map<String, Object>> where(String table, String key, Object value) {
		return filter(table, r -> String.valueOf(value).equals(String.valueOf(r.get(key))));
	}

	/** 加一行, 给它一个新id */
	static synchronized Map<String, Object> add(String table, Map<String, Object> row) {
		row.put("id", Math.max(id(), maxId(table) + 1));
		table(table).add(0, row);
		return row;
	}

	static synchronized Map<String, Object> find(String table, int id) {
		return find(table(table), id);
	}

	/** 列表里 id 为 id 的行 */
	static synchronized Map<String, Object> find(List<Map<String, Object>> l, int id) {
		for (Map<String, Object> r : l) if (num(r.get("id")) == id) return r;
		return null;
	}

	static synchronized boolean del(String table, int id) {
		return table(table).removeIf(r -> num(r.get("id")) == id);
	}

	/** 一行: row("a", 1, "b", "x") */
	static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static synchronized int putMedia(byte[] b) {
		int id = id();
		media.put(String.valueOf(id), b);
		return id;
	}

	/** 一页: page 从1开始 */
	static <T> List<T> page(List<T> l, int page, int size) {
		if (size <= 0) return l;
		int from = Math.max(page - 1, 0) * size;
		return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
	}

	static String now() { return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()); }

	static <T> T seed(String file, Type type) {
		try {
			return G.fromJson(new String(Files.readAllBytes(new File(dir, file).toPath()), StandardCharsets.UTF_8), type);
		} catch (Exception e) {
			throw new RuntimeException("seed " + file + ": " + e);
		}
	}

	static byte[] seedBytes(String file) {
		try { return Files.readAllBytes(new File(dir, file).toPath()); } catch (Exception e) { return null; }
	}
}
