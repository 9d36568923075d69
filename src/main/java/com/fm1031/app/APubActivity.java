/*
 * Base for submit screens: subclasses check input with filter, send with doPost, and show
 * postDataPgb while sending. The dialog is created in onCreate. The overriding errorListener
 * dismisses it and shows the network-busy toast.
 */
package com.fm1031.app;

import android.os.Bundle;

import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.widget.ToastFactory;
import com.yt.czfw.app.R;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;

/**
 * 提交类界面的基类：filter() 校验输入，doPost() 提交，提交时显示 postDataPgb
 */
public abstract class APubActivity extends MyActivity {

	/** 提交时的等待框 */
	public LoadingDialog postDataPgb;

	{
		// Replaces MyActivity's default listener so a failed request also closes the wait dialog.
		// It uses postDataPgb, which is created in onCreate.
		errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				postDataPgb.dismiss();
				ToastFactory.toast(APubActivity.this, R.string.net_busy, "error");
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		postDataPgb = new LoadingDialog(this);
	}

	/** 提交数据 */
	public abstract void doPost();

	/** 校验输入，通过返回 true */
	public abstract boolean filter();
}
