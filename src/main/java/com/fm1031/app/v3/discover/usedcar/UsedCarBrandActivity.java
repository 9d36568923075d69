/*
 * Lists car brands fetched in one request and opens UsedCarLineActivity for the tapped brand,
 * passing its brand, code and the requestId. Rows show BrandItem.toString in a simple list row.
 * The requestId received in the starting intent is forwarded unchanged.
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
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.widget.carbrand.CarBrand.BrandItem;
import com.google.gson.reflect.TypeToken;
import com.yt.czfw.app.R;

import java.util.ArrayList;

/**
 * 品牌
 */
public class UsedCarBrandActivity extends AListActivity {
	public static final String TAG = "UsedCarBrandActivity";

	private ArrayList<BrandItem> brands = new ArrayList<BrandItem>();
	private int requestId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_list_usual_v);
	}

	@Override
	public void doGetBundleData() {
		// Defaults to 0 when the caller gave no requestId.
		requestId = getIntent().getIntExtra("requestId", 0);
	}

	@Override
	protected void setCurAdapter() {
		// The adapter wraps the same brands list that loadData passes to loadAll, so rows reflect
		// whatever that list holds.
		mAdapter = new ArrayAdapter<BrandItem>(this, android.R.layout.simple_list_item_1, brands);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("品牌");
		navRightBtn.setVisibility(View.GONE);
	}

	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// Rows whose item is not a BrandItem are ignored.
				if (item instanceof BrandItem) {
					Intent intent = new Intent(UsedCarBrandActivity.this, UsedCarLineActivity.class);
					intent.putExtra("brank", ((BrandItem) item).brand);
					intent.putExtra("code", ((BrandItem) item).code);
					intent.putExtra("requestId", requestId);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void loadData(int next) {
		// The next argument is ignored: the whole brand list comes from one call with only the
		// base parameters.
		loadAll("http://api.usedcar.example:81/api/SecondHandCar/CarBrandAndroid", AHttpParams.getInstance(),
				new TypeToken<JsonHolder<ArrayList<BrandItem>>>() {}, brands);
	}
}
