/*
 * Static time helpers: second-resolution timestamps, a one-week expiry check, and formatting or
 * parsing dates with SimpleDateFormat. Each method builds its own formatter per call, so no
 * formatter state is shared between calls. The parsing helpers swallow exceptions and fall back to
 * null or 0 instead of throwing.
 */
package com.fm1031.app.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MyTime {
	/**
	 * 依据时间戳,用户是否过期.
	 * 
	 * @return boolean. 两者之差达到一周及以上返回 true
	 */
	public static boolean outOfDate(long before, long today) {
		boolean isOut = false;
		// 604800 seconds, so both arguments must be in seconds, as getCurTime returns; before=0
		// and today=604800 gives true, while today=604799 gives false.
		final long week_weight = 60 * 60 * 24 * 7;
		if (today - before >= week_weight) {
			isOut = true;
		}
		return isOut;
	}

	/**
	 * 返回当前时间戳,秒单位
	 */
	public static long getCurTime() {
		// Integer division drops the millisecond part, so 1999 ms becomes 1.
		long time = System.currentTimeMillis() / 1000;
		return time;
	}

	/**
	 * 格式化日期
	 */
	public static String getDate() {
		// The German locale fixes the medium date-time layout no matter what the device locale is.
		DateFormat dfDate = SimpleDateFormat.getDateTimeInstance(
				SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM, Locale.GERMANY);
		String result = dfDate.format(new Date());
		return result;
	}

	/**
	 * Returns milliseconds, unlike getCurTime, which returns seconds.
	 */
	public static long getTimStamp() {
		return System.currentTimeMillis();
	}

	@SuppressLint("SimpleDateFormat")
	public static String getDateFormat(Date date) {
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
		return simple.format(date);
	}

	/**
	 * 当前时间
	 * 
	 * @param format
	 *            HH:mm yyyy-MM-dd
	 */
	public static String getDateTimeByFormat(String format) {
		SimpleDateFormat simple = new SimpleDateFormat(format);
		return simple.format(new Date());
	}

	/**
	 * 
	 * @param d
	 *            日期
	 * @param format
	 *            HH:mm yyyy-MM-dd
	 */
	public static String getDateTimeByFormat(Date d, String format) {
		SimpleDateFormat simple = new SimpleDateFormat(format);
		return simple.format(d);
	}

	/**
	 * 
	 * @param s
	 *            时间戳 秒单位
	 * @param format
	 *            HH:mm yyyy-MM-dd
	 * @return 解析失败时为 null
	 */
	public static String parseTimestampByFormat(String s, String format) {
		SimpleDateFormat simple = new SimpleDateFormat(format);
		String str = null;
		try {
			// Converts seconds to milliseconds, so "1" becomes 1000. A null or non-numeric s
			// throws NumberFormatException, which is caught and yields null; an invalid pattern
			// throws earlier, in the constructor outside the try.
			Long timestamp = Long.parseLong(s) * 1000;
			str = simple.format(new Date(timestamp));
		} catch (Exception e) {
		}
		return str;
	}

	public static String getRoughlyTime() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		StringBuilder sb = new StringBuilder();
		// Builds a compact yyyyMMdd string by zero-padding month and day; month 3 and day 7 append
		// "0307" after the year.
		sb.append(year).append(month < 10 ? "0" : "").append(month).append(day < 10 ? "0" : "").append(day);
		return sb.toString();

	}

	public static long strTimeToLongTime(String time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Stays 0 when parsing fails, so callers get 0 rather than an exception; a successful
		// result is in milliseconds.
		long l = 0;
		try {
			l = formatter.parse(time).getTime();
		} catch (Exception e) {
		}
		return l;
	}

}
