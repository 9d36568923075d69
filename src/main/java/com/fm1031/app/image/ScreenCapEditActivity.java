/*
 * Shows the screenshot saved at a fixed path in the snapshot folder and shares it as an image
 * through ShareHelper when the right button is pressed.
 */
package com.fm1031.app.image;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fm1031.app.MyActivity;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.util.FileUtil;
import com.fm1031.app.util.ShareHelper;
import com.yt.czfw.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

/**
 * 截图分享
 */
public class ScreenCapEditActivity extends MyActivity {
	public static final String TAG = "ScreenCapEditActivity";

	@ViewInject(id = R.id.sce_pic_iv)
	ImageView picIv;

	/**
	 * The path is fixed, so the page shows and shares whatever file is there when it opens.
	 */
	private String path = FileUtil.FILE_MY_SNAPSHOT + "/ahedy__screen.png";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_cap_edit_activity_v);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("截图");
		((TextView) navRightBtn).setText("分享");
		// decodeFile returns null when the file is missing or cannot be decoded, which leaves the
		// view without an image.
		picIv.setImageBitmap(BitmapFactory.decodeFile(path));
	}

	@Override
	protected void rightBtnClick(View v) {
		ShareModel shareInfo = new ShareModel();
		shareInfo.dialogTitle = "分享截图";
		shareInfo.title = "截图";
		shareInfo.shareStr = "截图";
		shareInfo.imgUrl = "file://" + path;
		shareInfo.type = ShareHelper.ShareType.SHARE_IMG;
		ShareHelper.begin(this, shareInfo);
	}
}
