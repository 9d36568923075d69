/*
 * Form screen that posts a message of one of the LostMain page types for the current user.
 * initData prefills the mobile field from the user. The nav right button calls doPost, which runs
 * filter and then sends a POST with the user id, the checked radio index as type, the content and
 * the mobile. On state 200 it closes any LostMain, reopens it at the posted type and closes
 * itself. Any other reply, or a network error, only shows a failure toast.
 */
package com.fm1031.app.v3.discover.lost;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fm1031.app.APubActivity;
import com.fm1031.app.BaseApp;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.HashMap;

/**
 * 发布寻找/招领/鸣谢信息
 */
public class PubLostInfo extends APubActivity {
	public static final String TAG = "PubLostInfo";

	@ViewInject(id = R.id.plv_type_rg)
	RadioGroup typeRg;
	@ViewInject(id = R.id.plv_content_et)
	EditText contentEt;
	@ViewInject(id = R.id.plv_mobile_et)
	EditText mobileEt;

	private MobileUser mobileUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pub_lost_info_v);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("发布信息");
		navRightBtn.setBackgroundResource(0);
		((TextView) navRightBtn).setText("发布");
		// UserUtil.initUser runs before the MobileUser singleton is read. doPost later sends that
		// user's id, and the user's mobile prefills a field the user may still edit.
		UserUtil.initUser();
		mobileUser = MobileUser.getInstance();
		mobileEt.setText(mobileUser.mobile);
	}

	@Override
	protected void rightBtnClick(View v) {
		doPost();
	}

	@Override
	public boolean filter() {
		// Only empty content blocks posting: TextUtils.isEmpty checks length, so whitespace-only
		// text passes, and the mobile field is never checked.
		if (TextUtils.isEmpty(contentEt.getText())) {
			ToastFactory.toast(this, "内容不能为空", "error");
			return false;
		}
		return true;
	}

	@Override
	public void doPost() {
		if (filter()) {
			// 类型为选中项的序号，同 LostMain 的页面序号
			final int type = typeRg.indexOfChild(findViewById(typeRg.getCheckedRadioButtonId()));
			postDataPgb.setLoadText("正在发布");
			postDataPgb.show();
			// Every value goes in as a string, so the numeric id and type are joined with an empty
			// string.
			HashMap<String, String> params = AHttpParams.getInstance();
			params.put("userId", mobileUser.id + "");
			params.put("type", type + "");
			params.put("content", contentEt.getText().toString());
			params.put("mobile", mobileEt.getText().toString());
			// The request is kept in getDataResponse, a base-activity member, and parsed into
			// JsonHolder<String>; only its state is read.
			getDataResponse = new GsonRequest<JsonHolder<String>>(Request.Method.POST,
					"http://api.app.example:81/api/LostProperty/Add",
					new TypeToken<JsonHolder<String>>() {},
					new Response.Listener<JsonHolder<String>>() {
						@Override
						public void onResponse(JsonHolder<String> response) {
							postDataPgb.dismiss();
							// A null reply counts as failure, the same as any non-200 state.
							if (response != null && response.state == 200) {
								ToastFactory.toast(PubLostInfo.this, "发布成功", "success");
								// 重走列表页面，打开所发布的类型
								BaseApp.exitActivity("LostMain");
								Intent it = new Intent(PubLostInfo.this, LostMain.class);
								it.putExtra("pub_type_index", type);
								startActivity(it);
								// This screen is closed by its TAG only after the new LostMain has
								// been started.
								BaseApp.exitActivity(TAG);
							} else {
								ToastFactory.toast(PubLostInfo.this, "发布失败", "error");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Both failure paths and the success path dismiss the progress dialog
							// first, so it never stays up after a reply.
							postDataPgb.dismiss();
							ToastFactory.toast(PubLostInfo.this, "发布失败", "error");
						}
					}, params);
			// Caching is off for this POST so no stored reply is reused.
			getDataResponse.setShouldCache(false);
			AHttp.getRequestQueue().add(getDataResponse);
		}
	}
}
