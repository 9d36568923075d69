/*
 * Collects a used-car evaluation form and sends it to the server as a POST. btnClick routes each
 * tap. The car-type row opens UsedCarBrandActivity, and onResume copies the chosen type back from
 * the CarSelect singleton. The choice rows open single-choice dialogs that share one listener, the
 * price and mileage rows focus their inputs, and the date row opens a month picker. The right
 * navigation button runs checkToSubmit, which validates through checkedOK (sharing msg and scrollY
 * with it) and then queues the request. Its listeners either show a success dialog that exits or
 * show an error toast.
 */
package com.fm1031.app.v3.discover.usedcar;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fm1031.app.APubActivity;
import com.fm1031.app.BaseApp;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.widget.ToastFactory;
import com.fm1031.app.widget.carbrand.CarSelect;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.util.ALog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 二手车评估
 */
public class UsedCarAccessActivity extends APubActivity {

	/**
	 * Also passed as the name to BaseApp.exitActivity when the screen is left the normal way.
	 */
	public static final String TAG = "UsedCarAccessActivity";
	/**
	 * Sent as the "requestId" extra, but the activity is started with startActivity, so the chosen
	 * car type comes back through CarSelect in onResume rather than as a result.
	 */
	public static final int REQUESTCODE = 1;
	
	@ViewInject(id = R.id.edtNote)
	EditText edtNote;
	@ViewInject(id = R.id.scrollview)
	ScrollView scrollView;
	@ViewInject(click = "btnClick", id = R.id.usedcar_cartype_row)
	LinearLayout carTypeBtn;
	@ViewInject(id = R.id.usedcar_edt_type)
	TextView edtType;
	@ViewInject(click = "btnClick", id = R.id.usedcar_edt_transmission)
	EditText edtTransmission;
	@ViewInject(click = "btnClick", id = R.id.usedcar_transmission_row)
	LinearLayout transmissionBtn;
	@ViewInject(click = "btnClick", id = R.id.usedcar_edt_date)
	EditText edtDate;
	@ViewInject(click = "btnClick", id = R.id.usedcar_bigindate_row)
	LinearLayout biginDateBtn;
	@ViewInject(click = "btnClick", id = R.id.usedcar_edt_outColor)
	EditText edtOutColor;
	@ViewInject(click = "btnClick", id = R.id.usedcar_outercolor_row)
	LinearLayout outerColorBtn;
	@ViewInject(click = "btnClick", id = R.id.usedcar_edt_innerColor)
	EditText edtInnerColor;
	@ViewInject(click = "btnClick", id = R.id.usedcar_innercolor_row)
	LinearLayout innerColorBtn;
	
	@ViewInject(id = R.id.usedcar_edt_mileage)
	EditText edtMileage;
	@ViewInject(click = "btnClick", id = R.id.usedcar_mileage_row)
	LinearLayout mileageBtn;
	
	@ViewInject(click = "btnClick", id = R.id.usedcar_edt_record)
	EditText edtRecord;
	@ViewInject(click = "btnClick", id = R.id.usedcar_record_row)
	LinearLayout recordBtn;
	
	@ViewInject(id = R.id.usedcar_edt_invoicecost)
	EditText edtInvoiceCost;
	@ViewInject(click = "btnClick", id = R.id.usedcar_invoicecost_row)
	LinearLayout invoiceCostBtn;
	@ViewInject(id = R.id.usedcar_edt_nakedcost)
	EditText edtNakedCost;
	@ViewInject(click = "btnClick", id = R.id.usedcar_nakedcost_row)
	LinearLayout nakedCostBtn;
	/**
	 * Each is created on the first tap of its row and then kept, so selectIndex survives and a
	 * reopened dialog highlights the last choice.
	 */
	private RadioDialogData data_transmission;
	private RadioDialogData data_ocolor;
	private RadioDialogData data_icolor;
	private RadioDialogData data_record;
	/**
	 * Each holds the dialog currently shown for one field; the shared listener compares against
	 * these by reference, and each is set back to null once a choice is made.
	 */
	private DialogInterface dialog_transmission;
	private DialogInterface dialog_ocolor;
	private DialogInterface dialog_icolor;
	private DialogInterface dialog_record;
	private Dialog dialog_date;
	private DatePicker datePicker;
	private MobileUser mobileUser = MobileUser.getInstance();
	private CarSelect carSelect = CarSelect.getInstance();
	private boolean isVisibile = true;
	/**
	 * Picks the exit path in exitCurActivity: false closes this screen by name, true returns to
	 * the main screen.
	 */
	private boolean isFromPush = false;

	LoadingDialog dialog_ld;
	/**
	 * Shared with the date dialog: showDateDialog resets it to now and onDateSet overwrites its
	 * year, month and day.
	 */
	private Calendar c = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_usedcar_access_v);
	}

	@Override
	public void initUi() {
		super.initUi();
		((TextView)navTitleTv).setText(R.string.usedcar_title_label);
		datePicker = new DatePicker(this);
		// Month argument 1 is February because Calendar months start at 0. The listener clamps the
		// year: above 2000 it jumps back to today's date taken from c, below 1921 it jumps to 30
		// December 1949. Passing this re-attaches the same listener.
		datePicker.init(2000, 1, 3, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				if(isDateAfter(view)) {//日期在2000年以后，不让选择
					view.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), this);
				}
				if(isDateBefore(view)) {//日期在1921年以前，不让选择
					view.init(1949, Calendar.DECEMBER, 30, this);
				}
			}

			private boolean isDateAfter(DatePicker tempView) {
				int year = tempView.getYear();
				return (year > 2000) ? true : false;
			}

			private boolean isDateBefore(DatePicker tempView) {
				int year = tempView.getYear();
				return (year < 1921) ? true : false;
			}
			
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The event still goes on to super after exiting, so the default back handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			exitCurActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		isVisibile = true;
		MobclickAgent.onResume(this);
		super.onResume();
		// Shows the type picked in UsedCarBrandActivity; while CarSelect has no type, the field
		// keeps whatever text it had.
		if(carSelect != null && carSelect.Brand_Series_type != null) {
			Log.e(TAG, "------CarSelect.usedCar");
			edtType.setText(carSelect.Brand_Series_type);
		}
	}
	
	public void showInputWin(EditText edt) {
		ViewUtils.setKeyboardVisible(edt, true);
	}

	@Override
	public void doPost() {

	}

	@Override
	public boolean filter() {
		//自定已经检测，父类无需检测
		return false;
	}
	
	@Override
	protected void rightBtnClick(View v) {
		super.rightBtnClick(v);
		checkToSubmit();
	}

	@Override
	public void btnClick(View v) {
		if(v == carTypeBtn) {
			Intent intent = new Intent(this, UsedCarBrandActivity.class);
			intent.putExtra("requestId", REQUESTCODE);
			startActivity(intent);
		} else if (v == transmissionBtn || v == edtTransmission) {
			if(data_transmission == null) {
				data_transmission = new RadioDialogData(R.array.usedcar_transmission, "变速器", 0);
			}
			// show() returns the AlertDialog, which is stored so the listener can tell which field
			// the click belongs to.
			dialog_transmission = createRadioDialog(listener, data_transmission).show();
		} else if (v == outerColorBtn || v == edtOutColor) {
			if(data_ocolor == null) {
				data_ocolor = new RadioDialogData(R.array.usedcar_out_colors, "车身颜色", 0);
			}
			dialog_ocolor = createRadioDialog(listener, data_ocolor).show();
		} else if (v == innerColorBtn || v == edtInnerColor) {
			if(data_icolor == null) {
				data_icolor = new RadioDialogData(R.array.usedcar_inner_colors, "内饰颜色", 0);
			}
			dialog_icolor = createRadioDialog(listener, data_icolor).show();
		} else if (v == recordBtn || v == edtRecord) {
			if(data_record == null) {
				data_record = new RadioDialogData(R.array.usedcar_record_bool, "保养记录", 0);
			}
			dialog_record = createRadioDialog(listener, data_record).show();
		} else if (v == mileageBtn) {
			edtMileage.requestFocus();
			showInputWin(edtMileage);
		} else if (v == invoiceCostBtn) {
			edtInvoiceCost.requestFocus();
			showInputWin(edtInvoiceCost);
		} else if (v == nakedCostBtn) {
			edtNakedCost.requestFocus();
			showInputWin(edtNakedCost);
		} else if (v == biginDateBtn || v == edtDate) {
			showDateDialog();
		}
	}

	/**
	 * The which argument is the item's position in that dialog's string array; a click from a
	 * dialog that matches none of the four references is ignored.
	 */
	private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(dialog == dialog_transmission) {
				selectTransmission(which);
			} else if(dialog == dialog_ocolor) {
				selectOutColor(which);
			} else if(dialog == dialog_icolor) {
				selectInnerColor(which);
			} else if(dialog == dialog_record) {
				selectRecord(which);
			}
		}
		
	};
	

	/**
	 * data.selectIndex preselects an item, which is 0 on the first open.
	 */
	private AlertDialog.Builder createRadioDialog(DialogInterface.OnClickListener listener, RadioDialogData data) {
		return new AlertDialog.Builder(this).setTitle(data.title)
				.setSingleChoiceItems(data.stringArrayId, data.selectIndex, listener);
	}

	/**
	 * Dismisses and forgets the dialog, keeps the index for the next open, and reads the text from
	 * the same array the dialog listed, so the index always lines up with the item shown.
	 */
	private void selectTransmission(int which) {
		dialog_transmission.dismiss();
		dialog_transmission = null;
		data_transmission.selectIndex = which;
		edtTransmission.setText(getResources().getStringArray(R.array.usedcar_transmission)[which]);
	}

	private void selectOutColor(int which) {
		dialog_ocolor.dismiss();
		dialog_ocolor = null;
		data_ocolor.selectIndex = which;
		edtOutColor.setText(getResources().getStringArray(R.array.usedcar_out_colors)[which]);
	}

	private void selectInnerColor(int which) {
		dialog_icolor.dismiss();
		dialog_icolor = null;
		data_icolor.selectIndex = which;
		edtInnerColor.setText(getResources().getStringArray(R.array.usedcar_inner_colors)[which]);
	}

	private void selectRecord(int which) {
		dialog_record.dismiss();
		dialog_record = null;
		data_record.selectIndex = which;
		edtRecord.setText(getResources().getStringArray(R.array.usedcar_record_bool)[which]);
	}

	/**
	 * Resetting c to now makes the picker open on today and fixes the time of day that onDateSet
	 * keeps.
	 */
	public void showDateDialog() {
		c = Calendar.getInstance();
		dialog_date = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// The day goes to the 1st first, so that a shorter month does not roll over
						// into the next; then year and month are set. Time of day stays as it was
						// when the dialog opened.
						c.set(Calendar.DAY_OF_MONTH, 1);
						c.set(Calendar.YEAR, year);
						c.set(Calendar.MONTH, monthOfYear);
						// Only year and month reach the field; for example, monthOfYear 2 is March
						// and prints as 03 in the MM part.
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
						String date = format.format(c.getTime());
						// Only dates earlier than now are kept. Choosing the current month passes
						// because its 1st at the retained time is in the past. Choosing a
						// later month clears the field, so checkedOK then rejects it.
						if(c.getTimeInMillis() < System.currentTimeMillis()) {//时间比现在早
							edtDate.setText(date);
						} else {
							edtDate.setText("");
						}
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dialog_date.show();
	}
	
	/**
	 * Set by checkedOK to the top of the row of the first failing field, so the form scrolls back
	 * to it.
	 */
	private int scrollY = 0;
	/** 敲定所有选择，并作提交 */
	public void checkToSubmit() {
		// msg is cleared after the toast so the next validation again records its first failure.
		if(!checkedOK()) {
			ToastFactory.toast(this, msg, "error");
			msg = null;
			scrollView.smoothScrollTo(0, scrollY);
		} else {
			// 能提交请求
			boolean isCon = NetUtil.isConnected(this, null);
			// When there is no connection, nothing is sent and no message is shown here.
			if (isCon) {
				// 初始化用户
				UserUtil.initUser();
				mobileUser = MobileUser.getInstance();
				// 参数初始化
				HashMap<String, String> params = AHttpParams.getInstance();
				params.put("userId", mobileUser.id + "");
				// The server receives the type code kept in CarSelect, while typeName carries the
				// text shown on screen.
				params.put("type", carSelect.Brand_Series_type_code);
				params.put("typeName", edtType.getText().toString());
				params.put("variator", edtTransmission.getText().toString());
				params.put("mileage", edtMileage.getText().toString());
				params.put("register", edtDate.getText().toString());
				params.put("carColor", edtOutColor.getText().toString());
				params.put("trimColor", edtInnerColor.getText().toString());
				params.put("receiptMoney", edtInvoiceCost.getText().toString());
				params.put("nakeMoney", edtNakedCost.getText().toString());
				params.put("maintenance", edtRecord.getText().toString());
				params.put("note", edtNote.getText().toString());
				Log.d(TAG,"--二手车提交评估参数--params:"+params.toString());
		
				// postDataPgb is dismissed again in responseListener once an answer arrives.
				postDataPgb.setLoadText("正在提交");
				getDataResponse = new GsonRequest<JsonHolder<String>>(
						Request.Method.POST,
						"http://api.carservice.example:81/api/SecondHandCar/AddEvaluate",
						new TypeToken<JsonHolder<String>>() {
						}, responseListener, errorListener,
						params);
				// Caching is turned off so every submission reaches the server.
				getDataResponse.setShouldCache(false);
				AHttp.getRequestQueue().add(getDataResponse);
			}
		}
	}
	
	private Response.Listener<JsonHolder<String>> responseListener = new Response.Listener<JsonHolder<String>>() {

		@Override
		public void onResponse(JsonHolder<String> response) {
			Log.i(TAG, "response:" + response);
			postDataPgb.dismiss();

			// Only state 200 counts as success; any other state says the submission failed.
			if (response != null && response.state == 200) {
				Log.i(TAG, "提交成功");
				String msg = "";
				// Uses the server's message when it is non-empty, otherwise a built-in notice.
				if(response.msg != null && !StringUtil.empty(response.msg)) {
					msg = response.msg;
				} else {
					msg = "你的爱车正在排队等候评估，一有结果系统会立即通知你。";
				}
				// The dialog cannot be cancelled, so the user has to press its button, which
				// leaves the screen.
				new AlertDialog.Builder(UsedCarAccessActivity.this).setCancelable(false).setTitle("提交成功")
						.setMessage(msg)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								exitCurActivity();
							}
						}).show();
			} else {
				ToastFactory.toast(UsedCarAccessActivity.this, R.string.net_data_error, "error");
			}
		}
	};

	/**
	 * Shows the same error text as a response whose state is not 200.
	 */
	public Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			ALog.e(TAG, "---------------error--------------");
			ToastFactory.toast(UsedCarAccessActivity.this,
					R.string.net_data_error, "error");
		}

	};
	/**
	 * Holds the first failing message. The msg == null guard lets only the first blank field set
	 * msg and scrollY. For example, if transmission and mileage are both blank, msg names the
	 * transmission and the scroll goes to its row.
	 */
	String msg;
	/**
	 * Type, transmission, mileage, date, body colour and invoice price are required; inner colour,
	 * record, naked price and note are not checked. Every check runs, so each blank or
	 * whitespace-only field is reset to empty text.
	 */
	private boolean checkedOK() {
		boolean isOk = true;
		if(edtType.getText().toString().trim().length() == 0) {
			edtType.setText("");
			if(msg == null) {
				msg = "请选择车型";
				scrollY = carTypeBtn.getTop();
			}
			isOk = false;
		}
		if(edtTransmission.getText().toString().trim().length() == 0) {
			edtTransmission.setText("");
			if(msg == null) {
				msg = "请选择变速器";
				scrollY = transmissionBtn.getTop();
			}
			isOk = false;
		}
		if(edtMileage.getText().toString().trim().length() == 0) {
			edtMileage.setText("");
			if(msg == null) {
				msg = "请输入行驶里程";
				scrollY = mileageBtn.getTop();
			}
			isOk = false;
		}
		if(edtDate.getText().toString().trim().length() == 0) {
			edtDate.setText("");
			if(msg == null) {
				msg = "请选择上牌时间";
				scrollY = biginDateBtn.getTop();
			}
			isOk = false;
		}
		if(edtOutColor.getText().toString().trim().length() == 0) {
			edtOutColor.setText("");
			if(msg == null) {
				msg = "请选择车身颜色";
				scrollY = outerColorBtn.getTop();
			}
			isOk = false;
		}
		if(edtInvoiceCost.getText().toString().trim().length() == 0) {
			edtInvoiceCost.setText("");
			if(msg == null) {
				msg = "请输入发票价";
				scrollY = invoiceCostBtn.getTop();
			}
			isOk = false;
		}
		return isOk;
	}

	@Override
	protected void leftBtnClick(View v) {
		exitCurActivity();
	}

	public void exitCurActivity() {
		// Clearing CarSelect keeps onResume of a later visit from refilling the previous car type.
		carSelect.clear();
		if(!isFromPush) {
			Log.e(TAG, "-----非推送返回---");
			BaseApp.exitActivity(TAG);
		} else {
			Log.e(TAG, "-----推送返回---");
			BaseApp.back2Main(UsedCarAccessActivity.this);
		}
	}
}
