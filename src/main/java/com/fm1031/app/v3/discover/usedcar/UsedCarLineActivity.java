/*
 * Shows the car series for one brand: initData posts the brand code taken from the launching
 * intent, and the response listener fills mapLines with each series name mapped to its series
 * code. showData then lists the names. Tapping a row looks its name up in mapLines. With requestId
 * 2, the series name and code go into the shared CarSearchSelect singleton and this screen and the
 * brand screen are exited. Otherwise the model screen is opened with the series code, name and a
 * combined title. mapLines is the state shared between the network callback and the click path.
 */
package com.fm1031.app.v3.discover.usedcar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fm1031.app.BaseApp;
import com.fm1031.app.MyActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.widget.ToastFactory;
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
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 车系
 */
public class UsedCarLineActivity extends MyActivity {
	public static final String TAG = "UsedCarLineActivity";
	public static final int RESULTCODE = 1;
	
	private CarSearchSelect carSearchSelect = CarSearchSelect.getInstance();
	
	@ViewInject(id = R.id.usedcar_cartype_list)
	ListView listview;
	private MyAraayAdapter adapter;

	@ViewInject(id = R.id.nav_right_pbar)
	ProgressBar proBar;
	
	
	private String strTitle;
	
	private String code;
	/**
	 * Keyed by series name in response order. A repeated name keeps one row with the code of its
	 * last occurrence, e.g. [{A,1},{A,2}] gives one row A mapped to 2.
	 */
	Map<String,String> mapLines = new LinkedHashMap<String,String>();
	
	/**
	 * Read from the intent; only the value 2 is tested, in toSelectType3, to choose between
	 * storing the result and opening the model screen.
	 */
	private int requestId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_usedcar_cartype_layout);
	}
	
	@Override
	public void initUi() {
		super.initUi();
		// getExtras() must be non-null, so the launcher has to supply brank, code and requestId.
		// initData later sends the code read here as the brand parameter.
		strTitle = getIntent().getExtras().getString("brank");
		code = getIntent().getExtras().getString("code");
		requestId = getIntent().getExtras().getInt("requestId");
		((TextView)navTitleTv).setText(strTitle);
		navRightBtn.setVisibility(View.GONE);
	}
	
	@Override
	public void initData() {
		super.initData();
		
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("brand", code);
		
		if (NetUtil.isConnected(this, null)) {
			// The request is queued, and the progress bar shown, only when the connectivity check
			// passes; offline the list simply stays empty with no message.
			getDataResponse = new GsonRequest<JsonHolder<ArrayList<CarLine>>>(
					Request.Method.POST, 
					"http://api.usedcar.example:81/api/SecondHandCar/CarSeries", 
					new TypeToken<JsonHolder<ArrayList<CarLine>>>() {}, 
					responseListener, 
					errorListener, 
					params);
			getDataResponse.setShouldCache(false);
			getDataResponse.setTag(1001);
			AHttp.getRequestQueue().add(getDataResponse);
			proBar.setVisibility(View.VISIBLE);
		}
	}
	
	private Response.Listener<JsonHolder<ArrayList<CarLine>>> responseListener = new Response.Listener<JsonHolder<ArrayList<CarLine>>>() {
		@Override
		public void onResponse(JsonHolder<ArrayList<CarLine>> response) {
			Log.i(TAG, "response:" + response);
			proBar.setVisibility(View.GONE);
			// A null body or null data leaves the list empty with the progress bar hidden and no
			// toast.
			if (response != null && response.data != null) {
				List<CarLine> carLines = new LinkedList<CarLine>();
				carLines.addAll(response.data);
				
				for (CarLine carLine : carLines) {
					mapLines.put(carLine.series, carLine.code);
				}

				Log.e(TAG, "---postSuccessed-length:" + carLines.size());
				// handleMessage is called directly rather than sent, so showData runs at once on
				// the callback's thread instead of being queued.
				mHandler.handleMessage(mHandler.obtainMessage(SHOWDATA));
			}
		}
	};
	public Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			ALog.e(TAG, "---------------error--------------");
			proBar.setVisibility(View.GONE);
			ToastFactory.toast(UsedCarLineActivity.this, R.string.net_data_error, "error");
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
	
	/**
	 * Copies the map's keys into an array in insertion order, so the rows keep the server's order
	 * with each series name once.
	 */
	private void showData() {
		Set<String> setStr = mapLines.keySet();
	    String[] strs = new String[setStr.size()];
	    int i = 0;
	    for(String str : setStr){
	    	strs[i] = str;
	    	i++;
	    }
	    adapter = new MyAraayAdapter(this, R.layout.discover_usedcar_cartype_item,R.id.usedcar_cartype_item, strs);
		listview.setAdapter(adapter);
		listview.setSelector(R.drawable.list_item_one_selector);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e(TAG, position + "");
				TextView tv = (TextView)view.findViewById(R.id.usedcar_cartype_item);
				// The series is recovered from the row's text rather than its position and then
				// used as the mapLines key.
				String line = tv.getText().toString();
				Log.e(TAG, "line:" + line);
				toSelectType3(line);
			}
		});
		
	}
	

	class MyAraayAdapter extends ArrayAdapter<String>{
		public MyAraayAdapter(Context context, int resource, int textViewResourceId,String[] objects) {
			super(context, resource, textViewResourceId, objects);
			Log.e(TAG, "ArrayAdapter:"+ objects.toString());
		}
	}

	
	private void toSelectType3(String line) {
		String code = mapLines.get(line);
		
		// Writes into CarSearchSelect and passes this screen's name and the brand screen's name to
		// BaseApp.exitActivity instead of opening the model screen.
		if (requestId == 2) {
			carSearchSelect.Brand_Series = line;
			carSearchSelect.Brand_Series_code = code;
			
			BaseApp.exitActivity("UsedCarLineActivity");
			BaseApp.exitActivity("UsedCarBrandActivity");
			
		} else {
			Intent intent = new Intent(UsedCarLineActivity.this,UsedCarModelActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("code", code);
			bundle.putString("line", line);
			// Title and series are joined with no separator, e.g. title X and series Y give XY,
			// which the model screen reads as its leftName.
			bundle.putString("leftName", ((TextView) navTitleTv).getText().toString() + line);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	class CarLine implements Serializable{
		@Expose
		public String series;
		@Expose
		public String code;
		
		@Override
		public String toString() {
			return "CarLine [series=" + series + ", code=" + code + "]";
		}
		

		}


	

}
