package com.fm1031.app;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;

import com.ahedy.app.view.LoadingFooter;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.widget.PageListView;
import com.fm1031.app.widget.SwipeLayout;
import com.yt.czfw.app.R;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;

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

	public Request<?> getDataResponse;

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
		initListener();
		mPage = 1;
		loadData(1);
	}

	public void initListener() {
	}

	/** 收到一页数据：从第一页刷新时先清空，不足一页则到底 */
	protected <T> void onPage(List<T> list, JsonHolder<? extends List<T>> response, boolean fromTop, int pageSize) {
		mPage++;
		AListActivity.showPage(list, response, fromTop, pageSize, mSwipeLayout, mListView, mAdapter);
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
