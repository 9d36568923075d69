/*
 * A FrameLayout for pull-to-refresh. While no refresh runs and its first child cannot scroll
 * further up, it intercepts a downward drag past the touch slop. Releasing that drag more than 64
 * dp below the press sets refreshing and calls the listener. A ProgressBar added after inflation
 * sits on top of the content and mirrors the refreshing flag, which only the caller clears with
 * setRefreshing(false). The interception and touch handlers share mDownY and mDragging.
 */
package com.fm1031.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 下拉刷新：列表在顶部时下拉超过一定距离触发 OnRefreshListener，刷新时顶部显示转圈
 */
public class SwipeLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener mListener;
	private ProgressBar mProgress;
	private boolean mRefreshing;
	private final int mTouchSlop;
	/**
	 * 64 dp in pixels: at density 2 the release must land more than 128 px below the press to
	 * trigger.
	 */
	private final int mTriggerDistance;
	private float mDownY;
	private boolean mDragging;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 转圈放在最后，显示在列表之上
		mProgress = new ProgressBar(getContext());
		// setRefreshing may run before inflation ends, while mProgress is still null, so the flag
		// kept then is applied here.
		mProgress.setVisibility(mRefreshing ? View.VISIBLE : View.GONE);
		addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		if (mProgress != null) {
			mProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Only the child at index 0 is tested, and the progress bar is excluded so it is never taken
	 * for scrollable content.
	 */
	private boolean canChildScrollUp() {
		View target = getChildAt(0);
		return target != null && target != mProgress && target.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, or while the content can still scroll up, every touch goes to the
		// child, so a pull can only start at the top.
		if (mRefreshing || canChildScrollUp()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only downward movement counts: with a slop of 16 px, a move to 17 px below the press
			// starts dragging, and an upward move never does.
			if (ev.getY() - mDownY > mTouchSlop) {
				mDragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returns true for every event, so once a gesture reaches this view the rest of it
		// follows; moves are not tracked, only the release point against mDownY.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_UP:
			// A second pull while refreshing is ignored, so the listener is not called twice for
			// one refresh.
			if (!mRefreshing && ev.getY() - mDownY > mTriggerDistance) {
				setRefreshing(true);
				if (mListener != null) mListener.onRefresh();
			}
			mDragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return true;
	}
}
