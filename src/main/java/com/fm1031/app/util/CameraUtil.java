/*
 * getFileName makes a new photo path, and startCamera asks the camera app to write there under
 * request code 1. After that result, the caller passes the file to startEditImg, which shrinks it
 * and delivers the new path to the activity's own onActivityResult on the main thread.
 */
package com.fm1031.app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 拍照及拍照后的处理. 相机结果为 requestCode 1, 处理完的图片以 2501 和 "path" 返回.
 */
public class CameraUtil {

	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_EDIT_IMG = 2501;

	/**
	 * 新的拍照文件路径.
	 */
	public static String getFileName() {
		// The temp directory is created before the file is named, so the camera app can write into
		// it.
		new File(ImageUtils.getTmpImgPath()).mkdirs();
		return ImageUtils.getTmpImgPath() + "camera_" + System.currentTimeMillis() + ".jpg";
	}

	public static void startCamera(Activity activity, String path) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 压缩图片后把新文件路径 ("path") 以 2501 结果交回 activity 的 onActivityResult
	 * (没有单独的编辑界面, 压缩即处理).
	 */
	public static void startEditImg(final Activity activity, String path) {
		String out = ImageUtils.getTmpImgPath() + "edit_" + System.currentTimeMillis() + ".jpg";
		try {
			// If this throws, the method returns and the activity never receives a result.
			ImageUtils.createImageThumbnail(activity, path, out, 720, 80);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		final Intent data = new Intent();
		data.putExtra("path", out);
		// Posting to the main looper lets this run from a background thread while the callback
		// still arrives on the UI thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
							Intent.class);
					m.setAccessible(true);
					m.invoke(activity, REQUEST_EDIT_IMG, Activity.RESULT_OK, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
