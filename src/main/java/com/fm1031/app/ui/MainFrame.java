/*
 * Hosts four tab pages in a TabHost, each an activity started from an Intent, and drives them from
 * four RadioButtons instead of the TabHost's own indicators, which get empty labels. Each button's
 * click handler checks itself, unchecks the other three and selects the tab with the matching tag,
 * so button state and current tab are kept in step by hand. onCreate must create the tabs and find
 * the buttons before initData selects the route tab. The red-dot badges over three tabs are
 * refreshed from the shared RedHint state on each onResume.
 */
package com.fm1031.app.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.fm1031.app.BaseApp;
import com.fm1031.app.faq.FaqHome;
import com.fm1031.app.rout.Rout;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.RedHint;
import com.fm1031.app.v3.discover.Discover;
import com.fm1031.app.v3.my.MyCenter;
import com.yt.czfw.app.R;

public class MainFrame extends TabActivity implements TabHost.OnTabChangeListener {
	public static final String TAG = "MainFrame";
	public static final String TAB_FAQ = "faq";

	private TabHost mTabHost;
	private RadioButton faqTabBtn;
	private RadioButton discoverTabBtn;
	private RadioButton routTabBtn;
	private RadioButton mySelfBtn;

	private TextView faqTagTv;
	private TextView discoverTagTv;
	private TextView myTagTv;
 

	/**
	 * Static, so one value is shared by every instance; it starts equal to TAB_ROUT.
	 */
	public static String curNavInde = "rout"; // 当前导航的位置

	public static final String TAB_MYSELF = "myself";
	public static final String TAB_ROUT = "rout";
	public static final String TAB_DISCOVER = "discover";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_frame_v);

		// Order matters: initUI creates mTabHost and looks up the buttons and badge views that
		// initData and initRedHint use.
		initBase();
		initUI();
		initData();
		initListen();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the badges reflect whatever RedHint holds at that moment.
		initRedHint();
	}

	private void initBase() {
		BaseApp.mApp.getAppManager().putActivity(TAG, this);
	}

	private void initUI() {
		initTabView();
		imitateTabClick();
	}

	private void initData() {
		discoverTabBtn.setChecked(false);
		faqTabBtn.setChecked(false);
		routTabBtn.setChecked(true);
		mySelfBtn.setChecked(false);
		// Sets the route button and route tab together so the two agree at startup.
		mTabHost.setCurrentTabByTag(TAB_ROUT);
	}

	private void initListen() {
	}

	private void initTabView() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() binds the TabWidget and content frame from the layout before any tab is added.
		mTabHost.setup();
		// The tag string added here is what the button handlers pass to setCurrentTabByTag; the
		// empty indicator leaves the RadioButtons as the visible tab bar.
		TabHost.TabSpec tab1 = mTabHost.newTabSpec(TAB_ROUT)
				.setIndicator("")
				.setContent(new Intent(this,Rout.class));
		mTabHost.addTab(tab1);

		TabHost.TabSpec tab2 = mTabHost.newTabSpec(TAB_FAQ)
				.setIndicator("")
				.setContent(new Intent(this, FaqHome.class));
		mTabHost.addTab(tab2);
		TabHost.TabSpec tab3 = mTabHost.newTabSpec(TAB_DISCOVER)
				.setIndicator("")
				.setContent(new Intent(this,Discover.class));
		mTabHost.addTab(tab3);
		TabHost.TabSpec tab4 = mTabHost.newTabSpec(TAB_MYSELF)
				.setIndicator("")
				.setContent(new Intent(this, MyCenter.class));
		mTabHost.addTab(tab4);
		mTabHost.setOnTabChangedListener(this);
	}

	/** 模拟tab切换 */
	private void imitateTabClick() {
		// These views are only looked up here, so imitateTabClick must run before initData or
		// initRedHint touch them.
		routTabBtn = (RadioButton) findViewById(R.id.rout_tab_rb);
		faqTabBtn = (RadioButton) findViewById(R.id.faq_tab_rb);
		discoverTabBtn = (RadioButton) findViewById(R.id.discover_tab_rb);
		mySelfBtn = (RadioButton) findViewById(R.id.myself_tab_rb);

		faqTagTv = (TextView) findViewById(R.id.faq_new_tv);
		discoverTagTv = (TextView) findViewById(R.id.discover_new_tv);
		myTagTv = (TextView) findViewById(R.id.myself_new_tv);

		faqTabBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks this button, clears the other three explicitly, then switches tab; the
				// other three handlers follow the same pattern for their own tab.
				faqTabBtn.setChecked(true);
				discoverTabBtn.setChecked(false);
				routTabBtn.setChecked(false);
				mySelfBtn.setChecked(false);
				mTabHost.setCurrentTabByTag(TAB_FAQ);
			}
		});

		discoverTabBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				discoverTabBtn.setChecked(true);
				faqTabBtn.setChecked(false);
				routTabBtn.setChecked(false);
				mySelfBtn.setChecked(false);
				mTabHost.setCurrentTabByTag(TAB_DISCOVER);
			}
		});

		routTabBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				routTabBtn.setChecked(true);
				discoverTabBtn.setChecked(false);
				faqTabBtn.setChecked(false);
				mySelfBtn.setChecked(false);
				mTabHost.setCurrentTabByTag(TAB_ROUT);
			}
		});

		mySelfBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mySelfBtn.setChecked(true);
				discoverTabBtn.setChecked(false);
				faqTabBtn.setChecked(false);
				routTabBtn.setChecked(false);
				mTabHost.setCurrentTabByTag(TAB_MYSELF);
			}
		});
	}

	//初始化红点
	public void initRedHint() {
		RedHint rh = RedHint.getInstance();
		// A message count above zero shows the badge, and zero or less hides it; the other two
		// badges use RedHint's boolean checks.
		if(rh.message > 0){
			faqTagTv.setVisibility(View.VISIBLE);
		}else{
			faqTagTv.setVisibility(View.GONE);
		}
		if(rh.isDiscoverShow()){
			discoverTagTv.setVisibility(View.VISIBLE);
		}else{
			discoverTagTv.setVisibility(View.GONE);
		}
		if (rh.isMyShow()) {
			myTagTv.setVisibility(View.VISIBLE);
		} else {
			myTagTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		// Only logs; tab selection is driven from the button handlers.
		Log.e(TAG, "------------onTabChange-----------");
	}
}
