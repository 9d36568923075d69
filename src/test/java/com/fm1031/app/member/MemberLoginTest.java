/*
 * Drives login, classic sign-up and city choice through the member activities. The tests fill
 * fields with type, press the nav button, and then inspect the MobileUser singleton, the app's kv
 * store and the requests counter. The counter tells a local refusal, which sends nothing, apart
 * from a server answer. City choice is handed back by passing CitySelect's result code and intent
 * to Register with receiveResult.
 */
package com.fm1031.app.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fm1031.app.AppTestBase;
import com.fm1031.app.BaseApp;
import com.fm1031.app.model.MobileUser;
import com.yt.czfw.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Log in, sign up and city select through the member screens. */
public class MemberLoginTest extends AppTestBase {

	@Test
	public void logsInKeepsTheUserAndOpensRegisterAndFindPwd() throws Exception {
		register("loginuser");
		// The id is zeroed so that id > 0 afterwards proves this login set it.
		MobileUser.getInstance().id = 0;
		Login login = start(Login.class, new Intent());
		type(login, R.id.lgn_user_name_tv, "loginuser");
		type(login, R.id.lgn_pwd_et, "secret1");
		login.navRightBtn.performClick();
		waitFor(login::isFinishing);
		assertEquals("loginuser", MobileUser.getInstance().userName);
		assertTrue(MobileUser.getInstance().id > 0);
		// A successful login stores the password and the user's JSON in kv.
		assertEquals("secret1", BaseApp.mApp.kv.getString("password", null));
		assertTrue(BaseApp.mApp.kv.getString("user", "").contains("loginuser"));

		// 快速注册 / 忘记密码
		login = start(Login.class, new Intent());
		login.findViewById(R.id.lgn_quick_reg_btn).performClick();
		assertEquals(Register.class.getName(), nextStarted(login).getComponent().getClassName());
		login = start(Login.class, new Intent());
		login.findViewById(R.id.lgn_find_pwd_btn).performClick();
		assertEquals(FindPwdRight.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void loginRefusesEmptyFieldsLocallyAndShowsTheServersMessage() throws Exception {
		register("wrongpwd");
		// The stored name and password are blanked, so neither field starts filled.
		BaseApp.mApp.kv.put("userName", ""); BaseApp.mApp.kv.put("password", ""); BaseApp.mApp.kv.commit();
		// The baseline count lets the check below show that neither empty-field refusal reached
		// the server.
		int sent = requests("User/login");
		Login login = start(Login.class, new Intent());
		type(login, R.id.lgn_pwd_et, "secret1");
		login.navRightBtn.performClick();
		assertEquals("用户名不能为空", toast());
		type(login, R.id.lgn_user_name_tv, "wrongpwd");
		type(login, R.id.lgn_pwd_et, "");
		login.navRightBtn.performClick();
		assertEquals("密码不能为空", toast());
		assertEquals(sent, requests("User/login"));

		type(login, R.id.lgn_pwd_et, "secret2");
		login.navRightBtn.performClick();
		waitFor(() -> "用户名或密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		// A four-character password keeps the button enabled.
		type(login, R.id.lgn_pwd_et, "abcd"); // 4 位的密码可以提交
		assertTrue(login.navRightBtn.isEnabled());
	}

	@Test
	public void signsUpWithSexAndCityAndIsLoggedIn() throws Exception {
		MobileUser.getInstance().id = 0;
		Register reg = start(Register.class, new Intent());
		type(reg, R.id.reg_user_name_tv, "新车友abc");
		type(reg, R.id.reg_pwd_et, "secret1");
		reg.findViewById(R.id.reg_select_sex_btn).performClick();
		// Dialog item 1 is "女", which the server saves as sex "2".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("女", ((TextView) reg.findViewById(R.id.reg_show_sex_tv)).getText().toString());

		// 城市: 省份 -> 城市, 结果回到注册页
		reg.findViewById(R.id.reg_select_city_btn).performClick();
		Intent it = nextStarted(reg);
		assertEquals(CitySelect.class.getName(), it.getComponent().getClassName());
		CitySelect cs = start(CitySelect.class, it);
		ExpandableListView list = (ExpandableListView) cs.findViewById(R.id.sct_list_elv);
		waitFor(() -> list.getExpandableListAdapter() != null);
		// Group 1 is "北京". Its first child is what returns city_code 110100.
		assertEquals("北京", list.getExpandableListAdapter().getGroup(1).toString());
		assertEquals(View.GONE, cs.findViewById(R.id.sct_progress_pb).getVisibility());
		list.expandGroup(1);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		assertTrue(cs.isFinishing());
		Intent result = shadowOf(cs).getResultIntent();
		assertEquals("110100", result.getStringExtra("city_code"));
		// CitySelect's result code and intent are passed straight to Register, which then shows
		// the city name.
		shadowOf(reg).receiveResult(it, shadowOf(cs).getResultCode(), result);
		assertEquals("北京", ((TextView) reg.findViewById(R.id.reg_show_city_tv)).getText().toString());

		reg.navRightBtn.performClick();
		waitFor(reg::isFinishing);
		MobileUser u = MobileUser.getInstance();
		assertEquals("新车友abc", u.userName);
		assertEquals("2", u.sex);
		assertEquals("110100", u.cityCode);
		// A state of 200 means the server accepts the new name and password.
		assertTrue(api("User/login", "userName", "新车友abc", "password", "secret1").contains("\"state\":200"));
	}

	@Test
	public void signUpRulesAndATakenName() throws Exception {
		register("takenname");
		int sent = requests("User/register");
		Register reg = start(Register.class, new Intent());
		// Each row gives a name, a password and the expected toast. The order follows the checks:
		// allowed characters, name length, a phone number as name, a password of 5 then 17
		// characters, and finally a missing city, which is still missing at this point.
		String[][] refused = {{"ab_c", "secret1", "用户名只能包含字母和汉字"}, {"abc", "secret1", "用户名长度应为4到20个字符"},
				{"13800138000", "secret1", "用户名不能是手机号"}, {"goodname", "12345", "密码长度不符合要求"},
				{"goodname", "12345678901234567", "密码长度不符合要求"}, {"goodname", "secret1", "请选择城市"}};
		for (String[] r : refused) {
			type(reg, R.id.reg_user_name_tv, r[0]);
			type(reg, R.id.reg_pwd_et, r[1]);
			reg.navRightBtn.performClick();
			// The failure message includes the inputs, so a broken case can be identified.
			assertEquals(r[0] + "/" + r[1], r[2], toast());
		}
		assertEquals(sent, requests("User/register"));

		reg.findViewById(R.id.reg_select_city_btn).performClick();
		// Once a city is set, only the server can refuse, and it refuses the name that was
		// registered earlier.
		shadowOf(reg).receiveResult(nextStarted(reg), 0, new Intent().putExtra("city_code", "370100").putExtra("city_name", "济南"));
		type(reg, R.id.reg_user_name_tv, "takenname");
		reg.navRightBtn.performClick();
		waitFor(() -> "用户名已被注册".equals(toast()));
		assertFalse(reg.isFinishing());
	}
}
