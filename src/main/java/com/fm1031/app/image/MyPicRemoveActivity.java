/*
 * Previews one picked image and lets the user delete it, always returning the possibly shortened
 * list as the selectedList extra with RESULT_OK. The position and list come from the intent. The
 * delete button, the left button and system back all end in back().
 */
package com.fm1031.app.image;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fm1031.app.MyActivity;
import com.fm1031.app.model.ImageInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yt.czfw.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看已选图片，可删除；返回剩下的 selectedList
 */
public class MyPicRemoveActivity extends MyActivity {
	public static final String TAG = "MyPicRemoveActivity";

	@ViewInject(id = R.id.mpr_pic_iv)
	ImageView picIv;

	private int position;
	private ArrayList<ImageInfo> selectedList = new ArrayList<ImageInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_pic_remove_activity_v);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doGetBundleData() {
		// position defaults to 0; an out-of-range value shows nothing and deletes nothing.
		position = getIntent().getIntExtra("position", 0);
		List<ImageInfo> list = (List<ImageInfo>) getIntent().getSerializableExtra("selectedList");
		// A missing list leaves selectedList empty, so back() returns an empty list.
		if (list != null) {
			selectedList.addAll(list);
		}
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("预览");
		((TextView) navRightBtn).setText("删除");
		if (position >= 0 && position < selectedList.size()) {
			ImageLoader.getInstance().displayImage("file://" + selectedList.get(position).getData(), picIv);
		}
	}

	@Override
	protected void rightBtnClick(View v) {
		if (position >= 0 && position < selectedList.size()) {
			// position is an int, so remove(int) drops the item at that index, not an object
			// match.
			selectedList.remove(position);
		}
		back();
	}

	@Override
	protected void leftBtnClick(View v) {
		back();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/** 调用方打开本页前去掉了"+"，所以返回时总带回列表 */
	private void back() {
		Intent data = new Intent();
		data.putExtra("selectedList", selectedList);
		setResult(RESULT_OK, data);
		finish();
	}
}
