/*
 * Lists Prize entries for the current user, page by page, and opens AdWebDetail with share
 * information when a row is tapped. loadData posts a request with the shared mPage counter;
 * responseListener clears prizeList on a page-1 reply, advances mPage and sets the footer;
 * PrizeLvAdapter renders prizeList. Replies are appended as they come, so entries with id 0 reach
 * the list and are only skipped on tap, and opening a prize does not check login.
 */
package com.fm1031.app.v3.my;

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
import com.fm1031.app.http.UrlProduce;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.Prize;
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
import java.util.List;

public class ShakePrizeFragment extends AListFragment {
    public final String TAG = "ShakePrizeFragment";

    /**
     * Page length requested, and the last-page threshold: a reply of fewer than 15 items ends
     * paging.
     */
    private final int PAGE_SIZE = 15;
    /**
     * Read once at creation; its id goes into the list request and the detail URL whether or not
     * the user is logged in, while the share URL uses it only when logged in.
     */
    private MobileUser mobileUser = MobileUser.getInstance();
    private List<Prize> prizeList = new ArrayList<Prize>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "--------------onCreateView--------------");
        View view = inflater.inflate(R.layout.v3_list_fg_usual_v, null);
        initUi(view);
        return view;
    }

    @Override
    protected void setCurAdapter() {
        mAdapter = new PrizeLvAdapter();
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
                Log.i(TAG, "position:" + position);

                UserUtil.initUser();
                // The tapped position is one past the list index: position 1 reads prizeList index
                // 0, and positions above size are ignored.
                if (prizeList.size() >= position) {
                    Prize mPrize = prizeList.get(position - 1);
                    // Entries with id 0 open nothing.
                    if (mPrize.id == 0) {
                        return;
                    }
                    Intent it = new Intent(getActivity(), AdWebDetail.class);
                    HashMap<String, String> params = AHttpParams.getInstance();
                    params.put("id", prizeList.get(position - 1).id + "");
                    params.put("userId", mobileUser.id + "");
                    String tmpUrl = UrlProduce.getUrl("http://api.app.example:81/api/ShakeOff/Prize", params);
                    // The detail page gets isGoods set to true, a fixed prize-detail title, and as
                    // cur_url the detail URL built from the prize id and userId.
                    it.putExtra("isGoods", true);
                    it.putExtra("title", "奖品详情");
                    /*----------配置分享信息--------------*/
                    ShareModel shareInfo = new ShareModel();
                    shareInfo.dialogTitle = getString(R.string.dialogTitle);
                    shareInfo.content = mPrize.content;
                    HashMap<String, String> shareParams = AHttpParams.getInstance();
                    shareParams.put("id", prizeList.get(position - 1).id + "");
                    // Login is checked here only for the share URL: a logged-out user is shared as
                    // uid 0.
                    UserUtil.initUser();
                    if (UserUtil.isUserLogin()) {
                        shareParams.put("uid", mobileUser.id + "");
                    } else {
                        shareParams.put("uid", "0");
                    }
                    // 拼接分享地址（包含用户id和奖品id信息)
                    shareInfo.url = UrlProduce.getUrl("http://api.app.example:81/api/ShakeOff/PrizeShare", shareParams);
                    shareInfo.title = shareInfo.content;
                    shareInfo.shareStr = shareInfo.content + shareInfo.url;
                    // The share image comes from the first picture only, and only when its pic_url
                    // is non-empty; otherwise imgUrl is left unset.
                    if (mPrize.pic != null && mPrize.pic.size() > 0) {
                        if (!StringUtil.empty(mPrize.pic.get(0).pic_url)) {
                            shareInfo.imgUrl = "http://media.app.example/get.php?id=" + mPrize.pic.get(0).pic_url;
                        }
                    }
                    shareInfo.type = ShareHelper.ShareType.SHARE_URL;
                    it.putExtra("shareModel", shareInfo);
                    Log.e(TAG, "url is :" + tmpUrl);
                    it.putExtra("cur_url", tmpUrl);
                    startActivity(it);
                }

            }
        });
    }

    @Override
    protected void loadData(int next) {
        // The page sent is mPage; next only decides whether a first-page load turns the spinner
        // on.
        if(!mSwipeLayout.isRefreshing() && 1 == next) {
            mSwipeLayout.setRefreshing(true);
        }
        Log.e(TAG, "当前页码：" + next);
        HashMap<String, String> params = AHttpParams.getInstance();
        params.put("pagesize", PAGE_SIZE + "");
        params.put("page", mPage + "");
        params.put("userId", mobileUser.id + "");
        Log.d(TAG, " 获取活跃车友参数:" + params.toString());
        getDataResponse = new GsonRequest<JsonHolder<ArrayList<Prize>>>(Request.Method.POST,
                "http://api.app.example:81/api/ShakeOff/My",
                new TypeToken<JsonHolder<ArrayList<Prize>>>() {},
                responseListener(),
                errorListener,
                params);
        getDataResponse.setTag(1002);
        // Caching is off so each load reaches the network.
        getDataResponse.setShouldCache(false);
        AHttp.getRequestQueue().add(getDataResponse);
    }

    private Response.Listener<JsonHolder<ArrayList<Prize>>> responseListener() {
        // Captured at request time because onResponse increments mPage; only a page-1 reply clears
        // the old prizes and stops the spinner.
        final boolean isRefreshFromTop = (1 == mPage);
        return new Response.Listener<JsonHolder<ArrayList<Prize>>>() {
            @Override
            public void onResponse(JsonHolder<ArrayList<Prize>> response) {
                if(isRefreshFromTop) {
                    prizeList.clear();
                    mSwipeLayout.setRefreshing(false);
                }
                mPage++;
                if(response != null && response.data != null && response.data.size() != 0) {
                    prizeList.addAll(response.data);
                    // The count includes every returned item, so 15 items keep paging and 9 set
                    // the footer to TheEnd.
                    if(response.data.size() < PAGE_SIZE) {
                        mListView.setState(LoadingFooter.State.TheEnd);
                    } else {
                        mListView.setState(LoadingFooter.State.Idle);
                    }
                } else {
                    mListView.setState(LoadingFooter.State.TheEnd);
                }
                mAdapter.notifyDataSetChanged();
            }
        };
    }

    public class PrizeLvAdapter extends BaseAdapter {
        private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory.getInstance(1);
        @Override
        public int getCount() {
            return prizeList.size();
        }

        @Override
        public Object getItem(int position) {
            return prizeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder itemHolder;
            // A new row gets a ViewHolder with three views; a recycled row reuses it from its tag.
            if(view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.goods_list_item, null);
                itemHolder = new ViewHolder();
                view.setTag(itemHolder);
                itemHolder.title = (TextView) view.findViewById(R.id.nli_title_tv);
                itemHolder.time = (TextView) view.findViewById(R.id.nli_time_tv);
                itemHolder.coverIv = (ImageView) view.findViewById(R.id.nli_thum_iv);
            } else {
                itemHolder = (ViewHolder) view.getTag();
            }
            Prize prize = prizeList.get(position);
            if(prize != null) {
                Log.i(TAG, "prize:"+prize.toString());
                Log.i(TAG, "itemHolder.time is null:" + (itemHolder.time == null ? "true" : "false"));
                Log.i(TAG, "prize.createtime is null:" + (prize.createtime == null ? "true" : "false"));
                // Appending an empty string shows a null content or createtime as the text null.
                itemHolder.title.setText(prize.content + "");
                itemHolder.time.setText(prize.createtime+"");
                // The cover loads only from a non-empty first pic_url; when there is none the
                // image view is not touched, so a recycled row keeps whatever it last showed.
                if(prize.pic != null && prize.pic.size() > 0) {
                    if(!StringUtil.empty(prize.pic.get(0).pic_url)) {
                        String tmpImgUrl = "http://media.app.example/get.php?id=" + prize.pic.get(0).pic_url;
                        imageLoader.displayImage(tmpImgUrl, itemHolder.coverIv, options, animateFirstListener);
                    }
                }
            }
            return view;
        }

        private class ViewHolder {
            ImageView coverIv;
            TextView time, title;
        }
    }

    /**
     * Used by PrizeLvAdapter.getView together with options for all thumbnails.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = ImageDisplayOptionFactory.getInstance(2);
    static class ViewHolder {
        ImageView carLogoIv;
        TextView midTv, rightTv;
    }
}
