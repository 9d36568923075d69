/*
 * Runs a guide screen where a SwitchLayout holds the pages and a LinearLayout holds one indicator
 * ImageView per page, matched by index. Tapping an indicator snaps the SwitchLayout to that index,
 * and swiping reports the new index through the view-change listener; both paths go through
 * setCurPoint, which moves the single disabled indicator that marks the current page. The start
 * button opens MainFrame and closes this screen, and the back key does not leave it.
 */
package com.fm1031.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fm1031.app.BaseApp;
import com.fm1031.app.MyActivity;
import com.fm1031.app.util.KV;
import com.fm1031.app.util.Log;
import com.fm1031.app.widget.SwitchLayout;
import com.yt.czfw.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

public class GuidePage extends MyActivity {
	public static final String TAG = "GuidePage";

	@ViewInject(id = R.id.gp_switch_layout)
	SwitchLayout switchLayout;
	@ViewInject(id = R.id.gp_liner_layout)
	LinearLayout linearLayout;

	@ViewInject(id = R.id.gdp_start_btn, click = "btnClick")
	ImageButton startBtn;

	private ImageView[] imageView;
	private int viewCount;
	private int curSel;
	private KV kv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.guide_page_v);
	}

	//写入kv
	@Override
	public void doBeforSetUI() {
		super.doBeforSetUI();
		kv = new KV(GuidePage.this);
		kv.put("three_version_guide", false);
		kv.commit();
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void initUi() {
		// The number of indicators follows the number of pages, so linearLayout must have at least
		// that many children and each must be an ImageView.
		viewCount = switchLayout.getChildCount();
		imageView = new ImageView[viewCount];
		for (int i = 0; i < viewCount; i++) {
			imageView[i] = (ImageView) linearLayout.getChildAt(i);
			imageView[i].setEnabled(true);
			imageView[i].setOnClickListener(new MOnClickListener());
			// The tag holds the index so MOnClickListener can tell which page to jump to.
			imageView[i].setTag(i);
		}
		curSel = 0;
		// Needs at least one page, since index 0 is read directly.
		imageView[curSel].setEnabled(false);

	}

	@Override
	public void initListener() {
		switchLayout.setOnViewChangeListener(new MOnViewChangeListener());
	}

	@Override
	public void btnClick(View v) {
		if (v == startBtn) {
			Intent it = new Intent(GuidePage.this, MainFrame.class);
			startActivity(it);
			BaseApp.exitActivity(TAG);
		}
	}

	/**
	 * 设置当前view
	 *
	 * @param pos
	 */
	private void setCurPoint(int pos) {
		// Out-of-range or already-current positions change nothing; with 3 pages, pos 3 returns
		// early, while pos 1 from curSel 0 re-enables indicator 0 and disables indicator 1.
		if (pos < 0 || pos > viewCount - 1 || curSel == pos)
			return;
		imageView[curSel].setEnabled(true);
		imageView[pos].setEnabled(false);
		curSel = pos;
	}

	/**
	 * 点击事件监听处理
	 */
	private class MOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			Log.d(TAG, "pos:--" + pos);
			setCurPoint(pos);
			// The snap happens even when setCurPoint returned early.
			switchLayout.snapToScreen(pos);
		}
	}

	/**
	 * 滑动view的监听处理
	 */
	private class MOnViewChangeListener implements SwitchLayout.OnViewChangeListener {
		@Override
		public void onViewChange(int view) {
			if (view < 0)
				return;
			if (curSel == view)
				return;
			if (view > viewCount - 1)
				return;
			setCurPoint(view);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Returning without calling super skips Activity's default back handling.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
