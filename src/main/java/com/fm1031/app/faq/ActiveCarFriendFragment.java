/*
 * Shows a paged list of active car friends near the device's location, fetched with POST requests.
 * Paging state and views (mPage, mListView, mSwipeLayout, mAdapter, getDataResponse,
 * errorListener) are inherited from AListFragment. loadData builds each request and
 * responseListener fills mCarFriendList, which both CarFriendAdapter and the item-click handler
 * read. Requests carry tag 1002, so CarFriend.onDestroy can cancel them all at once. Tapping a row
 * opens CarFriendDetail with that user's id.
 */
package com.fm1031.app.faq;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ahedy.app.view.LoadingFooter;
import com.fm1031.app.AListFragment;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.image.ImageHelper;
import com.fm1031.app.member.CarFriendDetail;
import com.fm1031.app.model.CarFriendModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.ImageAnimateDisplayFactory;
import com.fm1031.app.util.ImageDisplayOptionFactory;
import com.fm1031.app.util.LocationUtil;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 活跃车友
 */
public class ActiveCarFriendFragment extends AListFragment {

	public final String TAG = "ActiveCarFriendFragment";
	private final int PAGE_SIZE = 15;

	/**
	 * Single backing list: the response listener appends to it, the adapter draws it and the click
	 * handler looks rows up in it.
	 */
	private List<CarFriendModel> mCarFriendList = new ArrayList<CarFriendModel>();

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions carLogoOptions = ImageDisplayOptionFactory.getInstance(1);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e(TAG, "--------------onCreateView--------------");
		// Inflated without a parent, then initUI wires the inherited list and swipe layout from
		// this view.
		View view = inflater.inflate(R.layout.v3_list_fg_usual_v, null);
		initUi(view);
		return view;
	}

	@Override
	protected void setCurAdapter() {
		// Binds the adapter to mCarFriendList so notifyDataSetChanged in the response listener
		// redraws the rows.
		mAdapter = new CarFriendAdapter();
	}

	@Override
	protected void setPreLoadNum() {
		PRE_AUOT_LOAD_NUM = 4;
	}

	@Override
	public void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击某个车友进入该车友个人主页
				int index = position - 1;
				// List positions are shifted by one, so position 0 maps to no entry and position 3
				// opens mCarFriendList.get(2); the bounds check drops taps on rows past the data.
				if (index >= 0 && index < mCarFriendList.size()) {
					CarFriendModel carFriendModel = mCarFriendList.get(index);
					if (carFriendModel != null) {
						Intent it = new Intent(getActivity(), CarFriendDetail.class);
						it.putExtra("car_friend_id", carFriendModel.userId);
						startActivity(it);
					}
				}
			}
		});
	}

	@Override
	protected void loadData(final int callPage) {
		// The pull-down spinner is forced on only for the first page and only if it is not already
		// showing.
		if(!mSwipeLayout.isRefreshing() && 1 == callPage) {
			mSwipeLayout.setRefreshing(true);
		}
		Log.e(TAG, "当前页码：" + callPage);
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("pagesize", String.valueOf(PAGE_SIZE));
		// The page sent is the field mPage, which the response listener advances; callPage only
		// decides whether the spinner is shown.
		params.put("page", mPage + "");
		// Longitude and latitude from LocationUtil go with every page.
		params.put("longitude", String.valueOf(LocationUtil.getLongitude(getActivity())));
		params.put("latitude", String.valueOf(LocationUtil.getLatitude(getActivity())));

		Log.d(TAG, " 获取活跃车友参数:" + params.toString());

		// 参数3：解析元
		TypeToken<JsonHolder<ArrayList<CarFriendModel>>> typeToken = new TypeToken<JsonHolder<ArrayList<CarFriendModel>>>() {
		};// 匿名内部类对象的类型
		
		// 参数2：目标Url
		String url = "http://api.app-service.example:81/api/Nearby/Active";
		// 参数1：请求方式 POST
		getDataResponse = new GsonRequest<JsonHolder<ArrayList<CarFriendModel>>>(Request.Method.POST, url, typeToken, responseListener(), errorListener, params);
		// Tag 1002 is the value CarFriend.onDestroy passes to cancelAll.
		getDataResponse.setTag(1002);
		// Caching is off, so each page and each refresh is fetched from the server again.
		getDataResponse.setShouldCache(false);
		AHttp.getRequestQueue().add(getDataResponse);

	}

	private Response.Listener<JsonHolder<ArrayList<CarFriendModel>>> responseListener() {
		// Whether this is a first-page refresh is fixed when the request is built, not when the
		// response arrives.
		final boolean isRefreshFromTop = 1 == mPage;
		Response.Listener<JsonHolder<ArrayList<CarFriendModel>>> listener = new Response.Listener<JsonHolder<ArrayList<CarFriendModel>>>() {

			@Override
			public void onResponse(JsonHolder<ArrayList<CarFriendModel>> response) {
				// A first-page response replaces the list instead of appending, and stops the
				// spinner.
				if (isRefreshFromTop) {
					mCarFriendList.clear();
					mSwipeLayout.setRefreshing(false);
				}
				// mPage advances even on an empty response, so the next loadData asks for the
				// following page.
				mPage++;
				if (response == null || response.data == null || response.data.size() == 0) {
					mListView.setState(LoadingFooter.State.TheEnd);
				} else {
					mCarFriendList.addAll(response.data);
					// A short page marks the end: with PAGE_SIZE 15, 15 rows leave the footer Idle
					// for more loading, while 9 rows set TheEnd.
					if(response.data.size() < PAGE_SIZE) {
						mListView.setState(LoadingFooter.State.TheEnd);
					} else {
						mListView.setState(LoadingFooter.State.Idle);
					}
				}
				mAdapter.notifyDataSetChanged();

			}
		};
		return listener;
	}

	/**
	 * Draws one row per entry in mCarFriendList, reusing row views through ViewHolder.
	 */
	public class CarFriendAdapter extends BaseAdapter {

		private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory.getInstance(1);

		@Override
		public int getCount() {
			return mCarFriendList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCarFriendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder itemHolder = null;
			// New rows are inflated once and their child views cached in the tag; recycled rows
			// take the cached holder.
			if (view == null) {
				view = getActivity().getLayoutInflater().inflate(R.layout.car_fg_list_item_v, null);
				itemHolder = new ViewHolder();
				view.setTag(itemHolder);
				itemHolder.carLogoIv = (ImageView) view.findViewById(R.id.cfli_thum_iv);
				itemHolder.midTv = (TextView) view.findViewById(R.id.cfli_mid_tv);
				itemHolder.rightTv = (TextView) view.findViewById(R.id.cfli_right_tv);
			} else {
				itemHolder = (ViewHolder) view.getTag();
			}
			CarFriendModel data = mCarFriendList.get(position);
			if (data != null) {
				// Name and series go through StringUtil.getRealStr with placeholder labels.
				itemHolder.midTv.setText(StringUtil.getRealStr(data.userName, "未知用户"));
				itemHolder.rightTv.setText(StringUtil.getRealStr(data.series, "未知"));
				if (!StringUtil.empty(data.avatar)) {
					imageLoader.displayImage(ImageHelper.getFrdHeadUrl(data.avatar), itemHolder.carLogoIv, carLogoOptions, animateFirstListener);
				} else {
					// Cancelling the pending load keeps a recycled row from showing an avatar
					// queued for an earlier user before the default image is set.
					imageLoader.cancelDisplayTask(itemHolder.carLogoIv);
					itemHolder.carLogoIv.setImageResource(R.drawable.default_car);
				}
				// Only sex 1 gets the male icon; every other value, including 0, gets the female
				// icon.
				if(1 == data.sex) {
					itemHolder.midTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_male, 0);
				} else {
					itemHolder.midTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_femal, 0);
				}
			}
			return view;
		}

	}

	static class ViewHolder {
		ImageView carLogoIv;
		TextView midTv;
		TextView rightTv;
	}

}
