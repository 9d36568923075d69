package com.fm1031.app.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 图片第一次显示时淡入. 1: 500ms; 2: 1000ms (启动页广告).
 */
public class ImageAnimateDisplayFactory {

	public static ImageLoadingListener getInstance(int type) {
		return new AnimateFirstDisplayListener(type == 2 ? 1000 : 500);
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());
		private int duration;

		AnimateFirstDisplayListener(int duration) {
			this.duration = duration;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && view instanceof ImageView) {
				if (displayedImages.add(imageUri)) {
					FadeInBitmapDisplayer.animate((ImageView) view, duration);
				}
			}
		}
	}
}
