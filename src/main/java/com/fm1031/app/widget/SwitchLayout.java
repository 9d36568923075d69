/*
 * A horizontal pager in which each child gets the layout's own measure specs, children sit side by
 * side, and the view scrolls by whole widths to show child mCurScreen. Horizontal drags of more
 * than 10 px are intercepted and move the content with scrollBy. On release the drag distance
 * picks the previous, next or same screen, and snapToScreen animates there with the Scroller,
 * which computeScroll steps on each frame. The listener gets the target index whenever a snap
 * starts, even when it is unchanged.
 */
package com.fm1031.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左右滑动切换的布局, 每个子 view 占满一屏.
 */
public class SwitchLayout extends ViewGroup {

	public interface OnViewChangeListener {
		void onViewChange(int view);
	}

	private Scroller mScroller;
	private int mCurScreen;
	private float mLastX;
	private float mDownX;
	private OnViewChangeListener mListener;

	public SwitchLayout(Context context) {
		this(context, null);
	}

	public SwitchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int w = child.getMeasuredWidth();
				child.layout(left, 0, left + w, child.getMeasuredHeight());
				left += w;
			}
		}
		// Re-applies the current screen after every layout, so a size change keeps the same child
		// in view.
		scrollTo(mCurScreen * getWidth(), 0);
	}

	/**
	 * 滑动到第 whichScreen 屏.
	 */
	public void snapToScreen(int whichScreen) {
		// Clamps to the child range: with three children 5 becomes 2 and -1 becomes 0; with no
		// children the result is 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration in ms equals the distance in px, so a 720 px move lasts 720 ms and a zero
		// delta does not move.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		mCurScreen = whichScreen;
		invalidate();
		if (mListener != null) {
			mListener.onViewChange(mCurScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Asks for another frame so computeScroll runs again until the Scroller reports it is
			// finished.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// 10 px in either direction starts the page drag; vertical movement is never
			// intercepted.
			if (Math.abs(ev.getX() - mDownX) > 10) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch during an animation stops it where it is, so the finger takes over from the
			// current offset.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = mLastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// The content follows the finger: a move 30 px to the right gives mLastX - x = -30,
			// scrolling left by 30.
			scrollBy((int) (mLastX - x), 0);
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dx = x - mDownX;
			// A quarter width decides: at 720 px, a release 181 px right of the press goes back
			// one screen, -181 goes forward, and anything within ±180 snaps back.
			if (dx > getWidth() / 4) {
				snapToScreen(mCurScreen - 1);
			} else if (dx < -getWidth() / 4) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToScreen(mCurScreen);
			}
			break;
		}
		return true;
	}
}
