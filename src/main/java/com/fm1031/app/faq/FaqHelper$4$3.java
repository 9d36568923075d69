package com.fm1031.app.faq;

import android.app.Activity;

import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.widget.ToastFactory;
import com.yt.czfw.app.R;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;

class FaqHelper$4$3 implements Response.ErrorListener{
	final FaqHelper$4 outer;
	private final LoadingDialog probar;
	private final Activity activity;

	FaqHelper$4$3(FaqHelper$4 outer, LoadingDialog probar, Activity activity) {
		this.outer = outer;
		this.probar=probar;
		this.activity=activity;
	}

	public void onErrorResponse(VolleyError arg0) {
		probar.dismiss();
		ToastFactory.toast(activity, R.string.com_del_failed,"error");
	}
}
