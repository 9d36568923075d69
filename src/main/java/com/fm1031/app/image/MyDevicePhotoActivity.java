/*
 * Lets the user pick up to choosableCount photos from the device gallery in a grid and returns
 * them as the selectedList extra. The limit comes from the intent, and images are loaded once from
 * external storage in initData. selectedList is shared by the grid's getView, which colours the
 * background of picked cells, and by the click listener, which toggles picks and refreshes the
 * title count and grid.
 */
package com.fm1031.app.image;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fm1031.app.MyActivity;
import com.fm1031.app.model.ImageInfo;
import com.fm1031.app.widget.ToastFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yt.czfw.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

import java.util.ArrayList;

/**
 * 手机相册多选，最多选 choosableCount 张，返回 selectedList
 */
public class MyDevicePhotoActivity extends MyActivity {
	public static final String TAG = "MyDevicePhotoActivity";

	@ViewInject(id = R.id.mdp_gv)
	GridView gridView;

	private int choosableCount;
	private ArrayList<ImageInfo> images;
	private ArrayList<ImageInfo> selectedList = new ArrayList<ImageInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_device_photo_activity_v);
	}

	@Override
	public void doGetBundleData() {
		// Defaults to 9 when the caller passes no limit.
		choosableCount = getIntent().getIntExtra("choosableCount", 9);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navRightBtn).setText("完成");
		setTitleCount();
		// Null selection and sort use MediaStoreDao's defaults, so the newest image comes first.
		images = MediaStoreDao.queryImages(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				MediaStoreDao.A_IMAGE, null, null, null);
		// Resource id 0 is never inflated, because getView is overridden and builds its own
		// ImageView.
		gridView.setAdapter(new ArrayAdapter<ImageInfo>(this, 0, images) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView iv = convertView != null ? (ImageView) convertView : new ImageView(getContext());
				// Each cell is 200 pixels high across the column width. The 6-pixel padding leaves
				// a ring of background around the picture, which is where the selection colour
				// shows.
				iv.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setPadding(6, 6, 6, 6);
				ImageInfo ii = getItem(position);
				// 选中的图片加蓝框
				iv.setBackgroundColor(selectedList.contains(ii) ? Color.BLUE : Color.TRANSPARENT);
				ImageLoader.getInstance().displayImage("file://" + ii.getData(), iv);
				return iv;
			}
		});
	}

	@Override
	public void initListener() {
		super.initListener();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageInfo ii = images.get(position);
				// The stored entries are the same ImageInfo objects taken from images, so contains
				// and remove find them.
				if (selectedList.contains(ii)) {
					selectedList.remove(ii);
				} else if (selectedList.size() >= choosableCount) {
					ToastFactory.toast(MyDevicePhotoActivity.this, "最多选择" + choosableCount + "张", "info");
					return;
				} else {
					selectedList.add(ii);
				}
				setTitleCount();
				((ArrayAdapter<?>) gridView.getAdapter()).notifyDataSetChanged();
			}
		});
	}

	private void setTitleCount() {
		((TextView) navTitleTv).setText("相册 " + selectedList.size() + "/" + choosableCount);
	}

	@Override
	protected void rightBtnClick(View v) {
		Intent data = new Intent();
		// The list is put as a Serializable, so every ImageInfo in it must be serializable when
		// the intent is built.
		data.putExtra("selectedList", selectedList);
		setResult(RESULT_OK, data);
		finish();
	}
}
