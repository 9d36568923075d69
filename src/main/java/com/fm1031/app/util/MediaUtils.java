package com.fm1031.app.util;

import java.util.Locale;

public class MediaUtils {

	/**
	 * 根据扩展名判断文件类型: "photo" / "audio" / "video", 其他为 "file".
	 */
	public static String getContentType(String ext) {
		if (ext == null) {
			return "file";
		}
		String e = ext.toLowerCase(Locale.US);
		if (e.equals("jpg") || e.equals("jpeg") || e.equals("png") || e.equals("gif") || e.equals("bmp")) {
			return "photo";
		}
		if (e.equals("amr") || e.equals("mp3") || e.equals("wav") || e.equals("aac")) {
			return "audio";
		}
		if (e.equals("mp4") || e.equals("3gp")) {
			return "video";
		}
		return "file";
	}
}
