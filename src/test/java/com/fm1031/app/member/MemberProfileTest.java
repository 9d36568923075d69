/*
 * Checks the member screens end to end: editing one's own profile, changing the avatar, the
 * refusals on the edit screens, binding a phone by SMS code and viewing another member's profile.
 * Each test sets up its users and data through api calls, logs one of them in, then drives the
 * activities by clicks and typing. Each test then checks three things: the texts on screen, the
 * MobileUser singleton and what the server returns for the user. Steps that wait on the server go
 * through waitFor, while checks made before any network answer assert at once.
 */
package com.fm1031.app.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fm1031.app.AppTestBase;
import com.fm1031.app.faq.CopyOfPubQuestion;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.PubToObjectItem;
import com.fm1031.app.model.User;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.v3.discover.activity.ActivityWeb;
import com.fm1031.app.v3.my.BindPhone;
import com.fm1031.app.v3.my.BindVcodeCheck;
import com.fm1031.app.v3.my.LoveCar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.yt.czfw.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** My profile, phone binding and a car friend's profile. */
public class MemberProfileTest extends AppTestBase {

	/**
	 * Fetches a user's stored record from the server as raw text, so tests can look for JSON
	 * fragments in it.
	 */
	static String info(int id) throws Exception {
		return api("User/UserInfoiPhone", "userId", String.valueOf(id));
	}

	/**
	 * Writes a 40x40 PNG to path, creating missing parent folders first, so the picker and crop
	 * steps have a real image file to read.
	 */
	static void png(String path) throws Exception {
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(path)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	@Test
	public void editsNameSexSignatureAndShowsThemAgain() throws Exception {
		User u = register("profileman");
		int id = u.id;
		// The stored voiceLen is the text 12" (the quote is escaped twice, once for JSON and once
		// for Java), which is why the screen is later expected to show 12".
		api("User/ModifyInfo", "userId", "" + id, "audio", "{\"voiceKey\":\"v1\",\"voiceLen\":\"12\\\"\"}");
		login(u);
		// Kept as a controller rather than a started activity so it can be paused and resumed
		// after the edit screens close.
		ActivityController<MyPersonInfo> c = Robolectric.buildActivity(MyPersonInfo.class, new Intent()).setup();
		MyPersonInfo me = c.get();
		String shown = texts(me.getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("profileman") && shown.contains("男") && shown.contains("12\"") && shown.contains("未绑定"));

		me.findViewById(R.id.username).performClick();
		// follow starts the intent the profile screen sent, and the test requires it to be a
		// ResetUserName.
		ResetUserName rn = follow(nextStarted(me), ResetUserName.class);
		type(rn, R.id.ruv_user_name_et, "profilewoman");
		rn.navRightBtn.performClick();
		waitFor(rn::isFinishing);

		me.findViewById(R.id.personal_signature_tv).performClick();
		ResetSignature sg = follow(nextStarted(me), ResetSignature.class);
		type(sg, R.id.ruv_user_name_et, "一路顺风");
		sg.navRightBtn.performClick();
		waitFor(sg::isFinishing);

		// the sex last: its screen sends two saves (RadioGroup.check calls the listener twice) and closes on the first answer
		me.findViewById(R.id.gender).performClick();
		ResetUserInfo rs = follow(nextStarted(me), ResetUserInfo.class);
		((RadioGroup) rs.findViewById(R.id.rusv_sex_rg)).check(R.id.rusv_femal_rb);
		waitFor(rs::isFinishing);

		// Pausing and resuming makes the checks below read the profile as shown after the three
		// edit screens have closed, not as first drawn.
		c.pause().resume();
		shown = texts(me.getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("profilewoman") && shown.contains("女") && shown.contains("一路顺风"));
		// The server record must hold the new name, sex "2" and signature, and must still hold the
		// voiceKey set before login, so the edits did not wipe the voice data.
		String stored = info(id);
		assertTrue(stored, stored.contains("\"userName\":\"profilewoman\"") && stored.contains("\"sex\":\"2\"")
				&& stored.contains("一路顺风") && stored.contains("\"voiceKey\":\"v1\""));

		me.findViewById(R.id.introduction_voice_rl).performClick();
		Intent voice = nextStarted(me);
		assertEquals(VoiceIntrodution.class.getName(), voice.getComponent().getClassName());
		// The voice screen gets the media URL with the stored voiceKey v1 as its id.
		assertEquals("http://media.example/get.php?id=v1", voice.getStringExtra("voiceAddressStr"));
	}

	@Test
	public void aSeededMemberLogsInSeesScoreCoinsAndLevelAndChangesTheAvatar() throws Exception {
		// Logs out so the login screen is reached from a clean state and the seeded account's data
		// is loaded by the login itself.
		logout();
		Login l = start(Login.class, new Intent());
		type(l, R.id.lgn_user_name_tv, "seniordriver");
		type(l, R.id.lgn_pwd_et, "drive2024");
		l.navRightBtn.performClick();
		waitFor(l::isFinishing);
		LoveCar car = start(LoveCar.class, new Intent());
		TextView coins = (TextView) car.findViewById(R.id.mpi_user_coin_v);
		// Coins arrive asynchronously, so the test waits for that field before reading score,
		// coins and level together.
		waitFor(() -> coins.getText().length() > 0);
		// Score, coins and level are joined with single spaces so one assertion covers all three
		// fields.
		assertEquals("1580 42 ☀☾☾", ((TextView) car.findViewById(R.id.mpi_user_score_v)).getText() + " " + coins.getText() + " "
				+ ((TextView) car.findViewById(R.id.mpi_user_level_v)).getText());

		// 头像(等级 0100 起): 相册选图 -> 裁剪 -> 上传媒体服务器 -> 存到用户上, 再打开时显示
		MyPersonInfo me = start(MyPersonInfo.class, new Intent());
		// The avatar flow below runs with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		me.findViewById(R.id.headImage_Iv).performClick();
		// The second entry of the choice dialog starts the picker intent that is read next.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = nextStarted(me);
		String picked = me.getCacheDir() + "/picked.png";
		png(picked);
		// Answers the picker with the file URI of the PNG just written, as a gallery would.
		shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picked))));
		Intent crop = nextStarted(me);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop intent's "output" extra names where the cropped image is expected, so a PNG is
		// written there before the crop is reported as successful.
		png(((Uri) crop.getParcelableExtra("output")).getPath());
		shadowOf(me).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// The upload runs in the background, and the new avatar id shows up on the MobileUser
		// singleton only when it has finished.
		waitFor(() -> !StringUtil.empty(MobileUser.getInstance().avatar));
		assertEquals("修改成功", toast());
		String avatar = MobileUser.getInstance().avatar;
		assertTrue(info(MobileUser.getInstance().id).contains("\"avatar\":\"" + avatar + "\""));
		// Clearing the memory cache first means the bitmap found below must have been loaded by
		// the reopened screen from the media URL that carries the new avatar id.
		ImageLoader.getInstance().clearMemoryCache();
		start(MyPersonInfo.class, new Intent());
		waitFor(() -> !MemoryCacheUtil.findCachedBitmapsForImageUri("http://media.example/get.php?id=" + avatar, ImageLoader.getInstance().getMemoryCache()).isEmpty());
	}

	@Test
	public void profileRefusals() throws Exception {
		login(register("lowlevel"));
		// Registered only so that its name is already taken when the rename to it is tried.
		register("othername");
		MyPersonInfo me = start(MyPersonInfo.class, new Intent());
		// 等级不够不能换头像
		me.findViewById(R.id.headImage_Iv).performClick();
		// A low-level member gets a dialog containing 提示 instead of the avatar choices.
		assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("提示"));

		ResetUserName rn = start(ResetUserName.class, new Intent());
		type(rn, R.id.ruv_user_name_et, "lowlevel");
		rn.navRightBtn.performClick();
		// Three refusals in order: the unchanged name, a three-character name under the
		// four-character minimum, then a name the server reports as taken.
		assertEquals("用户名与原用户名相同无需保存", toast());
		type(rn, R.id.ruv_user_name_et, "abc");
		rn.navRightBtn.performClick();
		assertEquals("用户名长度应为4到20个字符", toast());
		type(rn, R.id.ruv_user_name_et, "othername");
		rn.navRightBtn.performClick();
		// Only the taken-name check needs the server, so only it is awaited.
		waitFor(() -> "用户名已被使用".equals(toast()));
		// None of the refused renames may change the logged-in user's name.
		assertEquals("lowlevel", MobileUser.getInstance().userName);

		ResetSignature sg = start(ResetSignature.class, new Intent().putExtra("signatureContent", "旧签名"));
		// The old signature with a trailing space still counts as unchanged.
		type(sg, R.id.ruv_user_name_et, "旧签名 ");
		sg.navRightBtn.performClick();
		assertEquals("签名没有修改", toast());
	}

	@Test
	public void bindsAPhoneByItsCode() throws Exception {
		// This user already holds 13700000001, so binding that number must be refused by the
		// server.
		register("phoneowner", "mobile", "13700000001");
		int id = login(register("binder")).id;
		BindPhone bind = start(BindPhone.class, new Intent());
		// Seven digits fail the local format check before any request is sent.
		type(bind, R.id.cod_phone_et, "1370000");
		bind.navRightBtn.performClick();
		assertEquals("手机号格式不正确", toast());
		type(bind, R.id.cod_phone_et, "13700000001");
		bind.navRightBtn.performClick();
		waitFor(() -> "该手机号已被其他用户绑定".equals(toast()));

		type(bind, R.id.cod_phone_et, "13700000002");
		bind.navRightBtn.performClick();
		BindVcodeCheck check = follow(nextStarted(bind), BindVcodeCheck.class);
		String code = smsCode("13700000002");
		// The wrong code is picked to differ from the real one: if the SMS code is 0000 the test
		// types 1111, otherwise 0000.
		type(check, R.id.vec_code_et, code.equals("0000") ? "1111" : "0000");
		check.navRightBtn.performClick();
		waitFor(() -> "验证码错误".equals(toast()));
		type(check, R.id.vec_code_et, code);
		check.navRightBtn.performClick();
		waitFor(check::isFinishing);
		// A correct code closes the check screen and the bind screen that opened it.
		assertTrue(bind.isFinishing());
		assertEquals("13700000002", MobileUser.getInstance().mobile);
		assertTrue(info(id).contains("\"mobile\":\"13700000002\""));
	}

	@Test
	public void showsACarFriendAndBlocksMessagesAndOpensActivities() throws Exception {
		int friend = register("carfriend").id;
		api("User/ModifyInfo", "userId", "" + friend, "signature", "爱车如命");
		// One uploaded car picture, so the profile's picture grid has exactly one cell.
		api("User/UploadCarPic", "userId", "" + friend, "pic", "[{\"pic_url\":\"pic\",\"pic_width\":8,\"pic_height\":8}]");
		// Enrolling the friend in activity 2 gives the recent-activities grid a first cell to
		// click.
		api("Activity/Enroll", "id", "2", "userId", "" + friend, "mobile", "13700000003");
		int me = login(register("viewer")).id;

		CarFriendDetail d = start(CarFriendDetail.class, new Intent().putExtra("car_friend_id", friend));
		waitFor(() -> texts(d.getWindow().getDecorView()).contains("carfriend"));
		assertTrue(texts(d.getWindow().getDecorView()).contains("爱车如命"));
		assertEquals(1, ((GridView) d.findViewById(R.id.lcv_img_gv)).getAdapter().getCount());

		GridView acts = (GridView) d.findViewById(R.id.recently_take_act_gv);
		// The first cell is built straight from the adapter, so the test clicks its image without
		// laying the grid out.
		acts.getAdapter().getView(0, null, acts).findViewById(R.id.image).performClick();
		Intent web = nextStarted(d);
		assertEquals(ActivityWeb.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("cur_url").contains("Activity/DetailNew"));

		d.findViewById(R.id.send_personal_btn).performClick();
		Intent msg = nextStarted(d);
		assertEquals(CopyOfPubQuestion.class.getName(), msg.getComponent().getClassName());
		// The message screen is addressed to the friend through the toId of the PubToObjectItem
		// extra.
		assertEquals(friend, ((PubToObjectItem) msg.getSerializableExtra("pub_2_info")).toId);

		d.findViewById(R.id.black_list_btn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the block closes the profile screen once the server accepts it.
		waitFor(d::isFinishing);
		assertEquals("添加成功", toast());
		assertTrue(api("BlackList/Lists", "userId", "" + me).contains("carfriend"));

		// 再次屏蔽: 服务器的说明
		CarFriendDetail again = start(CarFriendDetail.class, new Intent().putExtra("car_friend_id", friend));
		waitFor(() -> texts(again.getWindow().getDecorView()).contains("carfriend"));
		again.findViewById(R.id.black_list_btn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "已在黑名单中".equals(toast()));
		// On the server's refusal the profile screen stays open.
		assertFalse(again.isFinishing());
	}
}
