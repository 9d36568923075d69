/** Server replacement: my centre, cars, privacy settings, update check and the my-centre web pages. */
package apiserver;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;
import static apiserver.ApiServer.page;
import static apiserver.ApiServer.route;

class MyApi {

	/** 车牌与发动机号的核对: 已入库的车牌须发动机号一致(code 2), 否则记入库中 */
	static int checkCar(String carNo, String engine, int userId) {
		synchronized (Store.class) {
			for (Map<String, Object> c : Store.where("cars", "carNo", carNo)) {
				if (!String.valueOf(c.get("carEengine")).equalsIgnoreCase(engine)) return 2;
				c.put("userId", userId);
				return 0;
			}
			Store.add("cars", Store.row("carNo", carNo, "carEengine", engine, "userId", userId));
			return 0;
		}
	}

	/** 存车到第 ssid 个车位, 回 MyCarInfo */
	static Object saveCar(Req q, boolean first) {
		Store.User u = q.user();
		if (u == null) return fail("请先登录");
		String no = q.p("carNo"), en = q.p("carEengine"), slot = "2".equals(q.p("ssid")) ? "2" : "1";
		if (Store.empty(no) || Store.empty(en)) return fail("车牌号和发动机号不能为空");
		int code = checkCar(no, en, u.id);
		if (code == 0) {
			if ("1".equals(slot)) { u.carNo1 = no; u.carEengine1 = en; } else { u.carNo2 = no; u.carEengine2 = en; }
			if (first && ("1".equals(slot) ? u.carNo2 : u.carNo1) == null) u.default1 = slot;
		}
		return ok(Store.row("code", code, "carNo", no, "carEengine", en, "default1", u.default1, "Brand_Series", u.Brand_Series,
				"Brand_Series_type", u.Brand_Series_type, "Manufacturer_logo_name", u.Manufacturer_logo_name, "Brand_logo_name", u.Brand_logo_name), code == 0 ? "ok" : "车牌号与发动机号不匹配");
	}

	/** 设置 User 的一个整数开关 */
	static Object flag(Req q, String field) throws Exception {
		Store.User u = q.user();
		if (u == null) return fail("请先登录");
		// 地图上的"清除我的位置"不带 type, 发 is_public=2: 同 type=1(不公开)
		int t = q.p("type") == null && q.i("is_public") == 2 ? 1 : q.i("type");
		Store.User.class.getField(field).setInt(u, "is_public".equals(field) ? (t == 0 ? 1 : 0) : t);
		return ok("1", "设置成功");
	}

	static Map<String, Object> prize(Req q) {
		return Store.find("prizes", q.i("id"));
	}

	static void register() {
		route("User/info", q -> {
			Store.User u = q.user();
			return u == null ? fail("用户不存在") : ok(Store.row("coin", u.coins, "level", u.level, "score", String.valueOf(u.score), "signature", u.signature));
		});
		route("User/UploadCarPic", q -> {
			Store.User u = q.user();
			if (u == null) return fail("请先登录");
			// 每次传来的是整组爱车图片, 替换原有的
			List<Map<String, Object>> l = new ArrayList<>();
			for (Object o : JsonParser.parseString(q.p("pic")).getAsJsonArray()) l.add(Store.G.fromJson((com.google.gson.JsonElement) o, Map.class));
			u.pic = l;
			return ok(u, "上传成功");
		});
		route("User/carPicLists", q -> q.user() == null ? fail("用户不存在") : ok(q.user().pic));
		route("Car/addCarNo", q -> saveCar(q, true));
		route("Car/changeCarNo", q -> saveCar(q, false));
		route("Car/defaultcar", q -> {
			Store.User u = q.user();
			String d = q.p("defaultcar");
			if (u == null) return fail("请先登录");
			if (("1".equals(d) ? u.carNo1 : "2".equals(d) ? u.carNo2 : null) == null) return fail("该车位没有车牌");
			u.default1 = d;
			return ok(u, "切换成功");
		});
		// 爱车车型: series 为车系编码 (种子 car_brands.json)
		route("Car/modifyLogo", q -> {
			Store.User u = q.user();
			if (u == null) return fail("请先登录");
			for (Map<String, Object> b : UsedCarApi.brands)
				for (Object o : (List<?>) b.get("series")) {
					Map<?, ?> s = (Map<?, ?>) o;
					if (!String.valueOf(s.get("code")).equals(q.p("series"))) continue;
					u.Brand_Series = (String) s.get("series"); u.Brand_logo_name = "brand_" + q.p("series");
					u.Manufacturer_logo_name = "logo_" + b.get("code") + ".png";
					return ok("修改成功");
				}
			return fail("车系不存在");
		});
		// 违章查询: 种子 illegals.json 是违章记录库, 按车牌找
		route("Weizhang/AndroidLists", q -> {
			Store.User u = q.user();
			if (u == null) return fail("请先登录");
			String no = q.p("carNo");
			if (no == null || !no.equals(u.carNo1) && !no.equals(u.carNo2)) return fail("请先绑定该车牌");
			return ok(Store.where("illegals", "carNo", no));
		});
		route("User/setHide", q -> flag(q, "hide"));
		route("User/setHover", q -> flag(q, "hover_type"));
		route("User/ModifyAddress", q -> flag(q, "is_public"));
		route("RedHint/Download", q -> ok(((Map<?, ?>) Store.seed("app.json", Map.class)).get("apk")));
		route("RedHint/DelPrizeHint", q -> {
			for (Map<String, Object> w : Store.where("prize_wins", "userId", q.i("userId"))) w.put("hintRead", 1);
			return ok("ok");
		});
		// 网页
		route("ShakePrize/EarnCoins", q -> {
			Store.User u = q.user();
			return page("赚摇币", u == null ? "" : "<p>" + u.userName + " 现有摇币 " + u.coins + " 个</p>");
		});
		// 兑换码: 中奖记录的 code, 兑换一次
		route("ShakePrize/ActivityConfirm", q -> {
			Map<String, Object> w = null;
			synchronized (Store.class) {
				for (Map<String, Object> r : Store.where("prize_wins", "code", q.p("code"))) w = r;
				if (w == null) return page("兑换结果", "<p>兑换码无效</p>");
				if (w.get("usedtime") != null) return page("兑换结果", "<p>" + w.get("content") + " 已于 " + w.get("usedtime") + " 兑换过</p>");
				w.put("usedtime", Store.now());
			}
			Store.User u = Store.user(Store.num(w.get("userId")));
			return page("兑换结果", "<p>兑换成功: " + w.get("content") + "</p><p>中奖人: " + (u == null ? "" : u.userName) + "</p>");
		});
		route("ShakePrize/GetPrizeList", MyApi::prizePage);
		route("ShakePrize/GetPrizeListShare", MyApi::prizePage);
		route("Driver/AnnualCheckDetail", q -> {
			List<?> p = (List<?>) ((Map<?, ?>) Store.seed("pages.json", Map.class)).get("AnnualCheckDetail");
			return page((String) p.get(0), "<p>" + p.get(1) + "</p>");
		});
	}

	static Object prizePage(Req q) {
		Map<String, Object> p = prize(q);
		if (p == null) return page("奖品", "<p>奖品不存在</p>");
		Store.User u = q.user();
		return page((String) p.get("name"), "<img src=\"http://media.carradio.example/get.php?id=" + p.get("pic") + "\"/><p>" + p.get("content") + "</p><p>赞助: "
				+ p.get("sponsor") + "</p><p>共 " + Store.num(p.get("number")) + " 份, 剩余 " + p.get("surplus") + " 份, 兑换需 " + p.get("coin") + " 摇币</p>"
				+ (u == null ? "" : "<p>你有 " + u.coins + " 摇币</p>"));
	}
}
