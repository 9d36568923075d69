/*
 * Lists traffic violations for the current user's car, fetched in one loadAll call with the user
 * id, plate and engine number. The title shows the plate. The right button opens SwitchCarNum with
 * refresh_illegal set. Illegal is the Gson row model, and its toString is the row text.
 */
package com.fm1031.app.v3.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fm1031.app.AListActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.my.SwitchCarNum;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.yt.czfw.app.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的违章信息（默认车牌）
 */
public class MyIllegalInfo extends AListActivity {
	public static final String TAG = "MyIllegalInfo";
	/**
	 * Captured when the activity is created. loadData reads its fields at each load, while the
	 * title uses the plate only once, in initData.
	 */
	private MobileUser user = MobileUser.getInstance();
	private ArrayList<Illegal> illegals = new ArrayList<Illegal>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_list_usual_v);
	}

	@Override
	protected void setCurAdapter() {
		mAdapter = new ArrayAdapter<Illegal>(this, android.R.layout.simple_list_item_1, illegals);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("违章 " + user.carNo);
		((TextView) navRightBtn).setText("切换");
	}

	@Override
	protected void rightBtnClick(View v) {
		Intent it = new Intent(this, SwitchCarNum.class);
		it.putExtra("refresh_illegal", true);
		startActivity(it);
	}

	@Override
	protected void loadData(int next) {
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("userId", user.id + "");
		// Each value is joined with an empty string, so a null plate or engine number is sent as
		// the text null.
		params.put("carNo", user.carNo + "");
		params.put("carEengine", user.carEengine + "");
		loadAll("http://api.app.example:81/api/Weizhang/AndroidLists", params,
				new TypeToken<JsonHolder<ArrayList<Illegal>>>() {}, illegals);
	}

	/** 一条违章 */
	public static class Illegal {
		@Expose public String time;
		@Expose public String address;
		@Expose public String content;
		@Expose public String money;
		@Expose public String score;

		@Override
		public String toString() {
			// Time and place on the first line, then the content, fine and points; e.g. money 200
			// and score 3 end the row with 罚款200元 扣3分.
			return time + " " + address + "\n" + content + " 罚款" + money + "元 扣" + score + "分";
		}
	}
}
