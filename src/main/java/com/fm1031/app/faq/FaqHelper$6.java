package com.fm1031.app.faq;

import android.app.Activity;
import android.content.DialogInterface;

import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.widget.LoadingDialog;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.HashMap;

class FaqHelper$6 implements DialogInterface.OnClickListener{
	private final Activity activity;
	private final int aid;
	private final int qtype;
	private final String tag;
	private final com.fm1031.app.faq.FaqHelper.OnDelAnswerSuccessListener onDelAnswerSuccess;
	private final int index;

	FaqHelper$6(Activity activity, int aid, int qtype, String tag, com.fm1031.app.faq.FaqHelper.OnDelAnswerSuccessListener onDelAnswerSuccess, int index) {
		this.activity=activity;
		this.aid=aid;
		this.qtype=qtype;
		this.tag=tag;
		this.onDelAnswerSuccess = onDelAnswerSuccess;
		this.index = index;
	}

	public void onClick(DialogInterface dialog, int which) {
		final LoadingDialog probar = new LoadingDialog(activity);
		probar.setLoadText(R.string.com_pud_uploading);
		probar.show();
		UserUtil.initUser();
		MobileUser user = MobileUser.getInstance();
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("userId", user.id+"");
		params.put("id",aid+"");
		params.put("is_public",qtype==0?"1":qtype+"");
		Log.d(tag, " params is :" + params.toString());
		GsonRequest<JsonHolder<String>> ugr = new GsonRequest<JsonHolder<String>>(
				1, 
				"http://api.service.example:81/api/Answer/delete", 
				new FaqHelper$6$1(this),
				new FaqHelper$6$2(this,probar, tag, activity,onDelAnswerSuccess,index),
				new FaqHelper$6$3(this,probar, activity)
				, params);
		ugr.setShouldCache(false);
		AHttp.getRequestQueue().add(ugr);
	}
	
}
