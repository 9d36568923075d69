/*
 * Settings menu that opens the notification, privacy, password, about and update screens; privacy
 * and password require a login. Each resume computes the cache size on a background thread and
 * hands it to the main thread through handler, and shows or hides the update dot from RedHint. The
 * screen also clears the image disc cache after confirmation and offers a skin download through
 * DownLoadService, guarded by the "isUpLoadingSkin" flag. A static helper opens the system share
 * chooser for plain text.
 */
package com.fm1031.app.v3.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fm1031.app.BaseApp;
import com.fm1031.app.MyActivity;
import com.fm1031.app.download.DownLoadService;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.shop.MyThreadPool;
import com.fm1031.app.util.FileUtil;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.RedHint;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.widget.ToastFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.yt.czfw.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 设置页面 <br />
 * 1. 隐私<br />
 * 2. 清理缓存 <br />
 * 3. 修改密码 <br />
 * 4. 关于
 */
public class Setting extends MyActivity {

	public static final String TAG = "Setting";

	@ViewInject(click = "btnClick", id = R.id.set_notification_ll)
	LinearLayout setNotificationBtn;

	@ViewInject(click = "btnClick", id = R.id.set_privacy_ll)
	LinearLayout setPrivateBtn;

	@ViewInject(click = "btnClick", id = R.id.set_clear_cache_rl)
	RelativeLayout cleanCacheBtn;

	@ViewInject(id = R.id.set_cache_tag_tv)
	TextView cacheSizeTv;

	@ViewInject(click = "btnClick", id = R.id.set_reset_pwd_tv)
	TextView resetPwdBtn;

	@ViewInject(click = "btnClick", id = R.id.set_about_tv)
	TextView aboutBtn;

	@ViewInject(click = "btnClick", id = R.id.set_udpate_rl)
	RelativeLayout updateBtn;

	@ViewInject(id = R.id.set_udpate_tag_rl)
	TextView updateBtnTagTv;

	@ViewInject(click = "btnClick", id = R.id.set_reset_skin_tv)
	TextView resetSkin;

	private MobileUser user = MobileUser.getInstance();
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private ThreadPoolExecutor myThreadPool = MyThreadPool.createThreadPool();
	
	private LoadingDialog mProgressDialog;

	private RedHint redHint;
	private boolean isVisibile = true;
	/**
	 * The background thread in onResume writes this and handler reads it on the main thread. The
	 * initial text stays visible until the first computation finishes.
	 */
	private String fileSize = "0.0M";
	private final int GET_CACHE_SUCCESS = 1;
	/**
	 * Created as a field of the activity, so it is bound to the main thread's looper and may
	 * update cacheSizeTv, which the worker thread must not touch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_CACHE_SUCCESS:
				cacheSizeTv.setText(fileSize);
				break;
			default:
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_v);
	}

	@Override
	protected void onResume() {
		super.onResume();

		isVisibile = true;
		redHint = RedHint.getInstance();
		MobclickAgent.onResume(this);

		// FileUtil.getCacheNum runs off the main thread, and only an empty message is posted back;
		// handleMessage then copies fileSize into the view. A new thread starts on every resume.
		new Thread(new Runnable() {

			@Override
			public void run() {
				fileSize = FileUtil.getCacheNum();
				handler.sendEmptyMessage(GET_CACHE_SUCCESS);
			}
		}).start();
		// redHint is fetched again just above this call, so the dot reflects RedHint each time the
		// screen returns to the foreground.
		markUpdateRedHint();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		isVisibile = false;
		super.onPause();
	}

	/**
	 * 标识更新的红点
	 */
	private void markUpdateRedHint() {
		if (redHint.isUpdateShow) {
			updateBtnTagTv.setVisibility(View.VISIBLE);
		} else {
			updateBtnTagTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("设置");
		navRightBtn.setVisibility(View.GONE);
		mProgressDialog = new LoadingDialog(this);
	}

	@Override
	public void btnClick(View v) {
		if (v == setNotificationBtn) {
			Intent i = new Intent(this, SetNotification.class);
			startActivity(i);
		} else if (v == setPrivateBtn) {
			// The privacy and password screens open only when UserUtil.isUserLogin returns true.
			// The two calls differ only in the extra false argument passed here.
			if (UserUtil.isUserLogin(this, false)) {
				Intent i = new Intent(this, SetPrivate.class);
				startActivity(i);
			}
		} else if (v == cleanCacheBtn) {
			cleanCache();
		} else if (v == resetPwdBtn) {
			if (UserUtil.isUserLogin(this)) {
				Intent i = new Intent(this, SetResetPwd.class);
				startActivity(i);
			}
		} else if (v == aboutBtn) {
			Intent i = new Intent(this, About.class);
			startActivity(i);
		} else if (v == updateBtn) {
			Intent i = new Intent(this, Update.class);
			startActivity(i);
		} else if (v == resetSkin) {
			getSkin();
		}
	}

	private void getSkin() {
		// While the flag is true, a skin download is taken as running and only a toast appears.
		// The flag is set when a download starts from the dialog and is not reset anywhere in this
		// class.
		if (BaseApp.mApp.kv.getBoolean("isUpLoadingSkin", false)) {
			ToastFactory.toast(this, R.string.setting_down_skin_tag, "info");
		} else {
			// SDK_INT above 10 means API level 11 or newer. Older devices get a message instead of
			// the dialog.
			if (Build.VERSION.SDK_INT > 10) {
				showSkinDialog();
			} else {
				ToastFactory.toast(this, "手机版本太低，暂不支持该功能", "info");
			}
		}
	}

	private void showSkinDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(R.string.setting_change_skin_dialog_message);
		builder.setTitle("提示");
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				Log.i(TAG, "onClick" + which);
				// The flag is committed before the service starts, so a second tap while the
				// download runs is stopped by getSkin.
				BaseApp.mApp.kv.put("isUpLoadingSkin", true);
				BaseApp.mApp.kv.commit();
				 Intent service = new Intent(Setting.this, DownLoadService.class);
				 service.putExtra("url", "http://203.0.113.19/f/app/skin.apk");
				 startService(service);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The dialog cannot be cancelled, so it closes only through Download or Cancel.
		builder.setCancelable(false).create().show();
	}

	/**
	 * 调用分享框
	 */
	public static void showShareMore(final Activity context, String title) {
		// The subject prefixes the title with "分享：" and the body is the bare title; the chooser
		// lets the user pick the target app.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享：" + title);
		intent.putExtra(Intent.EXTRA_TEXT, title);
		context.startActivity(Intent.createChooser(intent, "分享方式"));
	}

	/**
	 * 清理缓存
	 */
	private void cleanCache() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(R.string.setting_clear_cache_dialog_message)
				.setPositiveButton(R.string.dialog_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The disc cache is cleared on myThreadPool so deleting files does
								// not block the main thread. The label is set to "0.00M" at once,
								// without waiting for the clearing to finish.
								myThreadPool.execute(new Thread() {

									@Override
									public void run() {
										super.run();
										imageLoader.clearDiscCache();
									}

								});
								cacheSizeTv.setText("0.00M");
								
								dialog.dismiss();
								ToastFactory.toast(Setting.this,
										R.string.setting_clear_cache_success,
										"success", false);
							}
						})
				.setNegativeButton(R.string.dialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		alertDialog.show();
		// setCancelable is called after show and still applies to the dialog already showing, so
		// back and outside taps do not close it.
		alertDialog.setCancelable(false);
	}
}
