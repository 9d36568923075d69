/*
 * Shows a two-level list of cities fetched from the server and returns the tapped city to the
 * caller. initData starts the POST and wires the click listener. A successful reply fills
 * cityData, which the adapter renders and the click handler later reads to map a row back to a
 * code and name. On a pick, a fallback position from a string resource may be written to KV before
 * the result is set and the activity exits.
 */
package com.fm1031.app.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fm1031.app.BaseApp;
import com.fm1031.app.MyActivity;
import com.fm1031.app.adapter.CitySelectAdapter;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.CityData;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.KV;
import com.fm1031.app.util.LocationUtil;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.Arrays;
import java.util.HashMap;

public class CitySelect extends MyActivity {
	public static final int RESULT_CODE = 0;
	public static final String TAG = "CitySelect";
	/**
	 * Group opened once the adapter is set, so the first group shows its cities without a tap.
	 */
	private static final int SHAN_DONG_GROUP_INDEX = 0;
	@ViewInject(id = R.id.sct_progress_pb)
	ProgressBar proBar;
	@ViewInject(id = R.id.sct_list_elv)
	ExpandableListView expandableList;
	/**
	 * Filled only by a successful reply; the list stays hidden until then, and the click handler
	 * indexes into it.
	 */
	private CityData cityData;
	private KV kv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_select_v);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("选择城市");
		navRightBtn.setVisibility(View.GONE);
		// Must exist before initListen's handler runs, because that handler writes fallback
		// coordinates through it.
		kv = new KV(this);
		doGetCityInfo();
		initListen();
	}

	private void doGetCityInfo() {
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("cityCode", "370600");
		// Without a connection no request is sent; the spinner is hidden and no message is shown.
		if (NetUtil.isConnected(this, null)) {
			proBar.setVisibility(View.VISIBLE);
			expandableList.setVisibility(View.GONE);

			GsonRequest<JsonHolder<CityData>> getDataResponse = new GsonRequest<JsonHolder<CityData>>(Request.Method.POST,
					"http://api.carsvc.example:81/api/User/citycode", new TypeToken<JsonHolder<CityData>>() {
					}, new Response.Listener<JsonHolder<CityData>>() {
						@Override
						public void onResponse(JsonHolder<CityData> response) {
							proBar.setVisibility(View.GONE);
							// A null body, a state other than 200 or null data all end in the same
							// data_error toast, with the list still hidden.
							if (response != null && response.state == 200) {
								cityData = response.data;
								if (cityData != null) {
									expandableList.setVisibility(View.VISIBLE);
									CitySelectAdapter adapter = new CitySelectAdapter(CitySelect.this, cityData);
									expandableList.setAdapter(adapter);
									expandableList.expandGroup(SHAN_DONG_GROUP_INDEX);
								} else {
									ToastFactory.toast(CitySelect.this, R.string.data_error, "error");
								}
							} else {
								ToastFactory.toast(CitySelect.this, R.string.data_error, "error");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							proBar.setVisibility(View.GONE);
							ToastFactory.toast(CitySelect.this, R.string.net_busy, "error");
						}
					}, params);
			getDataResponse.setTag(1001);
			// Not cached, so each opening of the screen fetches the list again.
			getDataResponse.setShouldCache(false);
			AHttp.getRequestQueue().add(getDataResponse);
		} else {
			proBar.setVisibility(View.GONE);
		}
	}

	private void initListen() {
		expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				String cityName = null;
				// childPosition indexes the group map's key array, so the key order must match the
				// order of the rows shown; the name is then read back by that key.
				Object[] cityCodes = cityData.city.get(groupPosition).keySet().toArray();
				String cityCode = cityCodes[childPosition].toString();
				if (cityCode != null) {
					cityName = cityData.city.get(groupPosition).get(cityCode);
				}
				if (cityCode != null && cityName != null) {
					String lat = LocationUtil.getLatitudeDirect(CitySelect.this) + "";
					String lon = LocationUtil.getLongitude(CitySelect.this) + "";
					// Only when both location strings are empty does the city's stored position
					// stand in for a live fix.
					if (StringUtil.emptyAll(lat) && StringUtil.emptyAll(lon)) {
						Log.d(TAG, "Loaction is failed in home  --------");
						float curLat = 0;
						float curLon = 0;
						String[] cityLocations = CitySelect.this.getResources().getStringArray(R.array.citys_locations);
						String[] curLocationInfo = null;
						for (int i = 0; i < cityLocations.length; i++) {
							// Matched by prefix, so the first entry in array order that begins
							// with the city name wins. Each entry splits on commas as name,
							// latitude, longitude: "Name,1.5,2.5" gives curLat 1.5 and curLon 2.5.
							if (cityLocations[i].startsWith(cityName)) {
								Log.d(TAG, "My location city 2 : " + cityLocations[i]);
								curLocationInfo = cityLocations[i].split(",");
								Log.d(TAG, "My location city 3 : " + Arrays.toString(curLocationInfo));
								try {
									curLat = Float.valueOf(curLocationInfo[1]);
									curLon = Float.valueOf(curLocationInfo[2]);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							}
						}

						// Zero means not found: if no entry matched or parsing failed, nothing is
						// saved and earlier KV values remain.
						if (curLat != 0 && curLon != 0) {
							kv.put("lon", curLon);
							kv.put("lat", curLat);
							kv.commit();
						}
					}
					// The code and name ride back on the activity's own launch intent, which
					// becomes the result data.
					Intent intent = CitySelect.this.getIntent();
					intent.putExtra("city_code", cityCode);
					intent.putExtra("city_name", cityName);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					CitySelect.this.setResult(RESULT_CODE, intent);
					BaseApp.exitActivity(TAG);
				} else {
					ToastFactory.toast(CitySelect.this, "您选的城市异常，请重新选择", "error");
				}

				return false;
			}
		});
	}
}
