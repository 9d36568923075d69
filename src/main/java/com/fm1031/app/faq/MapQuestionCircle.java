/*
 * Shows nearby users as male or female markers on an AMap map around the device's stored location,
 * lets the user long-press anywhere to fetch users around that point instead, and lets them send a
 * private question to the user whose marker they tapped. onCreate runs initView (reflection-based
 * view binding plus click wiring to btnClick), initBase, getMapView, initData (which starts the
 * first nearby request) and initListen; each later step relies on the views and map the earlier
 * ones prepared. Responses fill nearUsers and rebuild the markers, and markers maps each drawn
 * marker back to its user. A tap posts to the handler, which fills the pop-up panel and sets
 * curPopUser, the recipient pubPrivateMsg later reads.
 */
package com.fm1031.app.faq;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.fm1031.app.BaseApp;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.image.ImageHelper;
import com.fm1031.app.map.v2.AMapUtil;
import com.fm1031.app.map.v2.MapCircleUser;
import com.fm1031.app.member.CarFriendDetail;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.util.ImageDisplayOptionFactory;
import com.fm1031.app.util.LocationUtil;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.annotation.view.EventListener;
import net.tsz.afinal.annotation.view.ViewInject;

public class MapQuestionCircle extends FragmentActivity implements AMap.OnMarkerClickListener, AMap.OnMapLongClickListener {

	/**
	 * Every ViewInject field is filled by initView through findViewById and gets btnClick as its
	 * click handler; all of them stay null until initView has run.
	 */
	@ViewInject(click = "btnClick", id = R.id.nav_left_btn)
    TextView leftBtn;

	@ViewInject(click = "btnClick", id = R.id.nav_title_tv)
    TextView titleTv;

	@ViewInject(click = "btnClick", id = R.id.nav_right_btn)
    TextView rightBtn;
	
	@ViewInject(click = "btnClick", id = R.id.mqc_location_btn)
    ImageButton locationBtn;
	
	@ViewInject(click = "btnClick", id = R.id.rout_gv_v)
    ImageView guidePage;
	
	@ViewInject(click = "btnClick", id = R.id.mqc_pub_container_rl)
	RelativeLayout questionPopContainer;
	
	@ViewInject(click = "btnClick", id = R.id.mqc_pop_close)
	ImageButton popCloseBtn;
	
	@ViewInject(click = "btnClick", id = R.id.mqc_pop_name)
	TextView popUname;
	
	@ViewInject(click = "btnClick", id = R.id.mqc_pop_cars_series)
	TextView popCarSeries;

	@ViewInject(click = "btnClick", id = R.id.mqc_pop_cars_time)
	TextView popTime;

	@ViewInject(click = "btnClick", id = R.id.mqc_pop_avatar)
	ImageView popAvatar;
	
	@ViewInject(click = "btnClick", id = R.id.mcv_content_et)
	EditText popEditText;
	
	@ViewInject(click = "btnClick", id = R.id.mcv_pub_btn)
	Button popPubBtn;
	
	/**
	 * Message codes understood by handler; only CHANGE_CURRENT_INDEX is sent from this class.
	 */
	private static final int AUTO_LOCATION_REFRESH = 9;
	
	private static final int CHANGE_CURRENT_INDEX = 16;
	
	private static final String TAG = "MapQuestionCircle";
	
	/**
	 * Singleton supplying the sender id and cityCode for outgoing requests.
	 */
	private MobileUser mobileUser = MobileUser.getInstance();

	private LoadingDialog mapLoadingDialog;
	
	/**
	 * Read from the key-value store in initBase, defaulting to true, so the guide shows until the
	 * user taps it once.
	 */
	private boolean isShowGuide = false;
	
	/**
	 * Set true in onResume and false in onPause; the marker-drawing methods return early while it
	 * is false, leaving fetched users undrawn.
	 */
	private boolean isVisible = true;
	
    public AMap aMap;
    
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = ImageDisplayOptionFactory.getInstance(1);
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    
    /**
     * Captured once in initBase and used only for the first nearby request; the location button
     * reads LocationUtil afresh.
     */
    private float lat;
    
    private float lon;
    
    /**
     * Holds only user markers, so taps on the own-location icon or the long-press marker find no
     * entry and open no panel. Values are cast to MapCircleUser in handler.
     */
    private HashMap<Marker, Object> markers;
    
    /**
     * The first request and the location button append to this list after it is empty, while a
     * long press replaces its contents.
     */
    private List<MapCircleUser> nearUsers;
    
    /**
     * Built in refreshMyPostion and reused by addLongClickNearUserOverItem to redraw the
     * own-location overlays after aMap.clear.
     */
    private CircleOptions mLocationCircleOptions;
    
    private MarkerOptions mLocationIcon;
    
    private BitmapDescriptor maleResIcon;
    
    private BitmapDescriptor femalResIcon;
    
    private LatLng mLocation;
    
    /**
     * The overlays currently drawn for the own location; refreshMyPostion removes them before
     * adding new ones so only one pair is tracked.
     */
    private Marker mLocationIconMark;
    
    private Circle mLocationCircle;
    
    /**
     * Set in onMapLongClick before the request starts, and read when its response is drawn.
     */
    private LatLng curLongClickPoint;
    
    /**
     * Last tapped marker, stored even when it is not a user marker; handler resolves it to
     * curPopUser.
     */
    private Marker curUseMarker;
    
    private MapCircleUser curPopUser;
    
    public CameraPosition mPostionCamera;

	private LoadingDialog mPubProDialog;

	private Vibrator vibrator;
	
	

	/**
	 * Runs on the main thread. Every message re-enables the publish button before dispatch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			popPubBtn.setClickable(true);
			switch (msg.what) {
			case AUTO_LOCATION_REFRESH:
				if(isVisible){
					Log.d(TAG, "高德地图修复我的位置");
				}
				break;
			case CHANGE_CURRENT_INDEX:
				// onMarkerClick sends this message only when curUseMarker has an entry in markers,
				// so the cast yields a user unless the markers were rebuilt in between.
				final MapCircleUser user = curPopUser = (MapCircleUser) markers.get(curUseMarker);
				if(questionPopContainer.getVisibility() == View.GONE){
					questionPopContainer.setVisibility(View.VISIBLE);
				}
				
				popUname.setText(user.userName);
				popUname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				// Sex "1" gets the male icon; any other value, null included, gets the female one.
				if("1".equals(user.sex)){
					popUname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_male, 0);
				}else{
					popUname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_femal, 0);
				}
				// An empty series shows a fixed "unknown model" text instead.
				popCarSeries.setText(StringUtil.empty(user.series) ? "未知车型" : user.series);
				popTime.setText(user.time);
				
				// The thumbnail URL is loaded asynchronously with the shared fade-in listener;
				// without an avatar a bundled default picture is shown.
				if(!StringUtil.empty(user.avatar)){
					imageLoader.displayImage(ImageHelper.getThumbImageUrl(user.avatar), popAvatar, options, animateFirstListener);
				}else{
					popAvatar.setImageResource(R.drawable.default_car);
				}
				
				// Replaced on every fill and bound to this message's user, so the avatar always
				// opens the profile of the user currently shown.
				popAvatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(MapQuestionCircle.this,CarFriendDetail.class);
						it.putExtra("car_friend_id", user.userId);
						startActivity(it);
					}
				});
				
				// Clears any draft typed for the previously shown user.
				popEditText.setText("");
				
				break;

			default:
				break;
			}
		}
	};
	
	//------------------------- Sys -------------------------
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_circle_v);
		initView();
		initBase();
		getMapView();
		initData();
		initListen();
	}

	@Override
	protected void onResume() {
		// Analytics session calls are paired with onPause; the visibility flag gates marker
		// drawing.
		MobclickAgent.onResume(this);
		isVisible = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		isVisible = false;
		super.onPause();
	}

	//------------------------- Init -------------------------
	private void initBase(){
		// Registered under TAG so BaseApp.exitActivity(TAG) elsewhere in this class can close it.
		BaseApp.mApp.getAppManager().putActivity(TAG, this);
		isShowGuide = BaseApp.mApp.kv.getBoolean("road_friend_guide_on", true);
		lat = LocationUtil.getLatitude(this);
		lon = LocationUtil.getLongitude(this);
		// Created once and shared by every marker addNearUserOverItem draws.
		maleResIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_male);
		femalResIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_femal);
	}
	
    private void getMapView(){
		// Both collections are created here, before initData starts any request, so response
		// callbacks never see them null.
		markers = new HashMap<Marker, Object>();
		nearUsers = new ArrayList<MapCircleUser>();
    	// The map comes from the layout's SupportMapFragment; if checkReady fails, no listeners
    	// are attached and every later drawing step that checks readiness does nothing.
    	if (aMap == null) {
    		Log.e(TAG, "----------111--------");
    		aMap = ((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.mqc_comment_map)).getMap();
    		if ( AMapUtil.checkReady(MapQuestionCircle.this, aMap)) {
    			setUpMap();
			}
    	}
    }

    private void setUpMap() {
    	Log.e(TAG, "----------初始化地图-------");
    	aMap.getUiSettings().setZoomControlsEnabled(false);
    	aMap.getUiSettings().setRotateGesturesEnabled(false);
    	// Long presses and marker taps are routed to onMapLongClick and onMarkerClick below.
    	aMap.setOnMapLongClickListener(this);// 对amap添加长按图
    	aMap.setOnMarkerClickListener(this);
		Log.e(TAG, "|| ==="+LocationUtil.getLatitude(this)+" ||"+LocationUtil.getLongitude(this));
    	// Reads the location again rather than reusing the lat and lon cached in initBase.
    	mLocation = new LatLng(LocationUtil.getLatitude(this), LocationUtil.getLongitude(this));
    	refreshMyPostion();
    }
    
    /**
     * Builds a flat camera at the configured zoom, a circle of radius 1000 metres (a 1 km ring)
     * and a centred icon, all at mLocation. The options are built even when the map is not ready,
     * which addLongClickNearUserOverItem depends on.
     */
    private void refreshMyPostion(){
    	//CameraPosition 设置要到达的地点信息
    	mPostionCamera = new CameraPosition.Builder()
        	.target(mLocation)
        	.zoom(AMapUtil.getMapZoom(this, R.string.home_map_zoom))
        	.bearing(0).tilt(0).build();
    	
    	//初始化定位圆对象
		mLocationCircleOptions = new CircleOptions().center(mLocation)// 设置中心点
				.radius(1000) //设置半径
				.strokeColor(Color.rgb(109, 155, 220)) //设置边框颜色
				.fillColor(Color.argb(50, 109, 155, 220)) //设置填充颜色
				.strokeWidth(0.2f); //设置边框宽度
		//初始化定位图标对象  
		mLocationIcon = new MarkerOptions()
				.anchor(0.5f, 0.5f) 
				.position(mLocation)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_my));
		//在高德地图上利用经纬度加载中心图标和定位范围
    	if(AMapUtil.checkReady(this, aMap)){
    		// Animates over 1000 ms with no completion callback.
    		aMap.animateCamera(CameraUpdateFactory.newCameraPosition(mPostionCamera),1000, null);
    		if(mLocationCircle != null){
    			mLocationCircle.remove();
    		}
        	if(mLocationIconMark != null){
        		mLocationIconMark.remove();
        	}
        	// Adds the circle before the icon so the icon is drawn over the fill.
        	mLocationCircle = aMap.addCircle(mLocationCircleOptions);
        	mLocationIconMark = aMap.addMarker(mLocationIcon);
    	}
    }

    /**
     * Sets up the title, the clear button and both loading dialogs, then fetches nearby users only
     * when the network is connected; otherwise it shows a toast and the map stays without user
     * markers.
     */
    private void initData(){
    	titleTv.setText("周边车友");
		if(isShowGuide){
			showGuidPage();
		}
		rightBtn.setBackgroundResource(R.drawable.nav_map_icon_two_selector);
		rightBtn.setText("清除");
		
		mPubProDialog = new LoadingDialog(this);
		mPubProDialog.setLoadText("正在发送");
		
		mapLoadingDialog = new LoadingDialog(this);
		mapLoadingDialog.setLoadText("正在加载");
		if(NetUtil.isConnected(this)){
			initNearUserData(lat + "", lon + "");
		}else{
			ToastFactory.toast(this, R.string.net_error, "info", false);
		}
    }
    
	private void initListen(){
		// The soft keyboard follows the edit text's focus: shown on gain, hidden on loss.
		popEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					ViewUtils.showKeyboard(popEditText);
				}else{
					ViewUtils.setKeyboardVisible(popEditText, false);
				}
			}
		});
	}
	
	//------------------------- Notify UI ---------------------------
	public void btnClick(View v) {
		// Views are matched by identity, since every injected field shares this one handler.
		if (v == leftBtn) {
			BaseApp.exitActivity(TAG);
		}else if(v == rightBtn){
			disclaimerLocationDialog();
		}else if(v == locationBtn){
			// Empties the list before the request because initNearUserData appends;
			// addNearUserOverItem then recentres on the new mLocation via refreshMyPostion.
			if(AMapUtil.checkReady(this, aMap)){
				nearUsers.clear();
				mLocation = new LatLng(LocationUtil.getLatitude(this), LocationUtil.getLongitude(this));
				initNearUserData(LocationUtil.getLatitude(this) + "", LocationUtil.getLongitude(this) + "");
			}
		}else if(v == guidePage){
			// Hides the guide and persists false so initBase will not show it again.
			guidePage.setVisibility(View.GONE);
			BaseApp.mApp.kv.put("road_friend_guide_on", false);
			BaseApp.mApp.kv.commit();
		}else if(v == popCloseBtn){
			questionPopContainer.setVisibility(View.GONE);
		}else if(v == popPubBtn){
			pubPrivateMsg();
		}
	}
	
	private void showGuidPage(){
		guidePage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sends the edit text content to curPopUser through FaqHelper.postQuestion, which receives
	 * postSuccessListener and mPubProDialog. It stops with a toast when offline, when not logged
	 * in, or when contentFilter rejects the text.
	 */
	private void pubPrivateMsg() {
		final MapCircleUser user = curPopUser;
		if (!NetUtil.isConnected(this)) {
			ToastFactory.toast(this, R.string.net_error, "info", false);
			popPubBtn.setClickable(true);
			return;
		}

		if (!UserUtil.isUserLogin()) {
			ToastFactory.toast(this, R.string.no_login, "info", false);
			return;
		}
		
		final String curContent = popEditText.getText().toString();

		if (contentFilter(curContent)) {
			HashMap<String, String> params = AHttpParams.getInstance();
			params.put("toId", user.userId + "");
			params.put("userId", mobileUser.id + "");
			params.put("content", curContent);
			params.put("cityCode", mobileUser.cityCode);
			// These fixed values are sent unchanged with every private message.
			params.put("is_public", "2");
			params.put("role", "0");
			params.put("answer_type", "0");
			params.put("answerId", "0");
			Log.d(TAG, " pub-thread-parmas" + params.toString());
			FaqHelper.postQuestion(this, params, postSuccessListener,
					mPubProDialog);
		}
	}
	
	/**
	 * A null response or any state other than 200 counts as failure. On success it resets
	 * FaqHome.questions to a new empty list and closes both the "CarFriend" activity and this one.
	 */
	private Response.Listener<JsonHolder<String>> postSuccessListener = new Response.Listener<JsonHolder<String>>() {
		@Override
		public void onResponse(JsonHolder<String> response) {
			mPubProDialog.dismiss();
			Log.d(TAG, "发布消息返回数据:" + response);
			if (response != null && response.state == 200) {
				FaqHome.questions = new ArrayList<>();
				ToastFactory.toast(MapQuestionCircle.this, "发布成功", "success");
				BaseApp.exitActivity("CarFriend");
				BaseApp.exitActivity(TAG);
			} else {
				ToastFactory.toast(MapQuestionCircle.this, "发布失败", "error");
			}
		}
	};
	
	/**
	 * Asks for confirmation before clearing the stored location. The positive slot carries the
	 * cancel label and only dismisses; the negative slot carries the OK label and posts the clear
	 * request.
	 */
	private void disclaimerLocationDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否清除位置信息并退出？")
				.setTitle(R.string.dialog_tag)
				.setPositiveButton(R.string.dialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss(); // 返回
							}
						})
				.setNegativeButton(R.string.dialog_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// A fresh loading dialog per confirmation, dismissed by whichever
								// callback fires.
								final LoadingDialog probar = new LoadingDialog(MapQuestionCircle.this);
								probar.setLoadText("正在清除");
								probar.show();
								HashMap<String,String > params = AHttpParams.getInstance();
								params.put("userId", mobileUser.id + "");
								params.put("is_public", "2");
								GsonRequest<JsonHolder<String>> getDataResponse = new GsonRequest<JsonHolder<String>>(
										Request.Method.POST,
										"http://api.carfriends.example:81/api/User/ModifyAddress",
										new TypeToken<JsonHolder<String>>(){}, 
										new Response.Listener<JsonHolder<String>>() {
											@Override
											public void onResponse(
													JsonHolder<String> userMsg) {
												Log.d(TAG, "设置公开我的位置信息： " + userMsg.toString());
												probar.dismiss();
												// On state 200 the server message is toasted and the
												// activity exits; otherwise the same message is
												// shown as an error and the activity stays open.
												if(userMsg.state == 200){
													ToastFactory.toast(BaseApp.mApp, userMsg.msg, "success");
													BaseApp.exitActivity(TAG);
												}else{
													ToastFactory.toast(BaseApp.mApp, userMsg.msg, "error");
												}
							
											}
										}, new Response.ErrorListener() {
											@Override
											public void onErrorResponse(VolleyError arg0) {
												probar.dismiss();
												ToastFactory.toast(MapQuestionCircle.this, "清除失败", "error");
											}
										}, params);
								// Disabling the cache makes every confirmation reach the server.
								getDataResponse.setShouldCache(false);
								AHttp.getRequestQueue().add(getDataResponse);
							}
						});
		Dialog dialog = builder.create();
		// Not cancelable, so back or an outside tap cannot dismiss it; one of the buttons must be
		// chosen.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Returns true for any non-empty text; TextUtils.isEmpty checks only the length, so " "
	 * passes. Empty text shows a toast and returns false.
	 */
	private boolean contentFilter(String content) {
		boolean flag = false;
		if (TextUtils.isEmpty(content)) {
			ToastFactory.toast(this, "发送内容不能为空", "info", false);
		} else {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Appends results to nearUsers and redraws from the whole list, so a caller replacing results
	 * must clear the list first. An empty list, null data or a state other than 200 produces a
	 * no-persons toast.
	 */
	private void initNearUserData(String lat, String lon){
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("latitude", lat + "");
		params.put("longitude", lon + "");
		Log.d(TAG, "获取附近用户请求参数 : " + params.toString());
		GsonRequest<JsonHolder<List<MapCircleUser>>> getDataResponse = new GsonRequest<JsonHolder<List<MapCircleUser>>>(
				Request.Method.POST,
				"http://api.carfriends.example:81/api/Questions/nearby",
				new TypeToken<JsonHolder<List<MapCircleUser>>>(){}, 
				new Response.Listener<JsonHolder<List<MapCircleUser>>>() {
					@Override
					public void onResponse(JsonHolder<List<MapCircleUser>> response) {
						Log.d(TAG, "附近的用户： " + response.toString());
						mapLoadingDialog.dismiss();
						if(response.state == 200 && response.data != null && response.data.size() > 0){
							nearUsers.addAll(response.data);
							addNearUserOverItem();
						}else{
							ToastFactory.toast(BaseApp.mApp, R.string.no_persons_alert, "success");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						mapLoadingDialog.dismiss();
						ToastFactory.toast(MapQuestionCircle.this, R.string.no_persons_alert, "error");
					}
				}, params);
		// Tagged 1001, the same tag the long-press request uses.
		getDataResponse.setTag(1001);
		getDataResponse.setShouldCache(false);
		AHttp.getRequestQueue().add(getDataResponse);
	}
	
	/**
	 * Shows the loading dialog, then replaces nearUsers with the results around the pressed point;
	 * they are drawn only while the activity is visible.
	 */
	private void initLongClickNearUserData(String lat, String lon){
		mapLoadingDialog.show();
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("latitude", lat + "");
		params.put("longitude", lon + "");
		Log.d(TAG, "获取附近用户请求参数 : " + params.toString());
		GsonRequest<JsonHolder<List<MapCircleUser>>> getDataResponse = new GsonRequest<JsonHolder<List<MapCircleUser>>>(
				Request.Method.POST,
				"http://api.carfriends.example:81/api/Questions/nearby",
				new TypeToken<JsonHolder<List<MapCircleUser>>>(){}, 
				new Response.Listener<JsonHolder<List<MapCircleUser>>>() {
					@Override
					public void onResponse(JsonHolder<List<MapCircleUser>> response) {
						Log.d(TAG, "附近的用户： " + response.toString());
						mapLoadingDialog.dismiss();
						if(response.state == 200 && response.data != null && response.data.size() > 0){
							nearUsers.clear();
							nearUsers.addAll(response.data);
							if(nearUsers != null && isVisible){
								addLongClickNearUserOverItem();
							}
						}else{
							ToastFactory.toast(BaseApp.mApp, R.string.no_persons_alert, "success");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						mapLoadingDialog.dismiss();
						ToastFactory.toast(MapQuestionCircle.this, R.string.no_persons_alert, "error");
					}
				}, params);
		getDataResponse.setShouldCache(false);
		getDataResponse.setTag(1001);
		AHttp.getRequestQueue().add(getDataResponse);
	}
	
	/**
	 * Skips drawing while paused or when the map is not ready, keeping the data in nearUsers.
	 * aMap.clear removes every overlay, the long-press marker included, so the own location is
	 * redrawn through refreshMyPostion, which also recentres the camera.
	 */
	private void addNearUserOverItem(){
		if(!isVisible){
			return;
		}
		
		if(!AMapUtil.checkReady(this, aMap)){
			return;
		}
		aMap.clear(); //清除覆盖物
		markers.clear();//清除用户标记缓存
		refreshMyPostion();
		MarkerOptions options = null;
		Marker curMarker;
		LatLng point;
		for (MapCircleUser user : nearUsers) {
			// Coordinates arrive as strings parsed with Float.valueOf, so "36.5" becomes 36.5f; a
			// non-numeric value throws NumberFormatException out of the loop.
			point = new LatLng(Float.valueOf(user.lastLatitude), Float.valueOf(user.lastLongitude));
			options = new MarkerOptions();
			options.position(point);
			if("1".equals(user.sex)){
				options.icon(maleResIcon);
			}else{
				options.icon(femalResIcon);
			}
			curMarker = aMap.addMarker(options);
			// This entry is what lets onMarkerClick find the user behind a tapped marker.
			markers.put(curMarker, user);
		}
	}
	
	/**
	 * After clearing the map, this redraws the long-press marker at curLongClickPoint and the
	 * own-location circle and icon from the stored options, without moving the camera. It then
	 * adds the users, creating a new icon descriptor for each marker.
	 */
	private void addLongClickNearUserOverItem(){
		if(!isVisible){
			return;
		}
		if(!AMapUtil.checkReady(this, aMap)){
			return;
		}
		aMap.clear(); //清除覆盖物
		markers.clear();//清除用户标记缓存
		MarkerOptions longClickOptions = new MarkerOptions();
		longClickOptions.position(curLongClickPoint);
		longClickOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.long_press_center_annotation));
		aMap.addMarker(longClickOptions);
		mLocationCircle = aMap.addCircle(mLocationCircleOptions);
		mLocationIconMark = aMap.addMarker(mLocationIcon);
		
		MarkerOptions options = null;
		Marker curMarker;
		int sexIconRes;
		LatLng point;
		for (MapCircleUser user : nearUsers) {
			point = new LatLng(Float.valueOf(user.lastLatitude), Float.valueOf(user.lastLongitude));
			sexIconRes = "1".equals(user.sex)? R.drawable.map_male: R.drawable.map_femal;
			options = new MarkerOptions();
			options.position(point);
			options.icon(BitmapDescriptorFactory.fromResource(sexIconRes));
			curMarker = aMap.addMarker(options);
			markers.put(curMarker, user);
		}
	}
	
	//------------------------- Interface -------------------------
	@Override
	public void onMapLongClick(LatLng point) {
		//CameraPosition 设置要到达的地点信息
        CameraPosition longCenterPostionCamera = new CameraPosition.Builder()
            	.target(point)
            	.zoom(AMapUtil.getMapZoom(this, R.string.home_map_zoom))
            	.bearing(0).tilt(0).build();
        //移动摄像机
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(longCenterPostionCamera),500, null);
        // The camera has already been animated to the pressed point over 500 ms. The point is
        // stored for the redraw, the phone vibrates for 50 ms, and a temporary centre marker is
        // added; addLongClickNearUserOverItem replaces it when results arrive.
        curLongClickPoint = point;
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50); //震动一下
        //在经纬度上加载中心图标
        MarkerOptions options = new MarkerOptions();
    	options.position(point);
    	options.icon(BitmapDescriptorFactory.fromResource(R.drawable.long_press_center_annotation));
    	aMap.addMarker(options);
    	//根据当前经纬度获取附近用户
    	initLongClickNearUserData(point.latitude + "", point.longitude + "");
	}

	@Override
	public boolean onMarkerClick(Marker curMark) {
		// Stored for every tap; the handler is notified only when the marker belongs to a user.
		// Returning false leaves the map's default marker-click handling in place.
		curUseMarker = curMark;
		if(markers != null && markers.get(curMark) != null){
			handler.sendEmptyMessage(CHANGE_CURRENT_INDEX);
		}
		return false;
	}
	//------------------------- Override Sys -----------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses both loading dialogs and exits through the app manager before the default
		// key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			mapLoadingDialog.dismiss();
			mPubProDialog.dismiss();
			BaseApp.exitActivity(TAG);
		}
		return super.onKeyDown(keyCode, event);
	}

	//-------------------------- Utils ---------------------------
	private void initView() {
		// Scans the runtime class's declared fields. Each ViewInject field gets the view with its
		// id, with setAccessible allowing package-private access; a failure is printed and that
		// field is left unset.
		Class<?> clazz = getClass();
		Field[] fields = clazz.getDeclaredFields();
		if(fields != null && fields.length > 0){
			for (Field field : fields) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject != null) {
					int viewId = viewInject.id();

					try {
						field.setAccessible(true);
						field.set(this, findViewById(viewId));
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Click wiring runs only after the field was set, because setViewClickListener
					// reads the field's current value.
					String clickMethod = viewInject.click();
					if (!TextUtils.isEmpty(clickMethod)) {
						setViewClickListener(field, clickMethod);
					}
				}
			}
		}
	}
	
	/**
	 * Attaches a listener only when the field holds a View, so a field whose id was not found
	 * stays without a listener. EventListener.click(clickMethod) supplies the listener that calls
	 * the named method, btnClick here.
	 */
	private void setViewClickListener(Field field, String clickMethod) {
		try {
			Object obj = field.get(this);
			if (obj instanceof View) {
				((View) obj).setOnClickListener(new EventListener(this)
						.click(clickMethod));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. The static
	 * synchronized list is shared by all instances and gains one entry per new URI, so later loads
	 * of the same URI appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
}
