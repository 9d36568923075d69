/*
 * A ListView that draws one extra header view over its top rows. The view is measured and laid out
 * at the top-left along with the list, drawn after the rows, and refilled on each scroll through
 * the adapter's configurePinnedHeader for the first visible position at full alpha. The list
 * registers itself as its own scroll listener, so a later setOnScrollListener call replaces this
 * behaviour.
 */
package com.fm1031.app.widget.carbrand;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 顶部固定组头的分组列表
 */
public class SosUniversalListView extends ListView implements AbsListView.OnScrollListener {
	private android.view.View mHeaderView;
	private SosUniversalAdapter adapter;

	public SosUniversalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setPinnedHeaderView(android.view.View view) {
		mHeaderView = view;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Any adapter that is not a SosUniversalAdapter throws ClassCastException here; null is
		// kept as null.
		this.adapter = (SosUniversalAdapter) adapter;
		super.setAdapter(adapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Nothing is drawn while the adapter is missing or empty, matching the check in onScroll.
		if (mHeaderView != null && adapter != null && adapter.getCount() > 0) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mHeaderView != null && adapter != null && adapter.getCount() > 0) {
			adapter.configurePinnedHeader(mHeaderView, firstVisibleItem, 255);
			invalidate();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
