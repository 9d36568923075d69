/*
 * Shows the car models of one series and records the chosen one in the shared CarSelect singleton.
 * The series code and display prefix come from the intent, or from saved state after recreation,
 * and initData posts the code. The reply is appended to carModels, which the custom adapter
 * renders by type. Choosing a row, or confirming a typed custom model, writes a code and name to
 * CarSelect, passes the line and brand screen names to BaseApp.exitActivity and finishes this
 * screen. The bottom bar with the free-text field appears only after the list has loaded.
 */
package com.fm1031.app.v3.discover.usedcar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fm1031.app.BaseApp;
import com.fm1031.app.MyActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.widget.ToastFactory;
import com.fm1031.app.widget.carbrand.CarSelect;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.util.ALog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 车型
 */
public class UsedCarModelActivity extends MyActivity {
	public static final String TAG = "UsedCarModelActivity";
	@ViewInject(id=R.id.bottom_layout)
	View bottomLayout;
	@ViewInject(id=R.id.edt_carType)
	EditText edtCarType;
	@ViewInject(id=R.id.btn_ok, click="btnClick")
	Button btnOK;
	
	private CarSelect carSelect = CarSelect.getInstance();
	private MobileUser mobileUser = MobileUser.getInstance();
	
	@ViewInject(id=R.id.usedcar_cartype_list)
	ListView listview;
	private MyAraayAdapter adapter;
	
	
	@ViewInject(id=R.id.nav_right_pbar)
	ProgressBar proBar;
	
	/**
	 * Series code and title prefix; both are written in onSaveInstanceState and read back in
	 * onCreate.
	 */
	private String leftCode;
	private String leftName;
	
	/**
	 * Handed to the adapter as its backing list. Replies are appended to it rather than replacing
	 * earlier items.
	 */
	List<CarModel> carModels = new ArrayList<CarModel>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState != null) {
			leftCode = savedInstanceState.getString("leftCode");
			leftName = savedInstanceState.getString("leftName");
    	}
		
		setContentView(R.layout.discover_usedcar_cartype_layout);
	}
	
	@Override
	public void initUi() {
		super.initUi();
		((TextView) navTitleTv).setText(getIntent().getExtras().getString("line"));
		// Shown before loading starts. initData hides it when offline, and each listener hides it
		// when the request ends.
		proBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		// Swaps between two hint strings depending on whether the field has focus.
		edtCarType.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edtCarType.setHint(R.string.usedcar_type_edt2);
				} else {
					edtCarType.setHint(R.string.usedcar_type_edt1);
				}
			}
		});
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
		outState.putString("leftCode", leftCode);
		outState.putString("leftName", leftName);
        super.onSaveInstanceState(outState);
    }
	
	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		// Reads the intent only while leftCode is still null, so a value already restored from
		// saved state is kept.
		if (leftCode == null) {
			leftCode= getIntent().getExtras().getString("code");
			leftName= getIntent().getExtras().getString("leftName");
		}
	}
	
	@Override
	public void initData() {
		super.initData();
		
		HashMap<String, String> params = AHttpParams.getInstance();
		// The series code is put into the shared params map before the connectivity check.
		params.put("series", leftCode);
		Log.e(TAG, "params:" + params.toString());
		if (NetUtil.isConnected(this, null)) {
			getDataResponse = new GsonRequest<JsonHolder<ArrayList<CarModel>>>(
					Request.Method.POST, 
					"http://api.usedcar.example:81/api/SecondHandCar/CarType", 
					new TypeToken<JsonHolder<ArrayList<CarModel>>>() {}, 
					responseListener, 
					errorListener, 
					params);
			getDataResponse.setShouldCache(false);
			AHttp.getRequestQueue().add(getDataResponse);
		} else {
			proBar.setVisibility(View.GONE);
		}
	}
	
	public Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			ALog.e(TAG, "---------------error--------------");
			proBar.setVisibility(View.GONE);
			ToastFactory.toast(UsedCarModelActivity.this, R.string.net_data_error, "error");
		}
	};
	
	private Response.Listener<JsonHolder<ArrayList<CarModel>>> responseListener = new Response.Listener<JsonHolder<ArrayList<CarModel>>>() {
		@Override
		public void onResponse(JsonHolder<ArrayList<CarModel>> response) {
			proBar.setVisibility(View.GONE);
			Log.i(TAG, "response:" + response);
			// A null body or null data leaves the list empty and the bottom bar hidden.
			if (response != null && response.data != null) {
				carModels.addAll(response.data);
				Log.e(TAG, "---postSuccessed-length:" + carModels.size());
				// Called directly rather than sent, so showData runs immediately on the callback's
				// thread.
				mHandler.handleMessage(mHandler.obtainMessage(SHOWDATA));
			}
		}
	};
	
	public static final int SHOWDATA = 111;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOWDATA:
				showData();
				break;

			default:
				break;
			}
		}
	};
	
	private void showData() {
	    adapter = new MyAraayAdapter(this, R.layout.discover_usedcar_cartype_item,R.id.usedcar_cartype_item, carModels);
		listview.setAdapter(adapter);
		listview.setSelector(R.drawable.list_item_one_selector);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e(TAG, position + "");
				//车型选择
				returnResult(position);
				
			}
		});
		
		// The custom-model entry becomes visible only after a successful load.
		bottomLayout.setVisibility(View.VISIBLE);
		
	}
	
	class CarModel implements Serializable {
		@Expose
		public String type;
		@Expose
		public String code;
		
		@Override
		public String toString() {
			return "CarModel [type=" + type + ", code=" + code + "]";
		}
	}

	/**
	 * getCount and getView read mList rather than the base class's own list, so updateListView
	 * changes what is shown. After construction both refer to carModels.
	 */
	class MyAraayAdapter extends ArrayAdapter<CarModel> {
		private List<CarModel> mList = null;
		private int resourceId = -1;
		private int txtId = -1;
		private Context mContext;
		public MyAraayAdapter(Context context, int resource, int textViewResourceId, List<CarModel> objects) {
			super(context, resource, textViewResourceId, objects);
			Log.e(TAG, "ArrayAdapter:"+ objects.toString());
			mContext = context;
			mList = objects;
			resourceId = resource;
			txtId = textViewResourceId;
		}

		public void updateListView(List<CarModel> list) {
			mList = list;
			Log.e(TAG, "--------updateListView----------");
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;

			CarModel carModel = mList.get(position);
			// A row is inflated only when no recycled view is passed in. Its TextView is cached in
			// a ViewHolder tag so reuse skips findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(resourceId, null);
				viewHolder.txtName = (TextView) convertView.findViewById(txtId);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// recycled rows must show the current item's text
			viewHolder.txtName.setText(carModel.type);
			return convertView;
		}
	}
	
	static final class ViewHolder {
		TextView txtName;
	}
	
	
	private void returnResult(int position) {
			// The position indexes carModels directly, which matches the rows because the adapter
			// was built on the same list.
			carSelect.Brand_Series_type_code = carModels.get(position).code;
			carSelect.Brand_Series_type = carModels.get(position).type;

			BaseApp.exitActivity("UsedCarLineActivity");
			BaseApp.exitActivity("UsedCarBrandActivity");

			finish();
	}

	@Override
	public void btnClick(View v) {
		if (v == btnOK) {
			// Input that StringUtil.empty rejects shows a toast instead of the dialog.
			final String carType = edtCarType.getText().toString();
			if (!StringUtil.empty(carType)) {
	
				// The dialog shows the full name, leftName followed directly by the typed model;
				// the negative button only closes the dialog.
				new AlertDialog.Builder(this)
						.setTitle("选择自定义车型")
						.setMessage("选择车型：" + leftName + carType)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
											// The custom code is the series code followed by the
											// characters 0000, e.g. series 123 gives 1230000. The
											// name is the title prefix plus the typed text.
											carSelect.Brand_Series_type_code = "" + leftCode + "0000";
											carSelect.Brand_Series_type = "" + leftName + carType;

											BaseApp.exitActivity("UsedCarLineActivity");
											BaseApp.exitActivity("UsedCarBrandActivity");

											finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();

			} else {
				ToastFactory.toast(this, "自定义车型不能为空", "info");
			}
		}
	}

}
