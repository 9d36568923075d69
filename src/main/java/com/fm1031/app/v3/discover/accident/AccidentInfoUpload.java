/*
 * Collects both parties' phone and plate numbers plus a chosen accident area, and uploads them in
 * two chained JSON posts. The "完成" nav button runs validate and then uploadPlaceInfo, which sends
 * the area with the serial number lsh taken from the intent. When that post returns Status 100,
 * its Content becomes the static id, and uploadBaseInfo sends the parties, plates and GPS under
 * that id. If this second post also returns 100, AccidentInfoSuccess opens, this activity is
 * closed through BaseApp.exitActivity and the own phone is saved under "accident_phone". Both
 * posts share one FinalHttp and one LoadingDialog.
 */
package com.fm1031.app.v3.discover.accident;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.entity.StringEntity;

import com.fm1031.app.APubActivity;
import com.fm1031.app.BaseApp;
import com.fm1031.app.util.DialogFactory;
import com.fm1031.app.util.GsonUtil;
import com.fm1031.app.util.KV;
import com.fm1031.app.util.LocationUtil;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.widget.ToastFactory;
import com.umeng.analytics.MobclickAgent;
import com.yt.czfw.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class AccidentInfoUpload extends APubActivity {
	public static final String TAG = "AccidentInfoUpload";

	@ViewInject(id = R.id.aiv_my_phone_et)
	EditText myPhoneNumEt;
	@ViewInject(id = R.id.aiv_my_car_et)
	EditText myCarNumEt;
	@ViewInject(id = R.id.aiv_other_phone_et)
	EditText otherPhoneNumEt;
	@ViewInject(id = R.id.aiv_other_car_et)
	EditText otherCarNumEt;
	@ViewInject(id = R.id.assv_info_tv)
	TextView heightUnderLineTv;
	@ViewInject(click = "btnClick", id = R.id.aiv_place_rl)
	RelativeLayout placeSelectBtn;
	@ViewInject(id = R.id.aiv_place_tv)
	TextView placeShowTv;
	@ViewInject(id = R.id.aiv_place_tag_tv)
	TextView placeTagShowTv;
	/**
	 * Index into both places and placeIndexs. It starts at 0, so the first area is sent if the
	 * user never opens the picker.
	 */
	private int curIndex;

	/**
	 * Parallel arrays loaded from resources: places holds the shown text and placeIndexs the value
	 * sent as Address. For example, choosing position 2 shows places[2] and sends placeIndexs[2].
	 */
	private String[] placeIndexs;
	private String[] places;
	private LoadingDialog mProgressDialog;

	/** 事故编号 **/
	public static String id;
	private FinalHttp fh;
	public String lsh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accident_info_v);
	}

	@Override
	public void doBeforSetUI() {
		super.doBeforSetUI();
		fh = new FinalHttp();
		placeIndexs = getResources().getStringArray(R.array.actiud_place_index);
		places = getResources().getStringArray(R.array.actiud_place);

		// Stays null when the starting intent has no "lsh" extra, and is then put into the params
		// map as null.
		lsh = getIntent().getStringExtra("lsh");
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("轻微事故上报");
		// Clears the button background so only the "完成" text shows.
		navRightBtn.setBackgroundResource(0);
		((TextView) navRightBtn).setText("完成");

		heightUnderLineTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ahedy_blue_line);
		mProgressDialog = new LoadingDialog(this);
	}

	@Override
	protected void leftBtnClick(View v) {
		super.leftBtnClick(v);
		exit();
	}

	@Override
	protected void rightBtnClick(View v) {
		super.rightBtnClick(v);
		// Nothing is sent unless every field passes validate, which also shows the toast for the
		// failing field.
		if (validate()) {
			uploadPlaceInfo();
		}
	}

	@Override
	public void btnClick(View v) {
		if (v == placeSelectBtn) {
			showDialog();
		}
	}

	@Override
	public void doPost() {

	}

	@Override
	public boolean filter() {
		return false;
	}

	/**
	 * Checks the four fields in screen order and stops at the first empty one, so only one toast
	 * appears. For example, a filled own phone with an empty own plate gives the plate toast and
	 * returns false.
	 */
	private boolean validate() {
		boolean flag = false;
		if (TextUtils.isEmpty(myPhoneNumEt.getText())) {
			ToastFactory.toast(this, "我的手机号不能为空", "error");
		} else if (TextUtils.isEmpty(myCarNumEt.getText())) {
			ToastFactory.toast(this, "我的车牌号不能为空", "error");
		} else if (TextUtils.isEmpty(otherPhoneNumEt.getText())) {
			ToastFactory.toast(this, "对方手机号不能为空", "error");
		} else if (TextUtils.isEmpty(otherCarNumEt.getText())) {
			ToastFactory.toast(this, "对方车牌号不能为空", "error");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 上传事故地点，首次调用
	 */
	public void uploadPlaceInfo() {
		// With no connection the method does nothing further here; navRightBtn is passed to the
		// check as its view.
		if (NetUtil.isConnected(this, navRightBtn)) {
			try {
				Log.e(TAG, "---------aa-----------");
				Map<String, String> params = new HashMap<String, String>();

				params.put("RequestType", "UploadArea");// 请求接口类型
				params.put("Lsh", lsh);// 流水号
				// Sends the resource value for the chosen area, not the text shown to the user.
				params.put("Address", placeIndexs[curIndex] + "");// 位置
				params.put("Mark", "1");// 标志
				params.put("DeviceToken", BaseApp.udid);// 设备Token
				Log.e(TAG, "params is" + params.toString());

				// The map is serialised to a flat JSON object of these keys and posted as a UTF-8
				// body.
				String paramsJson = GsonUtil.objectToJson(params);
				HttpEntity httpEntity = new StringEntity(paramsJson, "UTF-8");
				fh.post("http://203.0.113.10:7011/Accident.ashx?Pn=Accident", httpEntity, "application/json;charset=utf-8", new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						mProgressDialog.setLoadText("正在保存");
						mProgressDialog.show();
						super.onStart();
					};

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						AccidentCamera.JsonHolder tmpHolder = (AccidentCamera.JsonHolder) GsonUtil.json2Object(t, AccidentCamera.JsonHolder.class);
						// Status 100 is the only success code checked. On it the dialog stays open
						// because uploadBaseInfo carries on with it; any other status or an
						// unparsable reply closes the dialog with a toast.
						if (tmpHolder != null && tmpHolder.Status == 100) {
							id = tmpHolder.Content;
							uploadBaseInfo();
						}else{
							mProgressDialog.dismiss();
							ToastFactory.toast(AccidentInfoUpload.this, "数据异常,稍后再试", "info");
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						mProgressDialog.dismiss();
						ToastFactory.toast(AccidentInfoUpload.this, R.string.request_out_time, "info");
						super.onFailure(t, strMsg);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 上传基本信息，事故地点上传成功后调用
	 */
	public void uploadBaseInfo() {
		if (NetUtil.isConnected(this, navRightBtn)) {
			try {
				Map<String, String> params = new HashMap<String, String>();

				params.put("RequestType", "UploadInfo");// 请求接口类型
				// id is the Content returned by the area upload; because it is static, every
				// instance of this class shares it.
				params.put("ID", id);// id
				params.put("Phone_A", myPhoneNumEt.getText() + "");// a手机号
				params.put("Phone_B", otherPhoneNumEt.getText() + "");// b手机号
				params.put("CarMine", myCarNumEt.getText() + "");// 我的车牌
				params.put("CarOther", otherCarNumEt.getText() + "");// 他的车牌
				// Longitude and latitude come from LocationUtil and are sent in their string form.
				params.put("GPS_JD", LocationUtil.getLongitude(this)+"");// 定位经度
				params.put("GPS_WD", LocationUtil.getLatitude(this)+"");// 定位纬度
				Log.e(TAG, "params is" + params.toString());

				String paramsJson = GsonUtil.objectToJson(params);
				HttpEntity httpEntity = new StringEntity(paramsJson, "UTF-8");
				fh.post("http://203.0.113.10:7011/Accident.ashx?Pn=Accident", httpEntity, "application/json;charset=utf-8", new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						// Updates the dialog only when it is still showing from the area request,
						// so this step never opens a new one.
						if (mProgressDialog.isShowing()) {
							mProgressDialog.setLoadText("正在保存");
							mProgressDialog.show();
						}
						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// Dismissed before the status check, so it closes on both outcomes.
						mProgressDialog.dismiss();
						Log.d(TAG, "上传基本信息：" + t);
						AccidentCamera.JsonHolder tmpHolder = (AccidentCamera.JsonHolder) GsonUtil.json2Object(t, AccidentCamera.JsonHolder.class);

						if (tmpHolder != null && tmpHolder.Status == 100) {
							Intent it = new Intent(AccidentInfoUpload.this, AccidentInfoSuccess.class);
							startActivity(it);

							// The success screen is started first and this activity is then closed
							// by name. The phone is saved afterwards under the key that
							// AccidentHome prefills from.
							BaseApp.exitActivity("AccidentInfoUpload");
							// 保存电话号码
							KV kv = new KV(AccidentInfoUpload.this);
							kv.put("accident_phone", myPhoneNumEt.getText());
							kv.commit();
						}else{
							ToastFactory.toast(AccidentInfoUpload.this, "数据异常,稍后再试", "info");
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						mProgressDialog.dismiss();
						ToastFactory.toast(AccidentInfoUpload.this, R.string.request_out_time, "info");
						super.onFailure(t, strMsg);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The list uses the same places resource as the shown text, with curIndex preselected.
		builder.setSingleChoiceItems(R.array.actiud_place, curIndex, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int position) {
				curIndex = position;
				placeShowTv.setText(places[position] + "");

				// Positions 6 and 7 each get an extra tag text under the area; every other
				// position hides the tag with GONE.
				if (position == GJQ_INDEX) {
					placeTagShowTv.setVisibility(View.VISIBLE);
					placeTagShowTv.setText("济南绕城高速公路、青银高速公路济南段、济广高速公路济南段、京台高速公路济南段、济南市高架桥上事故向高速大队传送");
				} else if (position == CQQ_INDEX) {
					placeTagShowTv.setVisibility(View.VISIBLE);
					placeTagShowTv.setText("济广高速公路长清段、京台高速公路长清段");
				} else {
					placeTagShowTv.setVisibility(View.GONE);
				}
				dialog.dismiss();
			}

		});
		builder.create();
		builder.show();
	}

	/**
	 * List positions that get the extra tag text in showDialog; they must match the order of the
	 * places resource.
	 */
	private static final int GJQ_INDEX = 6;
	private static final int CQQ_INDEX = 7;

	private boolean isVisibile = true;

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		isVisibile = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		isVisibile = false;
		super.onPause();
	}

	public void exit() {
		// No listener is given for the first button; the second closes this activity by name
		// through BaseApp.exitActivity.
		DialogFactory.getConfirmDialog(this, "提示", "确定放弃本次事故上报?", "确定", "取消", null, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				BaseApp.exitActivity("AccidentInfoUpload");
			}
		}, false).show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key down opens the abandon confirmation instead of leaving. Returning false skips
		// super, so the default back handling here does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
