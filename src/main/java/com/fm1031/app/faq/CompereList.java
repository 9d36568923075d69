/*
 * Picker that lists hosts near the device's location and returns the chosen one. It uses
 * AListActivity's unpaged path: every loadData call, whether first load, refresh or load-more,
 * posts longitude and latitude through loadAll, which replaces compereList. A tap returns a
 * PubToObjectItem under pub_2_info with RESULT_OK and finishes.
 */
package com.fm1031.app.faq;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fm1031.app.AListActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.CarFriendModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.PubToObjectItem;
import com.fm1031.app.util.LocationUtil;
import com.google.gson.reflect.TypeToken;
import com.yt.czfw.app.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择主持人（发给XXX）
 */
public class CompereList extends AListActivity {
	/**
	 * Read by MyActivity.getTag as this screen's AppManager key.
	 */
	public static final String TAG = "CompereList";
	private ArrayList<CarFriendModel> compereList = new ArrayList<CarFriendModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView drives the whole MyActivity and AListActivity setup, including the first
		// load.
		setContentView(R.layout.v3_list_usual_v);
	}

	@Override
	protected void setCurAdapter() {
		// The adapter wraps compereList itself, so onAll's in-place clear and addAll appear after
		// notifyDataSetChanged.
		mAdapter = new ArrayAdapter<CarFriendModel>(this, android.R.layout.simple_list_item_1, compereList) {
			@Override
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setText(getItem(position).userName);
				return tv;
			}
		};
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("主持人");
		// This layout must contain navRightBtn, since it is used here without a null check.
		navRightBtn.setVisibility(View.GONE);
	}

	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition counts the header row, whose item is null, so the instanceof
				// check skips taps on the header.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof CarFriendModel) {
					CarFriendModel compere = (CarFriendModel) item;
					// 主播 role 非 0
					Intent data = new Intent();
					// The result carries the host's user id and name for the caller to read under
					// pub_2_info.
					data.putExtra("pub_2_info", new PubToObjectItem(compere.userId, 1, compere.userName));
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
	}

	@Override
	protected void loadData(int next) {
		// next is ignored: this list is never paged, so a refresh or load-more fetches the whole
		// list again.
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("longitude", String.valueOf(LocationUtil.getLongitude(this)));
		params.put("latitude", String.valueOf(LocationUtil.getLatitude(this)));
		loadAll("http://api.service.example:81/api/Emcee/android_lists", params,
				new TypeToken<JsonHolder<ArrayList<CarFriendModel>>>() {}, compereList);
	}
}
