package com.fm1031.app.faq;

import android.app.Activity;

import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.widget.ToastFactory;
import com.yt.czfw.app.R;
import com.zm.ahedy.http.Response;

class FaqHelper$6$2 implements Response.Listener<JsonHolder<String>>{
	final FaqHelper$6 outer;
	private final LoadingDialog probar;
	private final String tag;
	private final Activity activity;
	private final com.fm1031.app.faq.FaqHelper.OnDelAnswerSuccessListener onDelAnswerSuccess;
	private final int index;

	FaqHelper$6$2(FaqHelper$6 outer, LoadingDialog probar, String tag, Activity activity, com.fm1031.app.faq.FaqHelper.OnDelAnswerSuccessListener onDelAnswerSuccess, int index) {
		this.outer = outer;
		this.probar=probar;
		this.tag=tag;
		this.activity=activity;
		this.onDelAnswerSuccess = onDelAnswerSuccess;
		this.index = index;
	}

	public void onResponse(JsonHolder<String> holder) {
		probar.dismiss();
		Log.d(tag, " http response :" + holder);
		if(holder.state==200){
			ToastFactory.toast(activity, R.string.com_del_success,"success");
			onDelAnswerSuccess.delSuccess(index);
		}else{
			//失败
			String info=StringUtil.empty(holder.msg)?activity.getString(R.string.com_del_failed):holder.msg;
			ToastFactory.toast(activity, info,"error");
		}
	}
}
