/*
 * Shows the signed-in user's profile and lets the user edit it, mainly by replacing the avatar.
 * onResume reloads the shared MobileUser and refills the views each time the screen returns, so
 * edits saved in the editor screens that btnClick opens show up on return. A new avatar passes
 * through three activity results: the camera (request 1) or the gallery (request 2) hands its
 * image to startActionCrop, and the crop result (request 0) is compressed to a JPEG, shown at once
 * and uploaded through ImageHelper. The upload outcome and the later profile update both report to
 * mHandler, which sends the full profile with the new avatar id and hides the progress indicators.
 */
package com.fm1031.app.member;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fm1031.app.APubActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.image.ImageHelper;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.util.FileUtil;
import com.fm1031.app.util.GsonUtil;
import com.fm1031.app.util.ImageAnimateDisplayFactory;
import com.fm1031.app.util.ImageUtils;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.ModifyUserInfoHelper;
import com.fm1031.app.util.MyTime;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.v3.my.BindPhone;
import com.fm1031.app.widget.ToastFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.yt.czfw.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 个人信息
 */
public class MyPersonInfo extends APubActivity{

	public static final String TAG = "MyPersonInfo";

	@ViewInject(id = R.id.nav_right_pbar)
	ProgressBar loadBar;
	@ViewInject(id = R.id.username_Content)
	TextView uNameTv;

	@ViewInject(id = R.id.genderContent)
	TextView sexTv;

	@ViewInject(id = R.id.headImage_Iv, click = "btnClick")
	ImageView headImage;
	@ViewInject(click = "btnClick", id = R.id.phonenumberContent)
	TextView phoneTv;
	@ViewInject(id = R.id.personal_signature_Content)
	TextView signatureContent;
	@ViewInject(id = R.id.introduction_voice_content)
	TextView voiceTime;

	@ViewInject(click = "btnClick", id = R.id.username)
	TextView uNameTag;
	@ViewInject(click = "btnClick", id = R.id.gender)
	TextView sexTag;
	@ViewInject(click = "btnClick", id = R.id.phonenumber)
	TextView phoneTag;
	@ViewInject(click = "btnClick", id = R.id.personal_signature_tv)
	TextView personalSignature;
	@ViewInject(click = "btnClick", id = R.id.introduction_voice_rl)
	RelativeLayout voiceIntroductionRl;

	@ViewInject(id = R.id.person_signature_ll)
	LinearLayout signatureLl;
	@ViewInject(id = R.id.mpi_phone_iv_rl)
	RelativeLayout phoneCv;

	@ViewInject(id = R.id.mpi_level_cv)
	LinearLayout userLevelcV;

	/**
	 * Reassigned from the singleton on every resume; doMyPost reads the whole profile from it, so
	 * it must hold current values when the upload finishes.
	 */
	private MobileUser mobileUser = MobileUser.getInstance();

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory
			.getInstance(1);

	/**
	 * Raw voice key taken from the user on resume; the voice branch of btnClick puts the media
	 * address in front of it before handing it on.
	 */
	private String voiceAddressStr;

	private boolean isVisibile = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_person_info_v);
	}

	/**
	 * Runs each time the screen comes to the front, so changes saved by the editor screens are
	 * reloaded and redrawn here.
	 */
	protected void onResume() {
		MobclickAgent.onResume(this);
		isVisibile = true;
		initTrendsData();
		super.onResume();
	}

	protected void onPause() {
		MobclickAgent.onPause(this);
		isVisibile = false;
		super.onPause();
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("个人信息");
		navRightBtn.setVisibility(View.GONE);

		// Rounded corners of radius 10 with memory and disk caching; every avatar display in this
		// screen uses these options.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().displayer(new RoundedBitmapDisplayer(10))
				.build();

	}

	// 刷新用户信息
	private void initTrendsData() {
		// 用户信息
		UserUtil.initUser();

		// initUser refreshes the stored user first, and the singleton is read again afterwards so
		// the field points at the current instance.
		mobileUser = MobileUser.getInstance();

		String tmpSexStr = "";
		// Only "1" maps to male; any other value, including null or empty, shows female.
		if ("1".equals(mobileUser.sex)) {
			tmpSexStr = "男";
		} else {
			tmpSexStr = "女";
		}
		sexTv.setText(tmpSexStr);
		uNameTv.setText(mobileUser.userName + "");
		if(!StringUtil.empty(mobileUser.avatar)){
			// The avatar field holds a media id, not a full address, so it is appended to the
			// media service query.
			imageLoader.displayImage("http://media.example/get.php?id="+mobileUser.avatar, headImage,options);
		}
		// An empty signature leaves the previously shown text in place instead of clearing it.
		if(!StringUtil.empty(mobileUser.signature)){
			signatureContent.setText(mobileUser.signature);
		}

		// Without audio data, the voice length and the stored key keep their earlier values.
		if (mobileUser.audio != null) {
			voiceTime.setText(mobileUser.audio.voiceLen);
			voiceAddressStr = mobileUser.audio.voiceKey;
		}
		phoneTag.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.second_arrow, 0);
		// With no bound number, the value text becomes a second way into the bind screen; once a
		// number exists, only the label row stays clickable.
		if (StringUtil.emptyAll(mobileUser.mobile)) {
			phoneTv.setText("未绑定");
			phoneTv.setClickable(true);
		} else {
			phoneTv.setText(mobileUser.mobile+"");
			phoneTv.setClickable(false);
		}
	};

	@Override
	public void btnClick(View v) {
		// Compares the clicked view by identity against the injected views; each branch opens an
		// editor screen, and onResume picks up its changes later.
		if (v == uNameTag) {
			/**
			 * 点击用户姓名
			 */

			Intent intent = new Intent(this, ResetUserName.class);
			startActivity(intent);
		} else if (v == sexTag) {
			/**
			 *点击用户信息
			 */

			Intent intent = new Intent(this, ResetUserInfo.class);
			startActivity(intent);
		} else if (v == phoneTag||v==phoneTv) {
			/**
			 * 绑定手机
			 */

			Intent intent = new Intent(this, BindPhone.class);
			startActivity(intent);
		} else if (v == personalSignature) {
			/**
			 * 个人签名
			 */

			Intent intent = new Intent(this, ResetSignature.class);
			// Passes the signature currently shown so the editor starts from it.
			intent.putExtra("signatureContent",
					signatureContent.getText().toString());
			startActivity(intent);
		} else if (v == voiceIntroductionRl) {
			/**
			 * 个人声音介绍
			 */

			Intent intent = new Intent(this, VoiceIntrodution.class);
			// A null key is passed on as a null extra.
			if (voiceAddressStr != null) {
				voiceAddressStr = "http://media.example/get.php?id="
						+ voiceAddressStr;
			}
			intent.putExtra("voiceAddressStr", voiceAddressStr);
			startActivity(intent);
		} else if (v == headImage) {// 修改头像
			
			//小于0100
			int intLevel = Integer.parseInt(mobileUser.level);
			int tagLevel = Integer.parseInt("0100");
			if (intLevel < tagLevel) {
				showHeadDialog();
			} else {
				selectPicDilog();
			}

		}

	}

	/**
	 * Notice-only dialog whose single button just closes it; setCancelable(false) stops the back
	 * key from dismissing it.
	 */
	private void showHeadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(R.string.upload_head_tag);
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setCancelable(false).create().show();
	}

	private void selectPicDilog() {
		// Index 0 is the camera and 1 the gallery; the switch below relies on that order.
		final CharSequence[] items = {"相机拍摄", "手机相册"};
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("选取")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0:
							startActionCamera();
							break;
						case 1:
							startImagePick();
							break;

						default:
							break;
						}
					}

				}).create();
		dialog.show();
	}

	private void startImagePick() {

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// Request code 2 is matched in onActivityResult, which crops the returned content URI.
		startActivityForResult(Intent.createChooser(intent, "选择图片"),
				2);

	}

	private void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full photo to the file that getCameraTempFile prepares, which
		// returns null when storage is not mounted; request code 1 later crops orignUri, so that
		// field is set before the camera starts.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, 1);

	}

	private Uri orignUri;

	/**
	 * Makes sure the temp folder exists, then stores the target path, File and Uri in fields,
	 * because onActivityResult crops the stored orignUri and does not read the camera's result
	 * intent.
	 */
	private Uri getCameraTempFile() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(ImageUtils.getTmpImgPath());
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			ToastFactory.toast(MyPersonInfo.this,
					"无法保存上传的图片，请检查SD卡是否挂载", "info");
			return null;
		}
		// 照片命名
		String tempFileName = "camera_" + MyTime.getTimStamp() + ".jpg";

		// The timestamp keeps each shot in its own file, named camera_<stamp>.jpg inside the temp
		// image folder.
		orignPath = ImageUtils.getTmpImgPath() + tempFileName;
		orignFile = new File(orignPath);
		orignUri = Uri.fromFile(orignFile);

		return orignUri;
	}

	/**
	 * Asks the system crop activity for a square 1:1 crop scaled to 300 by 300 and written to the
	 * file from getUploadTempFile; request code 0 then compresses that file.
	 */
	private void startActionCrop(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");

		// Also sets cropPath, which case 0 checks before compressing.
		intent.putExtra("output", getUploadTempFile(data));
		
		intent.putExtra("crop", "true");
		
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("noFaceDetection", true); // no
													// face
													// detection
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, 0);
	}

	private File orignFile;
	// 最终放置在服务器上的图片
	private File afterCropCompressFile;
	File cropFile;
	String orignPath;
	String cropPath;
	String compressPath;
	private Uri cropUri;

	/**
	 * 用于裁剪后的相册或相机uri
	 */
	private Uri getUploadTempFile(Uri uri) {
		// The source uri only supplies the extension: its path is resolved first as a non-standard
		// uri and then through the content resolver, and that file's format is reused for the crop
		// file name.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(ImageUtils.getTmpImgPath());
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			ToastFactory.toast(this, "无法保存上传的图片，请检查SD卡是否挂载", "info");
			return null;
		}

		// 照片命名
		String cropFileName = null;
		// 得到路径
		String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
		// 如果path为空重新从uri中获取path
		if (StringUtil.empty(thePath)) {
			thePath = ImageUtils.getAbsoluteImagePath(MyPersonInfo.this, uri);
		}
		// 文件类型
		String ext = FileUtil.getFileFormat(thePath);
		// For example, a gallery path ending in .png gives crop_<time>.png, and when no format is
		// found the name ends in .jpg.
		if (StringUtil.empty(ext)) {
			ext = "jpg";
		}
		cropFileName = "crop_" + MyTime.getCurTime() + "." + ext;
		cropPath = ImageUtils.getTmpImgPath() + cropFileName;
		cropFile = new File(cropPath);

		cropUri = Uri.fromFile(cropFile);
		return cropUri;
	}

	/**
	 * Results other than RESULT_OK do nothing, and super is only called for RESULT_OK. Cases 1 and
	 * 2 start the crop, and case 0 ends the chain.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				try {
					startActionCrop(orignUri);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					// The gallery returns its pick in the result intent's data, unlike the camera,
					// whose target was fixed beforehand.
					startActionCrop(data.getData());
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 0:
				// Compresses the cropped image into a new compress_<time>.jpg through
				// createImageThumbnail with arguments 720 and 80; the upload starts only if that
				// file was actually written.
				String compressName = "compress_" + MyTime.getCurTime() + ".jpg";
				compressPath = ImageUtils.getTmpImgPath() + compressName;
				afterCropCompressFile = new File(compressPath);
				try {
					if (!StringUtil.empty(cropPath)) {
						ImageUtils.createImageThumbnail(this, cropPath,
								compressPath, 720, 80);
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
				if (afterCropCompressFile != null
						&& afterCropCompressFile.exists()) {

					// The image loader needs a file-scheme address to show a local path.
					String afterCropCompressPath = "file:///"
							+ compressPath;

					imageLoader
					.displayImage(afterCropCompressPath, headImage, options, animateFirstListener);
					// The bar stays visible until mHandler receives the upload outcome.
					loadBar.setVisibility(View.VISIBLE);
					uploadImage();

				}
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 上传头像
	 */
	private void uploadImage() {
		// The outcome is delivered to mHandler.
		if (afterCropCompressFile != null && afterCropCompressFile.exists()) {
			ImageHelper.uploadImage(MyPersonInfo.this, afterCropCompressFile,
					mHandler,
					0,
					4);

		}
	}

	/**
	 * The 2049 and 2050 cases handle the avatar upload's outcome, and 1 and 0 handle the profile
	 * update that doMyPost starts, dismissing the postDataPgb it shows.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2049:
				headImg = (ImageInfoModel) msg.obj;
				Log.i("MyPersonInfo", headImg.toString());
				// 提交用户信息
				if (headImg.pic_url != null) {
					
					// Only a returned picture id triggers the profile update; the temp images are
					// cleaned and the bar hidden in either case.
					doMyPost();
				}
				ImageUtils.cleanTmpImage();
				loadBar.setVisibility(View.GONE);
				break;

			case 2050:
				ToastFactory.toast(MyPersonInfo.this,
						"图片上传失败,请重新上传", "info");
				loadBar.setVisibility(View.GONE);
				break;
			case 1:
				postDataPgb.dismiss();
				ToastFactory.toast(MyPersonInfo.this,
						"修改成功", "info");
				break;
			case 0:
				postDataPgb.dismiss();
				ToastFactory.toast(MyPersonInfo.this,
						"修改失败", "error");
				break;
			}
		}
	};
	ImageInfoModel headImg;
	DisplayImageOptions options;

	/**
	 * Sends the whole profile, not just the avatar, so the other fields come from the in-memory
	 * user, and audio is sent as a JSON string. The avatar view switches to the server copy
	 * without waiting for the update's reply, which arrives on mHandler as 1 or 0.
	 */
	private void doMyPost() {
		postDataPgb.show();

		HashMap<String, String> params = AHttpParams.getInstance();

		params.put("userId", mobileUser.id + "");
		
		params.put("userName",mobileUser.userName);
		params.put("sex", mobileUser.sex + "");
		// Uses the id returned by the upload; mobileUser.avatar is not changed here.
		params.put("avatar", headImg.pic_url + "");
		
		params.put("signature", mobileUser.signature + "");
		
		params.put("audio", GsonUtil.objectToJson(mobileUser.audio)+""); 

		Log.i(TAG, params.toString());
		Log.i(TAG, "http://media.example/get.php?id=" +headImg.pic_url);
		
		ModifyUserInfoHelper.changeUserInfo(this, params, mHandler);
		
		if(!StringUtil.empty(headImg.pic_url)){
			imageLoader.displayImage("http://media.example/get.php?id=" +headImg.pic_url, headImage,options);
		}

	}

	@Override
	public boolean filter() {
		return false;
	}

	@Override
	public void doPost() {
		
	}
}
