/*
 * Base for screens that show a paged list with pull-to-refresh. initUi wires the swipe layout and
 * the list, and initListener starts the first load. Refresh and load-more both go to the
 * subclass's loadData, which calls loadPage or loadAll; these post a Gson request through the
 * shared queue using errorListener. Responses reach onPage or onAll, which fill the caller's list,
 * set the footer state and notify mAdapter. mPage is the shared cursor: loadPage sends it, onPage
 * advances it only on success, and loadFirst resets it to 1.
 */
package com.fm1031.app;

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
 * 分页列表界面的基类：布局中有 swipe_layout（下拉刷新）与 list_lv（分页列表）。
 * 打开时加载第一页，下拉刷新重新加载第一页，滑到底部加载第 mPage 页。
 */
public abstract class AListActivity extends MyActivity {

	public SwipeLayout mSwipeLayout;
	public PageListView mListView;
	public BaseAdapter mAdapter;
	/** 下一次请求的页码，从 1 开始 */
	public int mPage = 1;
	/** 距底部还有几项时预先加载下一页 */
	protected int PRE_AUOT_LOAD_NUM = 0;

	{
		// Replaces MyActivity's default listener in an instance initializer, which runs before any
		// request can be queued. On failure it stops the spinner and shows the footer error state,
		// and leaves mPage unchanged, so the next load asks for the same page again.
		errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mSwipeLayout.setRefreshing(false);
				mListView.setState(LoadingFooter.State.Error);
			}
		};
	}

	@Override
	public void initUi() {
		super.initUi();
		mSwipeLayout = (SwipeLayout) findViewById(R.id.swipe_layout);
		mListView = (PageListView) findViewById(R.id.list_lv);
		// setPreLoadNum must run first, because the int is passed by value here and later changes
		// to PRE_AUOT_LOAD_NUM do not reach the list.
		setPreLoadNum();
		mListView.setPreLoadNum(PRE_AUOT_LOAD_NUM);
		// The adapter has to exist before setAdapter below. The header is added before the
		// adapter, and is marked not selectable so taps on it are not treated as list items.
		setCurAdapter();
		mListView.addHeaderView(initCurHeadView(), null, false);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void initListener() {
		super.initListener();
		mSwipeLayout.setOnRefreshListener(new SwipeLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh goes through loadFirst, so mPage is back at 1 before page 1 is
				// requested.
				loadFirst();
			}
		});
		mListView.setLoadNextListener(new PageListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				// Load-more asks for mPage, which onPage has already moved past the last page
				// received.
				loadData(mPage);
			}
		});
		// 打开时加载第一页
		loadData(1);
	}

	/** 从第一页重新加载 */
	protected void loadFirst() {
		mPage = 1;
		loadData(1);
	}

	/** 请求第 mPage 页：子类给出接口、参数与类型，页码与页大小在此加上，收到后交给 onPage */
	protected <T> void loadPage(int next, String url, HashMap<String, String> params,
			TypeToken<JsonHolder<ArrayList<T>>> type, final List<T> list, final int pageSize) {
		// Only a page-1 load turns the spinner on here, and only if the user's pull has not
		// already started it.
		if (!mSwipeLayout.isRefreshing() && 1 == next) {
			mSwipeLayout.setRefreshing(true);
		}
		// params is changed in place, so a map the caller reuses keeps these keys. The page sent
		// is mPage, not next, so page 1 is only sent when mPage has been reset, as loadFirst and
		// the first load do.
		params.put("pagesize", pageSize + "");
		params.put("page", mPage + "");
		// Captured when the request is built, so the response clears the list only if this request
		// was for page 1, even if mPage changes before it returns.
		final boolean isRefreshFromTop = 1 == mPage;
		request(url, params, type, new Response.Listener<JsonHolder<ArrayList<T>>>() {
			@Override
			public void onResponse(JsonHolder<ArrayList<T>> response) {
				onPage(list, response, isRefreshFromTop, pageSize);
			}
		});
	}

	/** 请求不分页的全部数据，收到后交给 onAll */
	protected <T> void loadAll(String url, HashMap<String, String> params,
			TypeToken<JsonHolder<ArrayList<T>>> type, final List<T> list) {
		request(url, params, type, new Response.Listener<JsonHolder<ArrayList<T>>>() {
			@Override
			public void onResponse(JsonHolder<ArrayList<T>> response) {
				onAll(list, response);
			}
		});
	}

	/**
	 * Each call overwrites getDataResponse, so it only refers to the latest request; caching is
	 * off and the tag is 1001, while AListFragment uses 1002.
	 */
	private <T> void request(String url, HashMap<String, String> params, TypeToken<T> type,
			Response.Listener<T> listener) {
		getDataResponse = new GsonRequest<T>(Request.Method.POST, url, type, listener, errorListener, params);
		getDataResponse.setShouldCache(false);
		getDataResponse.setTag(1001);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	/** 收到一页数据：从第一页刷新时先清空，不足一页则到底 */
	protected <T> void onPage(List<T> list, JsonHolder<? extends List<T>> response, boolean fromTop, int pageSize) {
		// Advance before filling: when page 1 arrives mPage becomes 2, so the next load-more asks
		// for page 2.
		mPage++;
		showPage(list, response, fromTop, pageSize, mSwipeLayout, mListView, mAdapter);
	}

	/** onPage 的列表处理（AListFragment 同用）：页码由调用者加一 */
	static <T> void showPage(List<T> list, JsonHolder<? extends List<T>> response, boolean fromTop, int pageSize,
			SwipeLayout swipeLayout, PageListView listView, BaseAdapter adapter) {
		// A page-1 response replaces the list and ends the refresh; later pages append.
		if (fromTop) {
			list.clear();
			swipeLayout.setRefreshing(false);
		}
		if (response != null && response.data != null) {
			list.addAll(response.data);
		}
		// A short page means the end. With pageSize 20, a full page of 20 leaves the footer idle
		// for another load, while 7 items or a null body set TheEnd. An exact multiple of pageSize
		// needs one more, empty request to reach the end.
		if (response == null || response.data == null || response.data.size() < pageSize) {
			listView.setState(LoadingFooter.State.TheEnd);
		} else {
			listView.setState(LoadingFooter.State.Idle);
		}
		adapter.notifyDataSetChanged();
	}

	/** 收到不分页的全部数据 */
	protected <T> void onAll(List<T> list, JsonHolder<? extends List<T>> response) {
		// A full load always replaces the list and sets the footer to TheEnd, whatever came back.
		list.clear();
		mSwipeLayout.setRefreshing(false);
		if (response != null && response.data != null) {
			list.addAll(response.data);
		}
		mListView.setState(LoadingFooter.State.TheEnd);
		mAdapter.notifyDataSetChanged();
	}

	/** 列表头，默认为空 */
	protected View initCurHeadView() {
		// The default header is an empty View, so addHeaderView always gets a non-null view.
		return new View(this);
	}

	/** 子类可在此设置 PRE_AUOT_LOAD_NUM */
	protected void setPreLoadNum() {
	}

	/** 子类在此创建 mAdapter */
	protected abstract void setCurAdapter();

	/** 加载数据，next 为 1 时是刷新第一页 */
	protected abstract void loadData(int next);
}
