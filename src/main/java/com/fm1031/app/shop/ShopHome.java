/*
 * Paged list of shops whose endpoint and title come from the launching Intent. doGetBundleData
 * reads "shopTitle" and "shopApi", and setCurAdapter binds the shops list to text rows. loadData
 * passes the endpoint, the current location and a page size of 15 to the parent's loadPage, which
 * fills that same list. Tapping a row opens ShopNav with the shop's name, its address and, when
 * known, its coordinates.
 */
package com.fm1031.app.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fm1031.app.AListActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.Shop;
import com.fm1031.app.util.LocationUtil;
import com.google.gson.reflect.TypeToken;
import com.yt.czfw.app.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商户列表，接口由 shopApi 传入
 */
public class ShopHome extends AListActivity {
	public static final String TAG = "ShopHome";
	private final static int PAGE_SIZE = 15;

	private String shopTitle, shopApi;
	/**
	 * Shared by the adapter and loadPage; the adapter reads it directly, so this instance must not
	 * be replaced.
	 */
	private ArrayList<Shop> shops = new ArrayList<Shop>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_list_usual_v);
	}

	@Override
	public void doGetBundleData() {
		shopTitle = getIntent().getStringExtra("shopTitle");
		shopApi = getIntent().getStringExtra("shopApi");
	}

	@Override
	protected void setCurAdapter() {
		mAdapter = new ArrayAdapter<Shop>(this, android.R.layout.simple_list_item_1, shops) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				// Each row shows the name and then the address on a second line, replacing the
				// default toString text.
				tv.setText(shops.get(position).name + "\n" + shops.get(position).address);
				return tv;
			}
		};
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText(shopTitle);
		navRightBtn.setVisibility(View.GONE);
	}

	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The type check skips any row that is not a Shop.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof Shop) {
					Shop shop = (Shop) item;
					Intent intent = new Intent(ShopHome.this, ShopNav.class);
					intent.putExtra("business_name", shop.name);
					intent.putExtra("business_address", shop.address);
					// gps.y is sent as latitude and gps.x as longitude, both as strings; without
					// gps, ShopNav gets null for both.
					if (shop.gps != null) {
						intent.putExtra("business_lat", shop.gps.y + "");
						intent.putExtra("business_lon", shop.gps.x + "");
					}
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void loadData(int next) {
		HashMap<String, String> params = AHttpParams.getInstance();
		// Location is read on every page request, so later pages use the newest known position.
		params.put("latitude", LocationUtil.getLatitude(this) + "");
		params.put("longitude", LocationUtil.getLongitude(this) + "");
		loadPage(next, shopApi, params, new TypeToken<JsonHolder<ArrayList<Shop>>>() {}, shops, PAGE_SIZE);
	}
}
