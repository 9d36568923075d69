package com.fm1031.app.v3.discover.accident;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fm1031.app.MyActivity;
import com.yt.czfw.app.R;

/**
 * 事故快处点
 */
public class AuditPlace extends MyActivity {
	public static final String TAG = "AuditPlace";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audit_place_v);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("快处点");
		navRightBtn.setVisibility(View.GONE);
	}
}
