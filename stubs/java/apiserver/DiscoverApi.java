/** Server replacement, discover area: notices, activities, lost items, shake prizes, shops, road state, accident server. */
package apiserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;
import static apiserver.ApiServer.route;
import static apiserver.FaqApi.*;
import static apiserver.Store.empty;
import static apiserver.Store.filter;
import static apiserver.Store.find;
import static apiserver.Store.now;

public class DiscoverApi {

	static List<Map<String, Object>> notices, activities, prizes, shakes, shops, freeway;

	static void register() {
		notices = rows("notices.json"); activities = rows("activities.json"); prizes = rows("prizes.json");
		shakes = rows("shake.json"); shops = rows("shops.json"); freeway = rows("freeway.json");
		route("Announce/lists", q -> ok(page(notices, q)));
		route("Announce/detail", DiscoverApi::notice);
		route("Announce/detailShare", DiscoverApi::notice);
		// 摇一摇的广告和小知识
		route("Announce/AnnounceAd", q -> {
			Map<String, Object> s = find(shakes, q.i("id"));
			return s == null ? notice(q) : ApiServer.page(esc(s.get("title")), "<p>" + esc(s.get("content")) + "</p>" + link(s));
		});
		route("TrafficPolice/AddMessage", q -> {
			if (Store.user(q.i("userId")) == null) return fail("请先登录");
			if (empty(q.p("content"))) return fail("留言内容不能为空");
			Store.add("police_messages", rec(q, "userId", "content", "name", "mobile"));
			return ok("1", "留言成功");
		});
		route("Activity/ListsWithUnit", q -> ok(page(activities, q)));
		route("Activity/DetailNew", DiscoverApi::activity);
		route("Activity/DetailNewShare", DiscoverApi::activity);
		route("Activity/Detail", DiscoverApi::activity);
		route("Activity/Album", q -> {
			Map<String, Object> a = find(activities, q.i("id"));
			if (a == null) return ApiServer.page("活动剪影", "<p>活动不存在</p>");
			StringBuilder b = new StringBuilder("<p>" + esc(a.get("date")) + " " + esc(a.get("address")) + "</p><p>" + esc(a.get("content")) + "</p>");
			for (Object p : (List<?>) a.get("pic_cover")) b.append("<img width=\"100%\" src=\"/get.php?id=").append(esc(((Map<?, ?>) p).get("pic_url"))).append("\"/>");
			return ApiServer.page(esc(a.get("title")), b + "<p>共" + enrolled(n(a, "id")).size() + "人参加</p>");
		});
		route("Activity/Enroll", q -> {
			Map<String, Object> a = find(activities, q.i("id"));
			String err = a == null ? "活动不存在" : Store.user(q.i("userId")) == null ? "请先登录" : n(a, "status") != 1 ? "报名已结束"
					: isIn(n(a, "id"), q.i("userId")) ? "你已经报过名了" : enrolled(n(a, "id")).size() >= n(a, "number") ? "名额已满" : null;
			if (err != null) return ApiServer.res(300, err, err);
			Store.add("enrolls", Store.row("activityId", a.get("id"), "userId", q.i("userId"), "mobile", q.p("mobile"), "createtime", now()));
			return ok("报名成功");
		});
		// 我报名的活动
		route("Activity/Select", q -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> a : activities) if (isIn(n(a, "id"), q.i("userId"))) out.add(a);
			return ok(page(out, q));
		});
		route("UserActivity/Add", q -> {
			Store.User u = Store.user(q.i("userId"));
			if (u == null) return fail("请先登录");
			if (empty(q.p("title")) || empty(q.p("content"))) return ApiServer.res(300, "标题和内容不能为空", null);
			Map<String, Object> r = rec(q, "userId", "title", "content", "time", "street", "cityCode");
			r.put("userName", u.userName); r.put("total", 0);
			r.put("pic", empty(q.p("pic")) ? new ArrayList<>() : Store.G.fromJson(q.p("pic"), List.class));
			Store.add("user_activities", r);
			return ok(r.get("id") + "", "发布成功");
		});
		route("UserActivity/Lists", q -> ok(page(Store.table("user_activities"), q)));
		route("LostProperty/Lists", q -> ok(page(filter("lost", r -> empty(q.p("type")) || q.p("type").equals(r.get("type") + "")), q)));
		route("LostProperty/Add", q -> {
			Store.User u = Store.user(q.i("userId"));
			if (u == null) return fail("请先登录");
			if (empty(q.p("content"))) return fail("内容不能为空");
			Map<String, Object> r = rec(q, q.params.keySet().toArray(new String[0]));
			r.put("userId", u.id); r.put("userName", u.userName); r.put("avatar", u.avatar); r.put("sex", n(u.sex));
			Store.add("lost", r);
			return ok(r.get("id") + "", "发布成功");
		});
		route("LostProperty/Delete", q -> own("lost", q));
		route("Snapshot/Add", q -> {
			Store.User u = Store.user(q.i("userId"));
			if (u == null) return fail("请先登录");
			Map<String, Object> r = rec(q, q.params.keySet().toArray(new String[0]));
			r.put("userName", u.userName);
			Store.add("snapshots", r);
			return ok(r.get("id") + "", "发布成功");
		});
		route("ShakeOff/GetPrize", DiscoverApi::shake);
		route("ShakeOff/Lists", q -> ok(page(prizes, q)));
		route("ShakeOff/My", q -> ok(page(filter("prize_wins", r -> n(r, "userId") == q.i("userId")), q)));
		route("ShakeOff/Prize", DiscoverApi::prize);
		route("ShakeOff/PrizeShare", DiscoverApi::prize);
		// 商家, 给了位置就按远近
		route("BusinessUser/lists", q -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> s : shops) {
				Map<String, Object> r = new java.util.LinkedHashMap<>(s), g = (Map<String, Object>) s.get("gps");
				if (q.p("latitude") != null) r.put("distance", (float) km(q.d("latitude"), q.d("longitude"), dbl(g.get("y") + ""), dbl(g.get("x") + "")));
				out.add(r);
			}
			if (q.p("latitude") != null) out.sort((a, b) -> Float.compare((Float) a.get("distance"), (Float) b.get("distance")));
			return ok(page(out, q));
		});
		route("Freeway/condition", DiscoverApi::freeway);
		route("Freeway/conditionShare", DiscoverApi::freeway);
		// 事故快处: 照片(json 里的 Image, 或 multipart) -> 流水号; 同一流水号可再加照片
		route("Accident.ashx?Pn=AccidentImage", q -> {
			Map<String, String> b = json(q);
			List<byte[]> imgs = new ArrayList<>(q.files.values());
			if (!empty(b.get("Image"))) imgs.add(java.util.Base64.getMimeDecoder().decode(b.get("Image")));
			if (imgs.isEmpty()) return acc(0, "没有照片");
			Map<String, Object> r = null;
			for (Map<String, Object> x : Store.table("accidents")) if (x.get("lsh").equals(b.get("Lsh"))) r = x;
			if (r == null) {
				r = Store.add("accidents", Store.row("DeviceToken", b.get("DeviceToken"), "pics", new ArrayList<Integer>(), "createtime", now()));
				r.put("lsh", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + r.get("id"));
			}
			for (byte[] i : imgs) ((List<Integer>) r.get("pics")).add(Store.putMedia(i));
			return acc(100, (String) r.get("lsh"));
		});
		route("Accident.ashx?Pn=Accident", q -> {
			Map<String, String> b = json(q);
			if ("UploadArea".equals(b.get("RequestType"))) {
				for (Map<String, Object> r : Store.table("accidents"))
					if (r.get("lsh").equals(b.get("Lsh"))) { r.put("Address", b.get("Address")); r.put("Mark", b.get("Mark")); return acc(100, r.get("id") + ""); }
				return acc(0, "流水号不存在");
			}
			Map<String, Object> r = Store.find("accidents", n(b.get("ID") + ""));
			if (!"UploadInfo".equals(b.get("RequestType")) || r == null) return acc(0, "参数错误");
			if (empty(b.get("Phone_A")) || empty(b.get("CarMine"))) return acc(0, "信息不全");
			r.putAll(b); r.put("createtime", now());
			return acc(100, r.get("lsh") + "");
		});
	}

	/** 事故服务器收的是 json 正文 */
	static Map<String, String> json(Req q) {
		if (!q.body.trim().startsWith("{")) return q.params;
		return Store.G.fromJson(q.body, new com.google.gson.reflect.TypeToken<Map<String, String>>() {}.getType());
	}

	static Map<String, Object> acc(int status, String content) { return Store.row("Status", status, "Content", content); }

	static Object notice(Req q) {
		Map<String, Object> r = find(notices, q.i("id"));
		if (r == null) return ApiServer.page("通知", "<p>该通知不存在</p>");
		return ApiServer.page(esc(r.get("title")), "<p>" + esc(r.get("createtime")) + "</p>" + img(r.get("pic")) + "<p>" + esc(r.get("content")) + "</p>");
	}

	static Object activity(Req q) {
		Map<String, Object> a = find(activities, q.i("id"));
		if (a == null) return ApiServer.page("活动", "<p>活动不存在</p>");
		int id = n(a, "id"), uid = q.i(q.p("uid") != null ? "uid" : "userId"), left = n(a, "number") - enrolled(id).size();
		String btn = n(a, "status") != 1 ? "<b>报名已结束</b>" : isIn(id, uid) ? "<b id=\"btn\">已报名</b>" : left <= 0 ? "<b>名额已满</b>"
				: "<a id=\"btn\" href=\"javascript:demo.clickOnAndroid(" + id + "," + uid + ")\">我要报名</a>";
		Object pics = a.get("pic_cover");
		return ApiServer.page(esc(a.get("title")), img(pics instanceof List && !((List<?>) pics).isEmpty() ? ((Map<?, ?>) ((List<?>) pics).get(0)).get("pic_url") : null)
				+ "<p>时间: " + esc(a.get("date")) + "</p><p>地点: " + esc(a.get("address")) + "</p><p>" + esc(a.get("content"))
				+ "</p><p>名额" + a.get("number") + "名, 剩余<span id=\"left\">" + Math.max(0, left) + "</span>名</p>" + btn
				+ "<script>function android_click(){var b=document.getElementById('btn');b.outerHTML='<b id=\"btn\">已报名</b>';"
				+ "var l=document.getElementById('left');l.innerHTML=Math.max(0,l.innerHTML-1);}</script>");
	}

	/** 摇一摇: 奖品、广告、活动、推荐、小知识中随机一个 */
	static Object shake(Req q) {
		if (Store.user(q.i("userId")) == null) return fail("请先登录");
		List<Map<String, Object>> pool = new ArrayList<>(shakes);
		for (Map<String, Object> p : prizes) if (n(p, "surplus") > 0) pool.add(p);
		for (Map<String, Object> a : activities) if (n(a, "status") == 1) pool.add(a);
		Map<String, Object> r = pool.get(Store.RND.nextInt(pool.size()));
		if (prizes.contains(r)) {
			synchronized (Store.class) {
				r.put("surplus", n(r, "surplus") - 1);
				Map<String, Object> w = Store.add("prize_wins", Store.row("prizeId", r.get("id"), "userId", q.i("userId"), "content", r.get("name"),
						"createtime", now(), "pic", listOf(Store.row("pic_url", r.get("pic")))));
				w.put("code", String.format("%08d", Math.abs((n(w, "id") * 7919L + q.i("userId")) % 100000000)));
				return ok(Store.row("id", w.get("id") + "", "type", 1, "content", r.get("name"), "pic", r.get("pic"), "url", ""));
			}
		}
		if (activities.contains(r)) {
			List<?> pc = (List<?>) r.get("pic_cover");
			return ok(Store.row("id", r.get("id") + "", "type", 3, "content", r.get("title"), "pic", pc.isEmpty() ? "" : ((Map<?, ?>) pc.get(0)).get("pic_url"), "url", ""));
		}
		return ok(Store.row("id", r.get("id") + "", "type", r.get("type"), "content", r.get("content"), "pic", r.get("pic"), "url", r.get("url")));
	}

	static Object prize(Req q) {
		Map<String, Object> w = Store.find("prize_wins", q.i("id"));
		if (w == null) return ApiServer.page("奖品", "<p>奖品不存在</p>");
		Map<String, Object> p = find(prizes, n(w, "prizeId"));
		boolean mine = n(w, "userId") == q.i("userId");
		return ApiServer.page(esc(p.get("name")), img(p.get("pic")) + "<p>" + esc(p.get("content")) + "</p><p>[赞助商]" + esc(p.get("sponsor"))
				+ "</p><p>中奖时间: " + w.get("createtime") + "</p>" + (mine ? "<p>兑换码: <b>" + w.get("code") + "</b></p>" : ""));
	}

	static Object freeway(Req q) {
		StringBuilder b = new StringBuilder("<table>");
		for (Map<String, Object> r : freeway)
			b.append("<tr><td>").append(esc(r.get("road"))).append("</td><td>").append(esc(r.get("section"))).append("</td><td>")
					.append(esc(r.get("state"))).append("</td><td>").append(esc(r.get("time"))).append("</td></tr>");
		return ApiServer.page("高速路况", b + "</table>");
	}

	static Object own(String table, Req q) {
		Map<String, Object> r = Store.find(table, q.i("id"));
		if (r == null || n(r, "userId") != q.i("userId")) return fail("不能删除");
		Store.del(table, q.i("id"));
		return ok("1", "删除成功");
	}

	static List<Map<String, Object>> enrolled(int aid) { return filter("enrolls", r -> n(r, "activityId") == aid); }

	static boolean isIn(int aid, int uid) {
		for (Map<String, Object> r : enrolled(aid)) if (n(r, "userId") == uid) return true;
		return false;
	}

	/** 请求里的这些字段, 加上时间 */
	static Map<String, Object> rec(Req q, String... keys) {
		Map<String, Object> r = Store.row();
		for (String k : keys) r.put(k, q.p(k));
		if (r.containsKey("userId")) r.put("userId", q.i("userId"));
		r.put("createtime", now());
		return r;
	}

	static String img(Object pic) { return empty(pic == null ? null : pic + "") ? "" : "<img width=\"100%\" src=\"/get.php?id=" + esc(pic) + "\"/>"; }

	static String link(Map<String, Object> s) { return empty((String) s.get("url")) ? "" : "<a href=\"" + esc(s.get("url")) + "\">查看详情</a>"; }

	static List<Object> listOf(Object o) { List<Object> l = new ArrayList<>(); l.add(o); return l; }
}
