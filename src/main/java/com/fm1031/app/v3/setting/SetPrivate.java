/*
 * Shows three privacy switches: public location, hidden status and showing the picture, plus a row
 * that opens the black list. Location and hidden states start from BaseApp.mApp.kv, and the
 * picture state starts from the shared MobileUser's hover_type. Each toggle change is stored
 * locally first, then sent as a POST with userId and a 0/1 "type" through the shared setPrivate
 * helper. If the server rejects the change or the request fails, the helper flips the switch back,
 * and the undoing flag stops that flip from sending a second request.
 */
package com.fm1031.app.v3.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fm1031.app.BaseApp;
import com.fm1031.app.MyActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.HashMap;

/**
 * 隐私设置页面
 */
public class SetPrivate extends MyActivity {

	public static final String TAG = "SetPrivate";
	/**
	 * These are the values sent as "type" for the picture switch and kept in hover_type: 1 shows
	 * the picture and 0 hides it.
	 */
	public static final int UNSHOW_IMG_CODE = 0;
	public static final int SHOW_IMG_CODE = 1;

	/**
	 * Every request sends this shared user's id, and the picture switch changes its hover_type in
	 * place.
	 */
	private MobileUser user = MobileUser.getInstance();

	// 类似QQ的隐身，0或1
	private int curHiddenState;
	// 当前位置显示0表示显示，1表示不显示
	private int curShowMyPostition;
	// 显示头像 1表示显示，0表示不显示
	private int curImgShowState;
	// 请求失败时把开关拨回原位, 拨回时不再提交
	private boolean undoing;

	@ViewInject(id = R.id.set_visible_location_tbtn)
	ToggleButton setVisibleBtn;
	// 设置显示图片
	@ViewInject(id = R.id.set_car_pic_visible_tbtn)
	ToggleButton setMyPicShowBtn;
	// 用户隐身
	@ViewInject(id = R.id.set_visible_other_tbtn)
	ToggleButton setHiddenBtn;

	@ViewInject(click = "btnClick", id = R.id.black_list_rl)
	RelativeLayout blackListTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_private_v);
	}

	@Override
	protected void onResume() {
		// Re-syncs the picture toggle with curImgShowState on each resume: 1 checks it, and any
		// other value, including 0, unchecks it.
		if (SHOW_IMG_CODE == curImgShowState) {
			setMyPicShowBtn.setChecked(true);
		} else {
			setMyPicShowBtn.setChecked(false);
		}
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void initData() {
		super.initData();
		
		// A stored true, which is also the default when the key is missing, becomes 0, and false
		// becomes 1. The location state on the next line uses the same mapping.
		curHiddenState = BaseApp.mApp.kv.getBoolean("user_hidden_on", true) ? 0 : 1;
		curShowMyPostition = BaseApp.mApp.kv.getBoolean("location_is_open", true) ? 0 : 1;
		((TextView) navTitleTv).setText("隐私");
		navRightBtn.setVisibility(View.GONE);
		setVisibleBtn.setChecked(BaseApp.mApp.kv.getBoolean("location_is_open", true));
		setHiddenBtn.setChecked(BaseApp.mApp.kv.getBoolean("user_hidden_on", true));

		// hover_type is read only here; after this, the picture listener keeps curImgShowState and
		// hover_type in step.
		curImgShowState = user.hover_type;
	}

	@Override
	public void initListener() {
		super.initListener();
		setVisibleBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Log.d(TAG, "是否公开位置" + isChecked);
				
				// The switch value is committed before any request. The local setting therefore
				// changes even when there is no network and nothing is sent.
				BaseApp.mApp.kv.put("location_is_open", isChecked);
				BaseApp.mApp.kv.commit();
				// Re-reading the key just written gives isChecked ? 0 : 1. For example, turning
				// the switch off sends type 1.
				curShowMyPostition = BaseApp.mApp.kv.getBoolean("location_is_open", true) ? 0 : 1;
				changeShowMyPosition();
			}
		});

		setHiddenBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Log.d(TAG, "是否公开位置" + isChecked);
				BaseApp.mApp.kv.put("user_hidden_on", isChecked);
				BaseApp.mApp.kv.commit();
				// As with location, checked sends type 0 and unchecked sends type 1.
				curHiddenState = BaseApp.mApp.kv.getBoolean("user_hidden_on", true) ? 0 : 1;
				changeHiddenState();
			}
		});

		setMyPicShowBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Log.d(TAG, "是否显示图片" + isChecked);
				if (isChecked) {
					curImgShowState = SHOW_IMG_CODE;
				} else {
					curImgShowState = UNSHOW_IMG_CODE;
				}
				// The picture state is saved on the shared user and serialized through UserUtil
				// before the request, whereas the other two switches use BaseApp.mApp.kv.
				user.hover_type = curImgShowState;
				UserUtil.saveUserSerializableStr(user);
				changePicShowState();
			}
		});
	}

	/**
	 * 修改是否公开我的位置
	 */
	private void changeShowMyPosition() {
		// When offline, nothing is sent and the toggle is not reverted, so the locally stored
		// value stays changed. The other two change methods behave the same way.
		if (NetUtil.isConnected(this, null)) {

			HashMap<String, String> params = AHttpParams.getInstance();
			params.put("userId", user.id + "");
			params.put("type", curShowMyPostition + "");
			// Passing the toggle lets setPrivate flip this same switch back if the change fails.
			setPrivate(SetPrivate.this,
					"http://api.app.example:81/api/User/ModifyAddress", params, setVisibleBtn);
		}
	}

	/**
	 * 修改类似QQ的隐身
	 */
	private void changeHiddenState() {
		if (NetUtil.isConnected(this, null)) {

			HashMap<String, String> params = AHttpParams.getInstance();
			params.put("userId", user.id + "");
			params.put("type", curHiddenState + "");
			Log.e(TAG, "--params--" + params);
			setPrivate(SetPrivate.this,
					"http://api.app.example:81/api/User/setHide", params, setHiddenBtn);
		}
	}

	/**
	 * 修改是否显示图片
	 */
	private void changePicShowState() {
		if (NetUtil.isConnected(this, null)) {

			HashMap<String, String> params = AHttpParams.getInstance();
			params.put("userId", user.id + "");
			params.put("type", curImgShowState + "");
			Log.e(TAG, "--params--" + params);
			setPrivate(SetPrivate.this,
					"http://api.app.example:81/api/User/setHover", params, setMyPicShowBtn);
		}
	}

	/**
	 * 修改状态的一个统一方法公用 方法
	 * 
	 * @param context
	 * @param url
	 * @param params
	 * @param btn 失败时拨回的开关
	 */
	private void setPrivate(Context context, String url,
			HashMap<String, String> params, final ToggleButton btn) {
		// When a failed change is undone, btn.setChecked fires the listener again. That listener
		// re-saves the reverted value locally and arrives here, and returning early keeps the
		// revert from being posted to the server.
		if (undoing)
			return;
		GsonRequest<JsonHolder<String>> getDataResponse = new GsonRequest<JsonHolder<String>>(
				Request.Method.POST, url,
				new TypeToken<JsonHolder<String>>() {
				}, new Response.Listener<JsonHolder<String>>() {

					@Override
					public void onResponse(JsonHolder<String> response) {
						// A null body or any state other than 200 counts as a rejection. The toast
						// text comes from StringUtil.getRealStr with the server's msg and "设置失败"
						// as the fallback.
						if (response == null || response.state != 200) {
							ToastFactory.toast(SetPrivate.this, StringUtil.getRealStr(response == null ? null : response.msg, "设置失败"), "error");
							// CompoundButton calls the listener synchronously inside setChecked,
							// so the flag only needs to be set around that call. Clearing it right
							// afterwards lets the user's next toggle be submitted normally.
							undoing = true;
							btn.setChecked(!btn.isChecked());
							undoing = false;
							return;
						}

						Log.e(TAG, "---------hide  response---------:" + response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Request errors get the same revert as a rejected answer, with the
						// busy-network message instead of the server text.
						ToastFactory.toast(SetPrivate.this, R.string.net_busy, "error");
						undoing = true;
						btn.setChecked(!btn.isChecked());
						undoing = false;
					}
				}, params);
		getDataResponse.setShouldCache(false);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	@Override
	public void btnClick(View v) {
		// Only the black-list row is wired to btnClick on this screen, and it opens BlackList.
		if (v == blackListTv) {
			Intent i = new Intent(this, BlackList.class);
			startActivity(i);
		}
	}

}
