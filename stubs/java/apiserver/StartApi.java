/** Server replacement: start-up endpoints (red hints, start ad), the media server and the static help pages. */
package apiserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;
import static apiserver.ApiServer.page;
import static apiserver.ApiServer.route;

class StartApi {

	/** 今天的开屏广告 */
	static Map<String, Object> todayAd() {
		String today = LocalDate.now().toString();
		for (Map<String, Object> a : Store.table("startads"))
			if (today.compareTo((String) a.get("from")) >= 0 && today.compareTo((String) a.get("to")) <= 0) return a;
		return null;
	}

	static void register() {
		route("RedHint/Index", q -> {
			Store.User u = q.user();
			int myPrize = 0, msg = 0;
			if (u != null) {
				for (Map<String, Object> w : Store.where("prize_wins", "userId", u.id)) if (w.get("hintRead") == null) myPrize++;
				msg = FaqApi.unread(u.id);
			}
			Map<?, ?> app = Store.seed("app.json", Map.class);
			return ok(Store.row("activity", Store.maxId("activities"), "announce", Store.maxId("notices"), "new_prize", Store.maxId("prizes"),
					"business", Store.maxId("shops"), "my_prize", myPrize, "message", msg, "androidVersion", Store.num(app.get("androidVersion"))));
		});
		route("StartAd/GetAd", q -> {
			Map<String, Object> a = todayAd();
			return a == null ? fail("今天没有广告") : ok(Store.row("id", a.get("id"), "url", a.get("url")));
		});
		// 广告详情页: StartAd/Detail/?id=1 或 StartAd/Detail/1
		route("StartAd/Detail", q -> {
			Map<String, Object> a = Store.find("startads", q.i("id") != 0 ? q.i("id") : Integer.parseInt("0" + q.tail.replaceAll("\\D", "")));
			if (a == null) return page("详情", "<p>广告不存在</p>");
			String pic = (String) ((Map<?, ?>) ((List<?>) a.get("url")).get(0)).get("pic_url");
			return page((String) a.get("title"), "<img src=\"http://media.carradio.example/get.php?id=" + pic + "\"/><p>" + a.get("content") + "</p>");
		});
		// 媒体服务器: 上传的文件, 否则种子目录 <id>.png 或 img/<id>.png, 再否则 img/<id 的前缀>.png (如 brand_x -> brand.png)
		route("get.php", q -> {
			String id = q.p("id") == null ? "" : q.p("id");
			byte[] b;
			synchronized (Store.class) { b = Store.media.get(id); }
			if (b == null && id.matches("[\\w-]+")) b = Store.seedBytes(id + ".png");
			if (b == null && id.matches("[\\w-]+")) b = Store.seedBytes("img/" + id + ".png");
			if (b == null && id.contains("_")) b = Store.seedBytes("img/" + id.substring(0, id.indexOf('_')) + ".png");
			if (b == null) return new ApiServer.Raw(null, "text/plain");
			return new ApiServer.Raw(b, b.length > 3 && b[1] == 'P' ? "image/png" : b.length > 3 && b[0] == (byte) 0xFF ? "image/jpeg" : "application/octet-stream");
		});
		route("upload.php", q -> {
			if (q.files.isEmpty()) return fail("没有文件");
			byte[] b = q.files.values().iterator().next();
			int id = Store.putMedia(b);
			BufferedImage img = null;
			try { img = javax.imageio.ImageIO.read(new ByteArrayInputStream(b)); } catch (Exception ignored) { }
			return ok(Store.row("pic_url", String.valueOf(id), "pic_width", img == null ? 0 : img.getWidth(), "pic_height", img == null ? 0 : img.getHeight()));
		});
		// 静态说明页 (www 主机的 t/down/.../x.html)
		route("t/down", q -> {
			Map<?, ?> pages = Store.seed("pages.json", Map.class);
			List<?> p = (List<?>) pages.get(q.tail.substring(q.tail.lastIndexOf('/') + 1));
			return p == null ? page("页面不存在", "") : page((String) p.get(0), "<p>" + p.get(1) + "</p>");
		});
	}
}
