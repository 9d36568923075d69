/*
 * Maps a screen size to a ScreenTypes level and looks up per-level layout constants: gallery
 * columns, pie sizes, the ad image type code, link radius and QR image size. It also converts
 * between dp and px and reads the display size. getLevel does the classification.
 * getGalleryColumns and getEWM read BaseApp.screenTypes, which must hold a level first because
 * switching on a null enum throws; the other lookups take the level as an argument.
 */
package com.fm1031.app.util;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.fm1031.app.BaseApp;

public class ScreenUtil {
	public static ScreenTypes getLevel(int width, int height) {
		// A zero dimension falls back to 480x800.
		int W = width == 0 ? 480 : width;
		int H = height == 0 ? 800 : height;
		// Width is checked from largest to smallest: 1080 or more gives SIX, 700 or more FIVE, 540
		// or more FOUR. Otherwise 480x854 gives THREE, 480x800 gives TWO and 480x640 gives ONE,
		// while widths under 320 give TWO. NONE and SEVEN are never returned.
		return W >= 1080 ? ScreenTypes.LEVEL_SIX : W >= 700 ? ScreenTypes.LEVEL_FIVE : W >= 540 ? ScreenTypes.LEVEL_FOUR : (W >= 480 && H >= 800) ? (H >= 854 ? ScreenTypes.LEVEL_THREE : ScreenTypes.LEVEL_TWO) : (W >= 320 ? ScreenTypes.LEVEL_ONE : ScreenTypes.LEVEL_TWO);
	}
	/**
	 * 循环放置 items 时的列数.
	 */
	public static int getGalleryColumns() {
		// LEVEL_SEVEN, LEVEL_NONE and any other unlisted level keep this default of 5.
		int num = 5;
		switch (BaseApp.screenTypes) {
		case LEVEL_ONE:
		case LEVEL_TWO:
		case LEVEL_THREE:
		case LEVEL_FOUR:
			num = 4;
			break;
		case LEVEL_FIVE:
		case LEVEL_SIX:
			num = 5;
			break;
		case LEVEL_SEVEN:
			break;
		default:
			break;
		}
		return num;
	}
	/**
	 * 获取饼所在的界面的高度多少.<br>
	 * int[0] gets_bottom_layout height<br>
	 * int[1] gets_bottom_list grid padding top<br>
	 * int[2] limit_bottom_layout height<br>
	 * int[3] limit_bottom_list grid padding top<br>
	 * int[4] gift_big_btn height<br>
	 */
	public static int[] getCirclePieInfo(ScreenTypes curType) {
		int[] iconInfo = new int[5];
		// LEVEL_FOUR has no case, so it falls to default and gets the same larger sizes as FIVE
		// and SIX.
		switch (curType) {
		case LEVEL_ONE:
		case LEVEL_TWO:
		case LEVEL_THREE:
			iconInfo[0] = 32;
			iconInfo[1] = 34;
			iconInfo[2] = 82;
			iconInfo[3] = 88;
			iconInfo[4] = 140;
			break;
		case LEVEL_FIVE:
			iconInfo[0] = 38;
			iconInfo[1] = 40;
			iconInfo[2] = 92;
			iconInfo[3] = 98;
			iconInfo[4] = 166;
			break;
		case LEVEL_SIX:
			iconInfo[0] = 38;
			iconInfo[1] = 40;
			iconInfo[2] = 92;
			iconInfo[3] = 98;
			iconInfo[4] = 166;
			break;
		default:
			iconInfo[0] = 38;
			iconInfo[1] = 40;
			iconInfo[2] = 92;
			iconInfo[3] = 98;
			iconInfo[4] = 166;
			break;
		}
		return iconInfo;
	}
	/**
	 * 首页 轮播类型.
	 */
	public static String getAdImgType(ScreenTypes curType) {
		String imageType = "";
		// NONE and SEVEN get "4" through default, the same as FIVE.
		switch (curType) {
		case LEVEL_ONE:
		case LEVEL_TWO:
		case LEVEL_THREE:
			imageType = "5";
			break;
		case LEVEL_FOUR:
			imageType = "2";
			break;
		case LEVEL_FIVE:
			imageType = "4";
			break;
		case LEVEL_SIX:
			imageType = "3";
			break;
		default:
			imageType = "4";
			break;
		}
		return imageType;
	}
	/**
	 * 获取首页 link 图片到中心的距离(最中间的 link 除外).
	 */
	public static int getLinkRadius(ScreenTypes curType) {
		int radius = 0;
		// LEVEL_FOUR falls to default and gets 31, the same as FIVE.
		switch (curType) {
		case LEVEL_ONE:
			radius = 20;
			break;
		case LEVEL_TWO:
			radius = 24;
			break;
		case LEVEL_THREE:
			radius = 28;
			break;
		case LEVEL_FIVE:
			radius = 31;
			break;
		case LEVEL_SIX:
			radius = 45;
			break;
		default:
			radius = 31;
			break;
		}
		return radius;
	}
	/**
	 * 根据dp的值获取px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}
	public static void main(String[] args) {
	}
	/**
	 * 根据px的值获取dp值.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// 100 px at density 1.5 gives 66.67 + 0.5, which truncates to 67.
		return (int) (pxValue / scale + 0.5f);
	}
	/**
	 * Ordered from smallest to largest screen; getLevel produces only ONE to SIX.
	 */
	public enum ScreenTypes {
		LEVEL_NONE, LEVEL_ONE, LEVEL_TWO, LEVEL_THREE, LEVEL_FOUR, LEVEL_FIVE, LEVEL_SIX, LEVEL_SEVEN,;
	}
	/**
	 * 根据当前分辨率获取 用户二维码的图片大小.<br>
	 *
	 * @return int : 数组信息<br>
	 * width:int[0]<br>
	 * height:int[1]<br>
	 */
	public static int[] getEWM() {
		int[] iconInfo = new int[2];
		// Width and height in pixels, always in a 4:3 ratio; NONE and SEVEN use the smallest size.
		switch (BaseApp.screenTypes) {
		case LEVEL_ONE:
		case LEVEL_TWO:
		case LEVEL_THREE:
		case LEVEL_FOUR:
			iconInfo[0] = 480;
			iconInfo[1] = 360;
			break;
		case LEVEL_FIVE:
			iconInfo[0] = 720;
			iconInfo[1] = 540;
			break;
		case LEVEL_SIX:
			iconInfo[0] = 960;
			iconInfo[1] = 720;
			break;
		default:
			iconInfo[0] = 480;
			iconInfo[1] = 360;
			break;
		}
		return iconInfo;
	}
	public static int getScreenWidth(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = windowManager.getDefaultDisplay();
		int W = mDisplay.getWidth();
		return W;
	}
	public static int getScreenHeight(Context context) {
		// Reads the display through BaseApp.mApp rather than the context argument.
		WindowManager windowManager = (WindowManager) BaseApp.mApp.getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = windowManager.getDefaultDisplay();
		int H = mDisplay.getHeight();
		return H;
	}
}
