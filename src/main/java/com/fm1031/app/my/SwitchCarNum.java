/*
 * Shows the user's stored plates (up to two) as radio choices, lets the user pick the default car,
 * and opens the edit and add screens. doBeforSetUI reads the current default into currentCarType
 * and originType, and onResume redraws the list from MobileUser each time the screen returns, for
 * example after editing. Tapping a plate records the choice and calls myBackEvent at once.
 * myBackEvent posts the new default only when it differs from originType, and on success persists
 * MobileUser and restarts MyIllegalInfo. An unchanged choice either restarts MyIllegalInfo, when
 * the "refresh_illegal" extra asked for it, or simply exits.
 */
package com.fm1031.app.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fm1031.app.BaseApp;
import com.fm1031.app.MyActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.SwitchCarInfo;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.v3.my.MyIllegalInfo;
import com.fm1031.app.widget.LoadingDialog;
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

public class SwitchCarNum extends MyActivity {

	public static final String TAG = "SwitchCarNum";

	@ViewInject(id=R.id.swc_divider_three_iv)
	ImageView dividerThree;
	@ViewInject(id=R.id.swc_divider_one_iv)
	ImageView dividerOneIv;
	@ViewInject(id=R.id.swc_num_one_edit_iv,click="btnClick")
	ImageButton carOneEditBtn;
	@ViewInject(id=R.id.swc_num_two_edit_iv,click="btnClick")
	ImageButton carTwoEditBtn;
	@ViewInject(id=R.id.swc_num_one_rb )
	RadioButton carNumOneRb;
	@ViewInject(id=R.id.swc_num_two_rb)
	RadioButton  carNumTwoRb;
	@ViewInject(id=R.id.swc_add_layout,click="addCarNumClickListen")
	LinearLayout addLayout;
	@ViewInject(id=R.id.radio_one_layout)
	LinearLayout radioOneLayout;

	private boolean isRefreshIllegalInfo;	//是否需要刷新违章信息
	private int currentCarType;	//当前车牌选择状态
	private MobileUser user = MobileUser.getInstance();
	private LoadingDialog mProgressDialog;
	/**
	 * Slot passed to EditCarNum as "car_index"; btnClick sets it to "1" or "2" before calling
	 * startEditActivity.
	 */
	public String editIndex = "1";
	private int originType = 1;	//记录打开车牌选择页面时的车牌选择状态，便于判断是否需要更新车牌状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switch_carnum_v);
	}

	@Override
	protected void onResume() {
		// Called on every resume, before super, so plates changed in EditCarNum or AddCarNum show
		// up when the user comes back.
		initResumeData();
		super.onResume();
	}
	
	@Override
	public void doGetBundleData() {
		isRefreshIllegalInfo = getIntent().getBooleanExtra("refresh_illegal", false);
	}
	
	@Override
	public void doBeforSetUI() {
		try {
			// If default1 is not a number, currentCarType falls back to 1 and originType keeps its
			// initial 1, so choosing the first car then counts as no change.
			currentCarType = Integer.valueOf(user.default1);
			originType = currentCarType;
			Log.e(TAG, "默认车牌顺序为："+user.default1);
		} catch (Exception e) {
			currentCarType = 1;
		}
	}
	
	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText(R.string.switch_title_txt);
		navRightBtn.setVisibility(View.GONE);
		mProgressDialog = new LoadingDialog(this);
		mProgressDialog.setLoadText("");
	}
	
	private void initResumeData() {
		
		Log.i(TAG, user.carNo1+"--"+user.carNo2+"--"+user.default1);
		
		// Each slot's radio button and edit button are shown only when that plate is non-empty;
		// the add row appears while either slot is empty.
		if ( !StringUtil.empty(user.carNo1) ){
			carNumOneRb.setText(user.carNo1);
			carNumOneRb.setVisibility(View.VISIBLE);
			dividerThree.setVisibility(View.VISIBLE);
			carOneEditBtn.setVisibility(View.VISIBLE);
		}else{
			carNumOneRb.setVisibility(View.GONE);
			dividerThree.setVisibility(View.GONE);
			carOneEditBtn.setVisibility(View.GONE);
		}
		if ( StringUtil.empty(user.carNo2)){
			carNumTwoRb.setVisibility(View.GONE);
			carTwoEditBtn.setVisibility(View.GONE);
		}else{
			carNumTwoRb.setText(user.carNo2);
			carNumTwoRb.setVisibility(View.VISIBLE);
			carTwoEditBtn.setVisibility(View.VISIBLE);
		}
		if ( StringUtil.empty(user.carNo2) || StringUtil.empty(user.carNo1) ){
			addLayout.setVisibility(View.VISIBLE);
		}else{
			addLayout.setVisibility(View.GONE);
		}
		// The saved default is checked only if its plate exists, so an empty slot is never
		// preselected.
		if(currentCarType == 1 && !StringUtil.empty(user.carNo1)){
			carNumOneRb.setChecked(true);
		}
		if(currentCarType == 2 && !StringUtil.empty(user.carNo2)){
			Log.e(TAG, "2 check");
			carNumTwoRb.setChecked(true);
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		carNumOneRb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "--------1---------");
				// The other button is unchecked by hand before myBackEvent acts on the new choice.
				currentCarType = 1;
				carNumTwoRb.setChecked(false);
				carNumOneRb.setChecked(true);
				myBackEvent();
			}
		});
		carNumTwoRb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "--------2---------");
				currentCarType = 2;
				carNumTwoRb.setChecked(true);
				carNumOneRb.setChecked(false);
				myBackEvent();
			}
		});
	} 

	public void addCarNumClickListen(View v) {
		Intent intent = new Intent(this, AddCarNum.class);
		startActivity(intent);
	}
		
	@Override
	public void btnClick(View v) {
		// The edit buttons set the slot index before opening EditCarNum; the left nav button goes
		// through myBackEvent like a plate tap.
		if (v == carOneEditBtn) {
			editIndex = "1";		//跳转到修改车牌页面，第一辆车的索引值
			startEditActivity();
		} else if (v == carTwoEditBtn) {
			editIndex = "2";		//跳转到修改车牌页面，第二辆车的索引值
			startEditActivity();
		} else if (v == navLeftBtn) {
			myBackEvent();
		}
	}
	/**
	 * 跳转到修改车牌页面
	 */
	public void startEditActivity(){
		Intent intent = new Intent(this, EditCarNum.class);
		Log.e(TAG, "当前修改的车牌为：" + editIndex);
		intent.putExtra("car_index", editIndex);		//传值,要修改哪个车牌的信息
		startActivity(intent);
	}

	/** 返回按钮监听 */
	private void myBackEvent() {
		Log.e(TAG, "当前车牌选择状态 "+ originType + "  ||  " + currentCarType);
		// Example: opened with default 1 and refresh_illegal false, tapping plate 1 just exits,
		// while tapping plate 2 posts defaultcar=2.
		if (originType == currentCarType) {
			if (isRefreshIllegalInfo) {
				changeDefaulCarNum();
			}else {
				BaseApp.exitActivity("SwitchCarNum");
			}
		} else {
			doChangeCarNum();
		}
	}
	
	/**
	 * 切换车牌请求
	 */
	private void doChangeCarNum() {
		mProgressDialog.setLoadText("正在切换");
		mProgressDialog.show();
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("userId", user.id + "");
		// defaultcar is 1 or 2, the slot just tapped.
		params.put("defaultcar", String.valueOf(currentCarType));
		Log.d(TAG, " 切换车牌请求参数:"+params.toString());
		GsonRequest<JsonHolder<SwitchCarInfo>> getDataResponse = new GsonRequest<JsonHolder<SwitchCarInfo>>(
				Request.Method.POST, "http://api.carservice.example:81/api/Car/defaultcar",
				new TypeToken<JsonHolder<SwitchCarInfo>>() {
				}, new Response.Listener<JsonHolder<SwitchCarInfo>>() {
					@Override
					public void onResponse(JsonHolder<SwitchCarInfo> response) {
						mProgressDialog.dismiss();
						Log.d(TAG, " 切换车牌:" + response.toString());
						if (response.state == 200 && response.data != null) {
							MobileUser mobileUser = MobileUser.getInstance();
							// On success the returned data updates and persists MobileUser before
							// navigating; on failure the screen stays open with a toast, keeping
							// the new radio state.
							mobileUser.updateCarNum(response.data);
							UserUtil.saveUserSerializableStr(mobileUser);
							changeDefaulCarNum();
						} else {
							String msg = StringUtil.emptyAll(response.msg)?getString(R.string.switch_modify_failed_txt):response.msg;
							ToastFactory.toast(SwitchCarNum.this, msg,
									"error", false);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressDialog.dismiss();
						ToastFactory.toast(SwitchCarNum.this, R.string.switch_modify_failed_txt,
								"error", false);
					}
				}, params);
		// No caching, so each switch reaches the server.
		getDataResponse.setShouldCache(false);
		AHttp.getRequestQueue().add(getDataResponse);
	}
	
	/**
	 * 关闭当前页面并跳转到违章信息页面
	 */
	private void changeDefaulCarNum() {
		// 关闭已打开的违章信息页面
		if (BaseApp.mApp.getAppManager().containsName("MyIllegalInfo")) {
			// Any open MyIllegalInfo is removed first so only the newly started one remains, then
			// this screen is closed and the new one started.
			BaseApp.mApp.getAppManager().removeActivity("MyIllegalInfo");
		}
		BaseApp.exitActivity("SwitchCarNum");
		//重走“我的违章信息”页面
		Intent it = new Intent(SwitchCarNum.this, MyIllegalInfo.class);
		startActivity(it);
	}
}
