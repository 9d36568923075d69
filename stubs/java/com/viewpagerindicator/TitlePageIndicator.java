/**
 * Replacement for ViewPagerIndicator's TitlePageIndicator: a row of TextViews with the pager
 * adapter's titles (TitleProvider); tapping one switches the pager to it, and the current page's
 * title is selected (underlined with the Underline style).
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitlePageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	public enum IndicatorStyle {
		Underline
	}

	private ViewPager mViewPager;
	private IndicatorStyle mStyle;

	public TitlePageIndicator(Context context) {
		this(context, null);
	}

	public TitlePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setViewPager(ViewPager view) {
		mViewPager = view;
		view.setOnPageChangeListener(this);
		removeAllViews();
		TitleProvider titles = (TitleProvider) view.getAdapter();
		// With no adapter this fails with a NullPointerException, while ViewPagerIndicator throws
		// IllegalStateException.
		int count = view.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			TextView tv = new TextView(getContext());
			tv.setText(titles.getTitle(i));
			tv.setGravity(Gravity.CENTER);
			final int page = i;
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(page);
				}
			});
			addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		select(view.getCurrentItem());
	}

	public void setFooterIndicatorStyle(IndicatorStyle style) {
		mStyle = style;
		if (mViewPager != null) {
			select(mViewPager.getCurrentItem());
		}
	}

	private void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tv = (TextView) getChildAt(i);
			boolean on = i == position;
			tv.setSelected(on);
			int flags = tv.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG;
			tv.setPaintFlags(on && mStyle == IndicatorStyle.Underline ? flags | Paint.UNDERLINE_TEXT_FLAG : flags);
		}
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
	}

	/**
	 * Empty here, while the real indicator redraws its titles as the pager scrolls.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
