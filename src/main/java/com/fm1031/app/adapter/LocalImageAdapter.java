/*
 * Grid of local images picked for a post, backed by the caller's LinkedList, with a placeholder
 * entry (id 0) appended as an add button while there is room. Tapping the placeholder offers
 * camera or gallery; tapping a picture removes the trailing placeholder and opens the remove
 * screen with the list. Results return to the host activity's onActivityResult with request codes
 * 1, 0 and 4. choosableCount tracks the remaining slots and is passed to the gallery screen.
 */
package com.fm1031.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.fm1031.app.image.MyDevicePhotoActivity;
import com.fm1031.app.image.MyPicRemoveActivity;
import com.fm1031.app.model.ImageInfo;
import com.fm1031.app.util.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yt.czfw.app.R;

import java.io.File;
import java.util.LinkedList;

/**
 * 发帖时已选图片的格子；末尾的"+"（id 为 0）选取图片，点已选图片可删除。
 * 结果回到 activity 的 onActivityResult：0 相册，1 拍照（路径在 theLarge），4 删除
 */
public class LocalImageAdapter extends ArrayAdapter<ImageInfo> {

	/** 拍照输出路径 */
	public static String theLarge;

	public Uri photoUri;
	/**
	 * The add cell; every check below treats an entry with id 0 as this placeholder.
	 */
	public ImageInfo imageAdd = new ImageInfo();
	public int choosableCount;

	private Activity activity;
	private int resourceId;
	private LinkedList<ImageInfo> imageList;
	private int maxSize;

	public LocalImageAdapter(Activity activity, int resource, LinkedList<ImageInfo> objects, int maxSize) {
		super(activity, resource, objects);
		this.activity = activity;
		this.resourceId = resource;
		this.imageList = objects;
		this.maxSize = maxSize;
		// Starts at maxSize even if objects already holds pictures, until setChoosableCount is
		// called.
		choosableCount = maxSize;
		// The placeholder is added to the caller's own list. For example, maxSize 9 with 3
		// pictures gives 4 entries, and a full list of 9 gets no placeholder.
		if (objects.size() < maxSize) {
			objects.add(imageAdd);
		}
	}

	public int getChoosableCount() {
		return choosableCount;
	}

	/** 按列表中的图片数重算可选数量 */
	public void setChoosableCount() {
		// Counts entries with a non-zero id, so the placeholder takes no slot: 3 pictures with
		// maxSize 9 leaves 6.
		int count = 0;
		for (ImageInfo ii : imageList) {
			if (ii.getId() != 0) count++;
		}
		choosableCount = maxSize - count;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : activity.getLayoutInflater().inflate(resourceId, null);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		final ImageInfo imageInfo = imageList.get(position);
		if (imageInfo.getId() == 0) {
			image.setImageResource(android.R.drawable.ic_input_add);
		} else {
			ImageLoader.getInstance().displayImage("file://" + imageInfo.getData(), image);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imageInfo.getId() == 0) {
					selectPicDialog();
				} else {
					// 去掉末尾的"+"，删除页只拿到真实图片
					if (imageList.size() > 0 && imageList.getLast().getId() == 0) {
						imageList.removeLast();
					}
					Intent intent = new Intent(activity, MyPicRemoveActivity.class);
					Bundle b = new Bundle();
					// position counts from the first entry, which matches the list sent because
					// the placeholder, when present, is last.
					b.putInt("position", position);
					b.putSerializable("selectedList", imageList);
					intent.putExtras(b);
					activity.startActivityForResult(intent, 4);
				}
			}
		});
		return view;
	}

	private void selectPicDialog() {
		new AlertDialog.Builder(activity).setTitle("选取")
				.setItems(new String[] { "相机拍摄", "手机相册" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if (item == 0) {
							// Camera output goes to a file named by the current time under
							// FILE_ROOT/camera, so each shot gets a new path that onActivityResult
							// can read from theLarge.
							File dir = new File(FileUtil.FILE_ROOT + "/camera");
							dir.mkdirs();
							theLarge = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
							photoUri = Uri.fromFile(new File(theLarge));
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
							activity.startActivityForResult(intent, 1);
						} else {
							Intent intent = new Intent(activity, MyDevicePhotoActivity.class);
							// Sends the current choosableCount, which only reflects the list as of
							// the last setChoosableCount call.
							intent.putExtra("choosableCount", choosableCount);
							activity.startActivityForResult(intent, 0);
						}
					}
				}).show();
	}
}
