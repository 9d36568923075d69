/*
 * Reads image rows from a MediaStore content URI into ImageInfo objects; queryAImage runs the same
 * query and keeps only the first row.
 */
package com.fm1031.app.image;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.fm1031.app.model.ImageInfo;

import java.util.ArrayList;

/**
 * 读取手机相册（MediaStore）
 */
public class MediaStoreDao {

	/** 图片查询列：id、路径、旋转角度 */
	public static final String[] A_IMAGE = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.ORIENTATION };

	/** 查询图片，默认最新的在前 */
	public static ArrayList<ImageInfo> queryImages(Context context, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		ArrayList<ImageInfo> list = new ArrayList<ImageInfo>();
		// Columns are read by position 0, 1, 2, so any projection must list id, path and
		// orientation in that order, as A_IMAGE does. A null sortOrder means newest id first.
		Cursor c = context.getContentResolver().query(uri, projection, selection, selectionArgs,
				sortOrder != null ? sortOrder : MediaStore.Images.Media._ID + " DESC");
		// query may return null; that yields an empty list instead of an exception.
		if (c == null) return list;
		while (c.moveToNext()) {
			ImageInfo ii = new ImageInfo();
			ii.setId(c.getInt(0));
			ii.setData(c.getString(1));
			ii.setOrientation(c.getInt(2));
			list.add(ii);
		}
		c.close();
		return list;
	}

	/** 最新的一张图片（拍照后取回），没有时为 null */
	public static ImageInfo queryAImage(Context context, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		ArrayList<ImageInfo> list = queryImages(context, uri, projection, selection, selectionArgs, sortOrder);
		// With the default order by id descending, the first row is the image with the highest id;
		// an empty result gives null.
		return list.size() > 0 ? list.get(0) : null;
	}
}
