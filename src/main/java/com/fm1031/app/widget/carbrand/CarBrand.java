/*
 * A list screen that loads brands from the server into an ArrayAdapter. A tap stores the brand
 * name in the shared CarSelect and opens CarBrandSeries with the brand's code and name, forwarding
 * the "intent" extra this screen was started with. Once closeCarSelect is set in CarSelect, this
 * screen finishes on its next resume.
 */
package com.fm1031.app.widget.carbrand;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fm1031.app.AListActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.yt.czfw.app.R;

import java.util.ArrayList;

/**
 * 选择品牌，进入车系
 */
public class CarBrand extends AListActivity {
	public static final String TAG = "CarBrand";

	private CarSelect carSelect = CarSelect.getInstance();
	private ArrayList<BrandItem> brands = new ArrayList<BrandItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_list_usual_v);
	}

	@Override
	protected void setCurAdapter() {
		// The adapter wraps the same brands list that loadData hands to loadAll, and each row's
		// text is BrandItem.toString, the brand name.
		mAdapter = new ArrayAdapter<BrandItem>(this, android.R.layout.simple_list_item_1, brands);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("选择品牌");
		navRightBtn.setVisibility(View.GONE);
	}

	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// Only rows holding a BrandItem open the series screen; other items are ignored.
				if (item instanceof BrandItem) {
					BrandItem brand = (BrandItem) item;
					carSelect.Brand = brand.brand;
					Intent it = new Intent(CarBrand.this, CarBrandSeries.class);
					it.putExtra("factory_code", brand.code);
					it.putExtra("brandName", brand.brand);
					// Passes the start extra on unchanged, or 0 when this screen had none.
					it.putExtra("intent", getIntent().getIntExtra("intent", 0));
					startActivity(it);
				}
			}
		});
	}

	@Override
	protected void loadData(int next) {
		loadAll("http://api.carservice.example:81/api/SecondHandCar/CarBrandAndroid", AHttpParams.getInstance(),
				new TypeToken<JsonHolder<ArrayList<BrandItem>>>() {}, brands);
	}

	@Override
	protected void onResume() {
		// 车型已保存：关闭选车页面
		if (carSelect.closeCarSelect) {
			finish();
		}
		super.onResume();
	}

	/** 品牌：名称与编码 */
	public static class BrandItem {
		@Expose public String brand;
		@Expose public String code;

		@Override
		public String toString() {
			return brand;
		}
	}
}
