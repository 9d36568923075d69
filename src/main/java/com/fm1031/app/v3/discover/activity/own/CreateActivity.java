/*
 * Collects a new activity (title, text with an emoticon panel, an end date and up to nine
 * pictures) and publishes it. imageList holds the chosen pictures and, when there are one to eight
 * of them, a trailing add tile whose id is 0. The grid adapter draws that list, and the picker,
 * camera and remove screens each rebuild it so the tile stays last. On send, the real pictures are
 * uploaded through mHandler, which counts the answers and calls doPost after the last one; with no
 * pictures doPost is called at once. doPost sends the form with the uploaded picture data and
 * closes the screen on state 200.
 */
package com.fm1031.app.v3.discover.activity.own;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fm1031.app.APubActivity;
import com.fm1031.app.BaseApp;
import com.fm1031.app.emotion.EmoteInputView;
import com.fm1031.app.emotion.EmoticonsEditText;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.image.ImageHelper;
import com.fm1031.app.image.MediaStoreDao;
import com.fm1031.app.image.MyDevicePhotoActivity;
import com.fm1031.app.image.MyPicRemoveActivity;
import com.fm1031.app.model.ImageInfo;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.util.GsonUtil;
import com.fm1031.app.util.ImageUtils;
import com.fm1031.app.util.KV;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.widget.NoScrollGridView;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.my.GsonRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CreateActivity extends APubActivity implements View.OnTouchListener {

	public static final String TAG = "CreateActivity";
	@ViewInject(id = R.id.nav_title_tv)
	TextView titleTv;

	@ViewInject(id = R.id.title_et)
	EditText titleET;

	@ViewInject(id = R.id.activity_msg_eet)
	EmoticonsEditText contentEt;

	@ViewInject(click = "btnClick", id = R.id.emotion_ib)
	ImageButton emotionIB;

	@ViewInject(click = "btnClick", id = R.id.end_date_et)
	EditText dateET;

	@ViewInject(click = "btnClick", id = R.id.enddate_row)
	View dateV;

	@ViewInject(id = R.id.chat_eiv_inputview)
	EmoteInputView mInputView;
	
	@ViewInject(click = "btnClick", id = R.id.pic_ib)
	ImageButton picIB;

	@ViewInject(id = R.id.activity_pics_ngv)
	NoScrollGridView gridView;

	@ViewInject(click = "btnClick", id = R.id.nav_left_btn)
	TextView backView;
	
	@ViewInject(click = "btnClick", id = R.id.nav_right_btn)
	TextView sendView; 

	private MobileUser mobileUser = MobileUser.getInstance();

	private KV kv;

	private boolean isUploadImg = false;
	public static final int ALERT_COMPRESS = 11;
	public static final int DO_UPLOAD = 12;
	public static final int UPDATE = 101;
	public static final int REQUEST_REMOVE = 4;

	/**
	 * Picture limit; at exactly this many the grid has no add tile, and doSendAction's upload
	 * count relies on that.
	 */
	public static final int MAX_IMGSIZE = 9;

	private ImageAdapter mAdapter;
	/**
	 * How many more pictures the gallery picker may return; reset to MAX_IMGSIZE minus the list
	 * size in updateForData, and lowered by one per camera photo.
	 */
	private int choosableCount = MAX_IMGSIZE;
	private LinkedList<ImageInfo> imageList;
	/**
	 * Info for each picture whose upload succeeded; failed ones are left out, and doPost sends
	 * this list as JSON.
	 */
	private ArrayList<ImageInfoModel> imgUploadSuccessInfosList = new ArrayList<ImageInfoModel>();
	private int curQueueImgcount = 0;	//要上传的图片数
	private int upAnswerCount = 0;	//已回来的上传结果数
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private Dialog dialog_date;
	private Calendar calendar = Calendar.getInstance();

	
	/**
	 * ALERT_COMPRESS and DO_UPLOAD show a toast. UPDATE refreshes the grid from the main thread.
	 * DO_UPLOAD then uploads the pictures; 2049/2052 are their answers, and the last one posts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALERT_COMPRESS:
				ToastFactory.toast(CreateActivity.this, "正在压缩图片", "info");
				break;

			case DO_UPLOAD:
				ToastFactory.toast(CreateActivity.this, "开始上传", "info");
				doUpLoad();
				break;
			case UPDATE:
				mAdapter.notifyDataSetChanged();
				break;
			case 2049:	//图片上传成功
			case 2052:	//图片上传失败: 不重传, 只带上传成功的
				if (msg.what == 2049) imgUploadSuccessInfosList.add((ImageInfoModel) msg.obj);
				// With three pictures, answers 2049, 2052, 2049 bring upAnswerCount to 3 on the
				// third, matching curQueueImgcount, so doPost runs and sends two picture infos.
				if (++upAnswerCount == curQueueImgcount) doPost();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.own_activity_new_v);
		initBase();
		// initData creates mAdapter, which the handler's UPDATE case and updateForData use, so it
		// must run before any picture is added.
		initData(savedInstanceState);
		initListener();
	}

	private void initBase() {
		// Registers this screen under TAG, the same key passed to BaseApp.exitActivity on back and
		// after a successful post.
		BaseApp.mApp.getAppManager().putActivity(TAG, this);
		titleTv.setText("新建活动");
	}

	private void initData(Bundle savedInstanceState) {
		// Lets the emoticon panel write into the content field.
		mInputView.setEditText(contentEt);
		
		imageList = new LinkedList<ImageInfo>();
		// The list is empty here, so the constructor adds no tile and the grid starts with no
		// cells; the first pictures come through the picture button.
		mAdapter = new ImageAdapter(this, R.layout.faq_gv_item_three, imageList);
		gridView.setAdapter(mAdapter);
	}

	@Override
	public void initListener() {
		titleET.setOnTouchListener(this);
		contentEt.setOnTouchListener(this);
	}

	protected void showKeyBoard() {
		// The emoticon panel is hidden first so it and the soft keyboard are not shown together.
		if (mInputView.isShown())
			mInputView.setVisibility(View.GONE);
		contentEt.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(contentEt, 0);
	}

	protected void hideKeyBoard() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

	}

	/**
	 * 日期选择弹出框
	 */
	public void showDateDialog() {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		// calendar keeps the last date picked, so later openings start from that date. A pick
		// before today clears the field instead of filling it.
		final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The picker opens on the date held in calendar, today on the first opening.
		dialog_date = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based, as Calendar.MONTH is, so it is stored unchanged.
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DATE, dayOfMonth);
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
				String dateStr = sf.format(calendar.getTime());
				// The days are compared as yyyy-MM-dd text, so today itself passes.
				if (dateStr.compareTo(today) < 0) {// 所选日期早于今天
					dateET.setText("");
				} else {
					dateET.setText(dateStr);
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
		dialog_date.show();
	}

	@Override
	public void btnClick(View v) {
		if (v == backView) {
			BaseApp.exitActivity(TAG);
		} else if (v == emotionIB) {
			if (!mInputView.isShown()) {
				contentEt.requestFocus();
				// hideKeyBoard takes the window token from the current focus, so contentEt is
				// focused first.
				hideKeyBoard();
				
				mInputView.setVisibility(View.VISIBLE);
			}else{
				mInputView.setVisibility(View.GONE);
				showKeyBoard();
			}
		} else if (v == picIB) {
			selectPicDilog();
		} else if (v == dateV || v == dateET) {
			showDateDialog();
		} else if(v == sendView){
			// Sending goes on only when UserUtil.isUserLogin reports a logged-in user.
			if(UserUtil.isUserLogin(this, true)){
				doSendAction();
			}
		}
	}
	
	private void doSendAction(){
		// Re-read so doPost uses the current user's id and city code.
		mobileUser = MobileUser.getInstance();
		// Results of an earlier send are dropped so they aren't posted again.
		imgUploadSuccessInfosList.clear();
		// 1~8 张时末尾是"+"项, 满 9 张时没有; 空列表得 -1
		curQueueImgcount = (imageList.size() == MAX_IMGSIZE) ? imageList.size() : imageList.size() - 1;
		// Four pictures plus the tile give size 5 and 4 uploads; nine give 9; an empty list gives
		// -1, and that or 0 goes straight to doPost.
		if (curQueueImgcount > 0) {
			// The upload itself runs from the DO_UPLOAD case, after its toast.
			mHandler.sendEmptyMessage(DO_UPLOAD);
			return;
		}
		doPost();
	}

	private void selectPicDilog() {
		String[] items = new String[] { "相机拍摄", "手机相册" };
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("选取")
				.setItems(items, new Dialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0:
							isUploadImg = true;
							startActionCamera();
							break;
						case 1:
							isUploadImg = true;
							startImagePick();
							break;
						default:
							break;
						}
					}
				}).create();
		dialog.show();
	}

	@SuppressLint("SimpleDateFormat")
	private void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Request code 1; no output location is given, so onActivityResult afterwards reads the
		// picture from MediaStore.
		startActivityForResult(intent, 1);
	}

	private void startImagePick() {
		Log.e(TAG, "choosableCount:" + choosableCount);
		
		Intent intent = new Intent(this, MyDevicePhotoActivity.class);
		// Tells the picker how many slots remain, so with 6 pictures already chosen it gets 3.
		intent.putExtra("choosableCount", choosableCount);
		
		startActivityForResult(intent, 0);
	}

	/**
	 * 把返回的 selectedList 加入图片列表，重算可选数量，
	 * 未满时在末尾补上添加按钮项
	 * 
	 * @param data
	 */
	private void updateForData(Intent data) {
		ArrayList<ImageInfo> list = null;
		if (data != null) {
			Bundle bundle = data.getExtras();
			// The picker and the remove screen both return their list under selectedList.
			list = (ArrayList<ImageInfo>) bundle.getSerializable("selectedList");
		}
		if (list != null && list.size() > 0) {
			imageList.addAll(list);
		}
		// Counted before the tile is added back: 3 pictures plus 2 picked make 5, so 4 remain, and
		// then the tile makes the list 6 long.
		choosableCount = MAX_IMGSIZE - imageList.size();
		Log.e(TAG, "imageList.size():" + imageList.size());
		Log.e(TAG, "choosableCount:" + choosableCount);
		// No tile for an empty list or for a full one of nine.
		if (imageList.size() > 0 && imageList.size() < MAX_IMGSIZE) {
			imageList.add(mAdapter.imageAdd);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void doUpLoad() {
		// Reset so the handler's count of answers starts over for this send.
		upAnswerCount = 0;
		for (int i = 0; i < curQueueImgcount; i++) {
			// Only the first curQueueImgcount entries are sent, which leaves out the trailing
			// tile; each call gets mHandler and the 1-based index i + 1.
			ImageHelper.startUploadImage(this, imageList.get(i), mHandler, i + 1, 1);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result is handled; a cancelled picker or camera leaves the list as it
		// was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 本地相册多选完成
			case 0:
				if (data == null) {
					ToastFactory.toast(this, "图片异常", "info");
					return;
				}
				// The tile is removed before new pictures are added, and updateForData appends it
				// again, so it stays last.
				if (imageList.size() > 0 && imageList.getLast().getId() == 0) {
					imageList.removeLast();
				}
				updateForData(data);
				break;
			// 拍照完成
			case 1:
				// The MediaStore query runs off the main thread.
				Thread thread = new Thread() {

					@Override
					public void run() {
						final ImageInfo ii = MediaStoreDao.queryAImage(CreateActivity.this,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStoreDao.A_IMAGE, null, null, null);
						// If no image is found, nothing is posted and the list stays as it was.
						if (ii != null) {
							// The list is changed on the main thread, where the grid reads it.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (imageList.size() > 0 && imageList.getLast().getId() == 0) {
										imageList.removeLast();
									}
									imageList.add(ii);
									// One slot fewer for the gallery picker.
									choosableCount--;

									// Same tile rule as updateForData: the tile comes back for one
									// to eight pictures, not for nine.
									if (imageList.size() > 0 && imageList.size() < MAX_IMGSIZE) {
										imageList.add(mAdapter.imageAdd);
									}
								}
							});
							// The adapter refresh is sent to mHandler after the change above, so that
							// notifyDataSetChanged runs on the main thread.
							mHandler.sendEmptyMessage(UPDATE);
							super.run();
						}
					}

				};
				thread.start();

				break;
			// 选定图片删除
			case REQUEST_REMOVE:
				// The remove screen returns the pictures that remain, and they replace the list;
				// if none remain, the list stays empty with no tile and choosableCount goes back
				// to 9.
				imageList.clear();
				updateForData(data);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == contentEt) {
			showKeyBoard() ;
		}else if(v == titleET){
			mInputView.setVisibility(View.GONE) ;
		}
		// Returning false lets the field still handle the touch itself, such as placing the
		// cursor.
		return false;
	}

	class ImageAdapter extends ArrayAdapter<ImageInfo> {
		private int resourceId;
		private BitmapFactory.Options options = new BitmapFactory.Options();

		public ImageInfo imageAdd;

		public ImageAdapter(Context context, int resource, List<ImageInfo> objects) {
			super(context, resource, objects);
			resourceId = resource;
			// The add tile; the list code and the adapter recognise it by getId() == 0.
			imageAdd = new ImageInfo();

			// A tile is added only to a list that already has entries.
			if (objects.size() > 0) {
				objects.add(imageAdd);
			}

			// RGB_565 uses 2 bytes per pixel instead of 4, halving each thumbnail's memory;
			// purgeable input lets the system reclaim the decoded pixels.
			options.inDither = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
		}

		private class ViewHolder {
			ImageView image;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder itemHolder;
			if (view == null) {
				view = getLayoutInflater().inflate(resourceId, null);
				itemHolder = new ViewHolder();
				view.setTag(itemHolder);
				// 获取控件实例
				itemHolder.image = (ImageView) view.findViewById(R.id.image);
			} else {
				itemHolder = (ViewHolder) view.getTag();
			}

			// 获取当前项的数据实体
			final ImageInfo imageInfo = imageList.get(position);

			// Real pictures have a MediaStore id, so their mini thumbnail is loaded; a non-zero
			// orientation is passed with it to ImageUtils.rotaingImageView.
			if (imageInfo != null && imageInfo.getId() > 0) {
				if (imageInfo.getOrientation() == 0) {
					itemHolder.image.setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), imageInfo.getId(),
							MediaStore.Images.Thumbnails.MINI_KIND, options));
				} else {
					Bitmap tag_bmp = ImageUtils.rotaingImageView(imageInfo.getOrientation(),
							MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), imageInfo.getId(), MediaStore.Images.Thumbnails.MINI_KIND,
									options));
					itemHolder.image.setImageBitmap(tag_bmp);
				}
			} else if (imageInfo != null && imageInfo.getId() == 0) {
				// The tile gets no bitmap, which clears any picture left on a recycled view.
				itemHolder.image.setImageBitmap(null);
			}

			itemHolder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the last cell opens the picker when it is the add tile. Any other
					// tap hands the remove screen a copy without the tile, so it gets only real
					// images, and the position still matches because the tile is always last.
					if (position == imageList.size() - 1 && imageInfo.getId() == 0) {
						selectPicDilog();
					} else {
						LinkedList<ImageInfo> pics = new LinkedList<ImageInfo>(imageList);
						if (pics.size() > 0 && pics.getLast().getId() == 0) {
							pics.removeLast();
						}
						Intent intent = new Intent(CreateActivity.this, MyPicRemoveActivity.class);
						Bundle b = new Bundle();
						b.putInt("position", position);
						b.putSerializable("selectedList", pics);
						intent.putExtras(b);
						// The result comes back as REQUEST_REMOVE in onActivityResult.
						startActivityForResult(intent, REQUEST_REMOVE);
					}
				}
			});

			return view;
		}
	}

	//------- 发表相关  --- 开始 -----
	public GsonRequest<?> getDataResponse;

	@Override
	public void doPost() {
		if (filter()) {
			// The progress dialog stays up until responseListener dismisses it.
			postDataPgb.show();
			ViewUtils.setKeyboardVisible(contentEt, false);
			HashMap<String, String> params = AHttpParams.getInstance();

			params.put("userId", mobileUser.id+"");
			params.put("title", titleET.getText().toString());
			params.put("content", contentEt.getText().toString());
			params.put("time", dateET.getText().toString());
			params.put("street", "");
			params.put("cityCode", mobileUser.cityCode);
			// pic is sent only if at least one upload succeeded; with none, or with no pictures,
			// the key is left out.
			if (imgUploadSuccessInfosList.size() > 0) {
				params.put("pic", GsonUtil.objectToJson(imgUploadSuccessInfosList));
			}
			Log.e(TAG, " 请求参数:" + params.toString());
			// The answer is parsed as a bare JsonHolder, whose state and msg the listener reads.
			getDataResponse = new GsonRequest<JsonHolder>(Request.Method.POST,
					"http://api.service.example:81/api/UserActivity/Add", new TypeToken<JsonHolder>() {
					}, responseListener(), errorListener, params);
			getDataResponse.setShouldCache(false);
			AHttp.getRequestQueue().add(getDataResponse);
		}
	}

	private Response.Listener<JsonHolder> responseListener() {
		return new Response.Listener<JsonHolder>() {
			@Override
			public void onResponse(JsonHolder response) {
				
				postDataPgb.dismiss();
				// State 200 shows the message and closes the screen; 300 shows it as a failure and
				// keeps the form; any other state only hides the progress dialog.
				if(response.state == 200){
					if (response.msg != null) {
						ToastFactory.toast(CreateActivity.this, response.msg, "success", false);
					}
					BaseApp.exitActivity(TAG) ;
				}else if(response.state == 300){
					if (response.msg != null) {
						ToastFactory.toast(CreateActivity.this, response.msg, "failed", false);
					}
				}
			};
		};
	}

	@Override
	public boolean filter() {
		// Returns true, so doPost always sends.
		return true;
	}
	//------- 发表相关  --- 结束 -----

	
}
