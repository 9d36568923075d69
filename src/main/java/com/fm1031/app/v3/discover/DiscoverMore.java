package com.fm1031.app.v3.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fm1031.app.MyActivity;
import com.fm1031.app.v3.discover.usedcar.UsedCarMainActivity;
import com.fm1031.app.web.YearInspectionWeb;
import com.yt.czfw.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

/**
 * 更多：其他发现页面的入口
 */
public class DiscoverMore extends MyActivity {
	public static final String TAG = "DiscoverMore";

	@ViewInject(id = R.id.dmv_usedcar_btn, click = "btnClick")
	TextView usedCarBtn;

	@ViewInject(id = R.id.dmv_year_inspection_btn, click = "btnClick")
	TextView yearInspectionBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_more_v);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("更多");
		navRightBtn.setVisibility(View.GONE);
	}

	@Override
	public void btnClick(View v) {
		if (v == usedCarBtn) {
			startActivity(new Intent(this, UsedCarMainActivity.class));
		} else if (v == yearInspectionBtn) {
			startActivity(new Intent(this, YearInspectionWeb.class).putExtra("cur_title", "年检"));
		}
	}
}
