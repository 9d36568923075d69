/*
 * Fragment counterpart of AListActivity. The subclass must call initUi(view) after inflating,
 * because errorListener and loadPage use the views it looks up. initUi wires the refresh and
 * load-more listeners and loads page 1 at once. loadPage posts a paged request tagged 1002, and on
 * success advances mPage and hands the list to AListActivity.showPage, so both bases fill lists
 * the same way. There is no unpaged load here.
 */
package com.fm1031.app;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;

import com.ahedy.app.view.LoadingFooter;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.widget.PageListView;
import com.fm1031.app.widget.SwipeLayout;
import com.google.gson.reflect.TypeToken;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分页列表 Fragment 的基类，与 AListActivity 相同；子类在 onCreateView 中调用 initUi(view)
 */
public abstract class AListFragment extends Fragment {

	public SwipeLayout mSwipeLayout;
	public PageListView mListView;
	public BaseAdapter mAdapter;
	/** 下一次请求的页码，从 1 开始 */
	public int mPage = 1;
	/** 距底部还有几项时预先加载下一页 */
	protected int PRE_AUOT_LOAD_NUM = 0;

	/**
	 * Holds only the latest request; each loadPage call overwrites it.
	 */
	public Request<?> getDataResponse;

	/**
	 * mSwipeLayout and mListView are read only when an error arrives, so this listener depends on
	 * initUi having run. A failure leaves mPage as it was, so the same page is retried.
	 */
	public Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mSwipeLayout.setRefreshing(false);
			mListView.setState(LoadingFooter.State.Error);
		}
	};

	/** 初始化列表并加载第一页 */
	public void initUi(View view) {
		mSwipeLayout = (SwipeLayout) view.findViewById(R.id.swipe_layout);
		mListView = (PageListView) view.findViewById(R.id.list_lv);
		setPreLoadNum();
		mListView.setPreLoadNum(PRE_AUOT_LOAD_NUM);
		setCurAdapter();
		mListView.addHeaderView(initCurHeadView(), null, false);
		mListView.setAdapter(mAdapter);
		mSwipeLayout.setOnRefreshListener(new SwipeLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mPage = 1;
				loadData(1);
			}
		});
		mListView.setLoadNextListener(new PageListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				loadData(mPage);
			}
		});
		// The subclass hook runs after the base listeners are set and before the first load.
		initListener();
		// Reset before loading, so every call to initUi starts again from page 1.
		mPage = 1;
		loadData(1);
	}

	public void initListener() {
	}

	/** 请求第 mPage 页（同 AListActivity.loadPage，tag 1002）：收到后页码加一，列表交给 AListActivity.showPage */
	protected <T> void loadPage(int next, String url, HashMap<String, String> params,
			TypeToken<JsonHolder<ArrayList<T>>> type, final List<T> list, final int pageSize) {
		if (!mSwipeLayout.isRefreshing() && 1 == next) {
			mSwipeLayout.setRefreshing(true);
		}
		params.put("pagesize", pageSize + "");
		// The page sent is mPage, not next; the refresh listener and initUi set mPage to 1 before
		// asking for page 1.
		params.put("page", mPage + "");
		final boolean isRefreshFromTop = 1 == mPage;
		getDataResponse = new GsonRequest<JsonHolder<ArrayList<T>>>(Request.Method.POST, url, type,
				new Response.Listener<JsonHolder<ArrayList<T>>>() {
					@Override
					public void onResponse(JsonHolder<ArrayList<T>> response) {
						// Advance first, then fill, the same order as AListActivity.onPage.
						mPage++;
						AListActivity.showPage(list, response, isRefreshFromTop, pageSize, mSwipeLayout, mListView, mAdapter);
					}
				}, errorListener, params);
		getDataResponse.setTag(1002);
		getDataResponse.setShouldCache(false);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	/** 列表头，默认为空 */
	protected View initCurHeadView() {
		return new View(getActivity());
	}

	/** 子类可在此设置 PRE_AUOT_LOAD_NUM */
	protected void setPreLoadNum() {
	}

	/** 子类在此创建 mAdapter */
	protected abstract void setCurAdapter();

	/** 加载数据，next 为 1 时是刷新第一页 */
	protected abstract void loadData(int next);
}
