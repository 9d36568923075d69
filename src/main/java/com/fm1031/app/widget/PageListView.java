/*
 * ListView with a LoadingFooter that asks its OnLoadNextListener for the next page. onScroll
 * triggers loading when the footer is Idle, the list holds real rows and the last visible row is
 * within mPreLoadNum of the end. loadNext sets the footer to Loading first, so further scrolls do
 * nothing until the owner sets Idle again through setState. A tap on the footer retries only in
 * the Error state.
 */
package com.fm1031.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ahedy.app.view.LoadingFooter;

/**
 * 分页列表：底部显示 LoadingFooter，滑到底部（提前 preLoadNum 项）时请求下一页
 */
public class PageListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadNextListener {
		void onLoadNext();
	}

	private final LoadingFooter mFooter;
	private OnLoadNextListener mLoadNextListener;
	private int mPreLoadNum = 0;

	public PageListView(Context context) {
		this(context, null);
	}

	public PageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooter = new LoadingFooter(context);
		// The footer is added as non-selectable with no data, and it counts in both totalItemCount
		// and getFooterViewsCount.
		addFooterView(mFooter.getView(), null, false);
		// 加载失败时点击底部重试
		mFooter.getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFooter.getState() == LoadingFooter.State.Error) {
					loadNext();
				}
			}
		});
		setOnScrollListener(this);
	}

	public void setLoadNextListener(OnLoadNextListener listener) {
		mLoadNextListener = listener;
	}

	public void setPreLoadNum(int num) {
		mPreLoadNum = num;
	}

	public void setState(LoadingFooter.State state) {
		mFooter.setState(state);
	}

	public LoadingFooter.State getState() {
		return mFooter.getState();
	}

	private void loadNext() {
		if (mLoadNextListener != null) {
			// Set before the callback so that a setState made inside onLoadNext is not
			// overwritten; with no listener nothing changes.
			setState(LoadingFooter.State.Loading);
			mLoadNextListener.onLoadNext();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 有数据、空闲且已到底部时加载下一页
		if (mFooter.getState() == LoadingFooter.State.Idle
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount - mPreLoadNum) {
			// E.g. 20 rows plus the footer give totalItemCount 21; with mPreLoadNum 3, loading
			// starts once first plus visible reaches 18.
			loadNext();
		}
	}
}
