/*
 * Shows a paged list of user activities, fetched by POST from the UserActivity/Lists endpoint.
 * loadData requests one page, sending mPage and PAGE_SIZE. The listener it builds empties
 * ownActList on a page-1 answer, appends each page's rows, advances mPage and sets the footer to
 * Idle or TheEnd. The inner adapter then draws ownActList row by row. doBeforSetUI sets the
 * navigation title and right button, and that button opens CreateActivity.
 */
package com.fm1031.app.v3.discover.activity.own;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ahedy.app.view.LoadingFooter;
import com.fm1031.app.AListActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.OwnActivity;
import com.fm1031.app.util.ImageAnimateDisplayFactory;
import com.fm1031.app.util.ImageDisplayOptionFactory;
import com.fm1031.app.util.Log;
import com.fm1031.app.widget.ToastFactory;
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

public class ActivityList extends AListActivity {
	
	public static final String TAG = "ActivityList";
	/**
	 * Rows asked for per request; a page that comes back with fewer rows than this is taken as the
	 * last one.
	 */
	public static final int PAGE_SIZE = 8;
	public static final int LOAD_OVER = 101 ;
	
	/**
	 * Backing list for the adapter; each answer appends to it, and a page-1 answer first empties
	 * it.
	 */
	private ArrayList<OwnActivity> ownActList = new ArrayList<OwnActivity>();
	
	private GsonRequest<JsonHolder<ArrayList<OwnActivity>>> actsGsonObjRequest; 
	
	
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private DisplayImageOptions options = ImageDisplayOptionFactory.getInstance(2);
    
    private int totalPage = 0;
    private int curPage = 1 ;

	/**
	 * Only LOAD_OVER is handled, and only by logging; other messages are ignored.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_OVER:
				Log.e(TAG, "----over-----");
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_list_usual_v);
	}
	
	@Override
	protected void setCurAdapter() {
		// Binds the adapter to ownActList, so changes to that list show after
		// notifyDataSetChanged.
		mAdapter = new ActivityAdapter(this, R.layout.own_activity_item_v,ownActList);
	}
	
	
	private void initBase(){
		((TextView)navTitleTv).setText("活动召集令");
		navRightBtn.setBackgroundResource(R.drawable.nav_plus_selector);
		((TextView) navRightBtn).setText("发布");
		
		this.ownActList = new ArrayList<OwnActivity>();
	}

	@Override
	public void doBeforSetUI() {
		super.doBeforSetUI();
		initBase();
	}
	
	@Override
	public void initData() {
		super.initData();
		
	}

	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row taps only show a toast; no detail screen is opened here.
				ToastFactory.toast(ActivityList.this, "去详情页", "info");
			}
		});
	}
	
	@Override
	protected void loadData(int next) {
		// The spinner is started only for a page-1 load that isn't already refreshing; later pages
		// never show it.
		if(!mSwipeLayout.isRefreshing()&& 1 == next){
			mSwipeLayout.setRefreshing(true);
		}
		Log.e(TAG, "当前页码："+next);
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("pagesize", PAGE_SIZE+"");
		
		// The page sent is mPage, the count the response listener advances, while next is used
		// only for the spinner check and the log.
		params.put("page", mPage+"");
		Log.d(TAG, " 获取公告列表参数:" + params.toString());
		// responseListener() is called here, while the request is built, so it captures mPage as
		// it is at this moment.
		getDataResponse = new GsonRequest<JsonHolder<ArrayList<OwnActivity>>>(
				Request.Method.POST, "http://api.service.example:81/api/UserActivity/Lists",
				new TypeToken<JsonHolder<ArrayList<OwnActivity>>>() {
				}, responseListener(), errorListener, params);
		// Caching is off, so each load reads the server's current rows.
		getDataResponse.setShouldCache(false);
		getDataResponse.setTag(1001);
		AHttp.getRequestQueue().add(getDataResponse);
	}
	
	private Response.Listener<JsonHolder<ArrayList<OwnActivity>>> responseListener() {
		// Taken when the listener is made, not when the answer arrives: a request built with mPage
		// 1 clears the list even though mPage may have moved on by the time it returns.
		final boolean isRefreshFromTop = (1==mPage) ;
		return new Response.Listener<JsonHolder<ArrayList<OwnActivity>>>() {
			@Override
			public void onResponse(JsonHolder<ArrayList<OwnActivity>> response) {

				if (isRefreshFromTop) {
					ownActList.clear();
					mSwipeLayout.setRefreshing(false);
				}
				// mPage goes up on every answer, even an empty one, so the next load asks for the
				// following page.
				mPage++ ;
				if(null!=response&&null!=response.data&&0!=response.data.size()){
					
					ownActList.addAll(response.data);
					
					// With PAGE_SIZE 8, an answer of 5 rows sets TheEnd; one of 8 rows sets Idle
					// so the footer can ask for the next page.
					if (response.data.size() < PAGE_SIZE) {
						mListView.setState(LoadingFooter.State.TheEnd);
					}else{
						mListView.setState(LoadingFooter.State.Idle);
					}
				}else{
					// A null answer, null data or an empty page also ends the list.
					mListView.setState(LoadingFooter.State.TheEnd);
				}
				// Runs in every case, including after a page-1 clear that brought no new rows.
				mAdapter.notifyDataSetChanged();

			}
		};
	}

	private void getActivitysDataFail() {
		ToastFactory.toast(this, R.string.net_busy, "error");
	}
	
	@Override
	protected void rightBtnClick(View v) {
		// The right nav button, labelled for publishing in initBase, opens the create screen.
		Intent intent = new Intent(this,CreateActivity.class);
		startActivity(intent);
	}
	
	private class ActivityAdapter extends ArrayAdapter<OwnActivity> {
		
		private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory.getInstance(1);
		
		private int resourceId;

		public ActivityAdapter(Context context, int resource, List<OwnActivity> objects) {
			super(context, resource, objects);
			resourceId = resource;
		}

		public class ViewHolder {
			ImageView imageCover;
			TextView txtTitle;
			TextView txtOrganizer;
			TextView txtDate;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder itemHolder;
			// A row view is inflated only when there is none to recycle; its views are looked up
			// once and kept in the tag's ViewHolder.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.own_activity_item_v, null);
				itemHolder = new ViewHolder();
				view.setTag(itemHolder);
				// 获取控件实例
				itemHolder.imageCover = (ImageView) view.findViewById(R.id.cover_iv);
				itemHolder.txtTitle = (TextView) view.findViewById(R.id.title_tv);
				itemHolder.txtOrganizer= (TextView) view.findViewById(R.id.orger_tv);
				itemHolder.txtDate = (TextView) view.findViewById(R.id.date_count_tv);

			} else {
				itemHolder = (ViewHolder) view.getTag();
			}

			// 获取当前项的数据实体
			OwnActivity ownActivity = getItem(position);
			if (null != ownActivity) {
				itemHolder.txtTitle.setText(ownActivity.title);
				itemHolder.txtDate.setText(ownActivity.time+"|"+ownActivity.total+"人参与");
				
				itemHolder.txtOrganizer.setText("[组织者]" + ownActivity.userName);
				
			}
			return view;
		}

	}
	
	
	
}
