/*
 * Screen for composing and publishing a question post with text, up to nine images, an optional
 * recipient and an address. Pressing the send button runs filter(). If no images are chosen, the
 * post goes straight to doPost() through mHandler. Otherwise each image is uploaded through
 * ImageHelper, and handler messages 2049/2052 collect the successes and failures. doPost() runs
 * once every image has succeeded, or else 40 s later the failed images are retried, and 15 s after
 * that the post is sent with whatever uploaded. imageList is shared by the grid adapter, the
 * upload loop and the retry timer task, and it ends with an id-0 "+" placeholder while below the
 * limit.
 */
package com.fm1031.app.faq;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.fm1031.app.APubActivity;
import com.fm1031.app.BaseApp;
import com.fm1031.app.adapter.LocalImageAdapter;
import com.fm1031.app.emotion.EmoteInputView;
import com.fm1031.app.emotion.EmoticonsEditText;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.image.ImageHelper;
import com.fm1031.app.model.ImageInfo;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.PubToObjectItem;
import com.fm1031.app.util.GsonUtil;
import com.fm1031.app.util.ImageUtils;
import com.fm1031.app.util.LocationUtil;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.ScreenUtil;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.widget.NoScrollGridView;
import com.fm1031.app.widget.ToastFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 发布问题
 */
public class CopyOfPubQuestion extends APubActivity implements View.OnTouchListener,GeocodeSearch.OnGeocodeSearchListener
{
	public static final String TAG = "PubQuestion";
	/**
	 * Besides capping the selection, this decides whether the "+" placeholder is appended: a full
	 * list of 9 real images carries no placeholder.
	 */
	public static final int MAX_IMGSIZE = 9;	//图片上限
	
	@ViewInject(id=R.id.aqv_pics_gv)
	NoScrollGridView gridView;
	
	@ViewInject(id=R.id.aqv_msg_et)
	EmoticonsEditText contentEt;
	
	@ViewInject(id=R.id.chat_eiv_inputview)
	EmoteInputView mInputView;
	
	@ViewInject(id=R.id.pq_emotion_ib,click="btnClick")
	Button emotionBtn;
	
	@ViewInject(id=R.id.pq_key_ib,click="btnClick")
	Button emotionKeyBtn;
	
	@ViewInject(id=R.id.aq_say_to_tv,click="btnClick")
	TextView sayToBtn;	//发给XXX
	
	@ViewInject(id=R.id.aq_my_address_tv,click="btnClick")
	TextView getMyAdressBtn;
	
	private LocalImageAdapter mAdapter;
	/**
	 * The same list object is handed to mAdapter, so it is always mutated in place. Entries with
	 * id 0 are the add-button placeholder; real images have a nonzero id. Upload indexes are
	 * 1-based positions in this list.
	 */
	private LinkedList<ImageInfo> imageList = new LinkedList<ImageInfo>();
	
	/**
	 * Wait after the first uploads start before failed images are retried. SECOND_TIMER_INTERVAL
	 * is the wait after that retry before posting regardless, so the longest wait is 40 + 15 = 55
	 * s.
	 */
	public static final int FIRST_TIMER_INTERVAL = 40*1000; //毫秒 ---图片上传定时器间隔
	public static final int SECOND_TIMER_INTERVAL = 15*1000;
	/**
	 * Number of images sent for upload. The handler compares it with the success count to know
	 * when every image is done, and the retry task uses it as its loop bound.
	 */
	private int curQueueImgcount = 0;	//当前队列图片个数
	
	//message
	public static final int ALERT_COMPRESS = 11;
	public static final int DO_UPLOAD = 12;
	public static final int UPDATE = 101;
	/**
	 * Message codes read by mHandler. START_POST_ACTION lets the timer threads get doPost() run on
	 * the handler's thread instead of calling it directly.
	 */
	public static final int START_POST_ACTION = 512;
	
	/**
	 * Recreated for each send attempt. Successes are added only on the handler, while failures are
	 * guarded by synchronized because MyTimerTaskOne iterates and clears that list on the Timer
	 * thread.
	 */
	private ArrayList<ImageInfoModel> imgUploadSuccessInfosList;
	private ArrayList<ImageInfoModel> imgUploadFailedInfoList;
	
	private Timer timerOne;
	private MyTimerTaskOne timerTaskOne;
	private Timer timerTwo;
	private MyTimerTaskTwo timerTaskTwo;
	
	/**
	 * Request code whose result carries the complete remaining selection, so the current list is
	 * cleared before it is applied.
	 */
	public static final int REQUEST_REMOVE = 4;
	
	private static final int ZCR_REQUEST_CODE = 592;
	
	/**
	 * Null means no recipient, so doPost sends the defaults toId 0, role 0 and is_public 1.
	 */
	private PubToObjectItem pubToObjectItem;	//发给XXX,Toid
	
	/**
	 * Minimum character count that enables the send button. It is 10 by default and drops to 1
	 * when the preset recipient has role 0.
	 */
	private int curMinContentLength = 10;	//当前最小内容长度
	
	/**
	 * Created in doBeforSetUI and given its listener in initListener; getAddress() dereferences
	 * it.
	 */
	private GeocodeSearch geocoderSearch;
	
	public static final int SELECT_ADDRESS_REQUEST_CODE = 848;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "----onCreate----");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_question_v);
		resumeData(savedInstanceState);
	}
	
	@Override
	public void doBeforSetUI() {
		super.doBeforSetUI();
		geocoderSearch = new GeocodeSearch(this);
	}
	
	@Override
	public void doGetBundleData() {
		pubToObjectItem = (PubToObjectItem) getIntent().getSerializableExtra("pub_2_info");
		// The extra counts as absent when it is missing or its toId turns into an empty string.
		// Otherwise the recipient is fixed: the label shows its name and the button stops taking
		// clicks.
		if (pubToObjectItem == null || StringUtil.empty(pubToObjectItem.toId+"")) {
			pubToObjectItem = null;
		} else {
			sayToBtn.setText(pubToObjectItem.name);
			sayToBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fp_say_to_icon_selected, 0, 0, 0);
			sayToBtn.setClickable(false);
			//发送给主持人时，消息不能为空
			if (pubToObjectItem.role == 0) {
				curMinContentLength = 1;
			}
		}
	}
	
	@Override
	public void initData() {
		super.initData();
		
		((TextView)navTitleTv).setText(R.string.new_title);
		// The send button starts disabled; only the text watcher below re-enables it.
		ViewUtils.setNavRightBtnUnable((TextView)navRightBtn);
		
		
		initEditTextView();
		//开启获取地址任务
		getAddress();
		
		Log.e(TAG,"columns:"+ScreenUtil.getGalleryColumns());
		gridView.setNumColumns(ScreenUtil.getGalleryColumns());
		// The adapter receives imageList by reference, so later list changes appear after
		// notifyDataSetChanged (message UPDATE).
		mAdapter = new LocalImageAdapter(this, R.layout.faq_gv_item_three, imageList, MAX_IMGSIZE);
	}
	
	/**
	 * 输入框监听,设置按钮可用性
	 */
	private void initEditTextView() {		
		mInputView.setEditText(contentEt);		
		
		contentEt.addTextChangedListener(new TextWatcher(){
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
					String str = s.toString();
					Log.e(TAG,"-----textwatch---"+str.length());
					// Length is counted in String characters, e.g. with the default 10, a
					// 9-character text keeps the button disabled and a 10th character enables it.
					if (StringUtil.empty(str) || str.length() < curMinContentLength) {//输入小于最小长度不予提交
						ViewUtils.setNavRightBtnUnable((TextView)navRightBtn);					
					}else{
						//输入内容监听
						ViewUtils.setNavRightBtnAble((TextView)navRightBtn);					
					}
		
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
			
		});
	}
	
	/**
	 * 恢复数据
	 * @param savedInstanceState
	 */
	private void resumeData(Bundle savedInstanceState){
		// resumeData dereferences mAdapter, which initData creates. Restore happens only when
		// state was saved, and the image list is applied only if it is non-empty.
		if (savedInstanceState != null) {	
			Log.e(TAG,"----savedInstanceState != null----");
			// Static camera-photo path, kept so that request code 1 in onActivityResult can still
			// find the photo after the activity is recreated.
			LocalImageAdapter.theLarge = savedInstanceState.getString("img_path");	
			mAdapter.choosableCount = savedInstanceState.getInt("choosableCount");
			
			List<ImageInfo> list = (List<ImageInfo>)savedInstanceState.getSerializable("imageList");
			if (list != null && list.size() > 0) {			
				reSetImageList(list);
				setImageListForShow();
			}
			
		}
		
		Log.e(TAG,"---setAdapter---");
		gridView.setAdapter(mAdapter);
	}
	
	/**
	 * 设置imageList，用来显示
	 */
	private void setImageListForShow(){
		Log.e(TAG,"mAdataper----C---"+mAdapter.getCount()+"  || size:"+imageList.size());
		// A placeholder is appended when the list is empty, or when it is under the limit and its
		// last entry is a real image. For example, [] becomes [+], 3 photos become 3 photos + "+",
		// 9 photos stay as they are, and a list already ending in "+" is unchanged.
		if (imageList.size() == 0 ||( imageList.size() < MAX_IMGSIZE && imageList.get(imageList.size()-1).getId() != 0))
			imageList.add(mAdapter.imageAdd);//添加最后一个+号按钮imageInfo
		
		Log.e(TAG,"mAdataper------D----"+mAdapter.getCount()+"  || size:"+imageList.size());
	}
	
	//清空imageList，再添加上面返回的list
	private void reSetImageList(List<ImageInfo> list){
		// The list is cleared and refilled rather than replaced, because the adapter holds this
		// exact list object.
		imageList.clear();
		imageList.addAll(list);
	}
	
	@Override
	public void initListener() {
		super.initListener();	
		geocoderSearch.setOnGeocodeSearchListener(this);
		contentEt.setOnTouchListener(this);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching the text box switches from the emote panel back to the keyboard. Returning
		// false lets the edit text still handle the touch itself.
		if (v.getId() == R.id.aqv_msg_et) {
			emotionKeyBtn.setVisibility(View.GONE);
			emotionBtn.setVisibility(View.VISIBLE);
			showKeyBoard();
		}
		return false;
	}
	
	@Override
	protected  void rightBtnClick(View v){	
		Log.e(TAG,"--------执行点击---------");
		// The upload path is taken only when the first entry is a real image; a list holding only
		// the "+" placeholder posts text directly.
		if (filter()) {
			postDataPgb.show();
			//提交时隐藏键盘
			ViewUtils.setKeyboardVisible(contentEt,false);
			mInputView.setVisibility(View.GONE);
			if (imageList != null && imageList.size() > 0 && imageList.getFirst().getId() != 0) {
				//做多图片上传处理
				if (timerOne != null) {
					timerOne.cancel();
				}
				timerOne = new Timer();
				timerTaskOne = new MyTimerTaskOne();
				timerOne.schedule(timerTaskOne, FIRST_TIMER_INTERVAL);
				
				imgUploadFailedInfoList = new ArrayList<ImageInfoModel>();
				imgUploadSuccessInfosList = new ArrayList<ImageInfoModel>();
				// The list ends with an add-button placeholder (id 0) unless it already holds
				// MAX_IMGSIZE images, so that placeholder is left out of the count. For example, 3
				// photos plus "+" gives size 4 and 3 uploads, 8 photos plus "+" give 8 uploads,
				// while 9 photos give 9 uploads.
				curQueueImgcount = (imageList.getLast().getId() != 0)?imageList.size():imageList.size()-1;	//图片上限时，不减一
				// Each upload gets the 1-based index i+1. The retry task matches failed items by
				// this index to find imageList.get(i) again.
				for(int i = 0;i < curQueueImgcount;i++){
					ImageHelper.startUploadImage(this,imageList.get(i),mHandler,i+1,1);
				}
				
			}else{
				// 发布贴子，无图片时
				mHandler.sendEmptyMessage(START_POST_ACTION);
			}
		}
	}

	@Override
	public void btnClick(View v) {
		// The emotion button and the key button swap visibility, so only one shows. This branch
		// hides the soft keyboard and opens the emote panel.
		if (v == emotionBtn) {
			emotionKeyBtn.setVisibility(View.VISIBLE);
			emotionBtn.setVisibility(View.GONE);
			contentEt.requestFocus();
			ViewUtils.setKeyboardVisible(mInputView,false);
			if (!mInputView.isShown()) {
				mInputView.setVisibility(View.VISIBLE);
			}
		}else if(v == emotionKeyBtn){
			emotionKeyBtn.setVisibility(View.GONE);
			emotionBtn.setVisibility(View.VISIBLE);
			showKeyBoard();
		}else if(v == sayToBtn){
			Intent intent = new Intent(this,CompereList.class);
			startActivityForResult(intent, ZCR_REQUEST_CODE);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if(v == getMyAdressBtn){	//选择地址，可以勾选需不需要定位
			Intent intent = new Intent(this,SelectMyAdrress.class);
			startActivityForResult(intent,SELECT_ADDRESS_REQUEST_CODE);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	} 
	
	/**
	 * 显示键盘
	 */
	protected void showKeyBoard() {
		// The emote panel is hidden first, so the panel and the soft keyboard never show together.
		if (mInputView.isShown()) {
			mInputView.setVisibility(View.GONE);
		}
		contentEt.requestFocus();
		ViewUtils.showKeyboard(contentEt);
	}

	//保留
	@Override 
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.e(TAG,"------onSaveInstanceState-----");
		// State keys are written only when the list has entries.
		if (imageList != null && imageList.size() > 0) {						
			outState.putInt("choosableCount", mAdapter.getChoosableCount());
			outState.putSerializable("imageList", imageList);			
			outState.putString("img_path", LocalImageAdapter.theLarge);
		}
		super.onSaveInstanceState(outState);	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG,"onActivityResult");
		// Any result other than RESULT_OK, including a cancelled picker, leaves the screen
		// unchanged.
		if (resultCode != RESULT_OK) {
			Log.e(TAG,"return");
			return;
		}else{		
			switch (requestCode) {
			case 0:
				if (data != null) {				
					// The trailing placeholder is dropped before the picked images are appended;
					// updateForData puts it back at the end.
					if (imageList.size() > 0 && imageList.getLast().getId() == 0)
						imageList.removeLast();
					updateForData(data);
					
				}else{
					ToastFactory.toast(this, "图片异常", "info");
				}								
				break;
			case 1:
				Log.i(TAG,"mAdataper"+mAdapter.getCount());
				// A camera shot arrives as the path stored in LocalImageAdapter.theLarge and not
				// in the intent. It is wrapped with id 1 so it counts as a real image, and one
				// choosable slot is used up.
				String path = LocalImageAdapter.theLarge;
				ImageInfo imageInfo = null;
				if (!StringUtil.empty(path)) {
					imageInfo = new ImageInfo();
					imageInfo.setId(1);
					imageInfo.setData(path);
				}else{
					Log.e(TAG, "-------------aaaa--------");
				}
				
				Log.e(TAG,"imageInfo:"+imageInfo);
				Log.e(TAG,"path:"+mAdapter.photoUri);
				if (imageInfo == null) {
					Log.i(TAG,"-------imageInfo------- null");		
					return;
				}
				
				if (imageList.size() > 0 && imageList.getLast().getId() == 0){
					Log.i(TAG,"mAdataper------before-----remove"+mAdapter.getCount());
					imageList.removeLast();
				}

				imageList.add(imageInfo);
				mAdapter.choosableCount--;
				setImageListForShow();
				mHandler.sendEmptyMessage(UPDATE);
				break;
			// The result holds the whole surviving selection, so the list is emptied and rebuilt
			// from it.
			case REQUEST_REMOVE:
				imageList.clear();
				updateForData(data);
				break;
			case ZCR_REQUEST_CODE:
				if (data != null) {
					// If no recipient comes back, the earlier choice is kept.
					PubToObjectItem chosen = (PubToObjectItem) data.getSerializableExtra("pub_2_info");
					if (chosen != null) {
						pubToObjectItem = chosen;
						Log.e(TAG,"--ZCR--"+chosen.toString());
						sayToBtn.setText(pubToObjectItem.name);
						sayToBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fp_say_to_icon_selected, 0, 0, 0);
						contentEt.requestFocus();
					}
				}
				break;
			case SELECT_ADDRESS_REQUEST_CODE:
				if (data != null && !StringUtil.empty(data.getStringExtra("address"))) {					
					getMyAdressBtn.setText(data.getStringExtra("address"));
					// The icon turns to its selected form only when the returned text differs from
					// the default address label.
					if (isAddressAvailable()) {
						getMyAdressBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fp_address_icon_selected, 0, 0, 0);
					}else{
						getMyAdressBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fp_address_icon, 0, 0, 0);
					}
				}
				break;
			}
		}
	}

	/**
	 * Appends the intent's "selectedList" when it is present and non-empty. It then lets the
	 * adapter recompute its choosable count, re-adds the "+" placeholder and refreshes the grid
	 * through the handler.
	 */
	private void updateForData(Intent data) {
		ArrayList<ImageInfo> list = null;
		if (data != null) {
			list = (ArrayList<ImageInfo>) data.getExtras().getSerializable("selectedList");
		}
		Log.e(TAG,"imageList.size():"+imageList.size());
		if (list != null && list.size() > 0) {
			imageList.addAll(list);					
		}
		mAdapter.setChoosableCount();
		Log.e(TAG,"choosableCount:"+mAdapter.getChoosableCount());
		setImageListForShow();
		mHandler.sendEmptyMessage(UPDATE);
	}
	
	/**
	 * 获取地址
	 */
	public void getAddress(){
	    // Reverse-geocodes the current location with a 200 radius and AMap coordinates. The answer
	    // arrives asynchronously in onRegeocodeSearched.
	    LatLonPoint latLonPoint = new LatLonPoint(LocationUtil.getLatitude(this),LocationUtil.getLongitude(this));
	    RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,GeocodeSearch.AMAP);
	    geocoderSearch.getFromLocationAsyn(query);
	}
	
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
	}
				
	/**
	 * 逆地理编码结果，未选过地址时显示当前定位地址
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only rCode 0 is handled. The label is built as district + first road name + "附近", so
		// district D with road R shows "DR附近", and with no roads just "D附近".
		if (rCode == 0) {
	        if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				try {
					RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
					StringBuilder sb = new StringBuilder();
					sb.append(regeocodeAddress.getDistrict());
					if (regeocodeAddress.getRoads().size() > 0) {
	    				Iterator<RegeocodeRoad> iterator = result.getRegeocodeAddress().getRoads().iterator();
	    				if (iterator.hasNext()) {
	    	    			RegeocodeRoad road = iterator.next();
	    	    			sb.append(road.getName());
	    				}						
					}
					sb.append("附近");
					//之前没有选过地址，显示当前定位地址
					if (!isAddressAvailable()) {
						getMyAdressBtn.setText(sb.toString());
						getMyAdressBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fp_address_icon_selected, 0, 0, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 是否是可用的地址
	 * @return
	 */
	private boolean isAddressAvailable(){
		// Counts as a real address only when the label is non-empty and differs from the default
		// address string resource.
		return !StringUtil.empty(getMyAdressBtn.getText().toString()) && !getString(R.string.faq_pub_my_address_tag).equals(getMyAdressBtn.getText().toString());
	}
	
	/**
	 * 处理发帖请求
	 */
	@Override
	public void doPost() {
		ViewUtils.setKeyboardVisible(contentEt,false);
		HashMap<String, String> params = AHttpParams.getInstance();
		UserUtil.initUser();
		MobileUser user = MobileUser.getInstance();
		// Defaults are for a public post with no recipient; the recipient block below overrides
		// toId, role and is_public.
		params.put("userId",user.id+"");
		params.put("content",contentEt.getText().toString());
		params.put("cityCode", user.cityCode);
		params.put("is_public", "1");	//要给公开的
		
				
		params.put("role", "0");
		params.put("toId", "0");
		params.put("is_public", "1");
		
		// Only successfully uploaded images are sent, as JSON. After the timeout a post can
		// therefore carry fewer images than were chosen.
		if (imgUploadSuccessInfosList != null && imgUploadSuccessInfosList.size() > 0) {
			params.put("pic", GsonUtil.objectToJson(imgUploadSuccessInfosList));			
		}
		
		//上传用户所选地址
		if (isAddressAvailable() && BaseApp.mApp.kv.getBoolean("location_is_open", true)) {
			params.put("street", getMyAdressBtn.getText().toString());
		}
		
		//如果点击发给某指挥长
		if (pubToObjectItem != null && !StringUtil.emptyAll(pubToObjectItem.toId+"")) {
			params.put("toId", pubToObjectItem.toId+"");
			params.put("role", pubToObjectItem.role+"");
			params.put("is_public", pubToObjectItem.getPubType()+"");
		}
		
		Log.e(TAG,"-----发布问题参数-----"+params.toString());

		FaqHelper.postQuestion(this,params, postSuccessListener, postDataPgb);
	}
	
	
	
	/**
	 * 发布结果回调
	 */
	private Response.Listener<JsonHolder<String>> postSuccessListener = new Response.Listener<JsonHolder<String>>() {
		public void onResponse(JsonHolder<String> response) {
			postDataPgb.dismiss();	
    		Log.d(TAG, "发布消息返回数据:"+response);
    		// A null response or any state other than 200 is a failure. The server's msg is shown
    		// if non-empty, otherwise the default failure string.
    		if (response == null || response.state != 200) {
    			String s = response == null || StringUtil.emptyAll(response.msg) ? getString(R.string.qdh_pub_failed):response.msg;
    			ToastFactory.toast(CopyOfPubQuestion.this,s,"error");
    			return;
    		}    		
    		
    		// On success the shared FaqHome.questions list is replaced with an empty one,
    		// temporary images are removed, and the activity exits by its TAG.
    		FaqHome.questions = new ArrayList<>();
    		
    		ToastFactory.toast(CopyOfPubQuestion.this,"发布成功","success");
    		
    		ImageUtils.cleanTmpImage();
			BaseApp.exitActivity(TAG);
		}
	};
	
	/**
	 * 过滤
	 */
	@Override
	public boolean filter() {
		boolean flag = false;
		// Empty text is always rejected. Trimmed text under 20 by StringUtil.strLength is rejected
		// only with no recipient or a role-2 recipient; other recipients just need non-empty text.
		if (TextUtils.isEmpty(contentEt.getText())) {
			ToastFactory.toast(this, R.string.qdh_content_null,"error");
		}else{
			String content = contentEt.getText().toString().trim();
			if (StringUtil.strLength(content) < 20 && (pubToObjectItem == null || pubToObjectItem.role == 2)) {
				ToastFactory.toast(this, "新建帖子不得少于10个字哦","error");
			}else{
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * Handler
	 */
	private Handler mHandler = new Handler(){
		// This Handler is built while the activity is constructed, so its messages run on the main
		// thread, including those sent from the Timer threads.
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{		
			case START_POST_ACTION:
				doPost();
				break;
			case UPDATE:
				Log.e(TAG,"---notifyDataSetChanged---");
				mAdapter.notifyDataSetChanged();
				break;
			case ALERT_COMPRESS:
				ToastFactory.toast(CopyOfPubQuestion.this, "正在压缩图片", "info");
				break;				
			case DO_UPLOAD:
				ToastFactory.toast(CopyOfPubQuestion.this, "开始上传", "info");
				break;
			case 2049:	//图片上传成功
				if (msg.obj != null) {
					imgUploadSuccessInfosList.add((ImageInfoModel)msg.obj);
					Log.e(TAG, "上传成功返handler"+((ImageInfoModel)msg.obj).index);
				}
				// The post starts once successes reach the queued count, e.g. the 3rd success of 3
				// images. Both timers are cancelled first so they cannot post a second time.
				if (curQueueImgcount == imgUploadSuccessInfosList.size()) {		//全部上传成功
					Log.e(TAG, "上传图片完毕");
					if (timerOne != null) {
						timerOne.cancel();
					}
					if (timerTwo != null) {
						timerTwo.cancel();
					}
					doPost();
				}
				Log.e(TAG, "上传成功消息");
				break;
			// Failures are only recorded here; they are retried when timerOne fires.
			case 2052:	//图片上传失败
				if (msg.obj != null) {
					synchronized (imgUploadFailedInfoList) {
						imgUploadFailedInfoList.add((ImageInfoModel)msg.obj);
					}
				}
				Log.e(TAG, "上传失败返回值："+msg.obj.toString());
				
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * 
	 * 取消定时任务
	 */
	private void cancelTimer(){
		if (timerOne != null) {
			timerOne.cancel();
		}
		if (timerTwo != null) {
			timerTwo.cancel();
		}
	}
	
	@Override
	protected void onDestroy() {
		Log.e(TAG,"------------ondestory------------");
		// Stops both timers and cancels pending uploads and the requests tagged TAG, so nothing
		// continues after the screen is destroyed.
		cancelTimer();
		ImageHelper.cancelUploadRequest();
		AHttp.getRequestQueue().cancelAll(TAG);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode,  KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back closes an open emote panel first and consumes the key; otherwise the activity
			// finishes and exits by its TAG.
			if (mInputView.isShown()) {
				mInputView.setVisibility(View.GONE);
				return true;
			}
			finish();
			BaseApp.exitActivity(TAG);
		}
		return super.onKeyDown(keyCode, event);
	};
	
	//自动上传机制
	class MyTimerTaskOne extends TimerTask{
		
		@Override
		public void run() {
			Log.e(TAG, "-----30s时间到 自动重复----");
			AHttp.getMultiRequestQueue(BaseApp.mApp).cancelAll(ImageHelper.TAG);
			//执行重复上传	
			synchronized (imgUploadFailedInfoList) {
				for (int i = 0; i < curQueueImgcount; i++) {
					for (ImageInfoModel item : imgUploadFailedInfoList) {	//失败队列--循环重新上传
						if ((i+1) == item.index) {
							Log.e(TAG, "开始上传第"+i+"张图片 初始地址："+imageList.get(i));
							ImageHelper.startUploadImage(CopyOfPubQuestion.this,imageList.get(i),mHandler,i+1,1);	
						}
					}				
				}
				imgUploadFailedInfoList.clear();
			}
			
			if (timerTwo != null) {
				timerTwo.cancel();
			}
			timerTwo = new Timer();
			timerTaskTwo = new MyTimerTaskTwo();
			timerTwo.schedule(timerTaskTwo, SECOND_TIMER_INTERVAL);	
		}			
	};
	
	class MyTimerTaskTwo extends TimerTask{
		
		@Override
		public void run() {
			Log.e(TAG,"-----45s时间到 终止图片上传----");
			Log.e(TAG, "--成功上传图片数--"+imgUploadSuccessInfosList.size()+" || 分别为："+imgUploadSuccessInfosList.toString());
			Log.e(TAG, "--上传失败图片数--"+imgUploadFailedInfoList.size()+" || 分别为："+imgUploadFailedInfoList.toString());
			AHttp.getMultiRequestQueue(BaseApp.mApp).cancelAll(ImageHelper.TAG);
			mHandler.sendEmptyMessage(START_POST_ACTION);
		}
			
	};
}
