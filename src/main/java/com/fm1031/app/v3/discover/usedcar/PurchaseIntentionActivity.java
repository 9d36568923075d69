/*
 * Collects a used-car purchase request (wanted model, price range, other notes, buyer name and
 * phone) and posts it to the server. Name and phone are prefilled from MobileUser when the screen
 * starts. The right navigation button calls doPost, which copies the form into fields through
 * initFormData, validates them with filter and, if the network is connected, sends the request;
 * responseListener or errorListener then dismisses the progress box. A successful reply opens a
 * dialog that leaves through exitCurActivity, which goes back differently when the screen came
 * from a push.
 */
package com.fm1031.app.v3.discover.usedcar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fm1031.app.APubActivity;
import com.fm1031.app.BaseApp;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.ViewUtils;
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

public class PurchaseIntentionActivity extends APubActivity {
	public static final String TAG = "PurchaseIntentionActivity";
	
	@ViewInject(id=R.id.usedcar_want_to_purchase_row,click="btnClick")
	LinearLayout puchaseRow;
	
	@ViewInject(id=R.id.usedcar_edt__want_to_purchase)
	EditText purchase;
	
	@ViewInject(id=R.id.usedcar_expected_price)
	TextView price;
	
	@ViewInject(id=R.id.usedcar_expected_price_row,click="btnClick")
	LinearLayout price_ll;
	
	@ViewInject(id=R.id.usedcar_other_requirements)
	EditText requirements;
	
	@ViewInject(id=R.id.usedcar_buyer_name_row,click="btnClick")
	LinearLayout nameRow;
	
	@ViewInject(id=R.id.usedcar_buyer_name)
	EditText name;
	
	@ViewInject(id=R.id.usedcar_buyer_telephone_number_row,click="btnClick")
	LinearLayout telephoneRow;
	
	@ViewInject(id=R.id.usedcar_buyer_telephone_number)
	EditText telephone_number;
	
	/**
	 * Last price tag chosen in the dialog.
	 */
	private String text;
	
	/**
	 * Price choices from the expected_price_tag string array, loaded in initData; showDialog needs
	 * them to be set.
	 */
	private String[] priceTags;
	
	private MobileUser mobileUser = MobileUser.getInstance();
	
	/**
	 * Snapshots of the form taken by initFormData; filter and doPost read these, not the views, so
	 * they must be refreshed before each submit.
	 */
	private String usedcarPurchase,expectedPrice,otherRequirements,buyerName,buyerTelephoneNumber,userId;
	
	/**
	 * Read from the from_push extra; decides where exitCurActivity goes.
	 */
	private boolean isFromPush = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usedcar_buy_intention);
	}
	
	@Override
	public void initData() {
		super.initData();
		((TextView)navTitleTv).setText("购车意向");
		((TextView)navRightBtn).setText("提交");
		isFromPush = getIntent().getBooleanExtra("from_push", false);
		
		// The user id is read once here and never reassigned, so a later change to the user is not
		// picked up at submit.
		userId = mobileUser.id+"";
		
		priceTags = getResources().getStringArray(R.array.expected_price_tag);
		
		// Prefilled values may be edited; initFormData rereads the views before submitting.
		buyerName = mobileUser.userName;
		buyerTelephoneNumber = mobileUser.mobile;
		
		name.setText(buyerName);
		telephone_number.setText(buyerTelephoneNumber);
	}

	
	/**
	 * 初始化表单数据在提交之前
	 */
	private void initFormData(){
		usedcarPurchase = purchase.getText().toString();
		expectedPrice = price.getText().toString();
		otherRequirements = requirements.getText().toString();
		buyerName = name.getText().toString();
		buyerTelephoneNumber = telephone_number.getText().toString();
		Log.i(TAG, usedcarPurchase+expectedPrice+otherRequirements+buyerName+buyerTelephoneNumber+userId);
	}
	@Override
	protected void rightBtnClick(View v) {
		super.rightBtnClick(v);
		doPost();
	}
	
	@Override
	public void btnClick(View v) {
		// Tapping a row focuses its text field and opens the keyboard; the price row opens the
		// choice dialog instead, because price is a TextView filled from that dialog.
		if (v == price_ll) {
			showDialog();
		}else if( v== puchaseRow ){
			purchase.requestFocus();
			ViewUtils.setKeyboardVisible(purchase, true);
		}else if( v == nameRow ){
			name.requestFocus();
			ViewUtils.setKeyboardVisible(name, true);
		}else if( v ==telephoneRow){
			telephone_number.requestFocus();
			ViewUtils.setKeyboardVisible(telephone_number, true);
		}
	}

	private void showDialog() {
		new AlertDialog.Builder(this)
		.setTitle("请选择")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setSingleChoiceItems(priceTags, 0, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				text = priceTags[which];
				dialog.dismiss();
				price.setText(text);
			}
		})
		.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, taking the price from the text extra of the returned intent.
		switch (resultCode) {
		case Activity.RESULT_OK:
			price.setText(data.getStringExtra("text"));
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 *  提交之前的表单验证
	 */
	@Override
	public boolean filter(){
		// Checks run in order and stop at the first failure, so one toast is shown; with model and
		// price both empty, only the model message appears. Other requirements are not checked.
		if (StringUtil.empty(usedcarPurchase)) {
			ToastFactory.toast(this, "预期车型不能为空", "error");
		} else if (StringUtil.empty(expectedPrice)) {
			ToastFactory.toast(this, "请选择预期价位", "error");
		} else if (TextUtils.isEmpty(buyerName)) {
			ToastFactory.toast(this, "用户名不能为空", "error");
		} else if (StringUtil.empty(buyerTelephoneNumber)) {
			ToastFactory.toast(this, "联系方式不能为空", "error");
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void doPost() {
		// Form values must be copied first, because filter checks the copied fields.
		initFormData();
		// filter runs before the network check, so an invalid form gets its toast without any
		// connectivity test.
		if (filter() && NetUtil.isConnected(this,null)) {
			HashMap<String,String> params = AHttpParams.getInstance();
			params.put("userId", userId);
			params.put("userName", buyerName);
			params.put("mobile", buyerTelephoneNumber);
			params.put("type", usedcarPurchase);
			params.put("money", expectedPrice);
			params.put("note", otherRequirements);
			Log.i(TAG, "提交买车意向--参数:" + params);
			postDataPgb.setLoadText("正在提交");
			getDataResponse = new GsonRequest<JsonHolder<String>>(Request.Method.POST,
					"http://api.host.example:81/api/SecondHandCar/BuyCar", new TypeToken<JsonHolder<String>>() {
			}, responseListener, errorListener, params);
			getDataResponse.setShouldCache(false);
			AHttp.getRequestQueue().add(getDataResponse);
		}
	}
	
	/**
	 * 错误响应
	 */
	public Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Any request error closes the progress box and shows the generic network error.
			postDataPgb.dismiss();
			ToastFactory.toast(PurchaseIntentionActivity.this, R.string.net_data_error, "error");
		}
	};
	
	private Response.Listener<JsonHolder<String>> responseListener = new Response.Listener<JsonHolder<String>>() {
		@Override
		public void onResponse(JsonHolder<String>  response) {
			postDataPgb.dismiss();
			Log.i(TAG, "response:" + response);
			// Only state 200 counts as success; state 300 with a non-empty message toasts that
			// message, and other states or a null reply give no feedback beyond closing the
			// progress box.
			if (response == null || response.state != 200) {
				if (response != null && response.state == 300) {
					Log.e(TAG, "提交失败");
					if (response.data != null && response.data.trim().length() > 0) {
						ToastFactory.toast(PurchaseIntentionActivity.this, response.data, "error");
					}
				}
				
			} else {
				// The success dialog needs non-empty data and cannot be cancelled, so the user
				// leaves only through its button.
				if (response.data != null && response.data.trim().length() > 0) {
					new AlertDialog.Builder(PurchaseIntentionActivity.this)
							.setCancelable(false)
							.setTitle("提交成功")
							.setMessage("稍后会有汽车销售专家将与你联系。")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,int which) {
											exitCurActivity();
										}
									}).show();
				}
			}
		}
	};
	
	/**
	 * 退出当前Activity 区分是否来自推送
	 * 
	 */
	public void exitCurActivity(){
		// A normal visit closes just this screen by name; one opened from a push returns to the
		// main screen instead.
		if(!isFromPush){
			Log.e(TAG, "-----非推送返回---");
			BaseApp.exitActivity("PurchaseIntentionActivity");
		}else{
			Log.e(TAG, "-----推送返回---");
			BaseApp.back2Main(this);
		}
	}
	
	@Override
	protected void onPause() {
		isVisibile = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		isVisibile = true;
		super.onResume();
	}
	
	private boolean isVisibile = true;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also removes the screen through BaseApp by name before the default key handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			BaseApp.exitActivity("PurchaseIntentionActivity");
		}
		return super.onKeyDown(keyCode, event);
	}
}
