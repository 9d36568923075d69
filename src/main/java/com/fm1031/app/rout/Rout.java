/*
 * Static traffic screen that only inflates its layout, sets the title and hides both navigation
 * buttons, so the bar offers no back or action button.
 */
package com.fm1031.app.rout;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fm1031.app.MyActivity;
import com.yt.czfw.app.R;

/**
 * 路况
 */
public class Rout extends MyActivity {
	public static final String TAG = "Rout";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rout_v);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("路况");
		navLeftBtn.setVisibility(View.GONE);
		navRightBtn.setVisibility(View.GONE);
	}
}
