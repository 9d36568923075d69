package com.fm1031.app.v3.discover.accident;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.entity.StringEntity;

import com.fm1031.app.BaseApp;
import com.fm1031.app.MyActivity;
import com.fm1031.app.util.CameraUtil;
import com.fm1031.app.util.GsonUtil;
import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.widget.ToastFactory;
import com.yt.czfw.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 事故快处：拍照上传现场照片，得到流水号
 */
public class AccidentCamera extends MyActivity {
	public static final String TAG = "AccidentCamera";

	@ViewInject(id = R.id.acv_photo_iv, click = "btnClick")
	ImageView photoIv;

	private FinalHttp fh = new FinalHttp();
	private LoadingDialog mProgressDialog;
	private String theLarge;
	/** 流水号，首张照片上传后由服务器返回 */
	private String lsh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accident_camera_v);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("拍照取证");
		navRightBtn.setBackgroundResource(0);
		((TextView) navRightBtn).setText("下一步");
		mProgressDialog = new LoadingDialog(this);
	}

	@Override
	public void btnClick(View v) {
		if (v == photoIv) {
			theLarge = CameraUtil.getFileName();
			CameraUtil.startCamera(this, theLarge);
		}
	}

	@Override
	protected void rightBtnClick(View v) {
		if (lsh == null) {
			ToastFactory.toast(this, "请先拍照上传", "info");
			return;
		}
		Intent it = new Intent(this, AccidentInfoUpload.class);
		it.putExtra("lsh", lsh);
		startActivity(it);
		BaseApp.exitActivity(TAG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == CameraUtil.REQUEST_CAMERA) {
			photoIv.setImageURI(Uri.parse("file://" + theLarge));
			uploadImage();
		}
	}

	private void uploadImage() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("RequestType", "UploadImage");
			params.put("Lsh", lsh == null ? "" : lsh);
			params.put("Image", Base64.encodeToString(Files.readAllBytes(new File(theLarge).toPath()), Base64.NO_WRAP));
			params.put("DeviceToken", BaseApp.udid);
			HttpEntity httpEntity = new StringEntity(GsonUtil.objectToJson(params), "UTF-8");
			mProgressDialog.setLoadText("正在上传");
			mProgressDialog.show();
			fh.post("http://203.0.113.10:7011/Accident.ashx?Pn=AccidentImage", httpEntity, "application/json;charset=utf-8", new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					mProgressDialog.dismiss();
					JsonHolder tmpHolder = (JsonHolder) GsonUtil.json2Object(t, JsonHolder.class);
					if (tmpHolder != null && tmpHolder.Status == 100) {
						lsh = tmpHolder.Content;
						ToastFactory.toast(AccidentCamera.this, "上传成功", "success");
					} else {
						ToastFactory.toast(AccidentCamera.this, "数据异常,稍后再试", "info");
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					mProgressDialog.dismiss();
					ToastFactory.toast(AccidentCamera.this, R.string.request_out_time, "info");
					super.onFailure(t, strMsg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 事故接口的返回：Status 100 为成功，Content 为流水号或记录 id */
	public static class JsonHolder {
		public int Status;
		public String Content;
	}
}
