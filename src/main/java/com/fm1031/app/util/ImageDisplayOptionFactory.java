package com.fm1031.app.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yt.czfw.app.R;

/**
 * 图片显示参数. 1: 头像/车标(圆角); 2: 列表图片; 3: 启动页广告(无占位图).
 */
public class ImageDisplayOptionFactory {

	public static DisplayImageOptions getInstance(int type) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc();
		switch (type) {
		case 1:
			builder.showStubImage(R.drawable.default_car).showImageForEmptyUri(R.drawable.default_car)
					.showImageOnFail(R.drawable.default_car).displayer(new RoundedBitmapDisplayer(10));
			break;
		case 2:
			builder.showStubImage(R.drawable.default_gray_img_drawable)
					.showImageForEmptyUri(R.drawable.default_gray_img_drawable)
					.showImageOnFail(R.drawable.default_gray_img_drawable);
			break;
		default:
			break;
		}
		return builder.build();
	}
}
