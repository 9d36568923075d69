package com.fm1031.app.v3.discover.illegal.often;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fm1031.app.MyActivity;
import com.yt.czfw.app.R;

/**
 * 违章高发地
 */
public class IllegalOffenPlace extends MyActivity {
	public static final String TAG = "IllegalOffenPlace";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.illegal_offen_place_v);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("违章高发地");
		navRightBtn.setVisibility(View.GONE);
	}
}
