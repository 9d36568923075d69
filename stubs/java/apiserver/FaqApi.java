/** Server replacement, question board and car friends: questions, answers, messages, hosts, nearby users. */
package apiserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;
import static apiserver.ApiServer.route;
import static apiserver.Store.empty;
import static apiserver.Store.filter;
import static apiserver.Store.now;

public class FaqApi {

	/** 主持人(seed emcees.json), 也是用户 */
	static List<Map<String, Object>> emcees;
	static final Set<Integer> hosts = new HashSet<>();

	static void register() {
		emcees = rows("emcees.json");
		for (Map<String, Object> e : emcees) {
			Store.User u = new Store.User();
			u.id = (Integer) e.get("userId"); u.userName = (String) e.get("userName"); u.avatar = (String) e.get("avatar");
			u.sex = e.get("sex") + ""; u.signature = (String) e.get("signature");
			Store.users.put(u.id, u); hosts.add(u.id);
		}
		route("Questions/iPhoneAsk", q -> {
			Store.User u = Store.user(q.i("userId"));
			if (u == null) return fail("请先登录");
			if (empty(q.p("content"))) return fail("内容不能为空");
			Store.User to = Store.user(q.i("toId"));
			Map<String, Object> r = who(Store.row(), u);
			r.put("content", q.p("content")); r.put("cityCode", q.p("cityCode")); r.put("street", q.p("street"));
			r.put("createtime", now()); r.put("is_public", to == null ? 1 : Math.max(1, q.i("is_public")));
			r.put("toId", to == null ? 0 : to.id); r.put("toUserName", to == null ? "" : to.userName);
			r.put("pic", empty(q.p("pic")) ? new ArrayList<>() : Store.G.fromJson(q.p("pic"), List.class));
			r.put("count", 0); r.put("view", "0"); r.put("solve", 0); r.put("status", "1");
			Store.add("questions", r); r.put("questionId", r.get("id"));
			if (to != null) msg(to.id, r);
			return ok(r.get("id") + "", "发布成功");
		});
		// 问答首页: 公开的问题, 新的在前
		route("Questions/questionsIndex", q -> ok(page(filter("questions", r -> n(r, "is_public") == 1), q)));
		route("Push/QuestionInfoList", q -> {
			Map<String, Object> r = Store.find("questions", q.i("id"));
			if (r == null) return fail("该问题已被删除");
			r.put("view", (Integer.parseInt(r.get("view") + "") + 1) + "");
			List<Map<String, Object>> as = seen(answers(q.i("id")), q.i("userId"));
			return ok(Store.row("total", as.size(), "question", r, "answer", as.subList(0, Math.min(as.size(), size(q, 10)))));
		});
		route("Answer/answerList", q -> {
			List<Map<String, Object>> as = seen(answers(q.i("id")), q.i("userId")), out = new ArrayList<>();
			// 第一页从头取(刷新), 之后接在 lastid 后面
			int after = q.i("page") > 1 ? q.i("lastid") : 0;
			for (Map<String, Object> a : as) if (n(a, "id") > after && out.size() < size(q, 10)) out.add(a);
			return ok(out);
		});
		route("Answer/answer", q -> {
			Store.User u = Store.user(q.i("userId"));
			Map<String, Object> qs = Store.find("questions", q.i("questionId"));
			if (u == null) return fail("请先登录");
			if (qs == null) return fail("该问题已被删除");
			if (empty(q.p("content"))) return fail("内容不能为空");
			Store.User to = Store.user(q.i("toId"));
			Map<String, Object> a = who(Store.row(), u);
			a.put("content", q.p("content")); a.put("questionId", qs.get("id")); a.put("cityCode", q.p("cityCode"));
			a.put("createtime", now()); a.put("type", q.i("answer_type")); a.put("toId", to == null ? "0" : to.id + "");
			a.put("toUserName", to == null ? "" : to.userName); a.put("status", "1"); a.put("street", q.p("street"));
			Store.add("answers", a);
			qs.put("count", answers(n(qs, "id")).size()); qs.put("answercontent", a.get("content"));
			if (n(qs, "userId") != u.id) msg(n(qs, "userId"), qs);
			if (to != null && to.id != u.id && to.id != n(qs, "userId")) msg(to.id, qs);
			return ok(a.get("id") + "", "回复成功");
		});
		route("Answer/delete", q -> {
			Map<String, Object> a = Store.find("answers", q.i("id"));
			if (a == null || n(a, "userId") != q.i("userId")) return fail("不能删除");
			Store.del("answers", n(a, "id"));
			Map<String, Object> qs = Store.find("questions", n(a, "questionId"));
			if (qs != null) qs.put("count", answers(n(qs, "id")).size());
			return ok("1", "删除成功");
		});
		route("Questions/delete", q -> {
			Map<String, Object> r = Store.find("questions", q.i("id"));
			if (r == null || n(r, "userId") != q.i("userId")) return fail("不能删除");
			dropQuestion(n(r, "id"));
			return ok("1", "删除成功");
		});
		// 删除私信: 收信人或发信人都可删
		route("Questions/deleteMessage", q -> {
			Map<String, Object> r = Store.find("questions", q.i("id"));
			if (r == null || (n(r, "userId") != q.i("userId") && n(r, "toId") != q.i("userId"))) return fail("不能删除");
			dropQuestion(n(r, "id"));
			return ok("1", "删除成功");
		});
		route("Questions/Accusation", q -> {
			if (Store.user(q.i("userId")) == null) return fail("请先登录");
			Store.add("accusations", Store.row("userId", q.i("userId"), "questionId", q.i("questionId"), "answerId", q.i("answerId"), "createtime", now()));
			return ok("1", "举报成功");
		});
		// 我的新消息(未读的): 每条是那个问题, pushId 为消息id
		route("Message/Lists", q -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> m : filter("messages", m -> n(m, "userId") == q.i("userId") && n(m, "isRead") == 0)) {
				Map<String, Object> r = Store.find("questions", n(m, "questionId"));
				if (r == null) continue;
				r = new LinkedHashMap<>(r); r.put("pushId", m.get("id")); r.put("isRead", m.get("isRead"));
				out.add(r);
			}
			return ok(page(out, q));
		});
		route("Message/ReadNew", q -> {
			for (Map<String, Object> m : filter("messages", m -> n(m, "userId") == q.i("userId") && (n(m, "id") == q.i("id") || n(m, "questionId") == q.i("questionId")))) m.put("isRead", 1);
			return ok("1");
		});
		route("Emcee/android_lists", q -> ok(page(emcees, q)));
		// 活跃车友: 最近发过问题或回复的人
		route("Nearby/Active", q -> {
			Map<Integer, String> last = new LinkedHashMap<>();
			List<Map<String, Object>> all = new ArrayList<>(Store.table("questions"));
			all.addAll(Store.table("answers"));
			all.sort((a, b) -> ((String) b.get("createtime")).compareTo((String) a.get("createtime")));
			for (Map<String, Object> r : all) last.putIfAbsent(n(r, "userId"), (String) r.get("createtime"));
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map.Entry<Integer, String> e : last.entrySet()) {
				Store.User u = Store.user(e.getKey());
				if (u != null) out.add(friend(u, q, e.getValue()));
			}
			return ok(page(out, q));
		});
		// 我的车友: 和我有过问答往来的人
		route("Nearby/My", q -> {
			int me = q.i("userId");
			Set<Integer> ids = new java.util.LinkedHashSet<>();
			for (Map<String, Object> r : Store.table("questions")) {
				if (n(r, "userId") == me && n(r, "toId") > 0) ids.add(n(r, "toId"));
				if (n(r, "toId") == me) ids.add(n(r, "userId"));
				for (Map<String, Object> a : answers(n(r, "id"))) {
					if (n(r, "userId") == me) ids.add(n(a, "userId"));
					if (n(a, "userId") == me) ids.add(n(r, "userId"));
				}
			}
			ids.remove(me);
			List<Map<String, Object>> out = new ArrayList<>();
			for (int id : ids) if (Store.user(id) != null) out.add(friend(Store.user(id), q, ""));
			return ok(page(out, q));
		});
		route("Nearby/Index", q -> ok(page(near(q), q)));
		// 地图圈圈: 附近公开位置的车友
		route("Questions/nearby", q -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> f : near(q)) {
				Store.User u = Store.user(n(f, "userId"));
				f.put("lastLatitude", u.lat); f.put("lastLongitude", u.lng); f.put("sex", u.sex);
				out.add(f);
			}
			return ok(out.subList(0, Math.min(out.size(), 30)));
		});
	}

	static int unread(int userId) {
		return filter("messages", m -> n(m, "userId") == userId && n(m, "isRead") == 0).size();
	}

	static void msg(int userId, Map<String, Object> question) {
		Store.table("messages").removeIf(m -> n(m, "userId") == userId && n(m, "questionId") == n(question, "id"));
		Store.add("messages", Store.row("userId", userId, "questionId", question.get("id"), "isRead", 0, "createtime", now()));
	}

	static void dropQuestion(int id) {
		Store.del("questions", id);
		Store.table("answers").removeIf(a -> n(a, "questionId") == id);
		Store.table("messages").removeIf(m -> n(m, "questionId") == id);
	}

	/** 这个问题的回复, 先到的在前 */
	static List<Map<String, Object>> answers(int qid) {
		List<Map<String, Object>> as = filter("answers", a -> n(a, "questionId") == qid);
		java.util.Collections.reverse(as);
		return as;
	}

	/** 我拉黑的人的回复: status 为 "0" (客户端 BlackListHelper 滤掉) */
	static List<Map<String, Object>> seen(List<Map<String, Object>> as, int me) {
		Set<Integer> black = new HashSet<>();
		for (Map<String, Object> b : Store.where("blacklist", "userId", me)) black.add(n(b, "blackId"));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> a : as) {
			if (black.contains(n(a, "userId"))) { a = new LinkedHashMap<>(a); a.put("status", "0"); }
			out.add(a);
		}
		return out;
	}

	static Map<String, Object> who(Map<String, Object> r, Store.User u) {
		r.put("userId", u.id); r.put("userName", u.userName); r.put("avatar", u.avatar); r.put("sex", n(u.sex));
		r.put("series", u.Brand_Series); r.put("Brand_logo_name", u.Brand_logo_name); r.put("Brand_Series_type", u.Brand_Series_type);
		r.put("level", u.level); r.put("signature", u.signature); r.put("role", hosts.contains(u.id) ? 1 : 0);
		return r;
	}

	static Map<String, Object> friend(Store.User u, Req q, String time) {
		Map<String, Object> f = Store.row("userId", u.id, "avatar", u.avatar, "userName", u.userName, "sex", n(u.sex),
				"status", "1", "Brand_logo_name", u.Brand_logo_name, "series", u.Brand_Series, "time", time, "signature", u.signature);
		f.put("distance", u.lat == null || u.lng == null ? "" : String.format("%.1fkm", km(q.d("latitude"), q.d("longitude"), dbl(u.lat), dbl(u.lng))));
		return f;
	}

	/** 公开了位置的用户, 近的在前 */
	static List<Map<String, Object>> near(Req q) {
		List<Store.User> us = new ArrayList<>();
		for (Store.User u : Store.users.values()) if (!empty(u.lat) && !empty(u.lng) && u.is_public == 1 && u.id != q.i("userId")) us.add(u);
		us.sort((a, b) -> Double.compare(km(q.d("latitude"), q.d("longitude"), dbl(a.lat), dbl(a.lng)), km(q.d("latitude"), q.d("longitude"), dbl(b.lat), dbl(b.lng))));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Store.User u : us) out.add(friend(u, q, ""));
		return out;
	}

	static double km(double lat1, double lon1, double lat2, double lon2) {
		double x = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2)), y = Math.toRadians(lat2 - lat1);
		return Math.sqrt(x * x + y * y) * 6371;
	}

	// ---- 共用的小工具(DiscoverApi, UsedCarApi 也用) ----

	/** Store 的表(首次从 seed 的 <name>.json 读入), 整数保持为 Integer */
	static List<Map<String, Object>> rows(String file) {
		return (List<Map<String, Object>>) ints(Store.table(file.replace(".json", "")));
	}

	static Object ints(Object o) {
		if (o instanceof Long) return ((Long) o).intValue();
		if (o instanceof Map) for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) e.setValue(ints(e.getValue()));
		if (o instanceof List) ((List<Object>) o).replaceAll(FaqApi::ints);
		return o;
	}

	static int size(Req q, int def) { return q.i("pagesize") > 0 ? q.i("pagesize") : def; }

	/** page/pagesize 的一页 */
	static <T> List<T> page(List<T> l, Req q) {
		return Store.page(l, q.i("page"), size(q, 10));
	}

	static int n(Map<String, Object> r, String k) { return r.get(k) == null ? 0 : n(r.get(k) + ""); }

	static int n(String s) {
		try { return (int) Double.parseDouble(s.trim()); } catch (Exception e) { return 0; }
	}

	static double dbl(String s) {
		try { return Double.parseDouble(s.trim()); } catch (Exception e) { return 0; }
	}

	static String esc(Object s) { return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
}
