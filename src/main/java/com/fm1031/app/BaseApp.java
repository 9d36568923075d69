/*
 * Application object that stores itself in the static mApp and, in onCreate, fills the shared
 * statics (device id, screen size and screen type) before any activity reads them. It also starts
 * image loading and push, and owns an AppManager. MyActivity registers each screen there by tag,
 * and exitActivity and back2Main use it to close screens or check whether one is open.
 */
package com.fm1031.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.fm1031.app.ui.MainFrame;
import com.fm1031.app.util.KV;
import com.fm1031.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

import cn.jpush.android.api.JPushInterface;

public class BaseApp extends Application {

	public static BaseApp mApp;
	/** 设备号 */
	public static String udid;
	/** 当前城市版本 */
	public static AppConfig.CityName city = AppConfig.CityName.YAN_TAI;
	/** 屏幕宽高与类型 */
	public static int H, W;
	public static ScreenUtil.ScreenTypes screenTypes;

	public KV kv;
	private AppManager appManager;

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = this;
		kv = new KV(this);
		appManager = new AppManager();
		udid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID can be null; replacing it means later code always gets a String.
		if (udid == null) udid = "";
		W = getResources().getDisplayMetrics().widthPixels;
		H = getResources().getDisplayMetrics().heightPixels;
		screenTypes = ScreenUtil.getLevel(W, H);
		// 图片加载
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 推送
		JPushInterface.init(this);
	}

	public AppManager getAppManager() {
		return appManager;
	}

	/** 关闭 TAG 对应的界面 */
	public static void exitActivity(String TAG) {
		mApp.getAppManager().removeActivity(TAG);
	}

	/** 返回主界面：主界面不在时先打开 */
	public static void back2Main(Activity activity) {
		// Only a live MainFrame entry counts. If it is missing or finishing, a new MainFrame is
		// started; in both cases the caller is finished.
		if (!mApp.getAppManager().containsName("MainFrame")) {
			activity.startActivity(new Intent(activity, MainFrame.class));
		}
		activity.finish();
	}

	/**
	 * 界面管理：按 TAG 保存打开的界面
	 */
	public static class AppManager {

		/**
		 * One activity per name: a second putActivity with the same tag replaces the earlier entry
		 * without finishing it, and entries are only removed through removeActivity.
		 */
		private final HashMap<String, Activity> activities = new HashMap<String, Activity>();

		public void putActivity(String name, Activity activity) {
			activities.put(name, activity);
		}

		public boolean containsName(String name) {
			Activity a = activities.get(name);
			// A registered activity that is already finishing counts as absent.
			return a != null && !a.isFinishing();
		}

		/** 关闭并移除 */
		public void removeActivity(String name) {
			Activity a = activities.remove(name);
			if (a != null) {
				a.finish();
			}
		}
	}
}
