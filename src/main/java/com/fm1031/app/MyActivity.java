/*
 * Base for all screens. onCreate registers the activity with BaseApp's AppManager under a tag.
 * setContentView then wires the nav buttons, injects @ViewInject fields, and calls
 * doGetBundleData, doBeforSetUI, initUi, initData and initListener in that order, so subclasses do
 * their setup in these hooks. It also holds the current request and a default error listener that
 * logs and toasts, which subclasses may replace.
 */
package com.fm1031.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.fm1031.app.util.Log;
import com.fm1031.app.widget.ToastFactory;
import com.yt.czfw.app.R;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;

import net.tsz.afinal.annotation.view.EventListener;

import java.lang.reflect.Field;

/**
 * 所有界面的基类：注入 @ViewInject 控件，初始化导航条，依次调用
 * doGetBundleData、doBeforSetUI、initUi、initData、initListener
 */
public class MyActivity extends Activity {

	/** 导航条 */
	public View navLeftBtn, navTitleTv, navRightBtn;

	/** 当前请求 */
	public Request<?> getDataResponse;

	/** 默认请求失败处理 */
	public Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Log.e(MyActivity.this.getClass().getSimpleName(), "request failed: " + error);
			ToastFactory.toast(MyActivity.this, R.string.net_busy, "error");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens here, before the subclass's own onCreate body calls setContentView;
		// the key comes from getTag.
		BaseApp.mApp.getAppManager().putActivity(getTag(), this);
	}

	/** 子类的静态 TAG，没有时用类名 */
	private String getTag() {
		// Walks from the runtime class up to, but not including, MyActivity, and the first class
		// with a static TAG wins; CompereList, for example, yields its TAG constant. A missing
		// field, or an instance field where f.get(null) throws, moves the search to the
		// superclass. If no class has one, the simple class name is used.
		for (Class<?> c = getClass(); c != MyActivity.class; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField("TAG");
				f.setAccessible(true);
				return String.valueOf(f.get(null));
			} catch (Exception e) {
				// 继续找父类
			}
		}
		return getClass().getSimpleName();
	}

	@Override
	public void setContentView(int layoutResID) {
		// All setup runs inside setContentView, so the views exist before the hooks run; calling
		// setContentView again reruns every hook.
		super.setContentView(layoutResID);
		initNav();
		injectViews();
		doGetBundleData();
		doBeforSetUI();
		initUi();
		initData();
		initListener();
	}

	private void initNav() {
		navLeftBtn = findViewById(R.id.nav_left_btn);
		navTitleTv = findViewById(R.id.nav_title_tv);
		navRightBtn = findViewById(R.id.nav_right_btn);
		if (navLeftBtn != null) {
			navLeftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leftBtnClick(v);
				}
			});
		}
		if (navRightBtn != null) {
			navRightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightBtnClick(v);
				}
			});
		}
	}

	/** 注入子类（及其父类）中 @ViewInject 的控件与点击方法 */
	private void injectViews() {
		for (Class<?> c = getClass(); c != MyActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Fields are set even when findViewById returns null; the named click method is
				// bound only when the view exists.
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) continue;
				View view = findViewById(inject.id());
				try {
					field.setAccessible(true);
					field.set(this, view);
				} catch (IllegalAccessException e) {
					// An access failure is rethrown rather than leaving the field unset without
					// notice.
					throw new RuntimeException(e);
				}
				if (view != null && inject.click().length() > 0) {
					view.setOnClickListener(new EventListener(this).click(inject.click()));
				}
			}
		}
	}

	public void doGetBundleData() {
	}

	public void doBeforSetUI() {
	}

	public void initUi() {
	}

	public void initData() {
	}

	public void initListener() {
	}

	/** 由 @ViewInject(click = "btnClick") 调用 */
	public void btnClick(View v) {
	}

	/** 导航条左按钮：关闭当前界面 */
	protected void leftBtnClick(View v) {
		finish();
	}

	/** 导航条右按钮 */
	protected void rightBtnClick(View v) {
	}
}
