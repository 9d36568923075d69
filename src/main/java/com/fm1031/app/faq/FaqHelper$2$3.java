package com.fm1031.app.faq;

import android.app.Activity;

import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.widget.ToastFactory;
import com.yt.czfw.app.R;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;

//	删除私密问题失败
 
class FaqHelper$2$3  implements Response.ErrorListener{
	final FaqHelper$2 outer;
	private final LoadingDialog probar;
	private final Activity activity;

	FaqHelper$2$3(FaqHelper$2 outer, LoadingDialog probar, Activity activity) {
		this.outer = outer;
		this.probar=probar;
		this.activity=activity;
	}

	public void onErrorResponse(VolleyError arg0) {
		probar.dismiss();
		ToastFactory.toast(activity, R.string.com_del_failed,"error");
	}
}
