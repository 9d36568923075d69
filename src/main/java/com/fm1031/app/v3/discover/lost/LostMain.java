/*
 * Shows three swipeable pages (find, claim, thanks) under a title indicator, with a nav bar whose
 * left button and the Back key close the screen and whose right button opens PubLostInfo. onCreate
 * runs setup in a fixed order: initBase reads the starting page and builds the adapter, initUI
 * finds the views, initViewPage binds pager and indicator, then the title text and the listeners
 * are set. The activity registers itself with the app manager under TAG, and both exit paths close
 * it through that same TAG. When destroyed it cancels queued network requests tagged 1002.
 */
package com.fm1031.app.v3.discover.lost;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fm1031.app.BaseApp;
import com.viewpagerindicator.TitlePageIndicator;
import com.viewpagerindicator.TitleProvider;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;

public class LostMain extends FragmentActivity {
	public static final String TAG = "LostMain";
	
	/**
	 * Order must match getItem's switch and the *_FG_INDEX constants: 0 find, 1 claim, 2 thanks.
	 */
	private static final String[] TITLES = {"寻找", "招领", "鸣谢" };
	
	public static final int FIND_LOST_FG_INDEX = 0;
	public static final int CLAIM_FG_INDEX = 1;
	public static final int GRATITUDE_FG_INDEX = 2;
	
	private TextView navLeftBtn;
	private TextView navTitleTv;
	private TextView navRightBtn;

	private ViewPager mPager;
	private LostFragmentAdapter mAdapter;
	private int curIndex = CLAIM_FG_INDEX;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lost_main_v);
		
		// Order matters: initBase must set curIndex and mAdapter, and initUI must find mPager,
		// before initViewPage uses them.
		initBase();
		initUI();
		initViewPage();
		initData();
		initListen();
	}

	private void initBase() {
		BaseApp.mApp.getAppManager().putActivity(TAG, this);
		// An intent carrying pub_type_index=0 opens the find page; without the extra the claim
		// page (1) is shown.
		curIndex = this.getIntent().getIntExtra("pub_type_index", CLAIM_FG_INDEX);
		mAdapter = new LostFragmentAdapter(getSupportFragmentManager());
	}

	private void initUI() {
		navLeftBtn = (TextView) findViewById(R.id.nav_left_btn);
		navTitleTv = (TextView) findViewById(R.id.nav_title_tv);
		navRightBtn = (TextView) findViewById(R.id.nav_right_btn);
		navRightBtn.setBackgroundResource(R.drawable.nav_plus_selector);
		navRightBtn.setText("发布");
		
		mPager = (ViewPager) findViewById(R.id.pager);
	}
	
	private void initData() {
		navTitleTv.setText("103找到了");
	}

	private void initViewPage() {
		mPager.setAdapter(mAdapter);
		
		TitlePageIndicator indicator = (TitlePageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(mPager);
		// The starting page is selected after the indicator is bound, so the indicator is attached
		// when the selection happens.
		mPager.setCurrentItem(curIndex);
		// With a limit of 2, all three pages stay alive from any position, since at most two other
		// pages exist.
		mPager.setOffscreenPageLimit(2);
		indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Underline);
	}

	private void initListen() {
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseApp.exitActivity(TAG);
			}
		});
		
		navRightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(LostMain.this,PubLostInfo.class);
				startActivity(it);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling by tag keeps pending requests with tag 1002 from delivering callbacks to a
		// destroyed screen.
		AHttp.getRequestQueue().cancelAll(1002);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down action triggers the exit; super.onKeyDown still runs afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			BaseApp.exitActivity(TAG);
		}
		return super.onKeyDown(keyCode, event);
	}
 
	class LostFragmentAdapter extends FragmentPagerAdapter implements TitleProvider {
		/**
		 * Starts at the number of titles, 3.
		 */
		private int mCount = TITLES.length;

		public LostFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public String getTitle(int position) {
			// The modulo keeps the index inside TITLES, e.g. position 4 gives 4 % 3 = 1, the claim
			// title; getPageTitle has no such wrap.
			return TITLES[position % TITLES.length];
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}
 
		@Override
		public Fragment getItem(int position) {
			Fragment actFrag;
			switch (position) {
			case 0:
				actFrag = new FindLostFragment();
				break;
			case 1:
				actFrag = new ClaimLostFragment();
				break;
			case 2:
				actFrag = new GratitudeFragment();
				break;

			// Any position outside 0..2 gets a claim page.
			default:
				actFrag = new ClaimLostFragment();
				break;
			}
			return actFrag;
		}
 
		@Override
		public int getCount() {
			return mCount;
		}
		
		/**
		 * Only counts from 1 to 10 are accepted; others are silently ignored. For example,
		 * setCount(5) makes positions 3 and 4 claim pages, titled find and claim by getTitle's
		 * wrap.
		 */
		public void setCount(int count) {
			if (count > 0 && count <= 10) {
				mCount = count;
				notifyDataSetChanged();
			}
		}

		/**
		 * 删除指定位置上的条目
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// This and the following overrides only pass through to FragmentPagerAdapter and add
			// no behaviour.
			super.destroyItem(container, position, object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			super.restoreState(state, loader);
		}

		@Override
		public Parcelable saveState() {
			return super.saveState();
		}

		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
		}

	}
}
