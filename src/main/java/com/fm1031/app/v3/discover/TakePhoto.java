package com.fm1031.app.v3.discover;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fm1031.app.APubActivity;
import com.fm1031.app.BaseApp;
import com.fm1031.app.faq.FaqHelper;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.image.ImageHelper;
import com.fm1031.app.model.ImageInfo;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.util.CameraUtil;
import com.fm1031.app.util.GsonUtil;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.widget.ToastFactory;
import com.yt.czfw.app.R;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Response;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 随手拍：拍照上传后发布
 */
public class TakePhoto extends APubActivity {
	public static final String TAG = "TakePhoto";

	@ViewInject(id = R.id.tpv_photo_iv, click = "btnClick")
	ImageView photoIv;
	@ViewInject(id = R.id.tpv_content_et)
	EditText contentEt;

	private String theLarge;
	private ArrayList<ImageInfoModel> pics = new ArrayList<ImageInfoModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_photo_v);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("随手拍");
		navRightBtn.setBackgroundResource(0);
		((TextView) navRightBtn).setText("发布");
	}

	@Override
	public void btnClick(View v) {
		if (v == photoIv) {
			theLarge = CameraUtil.getFileName();
			CameraUtil.startCamera(this, theLarge);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == CameraUtil.REQUEST_CAMERA) {
			// 拍照后上传到图片服务器
			photoIv.setImageURI(Uri.parse("file://" + theLarge));
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.setData(theLarge);
			pics.clear();
			postDataPgb.setLoadText("正在上传");
			postDataPgb.show();
			ImageHelper.startUploadImage(this, imageInfo, mHandler, 1, 1);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			postDataPgb.dismiss();
			if (msg.what == 2049 && msg.obj != null) {
				pics.add((ImageInfoModel) msg.obj);
			} else if (msg.what == 2052) {
				ToastFactory.toast(TakePhoto.this, "上传图片失败", "error");
			}
		}
	};

	@Override
	protected void rightBtnClick(View v) {
		doPost();
	}

	@Override
	public boolean filter() {
		if (pics.isEmpty()) {
			ToastFactory.toast(this, "请先拍照", "info");
			return false;
		}
		return true;
	}

	@Override
	public void doPost() {
		if (filter()) {
			UserUtil.initUser();
			HashMap<String, String> params = AHttpParams.getInstance();
			params.put("userId", MobileUser.getInstance().id + "");
			params.put("content", contentEt.getText().toString());
			params.put("pic", GsonUtil.objectToJson(pics));
			postDataPgb.setLoadText("正在发布");
			postDataPgb.show();
			FaqHelper.postPhoto(this, params, new Response.Listener<JsonHolder<String>>() {
				@Override
				public void onResponse(JsonHolder<String> response) {
					postDataPgb.dismiss();
					if (response != null && response.state == 200) {
						ToastFactory.toast(TakePhoto.this, "发布成功", "success");
						BaseApp.exitActivity(TAG);
					} else {
						ToastFactory.toast(TakePhoto.this, "发布失败", "error");
					}
				}
			}, postDataPgb);
		}
	}
}
