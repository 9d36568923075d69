/*
 * Two-tab screen of the user's prizes and activities. A ViewPager uses a FragmentPagerAdapter,
 * labelled by a TitlePageIndicator from the same TITLES array. Opening the screen registers it
 * with the app manager under TAG and marks the goods and prize red hints as read. The back button
 * closes it through BaseApp.exitActivity. When destroyed, it cancels queued requests tagged 1002.
 */
package com.fm1031.app.v3.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fm1031.app.BaseApp;
import com.fm1031.app.util.RedHintHelper;
import com.viewpagerindicator.TitlePageIndicator;
import com.viewpagerindicator.TitleProvider;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;

/**
 * 我的物品：奖品、活动两页
 */
public class GoodsList extends FragmentActivity {
	public static final String TAG = "GoodsList";
	/**
	 * Tab titles in page order; their length is the page count, and index 0 is the prize page.
	 */
	private static final String[] TITLES = { "我的奖品", "我的活动" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_list_v);
		// The same TAG is passed to BaseApp.exitActivity by the back button.
		BaseApp.mApp.getAppManager().putActivity(TAG, this);
		// 看过我的物品, 奖品红点消失
		RedHintHelper.markMyGoodRead();
		RedHintHelper.markPrizeManual();
		((TextView) findViewById(R.id.nav_title_tv)).setText("我的物品");
		findViewById(R.id.nav_right_btn).setVisibility(View.GONE);
		findViewById(R.id.nav_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseApp.exitActivity(TAG);
			}
		});
		ViewPager mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new GoodsFragmentAdapter(getSupportFragmentManager()));
		TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mPager);
		indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Underline);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every queued request carrying tag 1002 is dropped, whichever screen queued it.
		AHttp.getRequestQueue().cancelAll(1002);
	}

	class GoodsFragmentAdapter extends FragmentPagerAdapter implements TitleProvider {

		public GoodsFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public String getTitle(int position) {
			// Both title methods read TITLES, so the indicator and the pager agree. Positions stay
			// within 0..1 because getCount returns the array length.
			return TITLES[position];
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when it has no fragment for that position
			// yet. Any position other than 0 gets a RadioActFragment.
			return position == 0 ? new ShakePrizeFragment() : new RadioActFragment();
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}
	}
}
