/** Server replacement, used cars: brand -> series -> model (seed car_brands.json), evaluations, cars on sale, buy requests. */
package apiserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;
import static apiserver.ApiServer.res;
import static apiserver.ApiServer.route;
import static apiserver.FaqApi.*;
import static apiserver.Store.empty;
import static apiserver.Store.filter;

public class UsedCarApi {

	static List<Map<String, Object>> brands, onSale;

	static void register() {
		brands = rows("car_brands.json"); onSale = rows("usedcar_cars.json");
		route("SecondHandCar/CarBrandAndroid", q -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> b : brands) out.add(Store.row("code", b.get("code"), "brand", b.get("name"), "letter", b.get("letter")));
			return ok(out);
		});
		route("SecondHandCar/CarSeries", q -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> s : kids(brands, "code", q.p("brand"), "series")) out.add(Store.row("series", s.get("series"), "code", s.get("code")));
			return ok(out);
		});
		route("SecondHandCar/CarType", q -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> t : kids(allSeries(), "code", q.p("series"), "types")) out.add(Store.row("type", t.get("type"), "code", t.get("code")));
			return ok(out);
		});
		// 爱车车系: 一个厂家一组
		route("CarType/series", q -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> b : brands) {
				if (!(b.get("code") + "").equals(q.p("factory"))) continue;
				List<Map<String, Object>> ss = new ArrayList<>();
				for (Map<String, Object> s : (List<Map<String, Object>>) b.get("series")) ss.add(Store.row("Brand_Series", s.get("series"), "Brand_Series_code", s.get("code")));
				out.add(Store.row("brand", b.get("name"), "series", ss));
			}
			return ok(out);
		});
		route("SecondHandCar/AddEvaluate", q -> {
			Store.User u = Store.user(q.i("userId"));
			if (u == null) return fail("请先登录");
			if (empty(q.p("type")) && empty(q.p("typeName"))) return fail("请选择车型");
			Map<String, Object> e = DiscoverApi.rec(q, "userId", "type", "typeName", "variator", "mileage", "register", "carColor", "trimColor", "receiptMoney", "nakeMoney", "maintenance", "note");
			Map<String, Object> t = type(q.p("type"));
			double base = dbl(q.p("nakeMoney")) > 0 ? dbl(q.p("nakeMoney")) : dbl(q.p("receiptMoney")) > 0 ? dbl(q.p("receiptMoney")) : t == null ? 0 : dbl(t.get("price") + "");
			if (base > 0) {
				// 每年折旧12%, 每万公里再减2%, 最低三成
				int y = n((q.p("register") + "").replaceAll("\\D.*", ""));
				double years = y > 0 ? Math.max(0, Calendar.getInstance().get(Calendar.YEAR) - y) : 0, v = base * Math.pow(0.88, Math.min(years, 30)) * Math.max(0.3, 1 - 0.02 * dbl(q.p("mileage")));
				e.put("money", String.format("%.2f万元", v)); e.put("maintain", String.format("%.0f%%", v / base * 100));
			}
			e.put("type", empty(q.p("typeName")) && t != null ? t.get("type") : q.p("typeName")); e.put("typeCode", q.p("type")); e.put("isSell", "0");
			Store.add("evaluations", e);
			return ok(e.get("id") + "", base > 0 ? "评估完成,请到评估结果查看" : null);
		});
		route("SecondHandCar/GetEvaluate", q -> {
			List<Map<String, Object>> es = filter("evaluations", e -> n(e, "userId") == q.i("userId"));
			return es.isEmpty() ? res(302, "没有提交评估数据", null) : evaluation(es.get(0));
		});
		route("SecondHandCar/SellCar", q -> {
			Map<String, Object> e = Store.find("evaluations", q.i("id"));
			if (e == null) return res(300, "评估记录不存在", "评估记录不存在");
			if ("1".equals(q.p("isSell")) && (empty(q.p("mobile")) || empty(q.p("userName")))) return res(300, "请填写联系方式", "请填写联系方式");
			e.put("isSell", "1".equals(q.p("isSell")) ? "1" : "0");
			if ("1".equals(q.p("isSell"))) { e.put("mobile", q.p("mobile")); e.put("userName", q.p("userName")); }
			return ok("1".equals(q.p("isSell")) ? "已发布卖车信息" : "已取消卖车");
		});
		// 有 id: 那次评估(推送打开); 没有: 评估和在售的概况
		route("SecondHandCar/Info", q -> q.p("id") != null ? evaluation(Store.find("evaluations", q.i("id"))) : ok("已有" + Store.table("evaluations").size() + "位车友完成评估, " + cars().size() + "辆车在售"));
		// 在售的车: seed 的车加上车友要卖的车
		route("SecondHandCar/Exhibition", q -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : page(cars(), q)) {
				Map<String, Object> r = new java.util.LinkedHashMap<>(c);
				r.put("title", c.get("type")); r.put("price", (c.get("money") + "").replace("万元", "")); r.put("year", (c.get("register") + "").replaceAll("\\D.*", ""));
				out.add(r);
			}
			return ok(out);
		});
		route("SecondHandCar/SecondCarOnSell", UsedCarApi::detail);
		route("SecondHandCar/Buy", q -> {
			Map<String, Object> c = Store.find(cars(), q.i("id"));
			String err = c == null ? "车辆已下架" : Store.user(q.i("userId")) == null ? "请先登录" : empty(q.p("mobile")) ? "请填写手机号" : null;
			if (err != null) return res(300, err, err);
			Store.add("buys", DiscoverApi.rec(q, "id", "userId", "mobile")).put("carId", c.get("id"));
			return ok("提交成功,卖家会尽快与你联系");
		});
		route("SecondHandCar/BuyCar", q -> {
			if (Store.user(q.i("userId")) == null) return res(300, "请先登录", "请先登录");
			if (empty(q.p("mobile")) || empty(q.p("userName"))) return res(300, "请填写姓名和手机号", "请填写姓名和手机号");
			Store.add("buy_intentions", DiscoverApi.rec(q, "userId", "userName", "mobile", "type", "money", "note"));
			return ok("提交成功");
		});
	}

	static Object evaluation(Map<String, Object> e) {
		return e == null || e.get("money") == null ? res(301, "暂时没有评估结果", null) : ok(e);
	}

	static List<Map<String, Object>> cars() {
		List<Map<String, Object>> out = new ArrayList<>(filter("evaluations", e -> "1".equals(e.get("isSell"))));
		out.addAll(onSale);
		return out;
	}

	static Object detail(Req q) {
		Map<String, Object> c = Store.find(cars(), q.i("id"));
		if (c == null) return ApiServer.page("二手车", "<p>车辆已下架</p>");
		return ApiServer.page(esc(c.get("type")), DiscoverApi.img(c.get("pic")) + "<p>价格: " + esc(c.get("money")) + "</p><p>上牌: " + esc(c.get("register"))
				+ "</p><p>里程: " + esc(c.get("mileage")) + "万公里</p><p>颜色: " + esc(c.get("carColor")) + "</p><p>" + esc(c.get("note")) + "</p>"
				+ "<a id=\"btn\" href=\"javascript:demo.clickOnAndroid_buy(" + c.get("id") + ")\">我要买</a>"
				+ "<script>function android_second_hand_car_click(){document.getElementById('btn').outerHTML='<b>已提交</b>';}</script>");
	}

	static List<Map<String, Object>> kids(List<Map<String, Object>> l, String key, String val, String kids) {
		for (Map<String, Object> r : l) if ((r.get(key) + "").equals(val)) return (List<Map<String, Object>>) r.get(kids);
		return new ArrayList<>();
	}

	static List<Map<String, Object>> allSeries() {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> b : brands) out.addAll((List<Map<String, Object>>) b.get("series"));
		return out;
	}

	static Map<String, Object> type(String code) {
		for (Map<String, Object> s : allSeries()) for (Map<String, Object> t : (List<Map<String, Object>>) s.get("types"))
			if ((t.get("code") + "").equals(code)) return Store.row("type", s.get("series") + " " + t.get("type"), "price", t.get("price"));
		return null;
	}
}
