/*
 * Paged list of cars on sale, requested 15 per page through loadPage. Tapping a row opens
 * ActivityWeb on a detail URL for that car's id. The right nav button leads to
 * PurchaseIntentionActivity. UsedCar is the Gson row model, and its toString is the row text.
 */
package com.fm1031.app.v3.discover.usedcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fm1031.app.AListActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.http.UrlProduce;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.v3.discover.activity.ActivityWeb;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.yt.czfw.app.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 二手车展厅（本周推荐）
 */
public class UsedCarGalleryActivity extends AListActivity {
	public static final String TAG = "UsedCarGalleryActivity";
	/**
	 * Rows requested per page in loadData.
	 */
	private final static int PAGE_SIZE = 15;

	private ArrayList<UsedCar> cars = new ArrayList<UsedCar>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_list_usual_v);
	}

	@Override
	protected void setCurAdapter() {
		mAdapter = new ArrayAdapter<UsedCar>(this, android.R.layout.simple_list_item_1, cars);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("二手车展厅");
		((TextView) navRightBtn).setText("我要买车");
	}

	@Override
	protected void rightBtnClick(View v) {
		startActivity(new Intent(this, PurchaseIntentionActivity.class));
	}

	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof UsedCar) {
					// The car id is added to the base parameter map, and UrlProduce.getUrl
					// combines the map and the detail address into the URL ActivityWeb loads.
					HashMap<String, String> params = AHttpParams.getInstance();
					params.put("id", ((UsedCar) item).id + "");
					Intent it = new Intent(UsedCarGalleryActivity.this, ActivityWeb.class);
					it.putExtra("title", "车辆详情");
					it.putExtra("cur_url", UrlProduce.getUrl("http://api.usedcar.example:81/api/SecondHandCar/SecondCarOnSell", params));
					it.putExtra("todo", ActivityWeb.USEDCAR_DETAILS);
					startActivity(it);
				}
			}
		});
	}

	@Override
	protected void loadData(int next) {
		// next goes straight to loadPage. cars is the list the adapter was built on.
		loadPage(next, "http://api.usedcar.example:81/api/SecondHandCar/Exhibition", AHttpParams.getInstance(),
				new TypeToken<JsonHolder<ArrayList<UsedCar>>>() {}, cars, PAGE_SIZE);
	}

	/** 在售车辆 */
	public static class UsedCar {
		@Expose public int id;
		@Expose public String title;
		@Expose public String price;
		@Expose public String year;

		@Override
		public String toString() {
			// Two-line row: the title, then the year and the price with units. A null field prints
			// as the word null.
			return title + "\n" + year + "年 " + price + "万";
		}
	}
}
