/*
 * Shows the signed-in user's profile page: car brand and series, avatar, points, coins and member
 * level, plus a grid of up to four car photos. On start, initData fetches the photo list and the
 * level info with two POST requests whose callbacks fill the views. Tapping a grid cell records a
 * slot in curSlectImgIndex, then goes through a picker dialog, the camera or gallery, and the
 * image editor back into onActivityResult. There the edited file is shown at once and uploaded.
 * mHandler then either stores the uploaded model in carImages or puts the old picture back in
 * curImages. The logout action clears shared user state after a two-second progress dialog.
 */
package com.fm1031.app.v3.my;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fm1031.app.APubActivity;
import com.fm1031.app.BaseApp;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.http.UrlProduce;
import com.fm1031.app.image.ImageHelper;
import com.fm1031.app.member.MyPersonInfo;
import com.fm1031.app.model.ImageInfo;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.util.CameraUtil;
import com.fm1031.app.util.FileUtil;
import com.fm1031.app.util.ImageAnimateDisplayFactory;
import com.fm1031.app.util.ImageUtils;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.MediaUtils;
import com.fm1031.app.util.RedHint;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.web.AdWebDetail;
import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.widget.MemberLevelView;
import com.fm1031.app.widget.NoScrollGridView;
import com.fm1031.app.widget.ToastFactory;
import com.fm1031.app.widget.carbrand.CarBrand;
import com.fm1031.app.widget.carbrand.CarSelect;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoveCar extends APubActivity {
	public static final String TAG = "LoveCar";
	@ViewInject(id = R.id.lcv_car_tag_tv)
	TextView carTagTv;
	@ViewInject(id = R.id.lcv_img_gv)
	NoScrollGridView imgContainerGv;
	@ViewInject(id=R.id.lcv_imgs_container_ll)
	LinearLayout imgContainerLl;
	@ViewInject(id=R.id.mpi_level_cv)
	LinearLayout userLevelcV;
	@ViewInject(id=R.id.lcv_loading_pb)
	ProgressBar proBar;
	
	@ViewInject(id=R.id.mpi_user_level_v)
	MemberLevelView level;
	@ViewInject(id=R.id.mpi_user_score_v)
	TextView score;
	@ViewInject(id=R.id.mpi_user_coin_v)
	TextView coinTv;

	@ViewInject(click="btnClick",id=R.id.lcv_car_tv)
	RelativeLayout carSelectRl;
	@ViewInject(click = "btnClick", id = R.id.set_exit_btn)
	Button exitBtn;
	@ViewInject(click="btnClick",id=R.id.mapi_score_rl)
	RelativeLayout scoreRl;
		@ViewInject(click = "btnClick", id = R.id.mapi_coin_rl)
		RelativeLayout coinRl;
	@ViewInject(id=R.id.new_person_info_iv)
	ImageView personInfoIv;
	@ViewInject(click="btnClick",id=R.id.new_person_info_rl)
	RelativeLayout newPersonInfoRl;
	
	/**
	 * Built in initData and shared by the avatar load in onResume and the grid cells, so both fall
	 * back to the gray placeholder for empty or failed URIs.
	 */
	private DisplayImageOptions options;
	/**
	 * Replaced in onResume after UserUtil.initUser, so the id used by the requests and the logout
	 * reads the freshly loaded user.
	 */
	private MobileUser user = MobileUser.getInstance();
	private CarSelect carSelect = CarSelect.getInstance();
	private ImgGvAdapter adapter = new ImgGvAdapter();
	private LoadingDialog mProgressDialog;
	/**
	 * Sentinel slot meaning "append a new photo": it is at least the grid's maximum of four, so
	 * the checks against carImages.size() always take the append branch.
	 */
	private static final int CLICK_ADD_IMG_BTN = 5;
	/**
	 * 图Adapter的数据
	 */
	private List<String> curImages = new ArrayList<String>();
	/**
	 * 加载图片
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * 显示缩略图
	 */
	private String theThumbnail;
	/**
	 * 显示大图
	 */
	private String theLarge;
	/**
	 * 爱车图片对象
	 */
	private ArrayList<ImageInfoModel> carImages = new ArrayList<ImageInfoModel>();
	/**
	 * 是否可视
	 */
	private boolean isVisibile = true;
	/**
	 * 选中的图片位置
	 */
	private int curSlectImgIndex = CLICK_ADD_IMG_BTN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.love_car_v);

	}
	
	@Override
	protected void onResume() {
		// Refreshed on every resume because the car brand page and the profile page started from
		// here can change the series and the avatar stored on the user.
		isVisibile = true;
		UserUtil.initUser();
		user = MobileUser.getInstance();
		Log.i("LoveCar", user.toString() + "=" + user.Brand_Series);
		if (!StringUtil.empty(user.Brand_Series)) {
			carTagTv.setText(user.Brand_Series + "");
		}
		if (!StringUtil.empty(user.avatar)) {
			imageLoader.displayImage("http://media.carservice.example/get.php?id="+user.avatar, personInfoIv,options);
		}
		super.onResume();
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("我的资料");
		// The save button is hidden and its background cleared, and rightBtnClick is empty, so
		// this page offers no save action.
		navRightBtn.setVisibility(View.GONE);
		navRightBtn.setBackgroundResource(0);
		((TextView) navRightBtn).setText("保存");

		imgContainerGv.setAdapter(adapter);
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_gray_img_drawable)
		.showImageOnFail(R.drawable.default_gray_img_drawable).cacheInMemory()
		.cacheOnDisc().build();

		mProgressDialog = new LoadingDialog(this);
		// Both requests use the user id loaded in onResume; onResume finishing before this runs
		// depends on the base activity's call order.
		getLoveImgData();
		doGetUserLevel();

	}

	@Override
	protected void rightBtnClick(View v) {

	}

	@Override
	public void initListener() {
		super.initListener();

	}

	@Override
	public void btnClick(View v) {
		if (v == carSelectRl) {
			// Resets the shared car-select flag before the brand page opens, and extra 5 tells
			// that page where it was opened from.
			carSelect.closeCarSelect = false;
			Intent intent = new Intent(this, CarBrand.class);
			intent.putExtra("intent", 5);
			startActivity(intent);
		}else if (v==newPersonInfoRl) {
			Intent intent = new Intent(this, MyPersonInfo.class);
			startActivity(intent);
		}else if (v==scoreRl) {
			Intent it = new Intent(this, AdWebDetail.class);
			it.putExtra("cur_url",  "http://www.carservice.example:81/t/down/app/jfxz.html");
			it.putExtra("title", "积分细则");
			startActivity(it);
		}else if (v==exitBtn) {
			exitDialog();
		}
		else if (v == coinRl) {
			Intent intent = new Intent(this, AdWebDetail.class);
			// The coin page URL is built from id 0 and the user's id by UrlProduce and opened in
			// the in-app web page.
			HashMap<String, String> params = AHttpParams.getInstance();
			params.put("id", "0");
			params.put("uid", user.id + "");
			String url = UrlProduce
					.getUrl("http://api.carservice.example:81/api/ShakePrize/EarnCoins",
							params);
			Log.i(TAG, url);
			intent.putExtra("cur_url", url);
			startActivity(intent);
		}
	}
	
	private void exitDialog() {
		// 带确认按钮
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("确定要退出?")
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								exitCurrentUser();
							}
						}).setNegativeButton(R.string.dialog_cancel,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
		// Set after show(), so back and outside taps cannot close the dialog; only the OK or
		// Cancel button can.
		dialog.setCancelable(false);
	}
	
	private void exitCurrentUser() {
		mProgressDialog.setLoadText("正在注销");
		mProgressDialog.show();
		// Clears the shared red-dot state before logout so no unread badge from the old account
		// stays visible.
		RedHint redHint = RedHint.getInstance();
		redHint.isMyGoodShow = false;
		redHint.message = 0;
		
		// The user data and cached user are cleared only after the two-second delay. The profile
		// page and this activity are then closed by name through BaseApp.exitActivity.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mProgressDialog.dismiss();
				user.clean();
				UserUtil.clearUserCache();
				BaseApp.exitActivity("MyPersonInfo");
				BaseApp.exitActivity("LoveCar");
			}
		}, 2 * 1000);
	}

	/**
	 * 获取等级接口
	 */
	private void doGetUserLevel() {
		HashMap<String, String> params=AHttpParams.getInstance();
		params.put("userId", user.id + "");
		Log.i("TAG", ""+params);
		// Tagged 1001 like the photo request, so both can be found on the shared queue under one
		// tag; caching is off so points and coins are always fetched fresh.
		GsonRequest<JsonHolder<JsonHolderLevel>> getDataResponse = new GsonRequest<JsonHolder<JsonHolderLevel>>(
				Request.Method.POST, "http://api.carservice.example:81/api/User/info" ,
				new TypeToken<JsonHolder<JsonHolderLevel>>() {
				},
				new Response.Listener<JsonHolder<JsonHolderLevel>>() {
					@Override
					public void onResponse(JsonHolder<JsonHolderLevel> response) {
						if (response != null && response.state == 200) {
							userLevelcV.setVisibility(View.VISIBLE);

							score.setText(response.data.score+"");
							coinTv.setText(response.data.coin+"");
							// A level string is used only if it is exactly four characters, for
							// example "0003"; null, empty or other lengths show "0001".
							if (!StringUtil.empty(response.data.level)&&response.data.level.length()==4) {
								level.setLevel(response.data.level);
							}else {
								level.setLevel("0001");
							}
						} else {
							ToastFactory.toast(LoveCar.this, "获取积分失败","error");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastFactory.toast(LoveCar.this, "获取积分失败","error");
					}
				},params);
		getDataResponse.setTag(1001);
		getDataResponse.setShouldCache(false);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	class JsonHolderLevel {

		@Expose
		public int coin;

		@Expose
		public String level;

		@Expose
		public String score;

		@Expose
		public String signature;

	}

	public GsonRequest<?> getDataResponse;

	private void getLoveImgData() {
		Map<String, String> params = AHttpParams.getInstance();
		params.put("userId", user.id + "");
		// Each returned ImageInfoModel is appended to carImages, and its media URL is appended to
		// curImages at the same index, so the two lists stay parallel.
		getDataResponse = new GsonRequest<JsonHolder<ArrayList<ImageInfoModel>>>(
				Request.Method.POST, "http://api.carservice.example:81/api/User/carPicLists",
				new TypeToken<JsonHolder<ArrayList<ImageInfoModel>>>() {
				},
				new Response.Listener<JsonHolder<ArrayList<ImageInfoModel>>>() {
					@Override
					public void onResponse(
							JsonHolder<ArrayList<ImageInfoModel>> response) {
						proBar.setVisibility(View.VISIBLE);
						Log.e(TAG,"-------Love----"+ response);
						imgContainerLl.setVisibility(View.VISIBLE);
						// A null, missing or empty list leaves the grid with only the add cell,
						// because getCount returns size + 1 while fewer than four photos exist.
						if (response != null && response.data != null
								&& response.data.size() != 0) {
							carImages.addAll(response.data);
							for (int i = 0; i < response.data.size(); i++) {
								curImages.add("http://media.carservice.example/get.php?id="+ response.data.get(i).pic_url);
							}
							adapter.notifyDataSetChanged();
						}
						proBar.setVisibility(View.GONE);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "-----------failed------------");
						proBar.setVisibility(View.GONE);
					}
				}, params);
		getDataResponse.setTag(1001);
		getDataResponse.setShouldCache(false);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	@Override
	public void doPost() {

	}

	@Override
	public boolean filter() {
		return false;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 上传成功
			case 2049:
				// postDataPgb was shown in onActivityResult when the upload began.
				postDataPgb.dismiss();
				if (msg.obj != null) {
					Log.e(TAG, "上传成功返handler" + ((ImageInfoModel) msg.obj).toString());
					Log.e(TAG, "---------position---------"+curSlectImgIndex);
					if (curSlectImgIndex>=carImages.size()) {
						carImages.add(((ImageInfoModel) msg.obj));
					}else {
						carImages.remove(curSlectImgIndex);
						carImages.add(curSlectImgIndex, ((ImageInfoModel) msg.obj));
					}
					UserUtil.saveUserCarImgs(carImages);
				}
				Log.e(TAG, "上传成功消息");
				break;
			// 上传失败
			case 2052:
				postDataPgb.dismiss();
				ImageHelper.uploadFailedTag();
				Log.e(TAG, "上传失败返回值：" + msg.obj.toString());
				// The grid goes back to the saved picture, so curImages keeps the positions of
				// carImages.
				if (curSlectImgIndex>=carImages.size()) {
					// An append had added the preview as the last element, so dropping the last
					// entry restores the old count.
					curImages.remove(curImages.size() - 1);
				}else {
					curImages.set(curSlectImgIndex, "http://media.carservice.example/get.php?id="+ carImages.get(curSlectImgIndex).pic_url);
				}
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};

	/**
	 * Binds curImages to the grid: photo cells first, then one add cell while fewer than four
	 * photos exist.
	 */
	public class ImgGvAdapter extends BaseAdapter {
		private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory
		.getInstance(1);

		private class ViewHolder {
			ImageView coverIv;
		}

		@Override
		public int getCount() {

			// Caps the grid at four cells, for example 2 photos give 3 cells with the add cell at
			// position 2, and 4 photos give 4 cells with no add cell.
			return LoveCar.this.curImages.size() == 4? curImages.size(): curImages.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// The add-cell position maps to an empty string because curImages has no element
			// there.
			return position ==LoveCar.this.curImages.size() ? "" : LoveCar.this.curImages.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new view is inflated on every call and convertView is not reused, so each cell
			// gets its own click listener bound to its final position.
			convertView = getLayoutInflater().inflate(R.layout.upload_img_item_v,null);
			ViewHolder itemHolder = new ViewHolder();
			itemHolder.coverIv = (ImageView) convertView.findViewById(R.id.nli_thum_iv);
			
			Log.e(TAG, "count is:" + getCount() + "  || size :"+ curImages.size()+ "  || position is :" + position);
			// A cell shows a photo unless it is the trailing add cell, which exists only while the
			// list holds fewer than four photos.
			if (LoveCar.this.curImages.size()==4 || position!=LoveCar.this.curImages.size()) {
				if (!StringUtil.empty(LoveCar.this.curImages.get(position))) {
					imageLoader.displayImage(LoveCar.this.curImages.get(position),
							itemHolder.coverIv, options, animateFirstListener);
				}
			} else {
				itemHolder.coverIv.setImageResource(R.drawable.question_image_bg);

				Log.e(TAG, "-----add-btn------");
			}
			itemHolder.coverIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the add cell selects the append sentinel; tapping a photo selects
					// its index, so a later upload replaces that slot.
					if (LoveCar.this.curImages.size() == position) {
						// 添加
						curSlectImgIndex = CLICK_ADD_IMG_BTN;
						Log.e(TAG, "-------添加按钮------");
					}else {
						// 替换
						curSlectImgIndex = position;
						Log.e(TAG, "-------添加图片------");
					}
					if (LoveCar.this.curImages.size() >= position) {
						selectPicDilog();
					
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * 选择提交图片方式 Dialog
	 */
	private void selectPicDilog() {
		// The item index picks the source: 0 opens the camera, 1 opens the gallery.
		final CharSequence[] items = { "相机拍摄", "手机相册" };
		AlertDialog dlg = new AlertDialog.Builder(this).setTitle("选取")
		.setItems(items, new DialogInterface.OnClickListener() {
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
		dlg.show();
	}

	/* 3.通过相册选择图片 */
	private void startImagePick() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// Request code 0 is the one onActivityResult treats as a gallery pick.
		startActivityForResult(Intent.createChooser(intent, "选择图片"), 0);
	}

	/* 2.通过照相拍摄照片 */
	@SuppressLint("SimpleDateFormat")
	private void startActionCamera() {
		// The target file path is kept in theLarge, because the camera result carries no path and
		// onActivityResult reads the field to start the editor.
		theLarge = CameraUtil.getFileName();
		Log.e(TAG, "照片文件bb" + theLarge);
		CameraUtil.startCamera(this, theLarge);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so curImages and curSlectImgIndex stay unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// 相册
				if (data == null) {
					ToastFactory.toast(this, "图片异常", "info");
				} else {
					Uri thisUri = data.getData();
					// Paths from non-standard URIs come back directly. When that gives an empty
					// string, the path is looked up through the content resolver helper instead.
					String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(thisUri);
					// 如果是标准Uri
					if (StringUtil.empty(thePath)) {
						theLarge = ImageUtils.getAbsoluteImagePath(this, thisUri);
					} else {
						theLarge = thePath;
					}
					String fileType = MediaUtils.getContentType(FileUtil.getFileFormat(theLarge));
					// Only files whose extension maps to the "photo" type go to the editor;
					// anything else shows a toast.
					if ("photo".equals(fileType)) {
						CameraUtil.startEditImg(this,theLarge);
					} else {
						Toast.makeText(this, "请选择图片文件！", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case CameraUtil.REQUEST_CAMERA:
				// 相机
				CameraUtil.startEditImg(this,theLarge);
				break;
			case CameraUtil.REQUEST_EDIT_IMG:
					// 编辑图片后上传
					Log.e(TAG, "---重新加载---" + data.toString()
							+ data.getStringExtra("path"));
					// The editor returns the edited file's path in the "path" extra. The upload
					// reports back to mHandler, and the result is previewed at once as a file URI.
					theThumbnail = data.getStringExtra("path");
					if (data != null && !StringUtil.empty(theThumbnail)) {
						ImageInfo imageInfo = new ImageInfo();
						imageInfo.setData(theThumbnail);
						ImageHelper.startUploadImage(this, imageInfo,mHandler, 1, 2);
						postDataPgb.show();
						if (!StringUtil.emptyAll(theThumbnail)) {
							String curPath = "file:///" + theThumbnail;
							// The preview goes into the chosen slot or is appended; mHandler later
							// keeps it or reverts it, depending on whether the upload succeeds.
							if (curSlectImgIndex != CLICK_ADD_IMG_BTN) {
								curImages.set(curSlectImgIndex, curPath);
							} else {
								curImages.add(curPath);
							}
							adapter.notifyDataSetChanged();
						}
					}
				break;
			default:
				break;
			}
		}
	}
}
