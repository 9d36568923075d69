package com.fm1031.app.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.fm1031.app.AppTestBase;
import com.fm1031.app.BaseApp;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.User;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;

/** Sign-in and screen-following helpers for the discover tests. */
public abstract class DiscoverBase extends AppTestBase {

	/** Registers a user on the server (precondition) and signs the app in as that user. */
	protected static User login(String name, String mobile) throws Exception {
		String body = api("User/register", "userName", name, "password", "pw123456", "cityCode", "0535");
		User u = new Gson().fromJson(JsonParser.parseString(body).getAsJsonObject().get("data"), User.class);
		u.mobile = mobile;
		MobileUser.getInstance().convertToThis(u);
		return u;
	}

	protected static void logout() {
		MobileUser.getInstance().id = 0;
		BaseApp.mApp.kv.put("user", "");
		BaseApp.mApp.kv.commit();
	}

	protected static void type(Activity a, int id, String text) {
		((android.widget.EditText) a.findViewById(id)).setText(text);
	}

	protected static void send(Activity a) {
		a.findViewById(com.yt.czfw.app.R.id.nav_right_btn).performClick();
	}

	/** Starts the screen that an Intent names. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Intent it) throws Exception {
		return start((Class<T>) Class.forName(it.getComponent().getClassName()), it);
	}

	protected static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	protected static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	protected static void pos(AlertDialog d) {
		click(d, DialogInterface.BUTTON_POSITIVE);
	}

	/** A GET through the proxy: the page the server serves for a url. */
	protected static String get(String url) throws Exception {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Answers the camera Intent that a screen started with a small JPEG at its EXTRA_OUTPUT. */
	protected static void takePicture(Activity a) throws Exception {
		Intent cam = nextStarted(a);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		java.io.File f = new java.io.File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		java.io.ByteArrayOutputStream jpg = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(32, 24, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		java.nio.file.Files.write(f.toPath(), jpg.toByteArray());
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
	}

	/** The server's log so far. */
	protected static String log() {
		try {
			return new String(java.nio.file.Files.readAllBytes(serverLog.toPath()), "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
