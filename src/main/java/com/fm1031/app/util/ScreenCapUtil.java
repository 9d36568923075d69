package com.fm1031.app.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 截屏: 把当前界面存为 FileUtil.FILE_MY_SNAPSHOT/ahedy__screen.png.
 */
public class ScreenCapUtil {

	public static void GetandSaveCurrentImage(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
			return;
		}
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		try {
			File dir = new File(FileUtil.FILE_MY_SNAPSHOT);
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, "ahedy__screen.png"));
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			bmp.recycle();
		}
	}
}
