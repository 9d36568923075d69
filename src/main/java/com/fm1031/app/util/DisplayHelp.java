package com.fm1031.app.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Builds Universal Image Loader options that cache images in memory and on disk and, when isRound
 * is true, draw them with corners rounded by 10 pixels.
 */
public class DisplayHelp {

	/**
	 * 头像/车标的显示参数. defaultRes: 加载中及失败时的图; isRound: 圆角.
	 */
	public static DisplayImageOptions getLogoDisplay(int defaultRes, boolean isRound) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().showStubImage(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes).cacheInMemory().cacheOnDisc();
		if (isRound) {
			builder.displayer(new RoundedBitmapDisplayer(10));
		}
		return builder.build();
	}
}
