/*
 * Hosts four car-friend lists as swipeable pages under a title indicator, opening on the second
 * page. onCreate's order matters: initBase creates the pager adapter before initViewPage attaches
 * it, and initUI finds the views that the later steps use. The activity registers itself with the
 * app manager as "CarFriend", and both the left nav button and the back key leave through
 * BaseApp.exitActivity with that name. The right nav button opens MapQuestionCircle. onDestroy
 * cancels network requests tagged 1002, the tag ActiveCarFriendFragment sets on its requests.
 */
package com.fm1031.app.faq;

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

/**
 * 车友页
 */
public class CarFriend extends FragmentActivity {

	public static final String TAG = "CarFriend";

	private TextView navLeftBtn;
	private TextView navTitleTv;
	private TextView navRightBtn;
	private CarFriendFragmentAdapter mAdapter;

	/**
	 * These page indexes must match the order of TITLES and the cases in
	 * CarFriendFragmentAdapter.getItem.
	 */
	private static final int ACTIVE_CAR_FG_INDEX = 0;
	private static final int MY_COMPERE_INDEX = 1;
	private static final int MY_CAR_FG_INDEX = 2;
	private static final int NEARBY_CAR_FG_INDEX = 3;

	private static final String[] TITLES = new String[] { "活跃车友", "主播们", "我的车友", "附近车友" };

	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.car_friend_main_v);
		initBase();
		initUI();
		initViewPage();
		initData();
		initListen();
	}

	/**
	 * 基本设置
	 */
	private void initBase() {
		// Registering under "CarFriend" is what lets BaseApp.exitActivity("CarFriend") find and
		// close this activity.
		BaseApp.mApp.getAppManager().putActivity("CarFriend", CarFriend.this);
		mAdapter = new CarFriendFragmentAdapter(getSupportFragmentManager());
	}

	/**
	 * 初始化控件
	 */
	private void initUI() {
		navLeftBtn = (TextView) findViewById(R.id.nav_left_btn);
		navTitleTv = (TextView) findViewById(R.id.nav_title_tv);
		navRightBtn = (TextView) findViewById(R.id.nav_right_btn);
		navRightBtn.setBackgroundResource(R.drawable.nav_map_friend_icon_selector);
		navRightBtn.setText("地图");
		mPager = (ViewPager) findViewById(R.id.pager);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		navTitleTv.setText("车友");
	}

	private void initViewPage() {
		// Set the pager with an adapter
		mPager.setAdapter(mAdapter);

		// Bind the title indicator to the adapter
		TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mPager);
		// Opens on the second page, the one built as MyCompereFragment.
		mPager.setCurrentItem(MY_COMPERE_INDEX);
		// Keeping two pages alive on each side means that from index 1 all four pages (0 to 3)
		// stay created.
		mPager.setOffscreenPageLimit(2);
		indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Underline);
	}

	/**
	 * 初始化事件监听
	 */
	private void initListen() {
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BaseApp.exitActivity("CarFriend");
			}
		});

		navRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(CarFriend.this, MapQuestionCircle.class);
				startActivity(it);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests tagged 1002 so their responses do not reach fragments of a
		// destroyed activity.
		AHttp.getRequestQueue().cancelAll(1002);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs the app manager's exit for this activity, then still passes the key to the
		// default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			BaseApp.exitActivity("CarFriend");
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Creates a fresh fragment for each page index and supplies titles both to the ViewPager and
	 * to TitlePageIndicator through TitleProvider.
	 */
	class CarFriendFragmentAdapter extends FragmentPagerAdapter implements TitleProvider {
		/**
		 * Starts at the number of titles, 4.
		 */
		private int mCount = TITLES.length;

		public CarFriendFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public String getTitle(int position) {
			// The modulo keeps the index inside TITLES for any non-negative position, so position
			// 5 gives the second title.
			return TITLES[position % TITLES.length];
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Indexes TITLES directly, so the position must be below 4.
			return TITLES[position];
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			switch (position) {
			case ACTIVE_CAR_FG_INDEX:
				// 活跃车友
				fragment = new ActiveCarFriendFragment();
				break;
			case MY_COMPERE_INDEX:
				// 主播们
				fragment = new MyCompereFragment();
				break;
			case MY_CAR_FG_INDEX:
				// 我的车友
				fragment = new MyCarFriendFragment();
				break;
			case NEARBY_CAR_FG_INDEX:
				// 附近车友
				fragment = new NearbyCarFriendFragment();
				break;
			default:
				// Any index outside 0 to 3 falls back to the "我的车友" list.
				fragment = new MyCarFriendFragment();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return mCount;
		}

		public void setCount(int count) {
			// Only counts from 1 to 10 are accepted; any other value leaves the page count
			// unchanged.
			if (count > 0 && count <= 10) {
				mCount = count;
				notifyDataSetChanged();
			}
		}

		/**
		 * The overrides from here down only call the superclass.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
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
