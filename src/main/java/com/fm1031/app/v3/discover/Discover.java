/*
 * Discover tab screen: shows entry points to discovery features, toggles some of them by
 * BaseApp.city, and routes each click to its target screen, gating several behind login. Views are
 * bound through @ViewInject, whose click attribute sends taps to btnClick. initData builds the two
 * BadgeViews that onResume then shows or hides from the RedHint flags, so initData must run before
 * the first onResume or the badges are null. Each resume also tells the hosting MainFrame to
 * refresh its own hints, so the screen must live inside MainFrame. Back presses are always
 * consumed and passed to ExitDoubleClick.
 */
package com.fm1031.app.v3.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fm1031.app.AppConfig;
import com.fm1031.app.BaseApp;
import com.fm1031.app.MyActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.http.UrlProduce;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.shop.ShopHome;
import com.fm1031.app.ui.MainFrame;
import com.fm1031.app.util.ExitDoubleClick;
import com.fm1031.app.util.RedHint;
import com.fm1031.app.util.RedHintHelper;
import com.fm1031.app.util.ShareHelper;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.v3.discover.accident.AccidentHome;
import com.fm1031.app.v3.discover.activity.RadioActivityList;
import com.fm1031.app.v3.discover.activity.own.ActivityList;
import com.fm1031.app.v3.discover.illegal.often.IllegalOffenPlace;
import com.fm1031.app.v3.discover.lost.LostMain;
import com.fm1031.app.v3.discover.shake.ShakeActivity;
import com.fm1031.app.web.AdWebDetail;
import com.fm1031.app.widget.BadgeView;
import com.yt.czfw.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

import java.util.HashMap;

public class Discover extends MyActivity {
    public static final String TAG = "Discover";
    /**
     * Captured once at construction; btnClick reads its id for the share uid after isUserLogin has
     * restored the session.
     */
    private MobileUser mobileUser = MobileUser.getInstance();
    @ViewInject(click = "btnClick", id = R.id.dcv_more_illegal_tv)
    TextView accidentSolveBtn;
    @ViewInject(click = "btnClick", id = R.id.dcv_more_illegal_divider_iv)
    View accidentSolverDivider;
    @ViewInject(click = "btnClick", id = R.id.dcv_violate_places_tv)
    TextView violatePlacesTv;
    @ViewInject(click = "btnClick", id = R.id.dcv_accidents_tv)
    TextView heightSpeedBtn;
    @ViewInject(click = "btnClick", id = R.id.dcv_lost_tv)
    TextView lostBtn;
    @ViewInject(click = "btnClick", id = R.id.shake_rl)
    RelativeLayout shakeBtn;
    /**
     * Created in initRedMark and anchored to shakeBtn; shown when RedHint.isShakeGoodsShow is set.
     */
    private BadgeView shakeTagBv;
    @ViewInject(click = "btnClick", id = R.id.dcv_act_together_tv)
    TextView ownActivityBtn;
    @ViewInject(click = "btnClick", id = R.id.dcv_capture_tv)
    TextView takePhoto;
    @ViewInject(click = "btnClick", id = R.id.dcv_police_tv)
    TextView police;
    @ViewInject(click = "btnClick", id = R.id.dcv_radio_notice_rl)
    RelativeLayout noticeBtn;
    @ViewInject(id = R.id.dcv_radio_notice_tag_tv)
    TextView noticeTagTv;
    @ViewInject(click = "btnClick", id = R.id.radio_act_rl)
    RelativeLayout activityBtn;
    /**
     * Created in initRedMark and anchored to activityBtn; shown when RedHint.isActivityShow is
     * set.
     */
    private BadgeView activityTagBv;
    @ViewInject(click = "btnClick", id = R.id.dcv_business_rl)
    RelativeLayout shopBtn;
    @ViewInject(click = "btnClick", id = R.id.dcv_disclose_tv)
    TextView discloseBtn;
    @ViewInject(id = R.id.dcv_business_tv)
    TextView shopTitleTv;
    @ViewInject(id = R.id.dcv_business_tag_tv)
    TextView buinessTagTv;
    @ViewInject(click = "btnClick", id = R.id.more_rl)
    RelativeLayout moreBtn;
    private RedHint redHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so flags changed while another screen was in front are reflected
        // in all four markers.
        redHint = RedHint.getInstance();
        markActivityRedHint();
        markShakeRedHint();
        markNoticeRedHint();
        markBusinessRedHint();
        // The cast fails with ClassCastException if this activity is not hosted by MainFrame.
        MainFrame parent = (MainFrame) getParent();
        parent.initRedHint();
    }

    @Override
    public void initUi() {
        super.initUi();
        // JI_NAN and the listed cities are else-if branches, so at most one of the accident and
        // violation-places entries is made visible. Example: for SJZ the violation-places entry
        // appears, and the block below also hides the lost entry and shows the disclose entry.
        if (AppConfig.CityName.JI_NAN == BaseApp.city) {
            accidentSolveBtn.setVisibility(View.VISIBLE);
        } else if (
             AppConfig.CityName.YAN_TAI == BaseApp.city||
             AppConfig.CityName.WEI_FAN == BaseApp.city||
             AppConfig.CityName.LIN_YI == BaseApp.city||
             AppConfig.CityName.SJZ == BaseApp.city ||
             AppConfig.CityName.NAN_NING == BaseApp.city ||
             AppConfig.CityName.WU_HAN == BaseApp.city
                ) {
            violatePlacesTv.setVisibility(View.VISIBLE);
        }

        if(AppConfig.CityName.SJZ == BaseApp.city) {
          lostBtn.setVisibility(View.GONE);
          discloseBtn.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initData() {
        navLeftBtn.setVisibility(View.GONE);
        navRightBtn.setVisibility(View.GONE);

        // Only WU_HAN takes the title from a string resource; every other city gets the fixed
        // title text.
        if(BaseApp.city == AppConfig.CityName.WU_HAN) {
            ((TextView) navTitleTv).setText(R.string.discover_title);
        } else {
            ((TextView) navTitleTv).setText("探索");
        }

        lostBtn.setText("103找到了");
        // 特约商户名称处理
        shopTitleTv.setText("特约商户");
        initRedMark();
    }

    /**
     * Both badges are 16 by 16 at position 2; they must exist before the mark methods run in
     * onResume.
     */
    private void initRedMark() {
        // 摇一摇
        shakeTagBv = new BadgeView(this, shakeBtn);
        shakeTagBv.setWidth(16);
        shakeTagBv.setHeight(16);
        shakeTagBv.setBadgePosition(2);

        // 广播活动
        activityTagBv = new BadgeView(this, activityBtn);
        activityTagBv.setWidth(16);
        activityTagBv.setHeight(16);
        activityTagBv.setBadgePosition(2);
    }

    /**
     * 摇一摇标记
     */
    private void markShakeRedHint() {
        if (redHint.isShakeGoodsShow) {
            shakeTagBv.show();
        } else {
            shakeTagBv.hide();
        }
    }

    /**
     * 通知标记
     */
    private void markNoticeRedHint() {
        if (redHint.isNoticeShow) {
            noticeTagTv.setVisibility(View.VISIBLE);
        } else {
            noticeTagTv.setVisibility(View.GONE);
        }
    }

    /**
     * 活动标志
     */
    private void markActivityRedHint() {
        if (redHint.isActivityShow) {
            activityTagBv.show();
        } else {
            activityTagBv.hide();
        }
    }

    /**
     * 商家标志
     */
    private void markBusinessRedHint() {
        if (redHint.isBusinessShow) {
            buinessTagTv.setVisibility(View.VISIBLE);
        } else {
            buinessTagTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void btnClick(View v) {
        // Shake, lost, disclose, photo and police entries use the redirecting isUserLogin, so a
        // guest is sent to Login with a toast and the target screen is not opened.
        if (v == shakeBtn) {
            // 摇一摇
            if (UserUtil.isUserLogin(this)) {
                Intent intent = new Intent(this, ShakeActivity.class);
                startActivity(intent);
            }

        } else if (v == activityBtn) {
            // Marks read only when the badge is visible, so opening an already-read list makes no
            // extra call; the same pattern is used for notices and shops.
            if (activityTagBv.isShown()) {
                RedHintHelper.markActivityRead();
            }
            Intent intent = new Intent(this, RadioActivityList.class);
            startActivity(intent);
        } else if (v == moreBtn) {
            Intent intent = new Intent(this, DiscoverMore.class);
            startActivity(intent);
        } else if (v == accidentSolveBtn) {
            Intent intent = new Intent(this, AccidentHome.class);
            startActivity(intent);
        } else if (v == violatePlacesTv) {
            Intent intent = new Intent(this, IllegalOffenPlace.class);
            startActivity(intent);
        } else if (v == heightSpeedBtn) {
            Intent it = new Intent(this, AdWebDetail.class);
            ShareModel shareInfo = new ShareModel();
            shareInfo.dialogTitle = getString(R.string.dialogTitle);
            shareInfo.content = getString(R.string.high_speed_rout_state_content);
            HashMap<String, String> shareParams = AHttpParams.getInstance();
            shareParams.put("id", "0");
            // Uses the non-redirecting check, so guests can still open the page; their share uid
            // is "0" instead of their user id.
            if (UserUtil.isUserLogin()) {
                shareParams.put("uid", mobileUser.id + "");
            } else {
                shareParams.put("uid", "0");
            }
            shareInfo.url = UrlProduce.getUrl("http://api.app.example:81/api/Freeway/conditionShare", shareParams);
            // The share text is the content followed directly by the built share URL.
            shareInfo.shareStr = shareInfo.content + shareInfo.url;
            shareInfo.title = getString(R.string.high_speed_rout_state_title);
            shareInfo.type = ShareHelper.ShareType.SHARE_URL;
            it.putExtra("shareModel", shareInfo);
            HashMap<String, String> params = AHttpParams.getInstance();
            // The page URL is built from a separate parameter map without the id and uid added to
            // the share URL.
            it.putExtra("cur_url", UrlProduce.getUrl("http://api.app.example:81/api/Freeway/condition", params));
            it.putExtra("title", "高速路况");
            startActivity(it);
        } else if (v == lostBtn) {
            if (UserUtil.isUserLogin(this)) {
                Intent intent = new Intent(this, LostMain.class);
                startActivity(intent);
            }
        } else if (v == discloseBtn) {
            if (UserUtil.isUserLogin(this)) {
                Intent intent = new Intent(this, DiscoverDiscloseActivity.class);
                startActivity(intent);
            }
        } else if (v == noticeBtn) {
            if (noticeTagTv.isShown()) {
                RedHintHelper.markNoticeRead();
            }
            Intent intent = new Intent(this, NoticeList.class);
            startActivity(intent);
        } else if (v == ownActivityBtn) {
            Intent intent = new Intent(this, ActivityList.class);
            startActivity(intent);
        } else if (v == shopBtn) {
            if (buinessTagTv.isShown()) {
                RedHintHelper.markBusinessRead();
            }
            Intent intent = new Intent(this, ShopHome.class);
            // ShopHome takes both its title and its list endpoint from these extras.
            intent.putExtra("shopTitle", "特约商户");
            intent.putExtra("shopApi", "http://api.app.example:81/api/BusinessUser/lists");
            startActivity(intent);
        } else if (v == takePhoto) {
            if (UserUtil.isUserLogin(this)) {
                Intent intent = new Intent(this, TakePhoto.class);
                startActivity(intent);
            }
        } else if (v == police) {
            if (UserUtil.isUserLogin(this)) {
                Intent intent = new Intent(this, MessageBoard.class);
                startActivity(intent);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of Back is handled; returning true keeps super from finishing the
        // activity, so leaving depends entirely on ExitDoubleClick.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            ExitDoubleClick.getInstance(this).doDoubleClick(2500, null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
