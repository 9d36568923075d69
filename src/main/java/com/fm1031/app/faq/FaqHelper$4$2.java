package com.fm1031.app.faq;

import android.app.Activity;

import com.fm1031.app.BaseApp;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.widget.ToastFactory;
import com.yt.czfw.app.R;
import com.zm.ahedy.http.Response;

import java.util.ArrayList;

class FaqHelper$4$2 implements Response.Listener<JsonHolder<String>>{
	final FaqHelper$4 outer;
	private final LoadingDialog probar;
	private final String tag;
	private final Activity activity;

	FaqHelper$4$2(FaqHelper$4 outer,LoadingDialog probar, String tag, Activity activity) {
		this.outer = outer;
		this.probar=probar;
		this.tag=tag;
		this.activity=activity;
	}

	public void onResponse(JsonHolder<String> holder) {
		probar.dismiss();
		Log.d(tag, " http response :" + holder);

		if(holder.state==200){
			//成功
			ToastFactory.toast(activity, R.string.com_del_success,"success");
			FaqHome.questions=new ArrayList<>();
			BaseApp.exitActivity(tag);
		}else{
			//失败
			String info=StringUtil.empty(holder.msg)?activity.getString(R.string.com_del_failed):holder.msg;
			ToastFactory.toast(activity, info,"error");
		}
	}
}
