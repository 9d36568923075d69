/*
 * Shows a violation reminder for a car delivered by push. doGetBundleData reads the IllegalCarData
 * from the "car_data" extra, and initData writes its plate and engine numbers into a single text
 * view.
 */
package com.fm1031.app.push;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fm1031.app.MyActivity;
import com.fm1031.app.model.IllegalCarData;
import com.yt.czfw.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

/**
 * 推送的违章信息
 */
public class MyPushIllegalInfo extends MyActivity {
	public static final String TAG = "MyPushIllegalInfo";

	@ViewInject(id = R.id.mpii_info_tv)
	TextView infoTv;

	private IllegalCarData car;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_push_illegal_info_v);
	}

	@Override
	public void doGetBundleData() {
		car = (IllegalCarData) getIntent().getSerializableExtra("car_data");
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("违章提醒");
		navRightBtn.setVisibility(View.GONE);
		// Without the extra, the text view is left unchanged.
		if (car != null) {
			infoTv.setText("车牌号：" + car.carNo + "\n发动机号：" + car.carEengine + "\n有新的违章记录");
		}
	}
}
