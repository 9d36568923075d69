/*
 * A shared Robolectric base for the app tests. Before each test class it launches
 * apiserver.ApiServer in a child JVM with the same classpath, reads the port it prints to its log,
 * and sets the http proxy properties so the app's plain http requests reach that process. Tests
 * drive screens with start, follow and nextStarted, run the main looper with waitFor while answers
 * arrive, and read the server's side from its log with log, requests and smsCode. register, login
 * and logout set up users; api and get call the server directly.
 */
package com.fm1031.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fm1031.app.member.Login;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.User;
import com.fm1031.app.util.UserUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.yt.czfw.app.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the server replacement (stubs/java/apiserver) as its own process for each test class and
 * points the JVM's proxy at it, so that every http:// request of the app reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** The password of the users that register makes. */
	protected static final String PASSWORD = "secret1";

	/**
	 * Static, so stopServer can end the process after the class.
	 */
	private static Process server;
	/**
	 * stdout and stderr of the server both go here: the port line, SMS lines and one line per
	 * request, which the log helpers parse.
	 */
	protected static File serverLog;

	@BeforeClass
	public static void startServer() throws Exception {
		serverLog = File.createTempFile("apiserver", ".log");
		// The server gets 0 and the seed directory as arguments; the port it actually uses is read
		// back from its output rather than chosen here.
		server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "apiserver.ApiServer", "0", "stubs/seed")
				.redirectErrorStream(true).redirectOutput(serverLog).start();
		// Re-reads the whole log every 50 ms for up to 20 s; if no "PORT n" line appears, the
		// assertion below fails the class.
		long end = System.currentTimeMillis() + 20000;
		String port = null;
		while (port == null && System.currentTimeMillis() < end) {
			Matcher m = Pattern.compile("PORT (\\d+)").matcher(new String(Files.readAllBytes(serverLog.toPath())));
			if (m.find()) port = m.group(1);
			else Thread.sleep(50);
		}
		assertTrue("server did not start", port != null);
		// Only the http.* properties are set, so only plain http URLs go through the server; they
		// stay set for the rest of the JVM.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) server.destroy();
	}

	/** Runs the main looper until cond holds: answers of the server arrive on other threads. */
	protected static void waitFor(BooleanSupplier cond) {
		// Each round advances the main looper's clock by 20 ms, running due tasks, checks cond,
		// then sleeps 20 ms of real time so other threads can deliver. It fails after 10 s of wall
		// time, and it runs the looper at least once even when cond already holds.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (cond.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** Runs r with the proxy pointed at a closed port: every request of the app fails, as with the server out of reach. */
	protected static void withServerDown(Runnable r) {
		String port = System.getProperty("http.proxyPort");
		// Connections to port 1 on the proxy host are refused; finally restores the old port even
		// if r throws.
		System.setProperty("http.proxyPort", "1");
		try {
			r.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** For preconditions only: a form POST to the server replacement, as the app sends it; the answer's body. */
	protected static String api(String action, String... keyValues) {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			// Only values are URL-encoded, keys go as given: ("a", "1 2", "b", "c") gives
			// a=1+2&b=c. An odd count of arguments throws ArrayIndexOutOfBoundsException.
			body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8));
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://api.test.example:81/api/" + action).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(body.toString().getBytes("UTF-8"));
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), "UTF-8");
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The server's log so far: one line a request, with what was sent and the answer. */
	protected static String log() {
		try {
			return new String(Files.readAllBytes(serverLog.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** How many requests to an action the server has had. */
	protected static int requests(String action) {
		int n = 0;
		// A line counts when it is an upper-case method, a space, the exact action and a space;
		// Pattern.quote makes regex characters in the action literal, so "GET ShakeOff/GetPrize
		// {...}" counts once for ShakeOff/GetPrize.
		for (String l : log().split("\n")) if (l.matches("[A-Z]+ " + Pattern.quote(action) + " .*")) n++;
		return n;
	}

	/** The last SMS code that the server's stand-in gateway made for a mobile. */
	protected static String smsCode(String mobile) throws Exception {
		String code = null;
		for (String l : Files.readAllLines(serverLog.toPath())) {
			// Later lines override earlier ones, and the code is the text after the last space;
			// null when the mobile has no SMS line.
			if (l.startsWith("SMS " + mobile + " ")) code = l.substring(l.lastIndexOf(' ') + 1);
		}
		return code;
	}

	/** A GET through the proxy: the page the server serves for a url. */
	protected static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Precondition: a user made on the server with PASSWORD and more of User/register's fields as key-values;
	 * as the sign-up screens do, it has a city (Yantai, 370600, unless a "cityCode" is given), and a "mobile"
	 * among them is first verified by its SMS code.
	 */
	protected static User register(String name, String... more) throws Exception {
		List<String> kv = new ArrayList<String>(List.of("userName", name, "password", PASSWORD));
		kv.addAll(List.of(more));
		// Adds the default city pair only when no argument is the string "cityCode".
		if (!kv.contains("cityCode")) kv.addAll(List.of("cityCode", "370600"));
		// Verifies each mobile before registering: SendCode first, so that smsCode can read the
		// code from the log and CheckCode can submit it.
		for (int i = 0; i + 1 < more.length; i += 2) {
			if (more[i].equals("mobile")) {
				api("User/SendCode", "mobile", more[i + 1]);
				api("ForgetPass/CheckCode", "mobile", more[i + 1], "code", smsCode(more[i + 1]));
			}
		}
		String body = api("User/register", kv.toArray(new String[0]));
		// The whole answer is the failure message, so a refused registration shows the server's
		// reply.
		assertTrue(body, body.contains("\"state\":200"));
		return new Gson().fromJson(JsonParser.parseString(body).getAsJsonObject().get("data"), User.class);
	}

	/** Logs a registered user in through the Login screen (which then asks the server for the red dots). */
	protected static User login(User u) {
		// Logging out first makes the wait below depend on this login rather than on a user
		// already set.
		logout();
		Activity l = start(Login.class, new Intent());
		type(l, R.id.lgn_user_name_tv, u.userName);
		type(l, R.id.lgn_pwd_et, PASSWORD);
		l.findViewById(R.id.nav_right_btn).performClick();
		waitFor(() -> MobileUser.getInstance().id == u.id);
		return u;
	}

	/** Nobody logged in: the app's user and its stored login are cleared. */
	protected static void logout() {
		MobileUser.getInstance().clean();
		UserUtil.clearUserCache();
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent it) {
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/** A tab's screen, started with MainFrame as its parent as the TabHost would. */
	protected static <T extends Activity> T startInTab(Class<T> cls, Intent it, Activity parent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, it);
		// The parent is set before setup, so the screen's onCreate already sees it through
		// getParent.
		shadowOf(c.get()).setParent(parent);
		return c.setup().get();
	}

	/** The next Activity that a screen started, as an Intent, waiting for it to come. */
	protected static Intent nextStarted(Activity from) {
		Intent[] got = new Intent[1];
		// The array lets the lambda keep the Intent; getNextStartedActivity removes it from the
		// queue, so each call returns the next one.
		waitFor(() -> (got[0] = shadowOf(from).getNextStartedActivity()) != null);
		return got[0];
	}

	/** The screen that an Intent names, started after checking that it is cls. */
	protected static <T extends Activity> T follow(Intent it, Class<T> cls) {
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return start(cls, it);
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Rows of a list screen (without header and footer). */
	protected static int rows(ListView lv) {
		// In a ListView, header and footer views count as adapter items, so they are subtracted;
		// with no adapter the result is 0.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Every visible text of a view tree. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// A view that is not visible hides its whole subtree; empty texts are skipped, and texts
		// come depth-first, parent before children.
		if (v.getVisibility() != View.VISIBLE) return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		}
		return out;
	}
}
