/*
 * Walks the SMS-code flows: quick sign-up from a phone number, password recovery by mobile, and a
 * password change while logged in. Each test moves from screen to screen by opening, with follow,
 * the intent the previous screen started, and reads the sent code back with smsCode. canLogin asks
 * the server directly whether a name and password pair is accepted, which confirms each change on
 * the server and not only on screen.
 */
package com.fm1031.app.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.fm1031.app.AppTestBase;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.v3.my.VerificationCodeCheck;
import com.fm1031.app.v3.quickregiste.InputPhone;
import com.fm1031.app.v3.quickregiste.RegisterAddMore;
import com.fm1031.app.v3.quickregiste.VerificationCode;
import com.fm1031.app.v3.setting.ReSetPwd;
import com.fm1031.app.v3.setting.SetResetPwd;
import com.yt.czfw.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Quick sign-up by SMS code, forgot password and change password. */
public class MemberPasswordTest extends AppTestBase {

	static boolean canLogin(String name, String pwd) throws Exception {
		// A state of 200 in the login response means the pair was accepted.
		return api("User/login", "userName", name, "password", pwd).contains("\"state\":200");
	}

	@Test
	public void quickSignUpFromLoginSendsACodeChecksItThenFinishesForThatMobile() throws Exception {
		Login login = start(Login.class, new Intent());
		login.findViewById(R.id.lgn_quick_phone_btn).performClick();
		InputPhone phone = follow(nextStarted(login), InputPhone.class);
		type(phone, R.id.fpw_user_name_telephoneNumber_right_et, "13900000001");
		phone.navRightBtn.performClick();
		VerificationCode vc = follow(nextStarted(phone), VerificationCode.class);
		assertEquals("13900000001", vc.getIntent().getStringExtra("phone"));
		type(vc, R.id.input_verification_code_et, smsCode("13900000001"));
		vc.navRightBtn.performClick();
		RegisterAddMore more = follow(nextStarted(vc), RegisterAddMore.class);
		// The code screen finishes as soon as it opens the next step.
		assertTrue(vc.isFinishing());
		type(more, R.id.reg_user_name_tv, "quickuser");
		type(more, R.id.reg_pwd_et, "secret1");
		more.findViewById(R.id.reg_select_city_btn).performClick();
		shadowOf(more).receiveResult(nextStarted(more), 0, new Intent().putExtra("city_code", "370200").putExtra("city_name", "青岛"));
		more.navRightBtn.performClick();
		waitFor(more::isFinishing);
		assertEquals("quickuser", MobileUser.getInstance().userName);
		assertEquals("13900000001", MobileUser.getInstance().mobile);
		// After quick sign-up, the mobile number itself works as a login name with the chosen
		// password.
		assertTrue(canLogin("13900000001", "secret1"));
	}

	@Test
	public void aWrongCodeIsRefusedAndOnlyAVerifiedMobileSignsUp() throws Exception {
		// The code is sent through the API, so smsCode returns the one the server expects.
		api("User/SendCode", "mobile", "13900000002");
		String code = smsCode("13900000002");
		VerificationCode vc = start(VerificationCode.class, new Intent().putExtra("phone", "13900000002"));
		type(vc, R.id.input_verification_code_et, "12");
		vc.navRightBtn.performClick();
		assertEquals("验证码格式不正确", toast());
		// Chooses a four-digit code that is guaranteed to differ from the real one.
		type(vc, R.id.input_verification_code_et, code.equals("0000") ? "1111" : "0000");
		vc.navRightBtn.performClick();
		waitFor(() -> "验证码错误".equals(toast()));

		// This mobile was never verified. A phone-number user name is refused locally first, and
		// then the server refuses the unverified mobile.
		RegisterAddMore more = start(RegisterAddMore.class, new Intent().putExtra("mobile", "13900000009"));
		type(more, R.id.reg_user_name_tv, "13900000009");
		type(more, R.id.reg_pwd_et, "secret1");
		more.findViewById(R.id.reg_select_city_btn).performClick();
		shadowOf(more).receiveResult(nextStarted(more), 0, new Intent().putExtra("city_code", "370200").putExtra("city_name", "青岛"));
		more.navRightBtn.performClick();
		assertEquals("用户名不能是手机号", toast());
		type(more, R.id.reg_user_name_tv, "notverified");
		more.navRightBtn.performClick();
		waitFor(() -> "请先验证手机号".equals(toast()));
		assertFalse(more.isFinishing());
	}

	@Test
	public void forgotPasswordSetsANewOneByTheMobile() throws Exception {
		register("forgetter", "mobile", "13900000003");
		FindPwdRight find = start(FindPwdRight.class, new Intent());
		type(find, R.id.fpw_user_name_telephoneNumber_right_et, "13900000003");
		find.navRightBtn.performClick();
		VerificationCodeCheck check = follow(nextStarted(find), VerificationCodeCheck.class);
		assertEquals("13900000003", check.getIntent().getStringExtra("phone"));
		type(check, R.id.input_verification_code_et, smsCode("13900000003"));
		check.navRightBtn.performClick();
		ReSetPwd reset = follow(nextStarted(check), ReSetPwd.class);
		type(reset, R.id.set_my_new_pwd_et, "newpass1");
		type(reset, R.id.set_mypsw_confirm_et, "newpass1");
		reset.navRightBtn.performClick();
		// A successful reset opens Login and finishes the reset screen.
		Login login = follow(nextStarted(reset), Login.class);
		assertTrue(reset.isFinishing());

		type(login, R.id.lgn_user_name_tv, "forgetter");
		type(login, R.id.lgn_pwd_et, PASSWORD);
		login.navRightBtn.performClick();
		// The old PASSWORD no longer works, while the new one logs in.
		waitFor(() -> "用户名或密码错误".equals(toast()));
		type(login, R.id.lgn_pwd_et, "newpass1");
		login.navRightBtn.performClick();
		waitFor(login::isFinishing);
		assertEquals("forgetter", MobileUser.getInstance().userName);
	}

	@Test
	public void forgotPasswordRefusals() throws Exception {
		register("forgetter2", "mobile", "13900000004");
		FindPwdRight find = start(FindPwdRight.class, new Intent());
		// A seven-digit number is refused locally before any request is sent.
		type(find, R.id.fpw_user_name_telephoneNumber_right_et, "1390000");
		find.navRightBtn.performClick();
		assertEquals("手机号格式不正确", toast());
		// 未绑定用户的手机号: 服务器的说明显示在对话框里
		type(find, R.id.fpw_user_name_telephoneNumber_right_et, "13900000005");
		find.navRightBtn.performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// For a mobile that no user has bound, the server's explanation is shown in a dialog.
		assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).toString().contains("未绑定任何用户"));

		// 重设: 两次不一致; 未经验证码校验的手机号
		ReSetPwd reset = start(ReSetPwd.class, new Intent().putExtra("mobile", "13900000004"));
		type(reset, R.id.set_my_new_pwd_et, "newpass1");
		type(reset, R.id.set_mypsw_confirm_et, "newpass2");
		reset.navRightBtn.performClick();
		assertEquals("两次输入的密码不一致", toast());
		type(reset, R.id.set_mypsw_confirm_et, "newpass1");
		reset.navRightBtn.performClick();
		waitFor(() -> "修改失败".equals(toast()));
		assertTrue(canLogin("forgetter2", PASSWORD));
	}

	@Test
	public void changesThePasswordWhenTheOldOneIsRight() throws Exception {
		login(register("changer", "mobile", "13900000006"));
		SetResetPwd set = start(SetResetPwd.class, new Intent());
		type(set, R.id.srp_old_pwd_et, "wrongold");
		type(set, R.id.srp_new_pwd_et, "newpass1");
		type(set, R.id.srp_confirm_et, "newpass1");
		set.navRightBtn.performClick();
		// With a wrong old password the server refuses, the screen stays open and the password is
		// unchanged.
		waitFor(() -> "修改失败".equals(toast()));
		assertFalse(set.isFinishing());
		assertTrue(canLogin("changer", PASSWORD));

		type(set, R.id.srp_old_pwd_et, PASSWORD);
		type(set, R.id.srp_confirm_et, "newpass");
		set.navRightBtn.performClick();
		assertEquals("两次输入的密码不一致", toast());
		type(set, R.id.srp_confirm_et, "newpass1");
		// 没有网络: 不发请求, 也不留下"提交中"
		ConnectivityManager cm = (ConnectivityManager) set.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// The network is removed only for this one press and restored right after. The press must
		// show net_error and leave no progress dialog showing.
		shadowOf(cm).setActiveNetworkInfo(null);
		set.navRightBtn.performClick();
		shadowOf(cm).setActiveNetworkInfo(net);
		assertEquals(set.getString(R.string.net_error), toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// With the network back, the same fields now succeed. Afterwards only the new password
		// logs in.
		set.navRightBtn.performClick();
		waitFor(set::isFinishing);
		assertEquals("修改成功", toast());
		assertTrue(canLogin("changer", "newpass1"));
		assertFalse(canLogin("changer", PASSWORD));
	}
}
