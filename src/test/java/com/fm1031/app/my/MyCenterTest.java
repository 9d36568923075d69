/*
 * Checks the Me tab logged out and logged in, the car page with its picture uploads, and logout.
 * tab builds MyCenter as the child of a MainFrame, the way the app hosts it. clicked and pick
 * drive single entries and the picture flow, while server state is read back with api.
 */
package com.fm1031.app.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import com.fm1031.app.image.ImageHelper;
import com.fm1031.app.member.Login;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.User;
import com.fm1031.app.ui.MainFrame;
import com.fm1031.app.util.RedHint;
import com.fm1031.app.v3.my.*;
import com.fm1031.app.v3.setting.Setting;
import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.web.AdWebDetail;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.umeng.socialize.controller.UMSocialService;
import com.yt.czfw.app.R;
import java.io.*;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MyCenterTest extends MyAreaTest {

	/**
	 * The parent must be set on the not-yet-created activity, because setup runs its creation, and
	 * the tab's code runs with MainFrame as parent from the start.
	 */
	private static ActivityController<MyCenter> tab() {
		Activity main = Robolectric.buildActivity(MainFrame.class, new Intent()).setup().get();
		ActivityController<MyCenter> c = Robolectric.buildActivity(MyCenter.class, new Intent());
		shadowOf(c.get()).setParent(main);
		return c.setup();
	}

	/**
	 * Returns the class of the activity the click started, or null if none. Reading it takes it
	 * off the shadow's queue, so the next call only sees later starts.
	 */
	private static String clicked(Activity a, int id) {
		a.findViewById(id).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		return it == null ? null : it.getComponent().getClassName();
	}

	@Test
	public void meTabShowsTheUserOrTheDefaultsAndItsEntriesAskForALogin() throws Exception {
		logout();
		// Clears the update hint so the settings tag is expected hidden while logged out.
		RedHint.getInstance().isUpdateShow = false;
		MyCenter me = tab().get();
		assertEquals("未登录", ((TextView) me.findViewById(R.id.user_name)).getText().toString());
		assertEquals("", ((TextView) me.findViewById(R.id.mpi_user_level_v)).getText().toString());
		assertEquals(View.GONE, me.findViewById(R.id.mcv_setting_tag_tv).getVisibility());
		// 未登录: 需要登录的入口都转到登录
		for (int id : new int[] {R.id.mcv_vipgoods_rl, R.id.mcv_vipcard_ll, R.id.mcv_illegal_tv, R.id.user_name}) {
			assertEquals(Login.class.getName(), clicked(me, id));
			assertEquals("请先登录", toast());
		}
		assertEquals(Setting.class.getName(), clicked(me, R.id.mcv_setting_rl));
		assertEquals(MipcaActivityCapture.class.getName(), clicked(me, R.id.nav_right_btn));

		// 登录后: 名字、性别、车标、等级, 以及我的物品和更新的红点
		User u = register("carfan01", "sex", "1");
		// Logo series 101, which later shows as Brand_logo_name brand_101.
		api("Car/modifyLogo", "userId", "" + u.id, "series", "101");
		// One won prize, so the goods hint is lit after login.
		win(u.id, 1);
		login(u);
		waitFor(() -> RedHint.getInstance().isMyGoodShow && RedHint.getInstance().isUpdateShow);
		// Clearing the memory cache means the logo bitmap found later was loaded by this tab.
		ImageLoader.getInstance().clearMemoryCache();
		me = tab().get();
		TextView name = (TextView) me.findViewById(R.id.user_name);
		assertEquals("carfan01", name.getText().toString());
		// Index 2 of the compound drawables is the right-hand one, and a user with sex 1 must have
		// one there.
		assertTrue(name.getCompoundDrawables()[2] != null);
		// 车标: 媒体服务器上有的图
		assertEquals("brand_101", MobileUser.getInstance().Brand_logo_name);
		waitFor(() -> !MemoryCacheUtil.findCachedBitmapsForImageUri(ImageHelper.getThumbImageUrl("brand_101"), ImageLoader.getInstance().getMemoryCache()).isEmpty());
		assertEquals(1, ((TextView) me.findViewById(R.id.mpi_user_level_v)).getText().length());
		assertEquals(View.VISIBLE, me.findViewById(R.id.mcv_vipgoods_tag_tv).getVisibility());
		assertEquals(View.VISIBLE, me.findViewById(R.id.mcv_setting_tag_tv).getVisibility());
		// 没有车牌的违章查询先去绑定车牌
		int[] ids = {R.id.mcv_vipgoods_rl, R.id.mcv_vipcard_ll, R.id.user_name, R.id.mcv_illegal_tv};
		Class<?>[] to = {GoodsList.class, MyVipCardNew.class, LoveCar.class, BindFirstCar.class};
		// ids and to pair by index: each entry must open the class at the same position.
		for (int i = 0; i < ids.length; i++) assertEquals(to[i].getName(), clicked(me, ids[i]));
		// 邀请: 分享带上我的 uid
		UMSocialService.shared.clear();
		me.findViewById(R.id.mcv_share_tv).performClick();
		assertTrue(UMSocialService.shared.size() > 0);
		assertTrue(UMSocialService.shared.get(0).targetUrl.contains("uid=" + u.id));
		// The invitation text starts with the app name, a space, a comma and a space.
		assertTrue(UMSocialService.shared.get(0).content.startsWith("车主服务 , "));
	}

	@Test
	public void loveCarShowsScoreAndUploadsUpToFourPicturesThenLogsOut() throws Exception {
		int id = login(register("carfan02")).id;
		LoveCar car = start(LoveCar.class, new Intent());
		waitFor(() -> ((TextView) car.findViewById(R.id.mpi_user_coin_v)).getText().length() > 0);
		// A new member's score is 0.
		assertEquals("0", ((TextView) car.findViewById(R.id.mpi_user_score_v)).getText().toString());
		GridView grid = (GridView) car.findViewById(R.id.lcv_img_gv);
		// The picture grid is counted only after its loading spinner is gone.
		waitFor(() -> car.findViewById(R.id.lcv_loading_pb).getVisibility() == View.GONE);
		assertEquals(1, grid.getAdapter().getCount());

		// 加两张, 再替换第一张
		File png = File.createTempFile("car", ".png");
		try (FileOutputStream o = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		// Cells 0, 1, 0 add two pictures and then replace the first. Each round snapshots the
		// server list and waits for it to change, so each upload is awaited before the next
		// starts.
		for (int cell : new int[] {0, 1, 0}) {
			String before = api("User/carPicLists", "userId", "" + id);
			pick(car, grid, cell, png);
			waitFor(() -> !api("User/carPicLists", "userId", "" + id).equals(before));
		}
		String pics = api("User/carPicLists", "userId", "" + id);
		// Two pic_url entries split the text into three pieces, so length minus one gives 2.
		assertEquals(pics, 2, pics.split("pic_url").length - 1);
		// 没有网络时上传失败: 表格退回到存好的两张
		withServerDown(() -> {
			pick(car, grid, 2, png);
			// The LoadingDialog must have been shown and then dismissed, which marks the end of
			// the failed upload.
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog && !ShadowDialog.getLatestDialog().isShowing());
		});
		assertEquals(3, grid.getAdapter().getCount());
		LoveCar again = start(LoveCar.class, new Intent());
		GridView g2 = (GridView) again.findViewById(R.id.lcv_img_gv);
		// A freshly opened car page shows the same three cells as the one whose upload failed.
		waitFor(() -> g2.getAdapter().getCount() == 3);

		// 积分细则与赚摇币两个网页
		assertEquals(AdWebDetail.class.getName(), clicked(again, R.id.mapi_score_rl));
		again.findViewById(R.id.mapi_coin_rl).performClick();
		// The coin page fetched directly names the user and shows zero coins.
		assertTrue(get(shadowOf(again).getNextStartedActivity().getStringExtra("cur_url")).contains("carfan02 现有摇币 0 个"));

		// 注销: 确认后两秒清掉用户, 我的页面回到未登录的样子
		ActivityController<MyCenter> me = tab();
		again.findViewById(R.id.set_exit_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Three seconds of main-looper time covers the two-second delay before the user is
		// cleared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(again.isFinishing());
		me.pause().resume();
		assertEquals("未登录", ((TextView) me.get().findViewById(R.id.user_name)).getText().toString());
	}

	/** 点一格, 从相册选图, 压缩后上传 */
	private static void pick(LoveCar car, GridView grid, int cell, File png) {
		// The grid's children exist only once its items are populated, so getChildAt is safe after
		// this call.
		shadowOf(grid).populateItems();
		grid.getChildAt(cell).findViewById(R.id.nli_thum_iv).performClick();
		// The second entry of the choice dialog opens the gallery chooser started for a result.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent chooser = shadowOf(car).getNextStartedActivityForResult().intent;
		shadowOf(car).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
	}
}
