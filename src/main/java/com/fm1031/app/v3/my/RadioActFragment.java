/*
 * Lists the activities the current user signed up for, page by page, and opens a web detail screen
 * when a row is tapped. loadData posts a request for the page held in the shared mPage counter.
 * responseListener is built with that request and remembers whether it asked for page 1; on reply
 * it clears the old list for a fresh start, advances mPage, drops entries whose id is 0 and sets
 * the footer state. ActivityLvAdapter renders activityList, the same list the click handler reads.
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
import com.fm1031.app.v3.discover.activity.ActivityWeb;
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
 * 我的活动
 */
public class RadioActFragment extends AListFragment {

    public static final String TAG = "RadioActFragment";

    /**
     * Status codes as the server returns them in ActivityModel.status; the click handler and the
     * adapter both branch on them, and any other value matches none of their branches.
     */
    private static final int ACTIVITY_IS_OVER = 0;  // 已结束
    private static final int ACTIVITY_IS_WORKING = 1;   // 进行中
    private static final int ACTIVITY_IS_STOP = 2;      // 暂停中

    /**
     * Taken once when the fragment is created and sent as userId by loadData, while the click
     * handler fetches the instance again after UserUtil.initUser.
     */
    private MobileUser user = MobileUser.getInstance();
    /**
     * Requested page length, and also the threshold responseListener uses to detect the last page.
     */
    private final int PAGE_SIZE = 15;

    /**
     * Backing data for ActivityLvAdapter; filled only by responseListener, which clears it when a
     * page-1 reply arrives and appends to it otherwise.
     */
    private List<ActivityModel> activityList = new ArrayList<ActivityModel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "--------------onCreateView--------------");
        View view = inflater.inflate(R.layout.v3_list_fg_usual_v, null);
        initUi(view);
        return view;
    }

    @Override
    protected void setCurAdapter() {
        // The adapter reads activityList directly, so notifyDataSetChanged after each reply is
        // enough to refresh it.
        mAdapter = new ActivityLvAdapter();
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
                Log.i(TAG, "onItemClick");
                UserUtil.initUser();
                MobileUser mobileUser = MobileUser.getInstance();
                // Nothing happens unless the user is logged in. The tapped position is one past
                // the list index, so the check admits positions up to size and position 3 reads
                // activityList index 2.
                if (UserUtil.isUserLogin(getActivity()) && activityList.size() >= position) {
                    ActivityModel activity = activityList.get(position - 1);
                    if(activity == null || activity.id == 0) {  // 过滤空数据
                        return;
                    }

                    // The share text is the title followed by the share URL, which carries the
                    // activity id and the current user id as uid.
                    ShareModel shareInfo = new ShareModel();
                    Intent it = new Intent(getActivity(), ActivityWeb.class);
                    shareInfo.content = activity.title;
                    // 拼接分享地址
                    HashMap<String, String> shareParams = AHttpParams.getInstance();
                    shareParams.put("id", activity.id + "");
                    shareParams.put("uid", mobileUser.id + "");
                    shareInfo.url = UrlProduce.getUrl("http://api.app.example:81/api/Activity/DetailNewShare/", shareParams);
                    shareInfo.dialogTitle = getResources().getString(R.string.dialogTitle);
                    shareInfo.shareStr = shareInfo.content + shareInfo.url;
                    shareInfo.title = activity.title;
                    shareInfo.type = ShareHelper.ShareType.SHARE_URL;
                    it.putExtra("shareInfo", shareInfo);
                    Log.i(TAG, shareInfo.toString());
                    String tmpUrl = null;
                    // Running or paused activities open the detail page, which needs the user's id
                    // and mobile number and is titled with the activity title; finished ones open
                    // the album page with only the id. For any other status tmpUrl stays null and
                    // is still sent as cur_url.
                    if (activity.status == ACTIVITY_IS_WORKING || activity.status == ACTIVITY_IS_STOP) {
                        HashMap<String, String> params = AHttpParams.getInstance();
                        params.put("id", activity.id + "");
                        params.put("type", "1");
                        params.put("userId", mobileUser.id + "");
                        params.put("mobile", mobileUser.mobile);
                        tmpUrl = UrlProduce.getUrl("http://api.app.example:81/api/Activity/DetailNew/", params);
                        Log.i(TAG, "tmpUrl:" + tmpUrl);
                        it.putExtra("title", activity.title);
                    } else if (activity.status == ACTIVITY_IS_OVER) {
                        HashMap<String, String> params = AHttpParams.getInstance();
                        params.put("id", activity.id + "");
                        tmpUrl = UrlProduce.getUrl("http://api.app.example:81/api/Activity/Album/", params);
                        it.putExtra("title", "活动剪影");
                    }
                    // Each branch opens ActivityWeb in ACTIVITY_DETAILS mode; only the URL and the
                    // title differ.
                    it.putExtra("todo", ActivityWeb.ACTIVITY_DETAILS);
                    Log.e(TAG, "url is :" + tmpUrl);
                    it.putExtra("cur_url", tmpUrl);
                    startActivity(it);
                }

            }
        });
    }

    @Override
    protected void loadData(int next) {
        // The page sent is mPage, not next; next only decides whether a first-page load turns the
        // spinner on, and the reply turns it off.
        if(!mSwipeLayout.isRefreshing() && 1 == next) {
            mSwipeLayout.setRefreshing(true);
        }
        Log.e(TAG, "当前页码：" + next);
        HashMap<String, String> params = AHttpParams.getInstance();
        params.put("pagesize", PAGE_SIZE + "");
        params.put("page", mPage + "");
        params.put("userId", user.id + "");
        Log.d(TAG, " 获取我报名成功的活动参数:" + params.toString());
        getDataResponse = new GsonRequest<JsonHolder<ArrayList<ActivityModel>>>(Request.Method.POST,
                "http://api.app.example:81/api/Activity/Select",
                new TypeToken<JsonHolder<ArrayList<ActivityModel>>>() {},
                responseListener(),
                errorListener,
                params);
        getDataResponse.setTag(1002);
        // Caching is off so each load, including a refresh of page 1, goes to the network.
        getDataResponse.setShouldCache(false);
        AHttp.getRequestQueue().add(getDataResponse);
    }

    private Response.Listener<JsonHolder<ArrayList<ActivityModel>>> responseListener() {
        // Captured when the request is built, because onResponse itself increments mPage; a page-1
        // reply sees true and clears the old list before appending.
        final boolean isRefreshFromTop = (1 == mPage);
        return new Response.Listener<JsonHolder<ArrayList<ActivityModel>>>() {
            @Override
            public void onResponse(JsonHolder<ArrayList<ActivityModel>> response) {
                if(isRefreshFromTop) {
                    activityList.clear();
                    mSwipeLayout.setRefreshing(false);
                }
                // mPage advances on every reply, empty or not, so the next loadData asks for the
                // following page.
                mPage++;
                if(response != null && response.data != null && response.data.size() != 0) {
                    int pageCount = response.data.size();
                    // Walks backwards so that removing index i does not shift the entries still to
                    // be checked; for ids [5, 0, 7] it removes index 1 and keeps [5, 7].
                    for(int i = response.data.size() - 1; i >= 0; -- i) {
                        if(response.data.get(i).id == 0) {
                            response.data.remove(i);
                        }
                    }
                    activityList.addAll(response.data);
                    // A short page marks the end. With 15 items the footer stays idle for the next
                    // load; with 9 it is set to TheEnd. The count is taken before id-0 entries are
                    // removed, so 15 returned with 2 dropped keeps paging.
                    if(pageCount < PAGE_SIZE) {
                        mListView.setState(LoadingFooter.State.TheEnd);
                    } else {
                        mListView.setState(LoadingFooter.State.Idle);
                    }
                } else {
                    // A null or empty reply also ends paging.
                    mListView.setState(LoadingFooter.State.TheEnd);
                }
                mAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * Adapter over activityList; here position is the list index directly, with no offset as in
     * the click handler.
     */
    public class ActivityLvAdapter extends BaseAdapter {
        private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory.getInstance(1);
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
            View view = convertView;
            ViewHolder itemHolder;
            // Only a new row inflates the layout and caches its four views in a ViewHolder; a
            // recycled row reuses the holder from its tag, so each field below has to be set again
            // for every position.
            if(view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.activity_apply_item, null);
                itemHolder = new ViewHolder();
                view.setTag(itemHolder);
                itemHolder.title = (TextView) view.findViewById(R.id.txt_title);
                itemHolder.timeCount = (TextView) view.findViewById(R.id.txt_timeCount);
                itemHolder.coverIv = (ImageView) view.findViewById(R.id.img_activity);
                itemHolder.statusIv = (ImageView) view.findViewById(R.id.img_begin);
            } else {
                itemHolder = (ViewHolder) view.getTag();
            }
            ActivityModel data = activityList.get(position);
            if(data != null) {
                // Appending an empty string shows a null title as the text null.
                itemHolder.title.setText(data.title + "");
                itemHolder.timeCount.setText(data.date + " | " + data.number + "名额");
                // For a status outside 0, 1 and 2 none of these branches runs, and the status icon
                // stays as the recycled row last had it.
                if(data.status == ACTIVITY_IS_WORKING) {    // 进行中
                    itemHolder.statusIv.setImageResource(R.drawable.discover_activity_status_doing);
                } else if(data.status == ACTIVITY_IS_OVER) {    // 已结束
                    itemHolder.statusIv.setImageResource(R.drawable.discover_activity_status_over);
                } else if(data.status == ACTIVITY_IS_STOP) {    // 暂停中
                    itemHolder.statusIv.setImageResource(R.drawable.discover_activity_status_stop);
                }
                // Only the first cover picture is shown. Its pic_url is appended as the id query
                // parameter of the media URL. Without one the row shows the empty image, not the
                // cover of the item it showed before.
                imageLoader.displayImage(null, itemHolder.coverIv, options);
                if(data.pic_cover != null && data.pic_cover.size() > 0) {
                    if(!StringUtil.empty(data.pic_cover.get(0).pic_url)) {
                        String tmpImgUrl = "http://media.app.example/get.php?id=" + data.pic_cover.get(0).pic_url;
                        Log.i(TAG, "tmpImgUrl:"+tmpImgUrl);
                        imageLoader.displayImage(tmpImgUrl, itemHolder.coverIv, options, animateFirstListener);
                    }
                }
            }
            return view;
        }

        private class ViewHolder {
            TextView title;
            TextView timeCount;
            ImageView statusIv;
            ImageView coverIv;
        }
    }

    /**
     * Used by ActivityLvAdapter.getView together with options for all cover images.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = ImageDisplayOptionFactory.getInstance(2);
    static class ViewHolder {
        ImageView carLogoIv;
        TextView midTv, rightTv;
    }
}
