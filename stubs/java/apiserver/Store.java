package apiserver;

import com.google.gson.Gson;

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

/** The server replacement's in-memory state (lost when it stops) and its seed files. */
public class Store {

	static String dir = "stubs/seed";
	static final Gson G = new Gson();
	static final Random RND = new Random();
	static int nextId = 1000;

	/** 用户: field names as the app's model.User reads them */
	public static class User {
		public int id;
		public String userName, sex = "1", cityCode, cityname, gid = "1", mobile, userPic, avatar, signature, level = "1";
		public String Manufacturer_logo_name, Brand_Series_type, Brand_Series, Brand_logo_name;
		public String carNo1, carColor1, carEengine1, carNo2, carColor2, carEengine2, default1 = "1", subid, error;
		public int vipState, is_public = 1, hover_type, score, coins;
		public String address, lat, lng;
		transient String password;
	}

	static final Map<Integer, User> users = new LinkedHashMap<>();
	/** 短信验证码: mobile -> code */
	static final Map<String, String> codes = new HashMap<>();
	/** 其它记录(cars, questions, answers, messages, blacklist, media, enrolments, lost, prizes, evaluations ...): table -> rows */
	static final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
	/** 上传的文件: id -> bytes */
	static final Map<Integer, byte[]> media = new HashMap<>();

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
		u.id = id(); u.userName = name; u.password = password; u.mobile = mobile;
		users.put(u.id, u);
		return u;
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
		return code != null && mobile != null && code.equals(codes.get(mobile));
	}

	static synchronized List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** 加一行, 给它一个新id */
	static synchronized Map<String, Object> add(String table, Map<String, Object> row) {
		row.put("id", id());
		table(table).add(0, row);
		return row;
	}

	static synchronized Map<String, Object> find(String table, int id) {
		for (Map<String, Object> r : table(table)) if (Integer.valueOf(id).equals(r.get("id"))) return r;
		return null;
	}

	static synchronized boolean del(String table, int id) {
		return table(table).removeIf(r -> Integer.valueOf(id).equals(r.get("id")));
	}

	/** 一行: row("a", 1, "b", "x") */
	static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static synchronized int putMedia(byte[] b) {
		int id = id();
		media.put(id, b);
		return id;
	}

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
