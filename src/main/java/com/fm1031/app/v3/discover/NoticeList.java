/*
 * Shows a paged list of notices fetched from the Announce/lists endpoint and opens one in a web
 * detail screen when it is tapped. loadData posts the current mPage with PAGE_SIZE. The listener
 * built by responseListener appends the reply to noticeList, advances mPage and sets the list
 * footer to Idle or TheEnd. NoticeLvAdapter draws rows from noticeList, and the item click handler
 * builds the detail URL and a ShareModel from the same list. noticeList is the shared state and is
 * cleared only when a reply to a page-1 request arrives.
 */
package com.fm1031.app.v3.discover;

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
import com.fm1031.app.AppConfig;
import com.fm1031.app.BaseApp;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.http.UrlProduce;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.Notice;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.util.ImageAnimateDisplayFactory;
import com.fm1031.app.util.ImageDisplayOptionFactory;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.ShareHelper;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.web.AdWebDetail;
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
import java.util.LinkedList;
import java.util.List;

/*
 * 公告类
 */
public class NoticeList extends AListActivity {
	public static final String TAG = "NoticeList";
	private MobileUser mobileUser = MobileUser.getInstance();
	/**
	 * Backing data for both the adapter and the click handler. Only the response listener changes
	 * it.
	 */
	private List<Notice> noticeList = new LinkedList<Notice>();
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = ImageDisplayOptionFactory.getInstance(2);
	/**
	 * Sent to the server as the page size, and also the count below which a reply is treated as
	 * the last page.
	 */
	private final static int PAGE_SIZE = 15;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_list_usual_v);
	}
	
	@Override
	protected void setCurAdapter() {
		mAdapter = new NoticeLvAdapter();
	}
	
	@Override
	public void initData() {
		super.initData();
		// The title depends on the configured city: Yantai gets one heading and every other city
		// gets the other.
		if(AppConfig.CityName.YAN_TAI == BaseApp.city) {
			((TextView)navTitleTv).setText("交管资讯");
		} else {
			((TextView)navTitleTv).setText("电台资讯");
		}
		navRightBtn.setVisibility(View.GONE);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one ahead of noticeList indexes, so position 3 reads
				// noticeList.get(2). The size check skips rows past the last notice, such as
				// position size+1, and notices with id 0 are not opened.
				if (noticeList.size() >= position && noticeList.get(position - 1).id != 0) {
					Notice notice = noticeList.get(position - 1);
					Intent it = new Intent(NoticeList.this, AdWebDetail.class);
					HashMap<String, String> params = AHttpParams.getInstance();
					params.put("id", notice.id + "");
					ShareModel shareInfo = new ShareModel();
					shareInfo.dialogTitle = getString(R.string.dialogTitle);
					if(notice != null) {
						shareInfo.content = notice.title; 
						// The share link carries the notice id and the logged-in user's id, or 0
						// when no one is logged in. The user is re-initialised first so the login
						// state is current.
						HashMap<String, String> shareParams = AHttpParams.getInstance();
						shareParams.put("id", notice.id + "");
						UserUtil.initUser();
						if(UserUtil.isUserLogin()) {
							shareParams.put("uid", mobileUser.id + "");
						} else {
							shareParams.put("uid", "0");
						}
						shareInfo.url = UrlProduce.getUrl("http://api.service.example:81/api/Announce/detailShare", shareParams);
						// The share text is the title followed directly by the share URL, with no
						// separator.
						shareInfo.shareStr = shareInfo.content + shareInfo.url;
						shareInfo.title = notice.title;
						shareInfo.imgUrl = "http://media.service.example/get.php?id=" + notice.pic;
						shareInfo.type = ShareHelper.ShareType.SHARE_URL;
						it.putExtra("shareModel", shareInfo);
					}
					// The detail page URL is built from the separate params map, which holds only
					// the notice id.
					String tmpUrl = UrlProduce.getUrl("http://api.service.example:81/api/Announce/detail", params);
					it.putExtra("title", notice.title);
					Log.e(TAG, "url is :" + tmpUrl);
					it.putExtra("cur_url", tmpUrl);
					startActivity(it);
				}
			}
		});
	}
	
	@Override
	protected void loadData(int refreshType) {
		// A refreshType of 1 shows the pull-to-refresh spinner if it is not already showing. The
		// page requested always comes from mPage, not from refreshType.
		if(!mSwipeLayout.isRefreshing() && 1 == refreshType) {
			mSwipeLayout.setRefreshing(true);
		}
		Log.e(TAG, "当前页码：" + refreshType);
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("pagesize", String.valueOf(PAGE_SIZE));
		params.put("page", mPage + "");
		Log.d(TAG, " 获取公告列表参数:" + params.toString());
		getDataResponse = new GsonRequest<JsonHolder<ArrayList<Notice>>>(Request.Method.POST, 
				"http://api.service.example:81/api/Announce/lists", 
				new TypeToken<JsonHolder<ArrayList<Notice>>>() {}, 
				responseListener(), errorListener, params);
		getDataResponse.setShouldCache(false);
		getDataResponse.setTag(1001);
		AHttp.getRequestQueue().add(getDataResponse);
	}
	
	private Response.Listener<JsonHolder<ArrayList<Notice>>> responseListener() {
		// Captured when the request is built, before the response increments mPage. A reply to a
		// page-1 request therefore replaces the list instead of appending to it, even though mPage
		// has changed by the time it arrives.
		final boolean isRefreshFromTop = 1 == mPage;
		return new Response.Listener<JsonHolder<ArrayList<Notice>>>() {
			@Override
			public void onResponse(JsonHolder<ArrayList<Notice>> response) {
				if(isRefreshFromTop) {
					noticeList.clear();
					mSwipeLayout.setRefreshing(false);
				}
				// mPage advances on every reply, including empty or null ones.
				mPage++;
				if(response == null || response.data == null || response.data.size() == 0) {
					mListView.setState(LoadingFooter.State.TheEnd);
				} else {
					noticeList.addAll(response.data);
					// A full page of 15 leaves the footer Idle so that another page can load. A
					// short page, for example 9 items, or an empty or null reply sets it to
					// TheEnd.
					if(response.data.size() < PAGE_SIZE) {
						mListView.setState(LoadingFooter.State.TheEnd);
					} else {
						mListView.setState(LoadingFooter.State.Idle);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		};
	}
	
	public class NoticeLvAdapter extends BaseAdapter {
		private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory.getInstance(1);
		
		public int getCount() {
			return noticeList.size();
		}

		public Object getItem(int position) {
			return noticeList.get(position);
		}

		public long getItemId(int position) {
			// The row id is simply the position, not the notice id.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder itemHolder;
			// A row is inflated only when no recycled view is passed in. Its ViewHolder is stored
			// in the view tag and reused when that view comes back.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.notice_list_item, null);
				itemHolder = new ViewHolder();
				view.setTag(itemHolder);
				itemHolder.title = (TextView) view.findViewById(R.id.nli_title_tv);
				itemHolder.time = (TextView) view.findViewById(R.id.nli_time_tv);
				itemHolder.coverIv = (ImageView) view.findViewById(R.id.nli_thum_iv);
			} else {
				itemHolder = (ViewHolder) view.getTag();
			}
			Notice data = noticeList.get(position);
			if(data != null) {
				itemHolder.title.setText(data.title + "");
				itemHolder.time.setText(data.createtime + "");
				// A non-empty pic id is appended to the media get.php URL to load the cover image.
				if(!StringUtil.empty(data.pic)){
					String tmpImgUrl = "http://media.service.example/get.php?id=" + data.pic;
					imageLoader.displayImage(tmpImgUrl, itemHolder.coverIv,
							options, animateFirstListener);
				} else {
					// No picture: the empty image, not the one a recycled row still shows or loads.
					imageLoader.displayImage(null, itemHolder.coverIv, options);
				}
			}
			return view;
		}
		
		private class ViewHolder {
			TextView title;
			TextView time;
			ImageView coverIv;
		}
	}
}
