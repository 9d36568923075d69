/*
 * Checks the settings screens: notifications, privacy and the blacklist, then cache clearing, the
 * about page, version updates and skin download. Settings are read back from BaseApp.mApp.kv, from
 * JPushInterface's default builder and from the login answer. Downloads are followed through the
 * started service and the shadowed DownloadManager.
 */
package com.fm1031.app.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.widget.*;
import cn.jpush.android.api.JPushInterface;
import com.fm1031.app.BaseApp;
import com.fm1031.app.download.DownLoadService;
import com.fm1031.app.member.Login;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.User;
import com.fm1031.app.util.RedHint;
import com.fm1031.app.v3.setting.*;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.yt.czfw.app.R;
import java.io.*;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

public class SettingTest extends MyAreaTest {

	/**
	 * Clicks the view and returns the next started activity's intent, or null when the click
	 * started none.
	 */
	private static Intent open(Activity from, int id) {
		from.findViewById(id).performClick();
		return shadowOf(from).getNextStartedActivity();
	}

	private static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Idling the main looper lets the work posted by the dialog button run before the caller
		// checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void notificationsAndPrivacyAreKeptAndSent() throws Exception {
		User me = register("quiet01");
		logout();
		Setting set = start(Setting.class, new Intent());
		// While logged out, privacy starts no screen and only shows a toast.
		assertEquals(null, open(set, R.id.set_privacy_ll));
		assertEquals("请先登录", toast());
		// While logged out, the password entry leads to Login; after login it leads to
		// SetResetPwd.
		assertEquals(Login.class.getName(), open(set, R.id.set_reset_pwd_tv).getComponent().getClassName());

		// 新消息提醒: 关掉震动
		Activity ntf = start(SetNotification.class, open(set, R.id.set_notification_ll));
		((ToggleButton) ntf.findViewById(R.id.set_ntf_vibrate_tbtn)).setChecked(false);
		// Turning vibrate off is stored at once under notification_vibrate_on.
		assertFalse(BaseApp.mApp.kv.getBoolean("notification_vibrate_on", true));
		// Only the vibrate bit is cleared from the push builder's defaults; the sound bit stays
		// set.
		assertEquals(0, JPushInterface.defaultBuilder.notificationDefaults & Notification.DEFAULT_VIBRATE);
		assertTrue((JPushInterface.defaultBuilder.notificationDefaults & Notification.DEFAULT_SOUND) != 0);
		assertFalse(((ToggleButton) start(SetNotification.class, new Intent()).findViewById(R.id.set_ntf_vibrate_tbtn)).isChecked());

		// 隐私: 位置不公开, 隐身, 显示爱车图片
		login(me);
		assertEquals(SetResetPwd.class.getName(), open(set, R.id.set_reset_pwd_tv).getComponent().getClassName());
		Activity prv = start(SetPrivate.class, open(set, R.id.set_privacy_ll));
		int[] ids = {R.id.set_visible_location_tbtn, R.id.set_visible_other_tbtn, R.id.set_car_pic_visible_tbtn};
		// The loop sets the first two toggles off and the third on (i == 2).
		for (int i = 0; i < 3; i++) ((ToggleButton) prv.findViewById(ids[i])).setChecked(i == 2);
		// The privacy settings are polled through a fresh login answer until all three fields are
		// stored.
		waitFor(() -> { String u = api("User/login", "userName", "quiet01", "password", "secret1");
			return u.contains("\"is_public\":0") && u.contains("\"hide\":1") && u.contains("\"hover_type\":1"); });
		assertEquals(1, MobileUser.getInstance().hover_type);
		Activity again = start(SetPrivate.class, new Intent());
		for (int i = 0; i < 3; i++) assertEquals(i == 2, ((ToggleButton) again.findViewById(ids[i])).isChecked());
		// 服务器连不上: 提示, 开关拨回, 本地与服务器都不变
		ToggleButton loc = (ToggleButton) again.findViewById(ids[0]);
		withServerDown(() -> {
			loc.setChecked(true);
			// When the request fails the toggle flips back on its own, and the test waits for
			// that.
			waitFor(() -> !loc.isChecked());
		});
		assertEquals(again.getString(R.string.net_busy), toast());
		// The stored location flag keeps the off value set above.
		assertFalse(BaseApp.mApp.kv.getBoolean("location_is_open", true));
		assertTrue(api("User/login", "userName", "quiet01", "password", "secret1").contains("\"is_public\":0"));

		// 黑名单: 列出, 确认后移除
		int other = register("noisy01").id;
		api("BlackList/Add", "userId", "" + me.id, "blackId", "" + other);
		again.findViewById(R.id.black_list_rl).performClick();
		BlackList bl = start(BlackList.class, shadowOf(again).getNextStartedActivity());
		ListView lv = (ListView) bl.findViewById(R.id.list_lv);
		waitFor(() -> rows(lv) == 1);
		assertTrue(texts(lv.getAdapter().getView(1, null, lv)).contains("noisy01"));
		lv.performItemClick(null, 1, 1);
		press(DialogInterface.BUTTON_POSITIVE); // 取消
		assertTrue(api("BlackList/Lists", "userId", "" + me.id).contains("noisy01"));
		lv.performItemClick(null, 1, 1);
		press(DialogInterface.BUTTON_NEGATIVE); // 确定
		waitFor(() -> "删除成功".equals(toast()));
		assertEquals(0, rows(lv));
		assertFalse(api("BlackList/Lists", "userId", "" + me.id).contains("noisy01"));
	}

	@Test
	public void cacheAboutUpdateAndSkin() throws Exception {
		File cache = StorageUtils.getCacheDirectory(RuntimeEnvironment.getApplication());
		cache.mkdirs();
		// One MiB of zeros in the cache directory, so the size label reads 1.00M.
		try (FileOutputStream o = new FileOutputStream(new File(cache, "img1"))) { o.write(new byte[1024 * 1024]); }
		// 图片加载器是整个 JVM 的单例, 它的缓存目录是它初始化时的那个
		File cached = ImageLoader.getInstance().getDiscCache().get("img2");
		cached.getParentFile().mkdirs();
		// An empty file in the image loader's disc cache, which clearing must delete as well.
		cached.createNewFile();
		Setting set = start(Setting.class, new Intent());
		TextView size = (TextView) set.findViewById(R.id.set_cache_tag_tv);
		waitFor(() -> "1.00M".equals(size.getText().toString()));
		set.findViewById(R.id.set_clear_cache_rl).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		// The size label is reset to 0.00M as soon as the confirm button is pressed, with no wait.
		assertEquals("0.00M", size.getText().toString());
		assertEquals("缓存已清除", toast());
		waitFor(() -> !cached.exists());

		Activity about = start(About.class, open(set, R.id.set_about_tv));
		assertEquals("tel:400-000-0000", open(about, R.id.about_service_tel_btn).getData().toString());
		assertEquals("tel:0000-00000000", open(about, R.id.about_teamwork_tel_btn).getData().toString());

		// 版本检测: 没有新版本时不下载
		BaseApp.mApp.kv.put("update_isUpLoading", false).put("isUpLoadingSkin", false).commit();
		RedHint.getInstance().isUpdateShow = false;
		Activity up = start(Update.class, open(set, R.id.set_udpate_rl));
		up.findViewById(R.id.ud_check_update_btn).performClick();
		// With no update hint set, the check reports the current version as the latest.
		assertEquals("当前已是最新版本", toast());
		// 服务器有新版本 (登录时的红点信息)
		login(register("fresh01"));
		// The update hint is set from the login answer.
		waitFor(() -> RedHint.getInstance().isUpdateShow);
		up = start(Update.class, new Intent());
		up.findViewById(R.id.ud_check_update_btn).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		press(DialogInterface.BUTTON_POSITIVE);
		Intent svc = shadowOf(up).getNextStartedService();
		assertEquals(DownLoadService.class.getName(), svc.getComponent().getClassName());
		// The service is asked to download the APK's media URL.
		assertTrue(svc.getStringExtra("url").endsWith("get.php?id=apk"));
		ShadowDownloadManager dm = shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
		// The service is started by hand, because the test only records the start intent.
		Robolectric.buildService(DownLoadService.class, svc).create().startCommand(0, 1);
		// 服务记下下载编号, 下载完成时按它安装
		waitFor(() -> dm.getRequest(BaseApp.mApp.kv.getLong(DownLoadService.KEY_NAME_DOWNLOAD_ID, -1)) != null);
		assertEquals(svc.getStringExtra("url"), shadowOf(dm.getRequest(BaseApp.mApp.kv.getLong(DownLoadService.KEY_NAME_DOWNLOAD_ID, -1))).getUri().toString());
		up.findViewById(R.id.ud_check_update_btn).performClick();
		// A second check while the download runs only shows a toast.
		assertEquals("新版本正在下载中", toast());

		// 皮肤下载
		set.findViewById(R.id.set_reset_skin_tv).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		// The skin download uses the same service with a skin.apk URL, and a second press while it
		// runs only shows a toast.
		assertTrue(shadowOf(set).getNextStartedService().getStringExtra("url").endsWith("skin.apk"));
		set.findViewById(R.id.set_reset_skin_tv).performClick();
		assertEquals("皮肤正在下载中", toast());
		// 新版本下载完成: 安装下载管理器存下的文件, 在它报出的位置
		long id = BaseApp.mApp.kv.getLong(DownLoadService.KEY_NAME_DOWNLOAD_ID, -1);
		// The stored download id is marked successful, and the local URI the manager reports is
		// where the test writes a two-byte file before broadcasting completion.
		shadowOf(dm.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		android.database.Cursor c = ((DownloadManager) BaseApp.mApp.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query().setFilterById(id));
		c.moveToFirst();
		File apk = new File(android.net.Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
		apk.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(apk)) {
			out.write(new byte[] {'P', 'K'});
		}
		BaseApp.mApp.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		// Completion starts an activity on the file at exactly the local path the manager
		// reported.
		assertEquals(apk.getPath(), shadowOf(BaseApp.mApp).getNextStartedActivity().getData().getPath());
	}
}
