/*
 * Base for web screens. initUi finds the first WebView in the content view and a ProgressBar
 * beside it, enables JavaScript and keeps link clicks in the same WebView. initData applies
 * titleStr and shareModel to the nav bar, and initListener adds the subclass's JavaScript hooks
 * and then loads mUrl. MyActivity.setContentView calls initUi, initData and initListener in that
 * order, so mUrl, titleStr and shareModel must be set in doGetBundleData or earlier. The back key
 * and the nav left button both step back through web history before closing.
 */
package com.fm1031.app;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fm1031.app.model.ShareModel;
import com.fm1031.app.util.ShareHelper;
import com.fm1031.app.util.StringUtil;

/**
 * 网页界面的基类：显示 titleStr，加载 mUrl；返回时先在网页历史中后退，没有历史再关闭。
 * 有 shareModel 时导航条右按钮分享。
 */
public class AWebActivity extends MyActivity {

	public WebView mWebView;
	public ProgressBar proBar;
	public String mUrl;
	public String titleStr;
	public ShareModel shareModel;

	/** 1 隐藏进度条，2 显示进度条；子类也用它切回主线程 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (proBar == null) return;
			if (msg.what == 1) {
				proBar.setVisibility(View.GONE);
			} else if (msg.what == 2) {
				proBar.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void initUi() {
		super.initUi();
		// Searched depth-first, so the WebView can sit anywhere in the layout, but a layout used
		// with this class has to contain one.
		mWebView = (WebView) findView((ViewGroup) findViewById(android.R.id.content), WebView.class);
		// 进度条与 WebView 在同一层
		ViewGroup parent = (ViewGroup) mWebView.getParent();
		// Takes the last ProgressBar among the WebView's siblings; with none, proBar stays null,
		// which the handler and the progress callback allow for.
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i) instanceof ProgressBar) {
				proBar = (ProgressBar) parent.getChildAt(i);
			}
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (proBar != null) {
					proBar.setProgress(newProgress);
					// The bar hides only at 100; for example, progress 40 shows it at 40.
					proBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/**
	 * Returns the first match in pre-order, testing each child before descending into it, or null
	 * when nothing matches.
	 */
	private static View findView(ViewGroup group, Class<?> cls) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (cls.isInstance(child)) return child;
			if (child instanceof ViewGroup) {
				View v = findView((ViewGroup) child, cls);
				if (v != null) return v;
			}
		}
		return null;
	}

	@Override
	public void initData() {
		super.initData();
		// The title is only replaced when titleStr is non-empty; otherwise the layout's own title
		// stays.
		if (!StringUtil.empty(titleStr)) {
			((TextView) navTitleTv).setText(titleStr);
		}
		// With a shareModel the right button becomes the share button; without one it is hidden.
		if (shareModel != null) {
			((TextView) navRightBtn).setText("分享");
		} else if (navRightBtn != null) {
			navRightBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		// JavaScript hooks are added before loadUrl, so the first page can already use them.
		initJSConversation(mWebView);
		mWebView.loadUrl(mUrl);
	}

	/** 子类在此添加 js 接口 */
	public void initJSConversation(WebView mWebView) {
	}

	@Override
	protected void rightBtnClick(View v) {
		if (shareModel != null) {
			ShareHelper.begin(this, shareModel);
		}
	}

	@Override
	protected void leftBtnClick(View v) {
		// Steps back through web history; only when there is none left does it close, through
		// exitCurActivity, which subclasses can override.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			exitCurActivity();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only while there is web history; otherwise the normal back
		// handling closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 关闭当前界面 */
	public void exitCurActivity() {
		finish();
	}
}
