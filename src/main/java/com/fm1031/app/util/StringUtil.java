package com.fm1031.app.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	/** null 或 "" 或 "null" */
	public static boolean empty(String str) {
		return str == null || str.length() == 0 || "null".equals(str);
	}

	/** 去掉空白后为空 */
	public static boolean emptyAll(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	/** 长度：汉字等非 ASCII 字符算 2，其余算 1 */
	public static int strLength(String str) {
		if (str == null) return 0;
		int len = 0;
		for (int i = 0; i < str.length(); i++) {
			len += str.charAt(i) > 127 ? 2 : 1;
		}
		return len;
	}

	/** 为空时返回默认值 */
	public static String getRealStr(String str, String defStr) {
		return empty(str) ? defStr : str;
	}

	/** 只含字母、数字与汉字 */
	public static boolean isEnorCh(String str) {
		return str != null && Pattern.matches("[A-Za-z0-9\\u4e00-\\u9fa5]+", str);
	}

	/** 11 位手机号 */
	public static boolean isMobile(String str) {
		return str != null && Pattern.matches("1\\d{10}", str);
	}

	public static boolean isMobileNO(String str) {
		return str != null && Pattern.matches("1[3-9]\\d{9}", str);
	}

	/** 用户 id 未设置 */
	public static boolean isUserEmpty(int id) {
		return id <= 0;
	}
}
