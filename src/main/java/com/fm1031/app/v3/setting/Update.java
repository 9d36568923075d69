/*
 * Runs the version-check screen. On every resume it reads the `RedHint` singleton's `isUpdateShow`
 * flag to show or hide the "new" label. The check button reads that same flag, plus a persisted
 * `update_isUpLoading` boolean, to choose between a toast and a request for the download path.
 * `getNewApk` posts to the download endpoint and, if the reply carries a path, stores it in
 * `apkPath` and calls `showDialog`. Confirming that dialog marks a download as running and starts
 * `DownLoadService` with the path. Because `redHint` is first assigned in `onResume`, click
 * handling depends on a resume having happened.
 */
package com.fm1031.app.v3.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fm1031.app.BaseApp;
import com.fm1031.app.MyActivity;
import com.fm1031.app.download.DownLoadService;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.RedHint;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.HashMap;

//版本检测页面
public class Update extends MyActivity {
	public static final String TAG = "Update";
	@ViewInject(id = R.id.update_new_tv)
	TextView newTv;
	@ViewInject(id = R.id.ud_check_update_btn, click = "btnClick")
	Button updateCheckBtn;
	@ViewInject(id = R.id.ud_version_code_btn, click = "btnClick")
	Button versionBtn;
	@ViewInject(id = R.id.ud_support_us_btn, click = "btnClick")
	Button supportBtn;
	@ViewInject(id = R.id.ud_version_introduce_btn, click = "btnClick")
	Button introduceBtn;
	/**
	 * Created anew each time the user confirms the update dialog; it is the intent that starts the
	 * download service.
	 */
	Intent service;
	/**
	 * Written only by the download-path response, just before `showDialog` runs, so the confirm
	 * handler normally sees a non-null path.
	 */
	String apkPath;
	/**
	 * Assigned in `onResume` rather than `onCreate`, so `markUpdateRedHint` and `btnClick` both
	 * rely on a resume having run first.
	 */
	private RedHint redHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_v);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//判断是否有新版本提示
		redHint = RedHint.getInstance();
		markUpdateRedHint();
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("版本检测");
		navRightBtn.setVisibility(View.GONE);
	}

	private void markUpdateRedHint() {
		if (redHint.isUpdateShow) {
			newTv.setVisibility(View.VISIBLE);
		} else {
			newTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void btnClick(View v) {
		if (v == updateCheckBtn) {
			if (redHint.isUpdateShow) {
				// This flag is set true and committed by the update dialog's confirm button. While
				// it stays true, another download is not started and an info toast is shown
				// instead.
				if (BaseApp.mApp.kv.getBoolean(
						"update_isUpLoading", false)) {
					ToastFactory.toast(this, R.string.roat_down_fm_tag, "info");
				} else {
					//系统版本过低时提示到官网下载更新
					if(Build.VERSION.SDK_INT > 10){
						getNewApk();
						// Returning here keeps the low-version toast below from also appearing.
						return;
					}
					ToastFactory.toast(this, "手机版本过低，请到官网下载更新","success",false);				}
			} else {
				ToastFactory.toast(this, "当前已是最新版本", "success", false);
			}
		} else if (v == introduceBtn) {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.update_dialog_title)
					.setMessage(R.string.fd_version_intro)
					.setNegativeButton(R.string.dialog_ok,
									   new DialogInterface.OnClickListener() {
										   @Override
										   public void onClick(
												   DialogInterface dialog,
												   int which) {
											   dialog.dismiss();
										   }
									   }).create();
			dialog.show();
		}
	}

	public void getNewApk(){
		HashMap<String,String> params = AHttpParams.getInstance();
		GsonRequest<JsonHolder<String>> getDataResponse = new GsonRequest<JsonHolder<String>>(
				Request.Method.POST,
				"http://api.app.example:81/api/RedHint/Download" ,
				new TypeToken<JsonHolder<String>>(){},
				new Response.Listener<JsonHolder<String>>() {
					@Override
					public void onResponse(JsonHolder<String> response) {
						// On a null reply or null `data` nothing happens: no dialog and no toast,
						// so a click can end silently.
						if(response != null && response.data != null){
							apkPath = response.data;
							//展示出更新的提示框
							showDialog();
						}
					}
				},null, params);
		getDataResponse.setTag(1001);
		// Caching is off so every click asks the server for the current path instead of reusing an
		// old reply.
		getDataResponse.setShouldCache(false);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	@Override
	protected void onPause() {
		//统计
		MobclickAgent.onPause(this);
		super.onPause();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(R.string.dialog_new_apk_tag);
		builder.setTitle("提示");

		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {
				dialog.dismiss();
				Log.i(TAG, "onClick" + which);
				// The flag is written and committed before the service starts, so a later click on
				// the check button sees a download as already running.
				BaseApp.mApp.kv.put("update_isUpLoading",
						true);
				BaseApp.mApp.kv.commit();
				service = new Intent(Update.this,
						DownLoadService.class);
				// When no path is known, the service is still started, just without a `url` extra.
				if (apkPath != null) {
					service.putExtra("url", apkPath);
				}
				startService(service);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Not cancelable, so the back key cannot dismiss it; the user must choose update or
		// cancel.
		builder.setCancelable(false).create().show();
	}
}
