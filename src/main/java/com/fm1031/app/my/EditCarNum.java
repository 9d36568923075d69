/*
 * Lets the user change the plate number and engine number of one of two stored cars and submits
 * the change to the server for owner verification. The intent extra picks the slot: "2" means the
 * second car and anything else the first. initData fills both fields from MobileUser with the
 * plate's first character dropped. A shared TextWatcher enables the right nav button only when
 * both fields are long enough and differ from the stored values. Pressing the button runs
 * addCarNumValidate, then doAuthenticate posts the prefixed, upper-cased plate. A zero result code
 * updates and persists MobileUser and restarts SwitchCarNum, while any other code goes to
 * authenticateFailAction.
 */
package com.fm1031.app.my;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fm1031.app.BaseApp;
import com.fm1031.app.MyActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.MyCarInfo;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.util.ViewUtils;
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

@SuppressLint("DefaultLocale")
public class EditCarNum extends MyActivity {

	public static final String TAG = "EditCarNum";

	/**
	 * Slot being edited, taken from the "car_index" extra; only "2" selects the second car, so
	 * null or any other value edits the first.
	 */
	private String editWhickCar;

	@ViewInject(id=R.id.cdn_car_num_tv)
	EditText curCarNumEt;
	@ViewInject(id=R.id.cdn_car_engine_et)
	EditText curCarEngineEt;

	private MobileUser user = MobileUser.getInstance();
	/**
	 * Stored plate without its first character, and the stored engine number; both must be set
	 * before the fields are filled, because filling them fires infoCheckWatcher, which calls
	 * equals on them.
	 */
	private String orginalCarNo, orginalCarEngineNum;
	private LoadingDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_car_num_v);
	}

	@Override
	public void doGetBundleData() {
		editWhickCar = getIntent().getStringExtra("car_index");
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("修改车牌");
		ViewUtils.setNavRightBtnUnable((TextView) navRightBtn);
		mProgressDialog = new LoadingDialog(this);
		// The watchers are attached before the setText calls below, so filling the fields runs the
		// check; since the filled values equal the originals, the button ends up disabled until
		// the user changes something.
		curCarEngineEt.addTextChangedListener(infoCheckWatcher);
		curCarNumEt.addTextChangedListener(infoCheckWatcher);
		if ("2".equals(editWhickCar)) {
			// For example a stored "鲁B12345" shows as "B12345"; doAuthenticate adds back the fixed
			// prefix "鲁", whatever the stored first character was.
			orginalCarNo = user.carNo2.substring(1);
			orginalCarEngineNum = user.carEengine2;
		}else {
			orginalCarNo = user.carNo1.substring(1);
			orginalCarEngineNum = user.carEengine1;
		}
		// 填充原有车辆信息
		curCarEngineEt.setText(orginalCarEngineNum);
		curCarNumEt.setText(orginalCarNo);
		// Puts the engine cursor at its end, then moves focus to the plate field with its cursor
		// after the last character, so typing starts there.
		curCarEngineEt.setSelection(orginalCarEngineNum.length());
		curCarEngineEt.clearFocus();
		ViewUtils.putCursorAfterLastSymbol(curCarNumEt);
		curCarNumEt.requestFocus();
	}

	/**
	 * 车牌号码、发动机号有效性验证
	 */
	private boolean addCarNumValidate() {
		// Checks run in order and only the first failure is toasted; the method returns true only
		// when every check passes.
		boolean isYes = false;
		String originCarNum = "";
		if ("2".equals(editWhickCar)) {
			originCarNum = user.carNo2;
		}else {
			originCarNum = user.carNo1;
		}
		// The same-plate test compares the full stored plate with "鲁" plus the upper-cased input,
		// so typing "b12345" against a stored "鲁B12345" is rejected as unchanged even if the
		// engine number differs; the last test needs at least 4 engine characters, matching the
		// watcher's more-than-3 rule.
		if (TextUtils.isEmpty(curCarNumEt.getText().toString())) {
			ToastFactory.toast(this, "车牌号不能为空", "info");
		}
		else if (originCarNum.equals("鲁" + curCarNumEt.getText().toString().toUpperCase())) {
			ToastFactory.toast(this, "你设置的车牌号与当前车牌号相同，无需修改", "info");
		}
		else if (TextUtils.isEmpty(curCarEngineEt.getText())) {
			ToastFactory.toast(this, "发动机号不能为空", "error");
		}
		else if (!(curCarEngineEt.getText().toString().length() >= 4)) {
			ToastFactory.toast(this, "车主,为了核实你的车主身份保证隐私安全,请输入你爱车的发动机号后四位",
					"error");
		} 
		else {
			isYes = true;
		}
		return isYes;
	}

	/**
	 * 车主信息验证失败情况下 、请求失败、请求成功、数据异常的一些提示
	 */
	private void authenticateFailAction(final String state) {
		// state is the server result code as text: "1" is a plate not yet on file, "2" is a plate
		// and engine mismatch, "4" is shown as a timeout, and anything else gets a generic data
		// error toast.
		if ("1".equals(state)) {
			Log.d(TAG, "该车牌尚未入库，无法验证此车牌信息");
			showDialogCannotVerify();
		} else if ("2".equals(state)) {
			Log.d(TAG, "验证失败，车牌号与发动机号不匹配");
			showDialogVerifyFailed();
		} else if ("4".equals(state)) {
			Log.d(TAG, "验证成功，数据保存失败（当做错误处理）");
			ToastFactory.toast(EditCarNum.this, R.string.request_out_time,
					"error", false);
		} else {
			ToastFactory.toast(EditCarNum.this, R.string.net_data_error,
					"error", false);
		}
	}

	/**
	 * state = 1 : 该车牌尚未入库，无法验证此车牌信息
	 */
	private void showDialogCannotVerify() {
		AlertDialog.Builder builder = new AlertDialog.Builder(EditCarNum.this);
		builder.setMessage(
				"很抱歉，你提供的车牌号码与发动机号暂时未能验证成功！请在2个工作日后，再次验证。")
				.setTitle(R.string.au_dialog_two_title_txt)
				.setPositiveButton(R.string.dialog_ok,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.om_bind_dialog,
						new DialogInterface.OnClickListener() {

							// ACTION_DIAL only opens the dialer with the number filled in and does
							// not place the call.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Uri uri = Uri.parse("tel:400-000-0000");
								Intent it = new Intent(Intent.ACTION_DIAL,
										uri);
								startActivity(it);
							}
						});
		Dialog dialog = builder.create();
		// Not cancelable, so the dialog closes only through its buttons.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * state = 2 : 验证失败，车牌号与发动机号不匹配
	 */
	private void showDialogVerifyFailed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(EditCarNum.this);
		builder.setMessage(R.string.au_dialog_content_txt)
		.setTitle(R.string.au_dialog_title_txt)
		.setPositiveButton(R.string.dialog_ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		// Same as above: the user must press the OK button to leave.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected void rightBtnClick(View v) {
		// The soft keyboard is hidden only when validation passes and the request is about to
		// start.
		if (addCarNumValidate()) {
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// 车主身份验证
			doAuthenticate();
		}
	}

	/**
	 * 车主身份验证
	 */
	private void doAuthenticate() {
		// Without a connection nothing is sent and the loading dialog is not shown.
		if (NetUtil.isConnected(EditCarNum.this, null)) {
			mProgressDialog.setLoadText("正在保存");
			mProgressDialog.show();
			HashMap<String, String> params = AHttpParams.getInstance();
			// Final so the response listener can store exactly the plate that was sent; input
			// "b12345" becomes "鲁B12345".
			final String carNoStr = "鲁"+curCarNumEt.getText().toString().toUpperCase();
			params.put("userId", user.id + "");
			params.put("carNo", carNoStr);
			params.put("carEengine", curCarEngineEt.getText()+"");
			// ssid carries the slot index so the request names which of the two cars to change.
			params.put("ssid", editWhickCar);
			Log.d(TAG, " 编辑车牌请求参数:"+params.toString());
			GsonRequest<JsonHolder<MyCarInfo>> getDataResponse = new GsonRequest<JsonHolder<MyCarInfo>>(
					Request.Method.POST, "http://api.carservice.example:81/api/Car/changeCarNo",
					new TypeToken<JsonHolder<MyCarInfo>>() {
					}, new Response.Listener<JsonHolder<MyCarInfo>>() {
						@Override
						public void onResponse(JsonHolder<MyCarInfo> response) {
							mProgressDialog.dismiss();
							Log.d(TAG, " 编辑车牌:" + response.toString());
							// Transport success (state 200 with data) is separate from
							// verification: data.code 0 means verified, and any other code is
							// passed as text to authenticateFailAction.
							if (response.state == 200 && response.data != null) {
								if (response.data.code == 0) { // 验证通过
									// 重置编辑车牌号
									response.data.index = editWhickCar;
									response.data.carNo = carNoStr;
									response.data.carEengine = curCarEngineEt.getText().toString();
									MobileUser mobileUser = MobileUser.getInstance();
									mobileUser.updateEditCar(response.data);
									UserUtil.saveUserSerializableStr(mobileUser);
									ToastFactory.toast(EditCarNum.this, "车牌设置成功",
											"success");
									// 关闭车牌切换与违章信息页面
									if (BaseApp.mApp.getAppManager().containsName("SwitchCarNum")) {
										BaseApp.mApp.getAppManager().removeActivity("SwitchCarNum");
									}
									if (BaseApp.mApp.getAppManager().containsName("MyIllegalInfo")) {
										BaseApp.mApp.getAppManager().removeActivity("MyIllegalInfo");
									}
									//重走“切换车牌管理”页面
									Intent it = new Intent(EditCarNum.this, SwitchCarNum.class);
									startActivity(it);
									BaseApp.exitActivity("EditCarNum");
								} else { // 验证失败，给出提示
									authenticateFailAction(response.data.code
											+ "");
								}
							} else {
								// Falls back to the generic net_data_error text when the server
								// message is empty.
								String str = StringUtil.emptyAll(response.msg) ? getString(R.string.net_data_error)
										: response.msg;
								ToastFactory.toast(EditCarNum.this,str,
										"error", false);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Errors also dismiss the loading dialog, so the screen is not left
							// blocked.
							mProgressDialog.dismiss();
							ToastFactory.toast(EditCarNum.this,
									R.string.net_data_error, "error", false);
						}
					}, params);
			// Caching is off, so every save reaches the server.
			getDataResponse.setShouldCache(false);
			getDataResponse.setTag(1001);
			AHttp.getRequestQueue().add(getDataResponse);
		}
	}

	/**
	 * Runs on every edit of either field. The button is enabled when the plate is longer than 5
	 * characters and the engine number longer than 3; a plate such as "B1234" (5 characters) keeps
	 * it disabled. The second check disables it again when both fields exactly match the
	 * originals, compared case-sensitively and without the prefix.
	 */
	private TextWatcher infoCheckWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!TextUtils.isEmpty(curCarEngineEt.getText())
					&& !TextUtils.isEmpty(curCarNumEt.getText())
					&& curCarNumEt.getText().length() > 5
					&& curCarEngineEt.getText().length() > 3) {
				ViewUtils.setNavRightBtnAble((TextView) navRightBtn);
			}else {
				ViewUtils.setNavRightBtnUnable((TextView) navRightBtn);
			}
			if (orginalCarNo.equals(curCarNumEt.getText().toString()) && orginalCarEngineNum.equals(curCarEngineEt.getText().toString())) {
				ViewUtils.setNavRightBtnUnable((TextView) navRightBtn);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
}
