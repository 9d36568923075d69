package com.fm1031.app.v3.discover;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fm1031.app.MyActivity;
import com.yt.czfw.app.R;

/**
 * 曝光台
 */
public class DiscoverDiscloseActivity extends MyActivity {
	public static final String TAG = "DiscoverDiscloseActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_disclose_v);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("曝光台");
		navRightBtn.setVisibility(View.GONE);
	}
}
