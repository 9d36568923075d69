/*
 * Reuses BindFirstCar's form and save flow unchanged and only replaces the title after the
 * parent's initData has run.
 */
package com.fm1031.app.my;

import android.widget.TextView;

/**
 * 添加车牌（车牌管理）
 */
public class AddCarNum extends BindFirstCar {

	public static final String TAG = "AddCarNum";

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("添加车牌");
	}
}
