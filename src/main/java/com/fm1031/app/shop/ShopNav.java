/*
 * Shows a shop's name, address and coordinates received as string extras from ShopHome;
 * doGetBundleData reads them and initData writes them into three text views.
 */
package com.fm1031.app.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fm1031.app.MyActivity;
import com.yt.czfw.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

/**
 * 商户位置
 */
public class ShopNav extends MyActivity {
	public static final String TAG = "ShopNav";

	@ViewInject(id = R.id.snv_name_tv)
	TextView nameTv;
	@ViewInject(id = R.id.snv_address_tv)
	TextView addressTv;
	@ViewInject(id = R.id.snv_place_tv)
	TextView placeTv;

	/**
	 * Each of these stays null when its extra is absent.
	 */
	private String name, address, lat, lon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_nav_v);
	}

	@Override
	public void doGetBundleData() {
		name = getIntent().getStringExtra("business_name");
		address = getIntent().getStringExtra("business_address");
		lat = getIntent().getStringExtra("business_lat");
		lon = getIntent().getStringExtra("business_lon");
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("商户位置");
		navRightBtn.setVisibility(View.GONE);
		nameTv.setText(name);
		addressTv.setText(address);
		// A missing coordinate prints as the word "null", because string concatenation turns null
		// into that text.
		placeTv.setText("纬度 " + lat + "  经度 " + lon);
	}
}
