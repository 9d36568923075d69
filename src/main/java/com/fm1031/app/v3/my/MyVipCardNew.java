/*
 * Screen for the user's VIP card: it sets the layout, titles the nav bar and hides the right
 * button, with no loading of its own.
 */
package com.fm1031.app.v3.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fm1031.app.MyActivity;
import com.yt.czfw.app.R;

/**
 * 我的优享卡
 */
public class MyVipCardNew extends MyActivity {
	public static final String TAG = "MyVipCardNew";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_vip_card_new_v);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("我的优享卡");
		navRightBtn.setVisibility(View.GONE);
	}
}
