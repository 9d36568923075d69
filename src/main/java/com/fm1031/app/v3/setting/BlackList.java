/*
 * Shows a paged list of users the current user has blocked and lets the user unblock one. loadData
 * posts userId, page and pagesize, and responseListener appends the returned rows to blackList,
 * advances mPage and sets the footer state. Tapping a row with a non-zero blackId opens a
 * confirmation dialog, which calls removeBlackList; removeListener then deletes that row from
 * blackList on success. blackList is the adapter's only data source, so every change is followed
 * by notifyDataSetChanged.
 */
package com.fm1031.app.v3.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ahedy.app.view.LoadingFooter;
import com.fm1031.app.AListActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.BlackListUser;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.util.ImageAnimateDisplayFactory;
import com.fm1031.app.util.ImageDisplayOptionFactory;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.my.AjaxParams;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 功能描述：我屏蔽的人
 */
public class BlackList extends AListActivity {

	public static final String TAG = "BlackList";

	/**
	 * Sent as "pagesize" and also used to detect the last page: a reply with fewer than 15 rows
	 * means there is nothing more to load.
	 */
	private static final int PAGE_SIZE = 15;
	
	private List<BlackListUser> blackList = new LinkedList<BlackListUser>();

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options = ImageDisplayOptionFactory.getInstance(2);

	private LoadingDialog probar;

	MobileUser mobileUser = MobileUser.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_list_usual_v);
	}

	@Override
	protected void setCurAdapter() {
		mAdapter = new BlackListLvAdapter();
	}
	
	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("我屏蔽的人");
		navRightBtn.setVisibility(View.GONE);
		
		probar = new LoadingDialog(this);
	}

	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, final int position, long id) {
				// Click positions are treated as one ahead of list indexes, so position 1 maps to
				// blackList index 0.
				if (blackList.size() >= position) {
					BlackListUser blackUser = blackList.get(position - 1);
					// Rows whose blackId is 0 do nothing when tapped.
					if (blackUser.blackId == 0) {
						return;
					}
					final int blackId = blackList.get(position - 1).blackId;
					showDelDialog(position - 1, blackId);
				}
			}
			
		});
	}

	@Override
	protected void loadData(int next) {
		// Only a load of page 1 turns the pull-to-refresh spinner on, and only if it is not
		// already spinning.
		if (!mSwipeLayout.isRefreshing() && (1 == next)) {
			mSwipeLayout.setRefreshing(true);
		}
		Log.e(TAG, "当前页码：" + next);

		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("userId", mobileUser.id + "");
		// The page sent is mPage, which advances only when a response arrives; next only decides
		// whether to show the spinner.
		params.put("page", mPage + "");
		params.put("pagesize", PAGE_SIZE + "");

		Log.d(TAG, "获取黑名单参数:" + params.toString());

		getDataResponse = new GsonRequest<JsonHolder<List<BlackListUser>>>(Request.Method.POST,
				"http://api.app.example:81/api/BlackList/Lists",
				new TypeToken<JsonHolder<List<BlackListUser>>>() {},
				responseListener(),
				errorListener,
				params);
		getDataResponse.setShouldCache(false);
		getDataResponse.setTag(1001);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	private Response.Listener<JsonHolder<List<BlackListUser>>> responseListener() {
		// Captured when the request is built, so a response to a page-1 request clears the old
		// rows first and replaces the list rather than adding to it.
		final boolean isRefreshFromTop = (1 == mPage);
		return new Response.Listener<JsonHolder<List<BlackListUser>>>() {
			@Override
			public void onResponse(JsonHolder<List<BlackListUser>> response) {
				if (isRefreshFromTop) {
					blackList.clear();
					mSwipeLayout.setRefreshing(false);
				}
				// mPage advances even on an empty reply, after the footer has already been set to
				// TheEnd.
				mPage++;
				if (response == null || response.data == null || response.data.size() == 0) {
					mListView.setState(LoadingFooter.State.TheEnd);
				} else {
					blackList.addAll(response.data);
					// For example, 15 rows leave the footer Idle so another page can load, while 7
					// rows set TheEnd.
					if (response.data.size() < PAGE_SIZE) {
						mListView.setState(LoadingFooter.State.TheEnd);
					} else {
						mListView.setState(LoadingFooter.State.Idle);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		};
	}
	
	/**
	 * 弹出从黑名单删除框
	 * 
	 * @param position
	 */
	private void showDelDialog(final int position, final int blackId) {
		// The button labelled "取消" only closes the dialog, and "确定" starts the removal. Because
		// the dialog is not cancelable, the user must pick one of the two.
		new AlertDialog.Builder(this)
			.setMessage("你确定要将该车友从我屏蔽的人中移除吗？")
			.setTitle("提示")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					probar.setLoadText("正在处理");
					AjaxParams params = new AjaxParams();
					params.put("userId", mobileUser.id + "");
					params.put("blackId", blackId + "");
					Log.d(TAG, "params is :" + params.toString());
					removeBlackList(position, blackId);
				}
			})
			.setCancelable(false)
			.create()
			.show();
	}
	
	/**
	 * 从黑名单删除
	 * @param position
	 * @param blackId
	 */
	private void removeBlackList(final int position, final int blackId) {

		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("userId", mobileUser.id + "");
		params.put("blackId", blackId + "");

		Log.d(TAG, "删除黑名单参数 :" + params.toString());
		
		getDataResponse = new GsonRequest<JsonHolder<String>>(Request.Method.POST,
				"http://api.app.example:81/api/BlackList/Delete",
				new TypeToken<JsonHolder<String>>() {},
				removeListener(position, blackId),
				errorListener,
				params);
		getDataResponse.setShouldCache(false);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	private Response.Listener<JsonHolder<String>> removeListener (final int position, final int blackId) {
		return new Response.Listener<JsonHolder<String>>() {

			@Override
			public void onResponse(JsonHolder<String> response) {
				probar.dismiss();
				if (response != null && response.state == 200) {
					ToastFactory.toast(BlackList.this, "删除成功", "success");
					// Removes by index and only while that index is still inside the list, so a
					// list that has shrunk in the meantime cannot throw here.
					if (blackList != null && blackList.size() > position) {
						blackList.remove(position);
						mAdapter.notifyDataSetChanged();
					}
				} else if(response != null && !StringUtil.empty(response.data)) {
					ToastFactory.toast(BlackList.this, response.data, "error");
				} else {
					ToastFactory.toast(BlackList.this, "删除失败，稍后再试", "error");
				}
			}
			
		};
	}

	public class BlackListLvAdapter extends BaseAdapter {

		private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory.getInstance(1);

		@Override
		public int getCount() {
			return blackList.size();
		}

		@Override
		public Object getItem(int position) {
			return blackList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			ViewHolder mHolder;

			if (view == null) {
				// A row view is inflated only when no recycled view is given. Its holder is stored
				// in the view's tag so later binds skip findViewById.
				view = BlackList.this.getLayoutInflater().inflate(R.layout.black_list_item, null);
				mHolder = new ViewHolder();
				view.setTag(mHolder);
				mHolder.name = ((TextView) view.findViewById(R.id.black_list_name));
				mHolder.time = ((TextView) view.findViewById(R.id.black_list_time));
			} else {
				mHolder = (ViewHolder) view.getTag();
			}

			final BlackListUser data = blackList.get(position);
			if (data != null) {
				// Concatenating an empty string lets fields of any type be set as text.
				mHolder.name.setText(data.userName + "");
				mHolder.time.setText(data.createtime + "");
			}
			return view;
		}

		private class ViewHolder {
			TextView name;
			TextView time;
		}
	}

}
