/*
 * Shows a full-screen splash whose upper area can display a cached advertisement, then after 3.5
 * seconds starts the screen held in the field it and closes itself. The destination is chosen once
 * in onCreate: the guide when enabled, otherwise MainFrame, or a push-specific screen when a
 * push_data extra arrived. baseConfig must run before initUi because the ad view's height comes
 * from the screen height it stores in BaseApp. Tapping the ad opens its detail page and cancels
 * the timer, onDestroy also cancels it, and the back key does not leave the screen.
 */
package com.fm1031.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fm1031.app.BaseApp;
import com.fm1031.app.ad.AdHelper;
import com.fm1031.app.ad.SplashAdInfo;
import com.fm1031.app.config.CityConstant;
import com.fm1031.app.faq.NewMsgList;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.http.UrlProduce;
import com.fm1031.app.model.PushDataModel;
import com.fm1031.app.push.MyPushIllegalInfo;
import com.fm1031.app.push.MyPushUsedCarResult;
import com.fm1031.app.util.GsonUtil;
import com.fm1031.app.util.ImageAnimateDisplayFactory;
import com.fm1031.app.util.ImageDisplayOptionFactory;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.util.RedHintHelper;
import com.fm1031.app.util.ScreenUtil;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.web.PushNoticeDetailWeb;
import com.fm1031.app.web.SplashAdWeb;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.yt.czfw.app.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * [闪屏页面 可点击进入广告页面]
 */
public class Splash extends Activity {
	private final static String TAG = "Splash";
	private Timer timer;
	/**
	 * Destination for the timer task; set in onCreate, directly or through startPushActivity,
	 * before the timer is scheduled.
	 */
	private Intent it;

	private ImageView adShowIv;
	/**
	 * Push payload from the launching intent; null on a normal launch.
	 */
	private PushDataModel pushDataHold;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must precede initUi, which sizes the ad view from BaseApp.H.
		baseConfig();
		// 设置主体布局
		initUi();

		// 信息配置
		if (isUseGuidActive()) { // 使用引导页时候
			it = new Intent(this, GuideActivity.class);
		} else { //不使用引导页时候
			if (pushDataHold == null) {
				it = new Intent(this, MainFrame.class);
			} else {
				startPushActivity();
			}
		}

		// 闪屏页广告配置
		try {
			// Any exception from ad setup is caught here so the timer below is still scheduled and
			// the splash still moves on.
			initSplashAd();
		} catch (Exception e) {
			e.printStackTrace();
		}

		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread after 3.5 s unless an ad tap or onDestroy cancelled the
				// timer first.
				startActivity(it);
				BaseApp.exitActivity(TAG);
			}
		};
		timer.schedule(task, 3500);
	}

	/**
	 * 基础配置 对应属性值 进行一些合理处理
	 */
	private void baseConfig() {
		// 添加Activity
		BaseApp.mApp.getAppManager().putActivity(TAG, this);
		// 获取推送传递的值
		pushDataHold = (PushDataModel) getIntent().getSerializableExtra("push_data");
		// 屏幕适配信息配置
		BaseApp.H = ScreenUtil.getScreenHeight(this);
		BaseApp.W = ScreenUtil.getScreenWidth(this);
		// The screen level is derived from the width and height just stored.
		BaseApp.screenTypes = ScreenUtil.getLevel(BaseApp.W, BaseApp.H);

		// 有网络时自动登录并获取红点信息
		if (NetUtil.isConnected(this, null)) {
			// Login and red-hint fetching only happen with a network connection.
			UserUtil.autoLogin(this);
			RedHintHelper.getRedHintInfo(true);
		}
	}
	private void initUi(){
		LinearLayout baseLay = new LinearLayout(this);
		//初始化背景
		baseLay.setBackgroundResource(R.drawable.splash_bg);
		adShowIv = new ImageView(this);

		// The ad image takes 83% of the screen height, truncated by the cast; on a 1920-pixel
		// screen, 1920 × 0.83 = 1593.6 gives 1593 pixels, and splash_bg shows below it.
		int screenHeight = BaseApp.H;
		LinearLayout.LayoutParams ivP = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(int)(screenHeight*0.83));
		//初始化fullxy
		adShowIv.setScaleType(ImageView.ScaleType.FIT_XY);
		baseLay.addView(adShowIv, ivP);

		setContentView(baseLay);
	}

	/**
	 * 判断是否使用引导页
	 * @return boolean true 使用引导页 false 不使用
	 */
	private boolean isUseGuidActive(){
		// The guide is used only when the build constant allows it and the stored v_three_guide
		// flag is true or absent, since it defaults to true.
		return CityConstant.IS_SHOW_GUIDE && BaseApp.mApp.kv.getBoolean("v_three_guide",true);
	}

	/**
	 * 判断传递过来的信息进行处理
	 */
	private void startPushActivity(){
		//推送跳转 push_data
		if (pushDataHold.type == 1) {
			Log.d(TAG, "闪屏推送公告");
			// A type-1 push with id 0 leaves it null, so the fallback at the end picks MainFrame.
			if (pushDataHold.id != 0) {
				it = new Intent(this, PushNoticeDetailWeb.class);
				it.putExtra("notice_id", pushDataHold.id);
			}
		}
		// The type values differ, so at most one of these blocks can match.
		if (pushDataHold.type == 3 && pushDataHold.car != null) {
			Log.d(TAG, "闪屏推违章");
			it = new Intent(this, MyPushIllegalInfo.class);
			it.putExtra("car_data", pushDataHold.car);
		}
		if (pushDataHold.type == 2) {
			Log.d(TAG, "闪屏推互动");
			it = new Intent(this, NewMsgList.class);
			it.putExtra("from_push", true);
		}
		if (pushDataHold.type == 4 && pushDataHold.id != 0) {
			Log.d(TAG, "闪屏推二手车处理结果");
			it = new Intent(this, MyPushUsedCarResult.class);
			it.putExtra("uid", pushDataHold.id);
			it.putExtra("from_push", true);
		}
		// Fallback for an unknown type or a missing required field, such as type 3 with a null
		// car.
		if (it == null) it = new Intent(this, MainFrame.class);
	}

	/**初始化闪屏页广告*/
	private void initSplashAd() throws Exception {
		Log.d(TAG, "----开始初始化广告信息---");

		SplashAdInfo mAd = null;
		// The cached ad JSON is read from KV; null when nothing is stored.
		String cacheAdStr = BaseApp.mApp.kv.getString("splash_ad_info_v3", null);
		if (StringUtil.emptyAll(cacheAdStr)) {
			Log.d(TAG, "----缓存广告信息为空 直接获取---");
			// 不存在缓存信息时候 默认重新获取
			AdHelper.loadSplashAd();
		} else {
			Log.d(TAG, "----缓存广告信息直接获取---" + cacheAdStr);
			mAd = (SplashAdInfo) GsonUtil.json2Object(cacheAdStr, SplashAdInfo.class);
			// A cached ad is reused only if it parses, its dayNum is nonzero and AdHelper.isCurDay
			// accepts it; otherwise the cache is blanked and a reload is requested.
			if (mAd == null || mAd.dayNum == 0 || !AdHelper.isCurDay(mAd.dayNum)) {
				Log.d(TAG, "----缓存广告信息过期 重新获取---" + String.valueOf(mAd));
				//缓存过期 显示空 清除开屏页广告本地信息
				mAd = null;

				BaseApp.mApp.kv.put("splash_ad_info_v3", "");
				BaseApp.mApp.kv.commit();
				// mAd stays null here, so nothing is displayed in this launch after a reload
				// request.
				AdHelper.loadSplashAd();
			} else {
				Log.d(TAG, "----缓存广告信息正常信息---");
			}
		}
		// Returns with no image and no click handler when there is no usable ad; the url list must
		// hold at least one entry.
		if (mAd == null || mAd.url.get(0) == null) return;

		//获取当前广告图片地址
		final String curImgUrl = "http://media.appservice.example/get.php?id=" + mAd.url.get(0).pic_url;
		Log.e(TAG, "----curimg---" + curImgUrl);
		// The Handler is created on the main thread during onCreate, so the image load runs there
		// 500 ms later, after the layout has been set.
		Handler handlerForShowAd = new Handler();
		handlerForShowAd.postDelayed(new Runnable() {
			public void run() {
				ImageLoader.getInstance().displayImage(curImgUrl,
						adShowIv,
						ImageDisplayOptionFactory.
								getInstance(3),
						ImageAnimateDisplayFactory
								.getInstance(2));
			}
		}, 500);

		//广告点击图片需要增加点击事件
		final int adId = mAd.id;
		adShowIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(Splash.this,SplashAdWeb.class);

				HashMap<String,String> urlParams = AHttpParams.getInstance();
				// The ad id is added as a string to the shared parameter map before the detail URL
				// is built.
				urlParams.put("id",adId + "");

				it.putExtra("cur_url", UrlProduce.getUrl("http://api.appservice.example:81/api/StartAd/Detail/",urlParams));
				it.putExtra("cur_title","详情");
				it.putExtra("from_push", true);
				startActivity(it);
				BaseApp.exitActivity(TAG);
				// Stops the pending TimerTask so the timed destination is not also started after
				// the ad page opens.
				timer.cancel();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Analytics resume and pause are paired across onResume and onPause.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending task so no activity is started after this one is destroyed; a timer
		// already cancelled by an ad tap is unaffected by a second cancel.
		timer.cancel();
		super.onDestroy();
	}

}
