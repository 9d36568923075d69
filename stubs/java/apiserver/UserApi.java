/** Server replacement: member endpoints (login, sign-up, password, mobile, profile, blacklist). */
package apiserver;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;
import static apiserver.ApiServer.res;
import static apiserver.ApiServer.route;
import static apiserver.Store.empty;

class UserApi {

	/** 城市名 */
	static String cityName(String code) {
		Map<String, Object> d = Store.seed("cities.json", Map.class);
		for (Object m : (List<?>) d.get("city")) if (((Map<?, ?>) m).containsKey(code)) return (String) ((Map<?, ?>) m).get(code);
		return null;
	}

	static void register() {
		// 登录: 用户名或手机号 + 密码
		route("User/login", q -> {
			Store.User u = Store.userByName(q.p("userName"));
			if (u == null || !u.password.equals(q.p("password"))) return fail("用户名或密码错误");
			if (q.p("latitude") != null) { u.lat = q.p("latitude"); u.lng = q.p("longitude"); }
			return ok(u, "登录成功");
		});
		route("User/register", q -> {
			String name = q.p("userName"), mobile = q.p("mobile");
			if (empty(name) || empty(q.p("password"))) return fail("用户名和密码不能为空");
			if (Store.userByName(name) != null) return fail("用户名已被注册");
			if (!empty(mobile) && Store.userByMobile(mobile) != null) return fail("手机号已被绑定");
			// 快速注册: 手机号须先通过验证码校验
			if (!empty(mobile) && !Store.verified.remove(mobile)) return fail("请先验证手机号");
			Store.User u = Store.addUser(name, q.p("password"), empty(mobile) ? null : mobile);
			if (!empty(q.p("sex"))) u.sex = q.p("sex");
			u.cityCode = q.p("cityCode"); u.cityname = cityName(u.cityCode);
			u.lat = q.p("resLatitude"); u.lng = q.p("resLongitude");
			return ok(u, "注册成功");
		});
		route("User/citycode", q -> ok(Store.seed("cities.json", Map.class)));
		// 找回密码: 手机号须已绑定
		route("ForgetPass/SendCode", q -> {
			if (Store.userByMobile(q.p("mobile")) == null) return res(400, "该手机号未绑定用户", "该手机号未绑定任何用户, 请联系客服");
			Store.sendCode(q.p("mobile"));
			return ok("验证码已发送");
		});
		// 快速登录/注册的验证码
		route("User/SendCode", q -> { Store.sendCode(q.p("mobile")); return ok("验证码已发送"); });
		route("ForgetPass/CheckCode", q -> Store.checkCode(q.p("mobile"), q.p("code")) ? ok(Store.row("mobile", q.p("mobile"))) : fail("验证码错误"));
		route("ForgetPass/ModifyPass", q -> {
			Store.User u = Store.userByMobile(q.p("mobile"));
			synchronized (Store.class) {
				if (u == null || !Store.verified.remove(q.p("mobile"))) return fail("请先验证手机号");
				if (empty(q.p("password"))) return fail("密码不能为空");
				u.password = q.p("password");
			}
			return ok("修改成功");
		});
		route("User/modifyPassword", q -> {
			Store.User u = q.user();
			if (u == null || !u.password.equals(q.p("password"))) return fail("原密码错误");
			if (empty(q.p("newPassword"))) return fail("新密码不能为空");
			u.password = q.p("newPassword");
			return ok("修改成功");
		});
		route("User/ModifyInfo", q -> {
			Store.User u = q.user();
			if (u == null) return fail("用户不存在");
			Store.User o = Store.userByName(q.p("userName"));
			if (o != null && o != u) return fail("用户名已被使用");
			if (!empty(q.p("userName"))) u.userName = q.p("userName");
			if (!empty(q.p("sex"))) u.sex = q.p("sex");
			u.avatar = empty(q.p("avatar")) ? u.avatar : q.p("avatar");
			u.signature = empty(q.p("signature")) ? u.signature : q.p("signature");
			if (!empty(q.p("audio"))) u.audio = JsonParser.parseString(q.p("audio"));
			return ok(u, "修改成功");
		});
		// 绑定手机: 先发验证码, 再校验
		route("User/checkMobile", q -> {
			Store.User o = Store.userByMobile(q.p("mobile"));
			if (q.user() == null) return fail("请先登录");
			if (o != null && o.id != q.i("userId")) return fail("该手机号已被其他用户绑定");
			Store.sendCode(q.p("mobile"));
			return ok("验证码已发送");
		});
		route("User/bindMobile", q -> {
			Store.User u = q.user();
			if (u == null) return fail("请先登录");
			if (!Store.checkCode(q.p("mobile"), q.p("code"))) return fail("验证码错误");
			Store.verified.remove(q.p("mobile"));
			u.mobile = q.p("mobile");
			return ok(Store.row("vipState", String.valueOf(u.vipState)), "绑定成功");
		});
		route("User/UserInfoiPhone", q -> {
			Store.User u = q.user();
			if (u == null) return fail("用户不存在");
			Map<String, Object> m = Store.row("id", u.id, "userId", u.id, "userName", u.userName, "avatar", u.avatar, "sex", u.sex,
					"cityCode", u.cityCode, "level", u.level, "signature", u.signature, "mobile", u.mobile, "score", String.valueOf(u.score),
					"is_public", u.is_public, "createtime", u.createtime, "audio", u.audio, "pic", u.pic, "isCarPic", u.pic.isEmpty() ? 0 : 1,
					"series", u.Brand_Series, "Brand_Series", u.Brand_Series, "Brand_Series_type", u.Brand_Series_type, "Brand_logo_name", u.Brand_logo_name);
			// 最近参加的活动(报名记录 enrolls: userId, activityId)
			List<Map<String, Object>> acts = new ArrayList<>();
			for (Map<String, Object> e : Store.where("enrolls", "userId", u.id)) {
				Map<String, Object> a = Store.find("activities", Store.num(e.get("activityId")));
				if (a != null) acts.add(Store.row("id", a.get("id"), "status", a.get("status"), "pic_url", ((Map<?, ?>) ((List<?>) a.get("pic_cover")).get(0)).get("pic_url")));
			}
			m.put("activity", acts);
			return ok(m);
		});
		// 黑名单
		route("BlackList/Add", q -> {
			Store.User u = q.user(), b = Store.user(q.i("blackId"));
			if (u == null || b == null) return res(400, "用户不存在", "用户不存在");
			if (u == b) return res(400, "不能将自己屏蔽", "不能将自己屏蔽");
			synchronized (Store.class) {
				for (Map<String, Object> r : Store.where("blacklist", "userId", u.id))
					if (Store.num(r.get("blackId")) == b.id) return res(400, "已在黑名单中", "已在黑名单中");
				Store.add("blacklist", Store.row("userId", u.id, "blackId", b.id, "createtime", Store.now()));
			}
			return ok("添加成功");
		});
		route("BlackList/Lists", q -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> r : Store.where("blacklist", "userId", q.i("userId"))) {
				Store.User b = Store.user(Store.num(r.get("blackId")));
				l.add(Store.row("id", r.get("id"), "blackId", r.get("blackId"), "userName", b == null ? "" : b.userName, "createtime", r.get("createtime")));
			}
			return ok(Store.page(l, q.i("page"), q.i("pagesize")));
		});
		route("BlackList/Delete", q -> {
			synchronized (Store.class) {
				for (Map<String, Object> r : Store.where("blacklist", "userId", q.i("userId")))
					if (Store.num(r.get("blackId")) == q.i("blackId")) { Store.table("blacklist").remove(r); return ok("删除成功"); }
			}
			return res(400, "不在黑名单中", "不在黑名单中");
		});
	}
}
