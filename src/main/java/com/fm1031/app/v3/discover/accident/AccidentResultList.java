package com.fm1031.app.v3.discover.accident;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fm1031.app.MyActivity;
import com.yt.czfw.app.R;

/**
 * 事故处理结果
 */
public class AccidentResultList extends MyActivity {
	public static final String TAG = "AccidentResultList";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accident_result_list_v);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("处理结果");
		navRightBtn.setVisibility(View.GONE);
	}
}
