/*
 * Shows a paged list of shake prizes fetched by POST, eight per page, and opens a web detail
 * screen with share data when a row is tapped. loadData sends the current mPage; the listener
 * built by responseListener clears the list on a first-page reply, appends each page's items,
 * advances mPage and sets the footer to TheEnd or Idle. PrizeAdapter renders prizeList, the same
 * list object the listener fills, so notifyDataSetChanged after each response is what makes new
 * rows appear. A button row opens the dialer.
 */
package com.fm1031.app.v3.discover.shake;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ahedy.app.view.LoadingFooter;
import com.fm1031.app.AListActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.http.UrlProduce;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.ShakePrize;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.util.ImageAnimateDisplayFactory;
import com.fm1031.app.util.ImageDisplayOptionFactory;
import com.fm1031.app.util.IntentFactory;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.ShareHelper;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.web.ShakeGoodDetail;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.util.ALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 摇奖品界面
 */
public class ShakePrizesList extends AListActivity {

	public static final String TAG = "ShakePrizesList";
	/**
	 * Backing list shared by the adapter and the response listener; it is cleared on a first-page
	 * reply and appended to on later pages, never replaced.
	 */
	private List<ShakePrize> prizeList = new LinkedList<ShakePrize>();
	private MobileUser mobileUser = MobileUser.getInstance();

	
	/**图片加载配置*/
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = ImageDisplayOptionFactory.getInstance(2);
	
	public static final int LOAD_OVER = 101;
	/**
	 * Items requested per page; a reply with fewer items than this marks the last page.
	 */
	public static final int PAGE_SIZE = 8;
	
	/**
	 * Row injected by id; its clicks go to btnClick, which opens the dialer.
	 */
	@ViewInject(id=R.id.send_rl,click="btnClick")
	View sendRl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_prizes_activity_v);
	}
	
	@Override
	protected void setCurAdapter() {
		// The adapter is given prizeList itself, so later changes to that list show after
		// notifyDataSetChanged.
		mAdapter = new PrizeAdapter(ShakePrizesList.this, R.layout.shake_prizes_item_v, prizeList);
	}

	@Override
	public void initData() {
		super.initData();
		
		((TextView)navTitleTv).setText("奖品");
		navRightBtn.setVisibility(View.GONE);
	}
	
	/**
	 * 商品项点击
	 */
	@Override
	public void initListener() {
		super.initListener();
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// List positions are one ahead of prizeList indexes, so position 0 is skipped and
				// position may not exceed size; with 3 prizes, positions 1 to 3 map to indexes 0
				// to 2.
				if (prizeList != null && prizeList.size() >= position && position > 0) {
					ShakePrize prize = prizeList.get(position - 1);
					Intent it = new Intent(ShakePrizesList.this, ShakeGoodDetail.class);
					
					/** 分享信息 */
					ShareModel shareInfo = new ShareModel();
					shareInfo.title = prize.name;
					shareInfo.content = shareInfo.title;
					HashMap<String,String> params = AHttpParams.getInstance();
					params.put("id", prize.id + "");
					UserUtil.initUser();
					params.put("uid", mobileUser.id + "");
					
					// The share link is built from id and uid only, before type is added below.
					shareInfo.url = UrlProduce.getUrl("http://api.host.example:81/api/ShakePrize/GetPrizeListShare",params);
					shareInfo.shareStr = shareInfo.content + shareInfo.url;
					shareInfo.imgUrl = "http://media.host.example/get.php?id="+prize.pic;
					shareInfo.type = ShareHelper.ShareType.SHARE_URL;
					
					// Added after the share link is built, so only the detail page address carries
					// the type parameter.
					params.put("type", "android");
					String curUrl = UrlProduce.getUrl("http://api.host.example:81/api/ShakePrize/GetPrizeList",params);
					// The detail screen reads its page address, title and share data from these
					// extras.
					it.putExtra("cur_url", curUrl);
					it.putExtra("cur_title", "摇奖秘笈");
					it.putExtra("shareInfo", shareInfo);
					Log.i(TAG, curUrl);
					startActivity(it);
				}
			}
		});
	}
	@Override
	protected void loadData(int nCurPageIndex) {
		/**请求下拉刷新*/
		if (!mSwipeLayout.isRefreshing() && 1 == nCurPageIndex) {
			mSwipeLayout.setRefreshing(true);
		}
		Log.e(TAG, "当前页码："+nCurPageIndex);
		HashMap<String,String> params = AHttpParams.getInstance();
		params.put("pagesize", PAGE_SIZE + "");
		// The page sent is the field mPage, which the response listener advances, not the
		// nCurPageIndex argument.
		params.put("page", mPage + "");
		Log.d(TAG," 获取摇一摇奖品列表参数:" +  params.toString());

		// The listener is created here, so the first-page flag inside it reflects mPage at the
		// moment the request is built.
		getDataResponse = new GsonRequest<JsonHolder<ArrayList<ShakePrize>>>(Request.Method.POST,
		"http://api.host.example:81/api/ShakeOff/Lists", new TypeToken<JsonHolder<ArrayList<ShakePrize>>>() {
		}, responseListener(), errorListener, params);
		
		// Caching is turned off so each page is fetched fresh from the server.
		getDataResponse.setShouldCache(false);
		getDataResponse.setTag(1001);

		AHttp.getRequestQueue().add(getDataResponse);
	}
	
	/**
	 *  返回响应体
	 * @return
	 */
	private Response.Listener<JsonHolder<ArrayList<ShakePrize>>> responseListener() {
		// Captured when the request is built; a request made while mPage is 1 clears the list when
		// its reply arrives.
		final boolean isRefreshFromTop =  1 == mPage ? true : false;  //是否请求是下拉刷新
		
		return new Response.Listener<JsonHolder<ArrayList<ShakePrize>>>() {
			@Override
			public void onResponse(JsonHolder<ArrayList<ShakePrize>> response) {
				if (isRefreshFromTop) {
					prizeList.clear();
					mSwipeLayout.setRefreshing(false);
				}
				
				ALog.i(TAG,String.valueOf(response));
				// mPage advances on every reply that reaches this listener, even an empty one, so
				// the next loadData asks for the following page.
				mPage++;
				// With PAGE_SIZE 8: null or empty data ends paging; 5 items are appended and end
				// paging; 8 items are appended and leave the footer Idle for another load.
				if (response == null || response.data ==null || response.data.size() == 0) {
					mListView.setState(LoadingFooter.State.TheEnd);
				} else {
					prizeList.addAll(response.data);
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

	@Override
	public void btnClick(View v) {
		// Only the injected send row is handled here; it opens the dialer with a fixed number.
		if (v == sendRl) {
			String phoneNo = "0123-45678900";
			Intent it = IntentFactory.getDialIntent(phoneNo);
			startActivity(it);

		}
	}

	/**
	 * 奖品列表适配器
	 */
	private class PrizeAdapter extends ArrayAdapter<ShakePrize> {

		private int resourceId;
		private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory.getInstance(1);
		
		public PrizeAdapter(Context context, int resource, List<ShakePrize> objects) {
			super(context, resource, objects);
			resourceId = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder itemHolder = null;

			// Rows are recycled: a view is inflated and its child views cached in a ViewHolder tag
			// once, and later calls reuse that tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(resourceId, null);
				itemHolder = new ViewHolder();
				convertView.setTag(itemHolder);

				itemHolder.imageCover = (ImageView) convertView.findViewById(R.id.cover_iv);
				itemHolder.txtTitle = (TextView) convertView.findViewById(R.id.title_tv);
				itemHolder.txtOrganizer = (TextView)convertView.findViewById(R.id.orger_tv);
				itemHolder.txtSurplus = (TextView) convertView.findViewById(R.id.surplus_count_tv);
				itemHolder.txtSrcCount = (TextView) convertView.findViewById(R.id.src_count_tv);
				itemHolder.txtNeedCoin = (TextView) convertView.findViewById(R.id.src_coin_tv);
			} else {
				itemHolder = (ViewHolder) convertView.getTag();
			}

			ShakePrize prize = getItem(position);
			if (prize != null) {
				itemHolder.txtTitle.setText(prize.name);
				itemHolder.txtSrcCount.setText("共"+prize.number+"份");
				// Both branches set the text, so a recycled row never keeps the previous prize's
				// sponsor.
				if (!StringUtil.empty(prize.sponsor)) {
					itemHolder.txtOrganizer.setText("[赞助商]"+prize.sponsor);
				}else{
					itemHolder.txtOrganizer.setText("[赞助商]");
				}
				itemHolder.txtSurplus.setText(prize.surplus);
				
				// The coin line is shown only when StringUtil.emptyAll reports the coin's string
				// form as non-empty, and hidden otherwise so recycled rows are reset.
				if (!StringUtil.emptyAll(prize.coin+"")) {
					itemHolder.txtNeedCoin.setText("需"+prize.coin+"个金币");
					itemHolder.txtNeedCoin.setVisibility(View.VISIBLE);
				}else{
					itemHolder.txtNeedCoin.setVisibility(View.GONE);
				}

				if (!StringUtil.empty(prize.pic)) {
					String tmpImgUrl = "http://media.host.example/get.php?id="+prize.pic;
					imageLoader.displayImage(tmpImgUrl, itemHolder.imageCover, options, animateFirstListener);
				} else {
					// With no picture id the loader is still called with a null address, so a
					// recycled row does not keep the previous prize's cover.
					imageLoader.displayImage(null, itemHolder.imageCover, options);
				}
			}
			return convertView;
		}

		/**
		 * 商品项
		 */
		public class ViewHolder {
			ImageView imageCover;
			TextView txtTitle;
			TextView txtSurplus;
			TextView txtOrganizer;
			TextView txtSrcCount;
			TextView txtNeedCoin;
		}
	}
}
