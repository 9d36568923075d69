/*
 * Adapter over ImageInfoModel items. Each row inflates resourceId once, then shows pic_url as a
 * network image using shared display options and the first-display listener, or a gray default
 * drawable when pic_url is empty.
 */
package com.fm1031.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.util.ImageAnimateDisplayFactory;
import com.fm1031.app.util.ImageDisplayOptionFactory;
import com.fm1031.app.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.yt.czfw.app.R;

import java.util.List;

/**
 * 网络图片格子: 条目布局 resourceId 里的 R.id.image 显示 pic_url 对应的图片.
 */
public class UrlCoverImageAdapter extends BaseAdapter {

	private Context context;
	private int resourceId;
	private List<ImageInfoModel> images;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared presets from the two factories, reused for every row.
	 */
	private DisplayImageOptions options = ImageDisplayOptionFactory.getInstance(2);
	private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory.getInstance(1);

	public UrlCoverImageAdapter(Context context, int resourceId, List<ImageInfoModel> images) {
		this.context = context;
		this.resourceId = resourceId;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflation happens only for new rows; recycled rows keep their view and just rebind
			// the image.
			convertView = LayoutInflater.from(context).inflate(resourceId, null);
		}
		ImageView coverIv = (ImageView) convertView.findViewById(R.id.image);
		ImageInfoModel image = images.get(position);
		// The id is appended to a fixed image address as is; an empty id shows the default
		// drawable instead of making a request.
		if (!StringUtil.empty(image.pic_url)) {
			imageLoader.displayImage("http://media.app.example/get.php?id=" + image.pic_url, coverIv, options,
					animateFirstListener);
		} else {
			coverIv.setImageResource(R.drawable.default_gray_img_drawable);
		}
		return convertView;
	}
}
