/*
 * Helpers the discover tests share. send presses a screen's nav-right button and click presses a
 * dialog button, then drains the main looper so work posted by the click has run before the test
 * checks anything. request finds the server log line of a call, and takePicture answers a camera
 * request with a real JPEG.
 */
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

/** Screen helpers for the discover tests. */
public abstract class DiscoverBase extends AppTestBase {

	protected static void send(Activity a) {
		a.findViewById(com.yt.czfw.app.R.id.nav_right_btn).performClick();
	}

	protected static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// Without idling, the listeners and dismissal posted by the click would still be queued
		// when the next assertion runs.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	protected static void pos(AlertDialog d) {
		click(d, DialogInterface.BUTTON_POSITIVE);
	}

	/** The server log's line of the first request to an action: what the app sent, and the answer. */
	protected static String request(String action) {
		// The action must appear in the log and its line must end with a newline; otherwise
		// indexOf gives -1 and substring throws.
		String line = log().substring(log().indexOf(action));
		return line.substring(0, line.indexOf('\n'));
	}

	/** Answers the camera Intent that a screen started with a small JPEG at its EXTRA_OUTPUT. */
	protected static void takePicture(Activity a) throws Exception {
		Intent cam = nextStarted(a);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		java.io.File f = new java.io.File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		java.io.ByteArrayOutputStream jpg = new java.io.ByteArrayOutputStream();
		// A 32×24 RGB image is encoded as JPEG in memory and written to the file the screen asked
		// for, so the screen finds decodable bytes when RESULT_OK arrives with null data.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(32, 24, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		java.nio.file.Files.write(f.toPath(), jpg.toByteArray());
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
	}
}
