/*
 * Lets the user confirm an address, either typed by hand or prefilled from the current position.
 * initData starts an asynchronous AMap reverse-geocode lookup. onRegeocodeSearched fills the field
 * with the result only while the field is still empty. The right button returns the trimmed text
 * as the address extra with RESULT_OK.
 */
package com.fm1031.app.faq;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.fm1031.app.MyActivity;
import com.fm1031.app.util.LocationUtil;
import com.fm1031.app.util.StringUtil;
import com.yt.czfw.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

/**
 * 选择我的地址：定位所得地址或自己填写
 */
public class SelectMyAdrress extends MyActivity implements GeocodeSearch.OnGeocodeSearchListener {
	public static final String TAG = "SelectMyAdrress";

	@ViewInject(id = R.id.sma_address_et)
	EditText addressEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_my_adrress_v);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("我的位置");
		((TextView) navRightBtn).setText("确定");
		GeocodeSearch geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		// LatLonPoint takes latitude first, then longitude.
		LatLonPoint latLonPoint = new LatLonPoint(LocationUtil.getLatitude(this), LocationUtil.getLongitude(this));
		// Asks for the address within a radius of 200 around the point; the answer arrives later
		// in onRegeocodeSearched.
		geocoderSearch.getFromLocationAsyn(new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP));
	}

	/**
	 * Only reverse lookups are started, so forward results need no handling.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
	}

	/**
	 * rCode must be 0 and an address present; otherwise the field is left as it is, so a failed
	 * lookup leaves the user to type.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// 未填写时显示定位地址
		if (rCode == 0 && result != null && result.getRegeocodeAddress() != null
				&& StringUtil.empty(addressEt.getText().toString())) {
			addressEt.setText(result.getRegeocodeAddress().getFormatAddress());
		}
	}

	@Override
	protected void rightBtnClick(View v) {
		Intent data = new Intent();
		// An empty field is still returned, as an empty string, not left out.
		data.putExtra("address", addressEt.getText().toString().trim());
		setResult(RESULT_OK, data);
		finish();
	}
}
