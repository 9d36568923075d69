package com.fm1031.app.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/**
	 * 临时图片目录(以 / 结尾).
	 */
	public static String getTmpImgPath() {
		return FileUtil.FILE_ROOT + "/tmp/";
	}

	/**
	 * file:// 形式的 uri 直接取路径, 其他返回 null.
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		if (uri != null && "file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * 从媒体库查询 content:// uri 的文件路径.
	 */
	public static String getAbsoluteImagePath(Context context, Uri uri) {
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 压缩图片: 宽高不超过 square, 以 quality 质量存为 jpg.
	 */
	public static void createImageThumbnail(Context context, String srcPath, String dstPath, int square,
			int quality) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int max = Math.max(opts.outWidth, opts.outHeight);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		while (max / (opts.inSampleSize * 2) >= square) {
			opts.inSampleSize *= 2;
		}
		Bitmap bmp = BitmapFactory.decodeFile(srcPath, opts);
		if (bmp == null) {
			throw new IOException("decode failed: " + srcPath);
		}
		int bigger = Math.max(bmp.getWidth(), bmp.getHeight());
		if (bigger > square) {
			float scale = (float) square / bigger;
			Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * scale),
					Math.round(bmp.getHeight() * scale), true);
			bmp.recycle();
			bmp = scaled;
		}
		File dst = new File(dstPath);
		dst.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(dst);
		try {
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
			bmp.recycle();
		}
	}

	/**
	 * 删除临时图片.
	 */
	public static void cleanTmpImage() {
		File[] files = new File(getTmpImgPath()).listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/**
	 * 按角度旋转图片.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
