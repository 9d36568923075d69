package com.fm1031.app.my;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.fm1031.app.AppTestBase;
import com.fm1031.app.member.Login;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.util.UserUtil;
import com.yt.czfw.app.R;
import java.net.*;
import java.nio.charset.StandardCharsets;

/** Helpers of the my-centre tests: plain HTTP preconditions and a login through the Login screen. */
public abstract class MyAreaTest extends AppTestBase {

	/** A GET of a page the app loads. */
	protected static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		return c.getResponseCode() + " " + new String((c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Registers a user (precondition) and returns its id. */
	protected static int register(String name, String... more) throws Exception {
		String[] kv = new String[4 + more.length];
		kv[0] = "userName"; kv[1] = name; kv[2] = "password"; kv[3] = "secret1";
		System.arraycopy(more, 0, kv, 4, more.length);
		String r = api("User/register", kv);
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"id\":(\\d+)").matcher(r);
		m.find();
		return Integer.parseInt(m.group(1));
	}

	/** Logs in through the Login screen. */
	protected static void login(String name) {
		logout();
		Activity l = start(Login.class, new Intent());
		((EditText) l.findViewById(R.id.lgn_user_name_tv)).setText(name);
		((EditText) l.findViewById(R.id.lgn_pwd_et)).setText("secret1");
		l.findViewById(R.id.nav_right_btn).performClick();
		waitFor(() -> MobileUser.getInstance().id != 0);
		assertEquals(name, MobileUser.getInstance().userName);
	}

	/** 列表的数据行数 */
	protected static int rows(android.view.View v) {
		android.widget.ListView l = (android.widget.ListView) v;
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	protected static void logout() {
		MobileUser.getInstance().clean();
		MobileUser.getInstance().id = 0;
		UserUtil.clearUserCache();
	}
}
