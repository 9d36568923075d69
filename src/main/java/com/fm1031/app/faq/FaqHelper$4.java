package com.fm1031.app.faq;

import android.app.Activity;
import android.content.DialogInterface;

import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.Question;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.widget.LoadingDialog;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.HashMap;

class FaqHelper$4 implements DialogInterface.OnClickListener{
	private final Activity activity;
	private final Question question;
	private final String tag;

	FaqHelper$4(Activity activity, Question question, String tag) {
		this.activity=activity;
		this.question=question;
		this.tag=tag;
	}

	public void onClick(DialogInterface dialog, int which) {
		final LoadingDialog probar = new LoadingDialog(activity);
		probar.setLoadText(R.string.com_pud_uploading);
		probar.show();
		UserUtil.initUser();
		MobileUser user = MobileUser.getInstance();
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("userId", user.id+"");
		params.put("id",question.id+"");
		int is_public=question.is_public==0?1:question.is_public;
		params.put("is_public",is_public+"");
		Log.d(tag, " params is :" + params.toString());
		GsonRequest<JsonHolder<String>> ugr = new GsonRequest<JsonHolder<String>>(
				1, 
				"http://api.service.example:81/api/Questions/delete", 
				new FaqHelper$4$1(this),
				new FaqHelper$4$2(this,probar, tag, activity),
				new FaqHelper$4$3(this,probar, activity)
				, params);
		ugr.setShouldCache(false);
		AHttp.getRequestQueue().add(ugr);
	}
}
