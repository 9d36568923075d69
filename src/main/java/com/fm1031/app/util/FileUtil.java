/*
 * Path helpers under a fixed external-storage folder, plus a recursive size count of the image
 * cache, shown in megabytes.
 */
package com.fm1031.app.util;

import android.os.Environment;

import com.fm1031.app.BaseApp;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class FileUtil {

	public static final String FILE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/fm1031";
	/** 截图保存目录 */
	public static final String FILE_MY_SNAPSHOT = FILE_ROOT + "/snapshot";

	/**
	 * 文件扩展名(不含点), 没有时返回 "".
	 */
	public static String getFileFormat(String path) {
		if (path == null) {
			return "";
		}
		int dot = path.lastIndexOf('.');
		// A dot before the last slash belongs to a folder: "a.b/c" gives "", while "a/b.jpg" gives
		// "jpg".
		if (dot < 0 || dot < path.lastIndexOf('/')) {
			return "";
		}
		return path.substring(dot + 1);
	}

	/**
	 * 路径或地址中的文件名.
	 */
	public static String getFileName(String path) {
		// With no slash, lastIndexOf is -1, so the whole string is returned.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 图片缓存大小, 如 "1.25M".
	 */
	public static String getCacheNum() {
		File dir = StorageUtils.getCacheDirectory(BaseApp.mApp);
		// Example: 1310720 bytes divided twice by 1024 is 1.25, printed as "1.25M".
		return String.format("%.2fM", getSize(dir) / 1024f / 1024f);
	}

	private static long getSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}
}
