/*
 * Shows a paged list of radio activities fetched by POST with page and pagesize, appending each
 * page and marking the end when a page comes back short or empty. Tapping a row, when logged in,
 * builds share info and a detail or album address from the activity status, then opens ActivityWeb
 * in activity-details mode. mPage is the shared page counter: loadData sends it, and each reply
 * advances it and decides from its value at request time whether to replace or extend the list.
 */
package com.fm1031.app.v3.discover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ahedy.app.view.LoadingFooter;
import com.fm1031.app.AListActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.http.UrlProduce;
import com.fm1031.app.model.ActivityModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.util.ImageAnimateDisplayFactory;
import com.fm1031.app.util.ImageDisplayOptionFactory;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.ShareHelper;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UserUtil;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class RadioActivityList extends AListActivity {

	public static final String TAG = "RadioActivityList";

	/**
	 * Backs the adapter; it is cleared when a page-1 reply arrives and appended to for later
	 * pages.
	 */
	private ArrayList<ActivityModel> activityList = new ArrayList<ActivityModel>();

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = ImageDisplayOptionFactory
			.getInstance(2);

	private boolean isVisibile = true;

	/**
	 * Sent as pagesize and compared with each reply's length to detect the last page.
	 */
	private int PAGE_SIZE = 8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_list_usual_v);
	}

	@Override
	protected void setCurAdapter() {
		mAdapter = new ActivityLvAdapter();
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("电台活动");
		navRightBtn.setVisibility(View.GONE);
		mListView.setDivider(null);

	}

	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "onItemClick");
				UserUtil.initUser();
				MobileUser user = MobileUser.getInstance();
				// The item is read at position - 1, so list position 1 maps to the first entry;
				// nothing opens when the user is not logged in.
				if (UserUtil.isUserLogin(RadioActivityList.this)
						&& activityList.size() >= position) {

					ActivityModel actModel = activityList
							.get(position - 1);
					// Entries with id 0 are treated as invalid and ignored.
					if (null == actModel || 0 == actModel.id)
						return;
					ShareModel share = new ShareModel();
					Intent it = new Intent(RadioActivityList.this,
							ActivityWeb.class);
					share.content = actModel.title;
					// The share address carries the activity id and the current user id as query
					// parameters.
					HashMap<String, String> params = AHttpParams.getInstance();
					params.put("id", actModel.id + "");
					params.put("uid", user.id + "");
					share.url = UrlProduce
							.getUrl("http://api.app.example:81/api/Activity/DetailNewShare/", params);
					share.dialogTitle = getResources().getString(
							R.string.dialogTitle);
					share.shareStr = share.content + share.url;
					share.title = actModel.title;
					// A cover image is added only when the first picture has a non-empty pic_url.
					if (null != actModel.pic_cover
							&& actModel.pic_cover.size() > 0) {
						if (!StringUtil.empty(actModel.pic_cover.get(0).pic_url)) {
							share.imgUrl = "http://media.app.example/get.php?id="
									+ actModel.pic_cover.get(0).pic_url;
						}
					}
					share.type = ShareHelper.ShareType.SHARE_URL;
					it.putExtra("shareInfo", share);
					Log.i(TAG, share.toString());
					String tmpUrl = null;
					// Status 1 or 2 opens the detail page with the user's id and mobile and the
					// activity title; status 0 opens the album page with a fixed title; any other
					// status leaves cur_url null.
					if (actModel.status == 1 || actModel.status == 2) {
						HashMap<String, String> p = AHttpParams.getInstance();
						p.put("id", actModel.id + "");
						p.put("type", "1");
						p.put("userId", user.id + "");
						p.put("mobile", user.mobile);
						tmpUrl = UrlProduce.getUrl("http://api.app.example:81/api/Activity/DetailNew/", p);
						Log.i(TAG, "tmpUrl:" + tmpUrl);
						it.putExtra("title", actModel.title);

					} else if (actModel.status == 0) {
						HashMap<String, String> p = AHttpParams.getInstance();
						p.put("id", actModel.id + "");
						tmpUrl = UrlProduce.getUrl("http://api.app.example:81/api/Activity/Album/", p);
						it.putExtra("title", "活动剪影");
					}
					// Always ACTIVITY_DETAILS, so ActivityWeb registers the bridge and uses the
					// enroll endpoint even for the album page.
					it.putExtra("todo", ActivityWeb.ACTIVITY_DETAILS);
					Log.e(TAG, "url is :" + tmpUrl);
					it.putExtra("cur_url", tmpUrl);
					startActivity(it);

				}
			}
		});
	}

	@Override
	protected void onResume() {
		// Tracks whether the screen is in the foreground and reports resume and pause to the
		// analytics agent.
		isVisibile = true;
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		isVisibile = false;
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void loadData(int next) {
		// The refresh spinner is forced on only for the first page.
		if (!mSwipeLayout.isRefreshing() && 1 == next) {
			mSwipeLayout.setRefreshing(true);
		}
		// 此处请求
		Log.e(TAG, "当前页码：" + next);
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("pagesize", PAGE_SIZE + "");
		// The page sent is mPage; the next argument only decides whether the spinner is shown.
		params.put("page", mPage + "");

		Log.d(TAG, " 获取电台活动列表参数:" + params.toString());
		// 1 = POST
		getDataResponse = new GsonRequest<JsonHolder<ArrayList<ActivityModel>>>(
				Request.Method.POST, "http://api.app.example:81/api/Activity/ListsWithUnit",
				new TypeToken<JsonHolder<ArrayList<ActivityModel>>>() {
				}, responseListener(), errorListener, params);
		getDataResponse.setShouldCache(false);
		// The tag groups these list requests so they can be found in the queue.
		getDataResponse.setTag(1001);
		AHttp.getRequestQueue().add(getDataResponse);

	}

	private Response.Listener<JsonHolder<ArrayList<ActivityModel>>> responseListener() {
		// Captured when the request is built, so a reply is judged by the page it asked for; for
		// example a request made with mPage 1 clears the list when it returns, even if mPage has
		// moved on by then.
		final boolean isRefreshFromTop = 1 == mPage;
		return new Response.Listener<JsonHolder<ArrayList<ActivityModel>>>() {
			@Override
			public void onResponse(
					JsonHolder<ArrayList<ActivityModel>> dataSet) {
				// 判断是否下拉刷新，如果为下拉刷新则列表数据清空
				if (isRefreshFromTop) {
					activityList.clear();
					mSwipeLayout.setRefreshing(false);
				}
				// The counter advances on every reply, including empty ones.
				mPage++;
				// 若实际返回的数据为空，则底部提示加载完毕
				if (null == dataSet || null == dataSet.data
						|| dataSet.data.size() == 0) {
					mListView.setState(LoadingFooter.State.TheEnd);
				} else {
					activityList.addAll(dataSet.data);
					// 若实际返回的数据长度小于请求列表数据长度时，则底部提示加载完毕
					if (dataSet.data.size() < PAGE_SIZE) {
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
	 * Binds activityList rows and reuses row views through a ViewHolder stored as the view tag.
	 */
	public class ActivityLvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return activityList.size();
		}

		@Override
		public Object getItem(int position) {
			return activityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.activity_apply_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.title = (TextView) convertView
						.findViewById(R.id.txt_title);
				holder.timeCount = (TextView) convertView
						.findViewById(R.id.txt_timeCount);
				holder.coverIv = (ImageView) convertView
						.findViewById(R.id.img_activity);
				holder.statusIv = (ImageView) convertView
						.findViewById(R.id.img_begin);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ActivityModel curActivity = activityList
					.get(position);

			if (null != curActivity) {
				holder.title.setText(curActivity.title + "");
				holder.timeCount.setText(curActivity.date + " | "
						+ curActivity.number + "名额");
				// Status values other than 0, 1 and 2 leave whatever icon a recycled row already
				// showed.
				if (curActivity.status == 1) {
					holder.statusIv
							.setImageResource(R.drawable.discover_activity_status_doing);
				} else if (curActivity.status == 0) {
					holder.statusIv
							.setImageResource(R.drawable.discover_activity_status_over);
				} else if (curActivity.status == 2) {
					holder.statusIv
							.setImageResource(R.drawable.discover_activity_status_stop);
				}
				if (null != curActivity.pic_cover
						&& curActivity.pic_cover.size() > 0
						&& !StringUtil.empty(curActivity.pic_cover.get(0).pic_url)) {
					String tmpImgUrl = "http://media.app.example/get.php?id="
							+ curActivity.pic_cover.get(0).pic_url;
					Log.i(TAG, "tmpImgUrl:" + tmpImgUrl);
					imageLoader.displayImage(tmpImgUrl, holder.coverIv,
							options, animateFirstListener);
				} else {
					// Loading a null address stops a recycled row from keeping the previous
					// activity's cover.
					imageLoader.displayImage(null, holder.coverIv, options);
				}

			}
			return convertView;
		}

		private class ViewHolder {
			TextView title, timeCount;
			ImageView coverIv, statusIv;
		}

		/**
		 * One display listener from the factory is shared by all rows.
		 */
		private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory
				.getInstance(1);
	}

}
