/*
 * Runs a shake-to-win screen. When the ShakeListener reports a shake, the screen vibrates,
 * animates its two image halves and plays sounds, then POSTs the user id to the server to get a
 * result. The type code in the reply decides which detail and share links are built, what label is
 * shown and whether a prize dialog appears, and a result banner then slides down. The listener is
 * stopped on each shake and restarted after a result, an error, confirmation of the prize dialog,
 * or onResume. The mute choice lives in isSilence, which is restored from saved state or KV and
 * written back to KV on exit.
 */
package com.fm1031.app.v3.discover.shake;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fm1031.app.BaseApp;
import com.fm1031.app.MyActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.http.UrlProduce;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.ShakeResultModel;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.util.ImageAnimateDisplayFactory;
import com.fm1031.app.util.ImageDisplayOptionFactory;
import com.fm1031.app.util.KV;
import com.fm1031.app.util.RedHint;
import com.fm1031.app.util.RedHintHelper;
import com.fm1031.app.util.ShareHelper;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.v3.discover.activity.ActivityWeb;
import com.fm1031.app.widget.BadgeView;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.util.ALog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ShakeActivity extends MyActivity {

    public static final String TAG = "ShakeActivity";

    @ViewInject(id = R.id.shake_result)
    RelativeLayout resultRl;
    @ViewInject(click = "btnClick", id = R.id.result_rl)
    RelativeLayout resultRlBtn;
    @ViewInject(id = R.id.result_tv)
    TextView resultTv;
    @ViewInject(id = R.id.ipi_address_tv)
    TextView adOrGoodsTv;
    @ViewInject(id = R.id.pb_rl)
    RelativeLayout pb;
    @ViewInject(id = R.id.emcee_iv)
    ImageView emceeIv;

    @ViewInject(id = R.id.shakeImgUp)
    RelativeLayout mImgUp;
    @ViewInject(id = R.id.shakeImgDown)
    RelativeLayout mImgDn;

    @ViewInject(click = "btnClick", id = R.id.sound_ib)
    ImageButton soundIB;

    /**
     * Singleton that holds badge flags; onResume fetches it again before refreshing the prize-list
     * badge.
     */
    private RedHint redHint = RedHint.getInstance();
    // BadgeView
    private BadgeView rightBtnTagBv;
    // 是否静音
    private boolean isSilence = false;
    // 音乐播放类
    private SoundPool sndPool;
    // 声音资源管理
    private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
    /**
     * Supplies the id and mobile values sent with every request and built into the detail and
     * share URLs.
     */
    private MobileUser mobileUser = MobileUser.getInstance();
    private ShakeListener mShakeListener = null;// 摇一摇监听器;
    private Vibrator mVibrator;// 振动器

    /**
     * Share data passed to the detail screens. Ad, recommendation and tip results set it to null,
     * and the next result recreates it before writing to it.
     */
    private ShareModel shareInfo = new ShareModel();
    /**
     * path is the URL opened when the banner is tapped, picPath is the result image URL (null when
     * the result has none), and sharePath is the link stored in shareInfo for goods and
     * activities.
     */
    private String path, picPath, sharePath;
    private ShakeResultModel shakeResult;
    private JsonHolder<ShakeResultModel> mJsonHolder;
    // 摇一摇结果类型
    private int type;
    // 保存静音设置
    private KV kv;
    // 商品
    public static final int TYPE_GOODS = 1;
    // 广告
    public static final int TYPE_AD = 2;
    // 活动
    public static final int TYPE_ACTIVITY = 3;
    // 精品推荐
    public static final int TYPE_RECOMMEND = 4;
    // 小知识
    public static final int TYPE_KNOW = 5;
    // 显示中奖提示
    public static final int SHOW_PRIZE = 101;

    // 网络加载图片
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = ImageDisplayOptionFactory
            .getInstance(2);
    private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory
            .getInstance(1);

    // 请求失败时提示并恢复摇一摇
    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ALog.e(TAG, "---------------error--------------");
            pb.setVisibility(View.GONE);
            ToastFactory.toast(ShakeActivity.this, R.string.net_data_error, "error");
            // onShake stopped the listener before the request, so without this restart the screen
            // would stop reacting to shakes after a failed request.
            if (mShakeListener != null) {
                mShakeListener.start();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBase(savedInstanceState);
        setContentView(R.layout.shake_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge flag may have changed while the screen was away, for example when mHandler set
        // it after a prize.
        redHint = RedHint.getInstance();
        markNewGoodRedHintTag();
        // Resumes the shake detection that onPause stopped.
        if (mShakeListener != null) {
            mShakeListener.start();
        }
    }

    /**
     * 初始化基本数据
     *
     * @param savedInstanceState
     */
    private void initBase(Bundle savedInstanceState) {
        kv = new KV(this);
        // A saved bundle wins over the stored KV value, so an unsaved toggle survives recreation;
        // on first launch the default is false.
        if (savedInstanceState != null) {
            isSilence = savedInstanceState.getBoolean("isSilence");
        } else {
            isSilence = kv.getBoolean("isSilence", false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Needed because the toggle reaches KV only when the user leaves through exitActivity.
        outState.putBoolean("isSilence", isSilence);
    }

    @Override
    protected void leftBtnClick(View v) {
        exitActivity();
    }

    private void exitActivity() {
        // 保存静音状态
        kv.put("isSilence", isSilence);
        // Commits before BaseApp.exitActivity closes the screen, so the mute choice is stored for
        // the next visit.
        kv.commit();
        BaseApp.exitActivity("ShakeActivity");
    }

    @Override
    public void btnClick(View v) {
        // The target depends on the type of the last result. The two screens read differently
        // named extras (title versus cur_title, shareInfo versus cur_share), and shareInfo is null
        // after ad, recommendation and tip results.
        if (v == resultRlBtn) {
            Intent intent = new Intent();
            if (type == TYPE_ACTIVITY) {
                intent.setClass(this, ActivityWeb.class);
                intent.putExtra("cur_url", path);
                intent.putExtra("title", "详情");
                intent.putExtra("todo", ActivityWeb.ACTIVITY_DETAILS);
                intent.putExtra("shareInfo", shareInfo);
                startActivity(intent);
            } else {
                intent.setClass(this, ShakeResultActivity.class);
                intent.putExtra("cur_url", path);
                intent.putExtra("cur_title", "详情");
                intent.putExtra("cur_share", shareInfo);
                startActivity(intent);
            }
        } else if (v == soundIB) {
            // Only the field and the icon change here; the value is persisted later through
            // onSaveInstanceState or exitActivity.
            if (isSilence) {
                isSilence = false;
                setSoundIB();
            } else {
                isSilence = true;
                setSoundIB();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mShakeListener != null) {
            // Shake detection stays off while the screen is not visible; onResume turns it back
            // on.
            mShakeListener.stop();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        mShakeListener = new ShakeListener(this);
        // Each shake follows a fixed timeline. At 0 ms it vibrates, starts the animation and plays
        // key 0; at 1000 ms it plays key 1, sends the request and cancels the vibration.
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

            // 摇动时回调
            @Override
            public void onShake() {
                startVibrato();// 开始震动
                startAnim();// 开始“摇一摇”手掌动画
                // Hides the previous banner so the new result can slide in again.
                if (resultRl.isShown())
                    resultRl.setVisibility(View.GONE);
                if (mShakeListener != null)
                    mShakeListener.stop();// 摇了声音就不能再摇了
                if (!isSilence) {
                    // Plays the first loaded sound at 1.2x speed. Key 0 is filled by loadSound, so
                    // the sounds must have loaded before a shake.
                    sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);
                }
                // The 1000 ms delay matches startAnim's two 500 ms steps, so the request starts as
                // the halves close again. Cancelling at 1000 ms also cuts the vibration pattern:
                // its second pulse would run from 1200 to 1400 ms and never starts.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // 开始播放声音
                        if (!isSilence) {
                            sndPool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1f);
                        }
                        doMyAction();// 调用执行函数
                        mVibrator.cancel();// 延时1s停止震动
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void rightBtnClick(View v) {
        // Marks new goods as read only when the badge is showing, then opens the prize list.
        if (rightBtnTagBv.isShown()) {
            RedHintHelper.markNewGoodRead();
        }
        Intent intent = new Intent(this, ShakePrizesList.class);
        startActivity(intent);
    }

    @Override
    public void initUi() {
        super.initUi();
        // loadSound must run before the first shake, because onShake and showPrize play from
        // sndPool. initRedMark creates rightBtnTagBv, which onResume and rightBtnClick use.
        mVibrator = (Vibrator) getApplication().getSystemService(
                Context.VIBRATOR_SERVICE);
        ((TextView) navTitleTv).setText(getResources().getString(
                R.string.shake_title));
        navRightBtn.setBackgroundResource(R.drawable.nav_shake_prize_selector);
        ((TextView) navRightBtn).setText("奖品");
        setSoundIB();
        loadSound();
        initRedMark();
    }

    // 弹出用户中奖消息
    private void showPrize() {
        // The dialog cannot be cancelled, so OK is the only way out. After a goods result it is
        // also the only place that restarts the listener, because responseListener skips the
        // restart for TYPE_GOODS.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info).setTitle("提示")
                .setMessage("恭喜你中奖了!")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mShakeListener != null)
                            mShakeListener.start();
                    }
                });
        builder.setCancelable(false);
        builder.create();
        builder.show();
        // Math.random() * 2 lies in [0, 2), so the cast gives 0 or 1, and adding 2 picks key 2 or
        // 3, one of the two congratulation sounds.
        int random = (int) (Math.random() * 2) + 2;
        sndPool.play(soundPoolMap.get(random), 1, 1, 0, 0, 1f);
    }

    // 执行具体的操作
    private void doMyAction() {
        // The progress view stays visible until responseListener or errorListener hides it.
        pb.setVisibility(View.VISIBLE);
        Map<String, String> params = AHttpParams.getInstance();
        params.put("userId", mobileUser.id + "");
        ALog.i(TAG, "mParams:" + params);
        // Sends only userId. The tag 1001 marks the request, and caching is off so every shake
        // reaches the server. The reply goes to responseListener, and any failure goes to
        // errorListener.
        getDataResponse = new GsonRequest<JsonHolder<ShakeResultModel>>(
                Request.Method.POST, "http://api.app-server.example:81/api/ShakeOff/GetPrize",
                new TypeToken<JsonHolder<ShakeResultModel>>() {
                }, responseListener(), errorListener, params);
        getDataResponse.setTag(1001);
        getDataResponse.setShouldCache(false);
        AHttp.getRequestQueue().add(getDataResponse);
    }

    private Response.Listener<JsonHolder<ShakeResultModel>> responseListener() {
        return new Response.Listener<JsonHolder<ShakeResultModel>>() {
            @Override
            public void onResponse(JsonHolder<ShakeResultModel> response) {
                ALog.i(TAG, "response:" + response);
                // A null reply or null data takes the else branch, which only hides progress and
                // re-enables shaking.
                if (response != null && response.data != null) {
                    mJsonHolder = response;
                    shakeResult = response.data;
                    String id = response.data.id, resultStr = response.data.content, url = response.data.url;
                    // 没有图片的结果不带上一次的图片
                    picPath = null;
                    // Builds the image URL from the pic id. It is also copied into shareInfo,
                    // which may be null after an earlier ad, recommendation or tip.
                    if (response.data.pic != null
                            && !StringUtil.empty(response.data.pic)) {
                        picPath = "http://media.app-server.example/get.php?id=" + response.data.pic;
                        if (shareInfo == null) {
                            shareInfo = new ShareModel();
                        }
                        shareInfo.imgUrl = picPath;
                    }
                    if (shareInfo == null) {
                        shareInfo = new ShareModel();
                    }
                    shareInfo.content = resultStr;
                    // Overwrites imgUrl with picPath, so a result without an image shares null
                    // instead of an older image.
                    shareInfo.imgUrl = picPath;

                    // type drives both the branch below and the banner target later used in
                    // btnClick.
                    type = response.data.type;
                    // 设置中奖图片
                    if (!StringUtil.empty(picPath)) {
                        imageLoader.displayImage(picPath, emceeIv, options,
                                animateFirstListener);
                    } else {
                        emceeIv.setImageResource(R.drawable.ic_launcher);
                    }

                    UserUtil.initUser();

                    // Goods build two URLs from the same id: the detail URL carries userId and the
                    // share URL carries uid. SHOW_PRIZE then goes to mHandler, which shows the
                    // prize dialog.
                    if (type == TYPE_GOODS) {
                        HashMap<String, String> params = AHttpParams
                                .getInstance();
                        // 商品
                        params.put("id", id);
                        params.put("userId", mobileUser.id + "");
                        path = UrlProduce.getUrl("http://api.app-server.example:81/api/ShakeOff/Prize",
                                params);
                        params = AHttpParams.getInstance();
                        params.put("id", id);
                        params.put("uid", mobileUser.id + "");
                        sharePath = UrlProduce.getUrl(
                                "http://api.app-server.example:81/api/ShakeOff/PrizeShare", params);
                        shareInfo.url = sharePath;
                        adOrGoodsTv.setText("恭喜您获得：");
                        mHandler.sendEmptyMessage(SHOW_PRIZE);
                    } else {
                        HashMap<String, String> params;
                        // Ads drop shareInfo, so the banner screen gets no share data and the
                        // shareStr step below is skipped.
                        if (type == TYPE_AD) {// 广告
                            params = AHttpParams.getInstance();
                            params.put("id", id);
                            path = UrlProduce.getUrl("http://api.app-server.example:81/api/Announce/AnnounceAd",
                                    params);
                            shareInfo = null;
                            adOrGoodsTv.setText("广告也精彩：");
                        } else if (type == TYPE_ACTIVITY) {// 活动
                            // Activities send type "1" and the user's mobile as well, and keep
                            // shareInfo with its own share URL.
                            params = AHttpParams.getInstance();
                            params.put("id", id);
                            params.put("type", "1");
                            params.put("userId", mobileUser.id + "");
                            params.put("mobile", mobileUser.mobile);
                            path = UrlProduce.getUrl("http://api.app-server.example:81/api/Activity/DetailNew/",
                                    params);
                            params = AHttpParams.getInstance();
                            params.put("id", id);
                            params.put("uid", mobileUser.id + "");
                            sharePath = UrlProduce.getUrl(
                                    "http://api.app-server.example:81/api/Activity/DetailNewShare/", params);
                            shareInfo.url = sharePath;
                            adOrGoodsTv.setText("邀您参加活动：");
                        } else if (type == TYPE_RECOMMEND) {// 精品推荐
                            // Recommendations open the url returned by the server as it is.
                            path = url;
                            shareInfo = null;
                            adOrGoodsTv.setText("精品推荐：");
                        } else if (type == TYPE_KNOW) {// 小知识
                            // Tips use the same endpoint as ads, with only the id.
                            params = AHttpParams.getInstance();
                            params.put("id", id);
                            path = UrlProduce.getUrl("http://api.app-server.example:81/api/Announce/AnnounceAd",
                                    params);
                            adOrGoodsTv.setText("小知识：");
                            shareInfo = null;
                        }
                    }

                    // Goods results leave the listener stopped until the prize dialog is
                    // confirmed.
                    if (type != TYPE_GOODS && mShakeListener != null) {
                        mShakeListener.start();
                    }
                    // The share text is the content followed directly by the URL; content "A" and
                    // url "B" give "AB".
                    if (shareInfo != null) {
                        shareInfo.type = ShareHelper.ShareType.SHARE_URL;
                        shareInfo.shareStr = shareInfo.content
                                + shareInfo.url;
                    }
                    // 显示中奖结果
                    resultTv.setText(resultStr);
                    // The banner slides from 480 px above into place over 500 ms while the
                    // progress view is hidden.
                    AnimationSet animationSet = new AnimationSet(true);
                    TranslateAnimation translateAnimation = new TranslateAnimation(
                            0f, 0f, -480f, 0f);
                    translateAnimation.setDuration(500);
                    animationSet.addAnimation(translateAnimation);
                    resultRl.startAnimation(animationSet);
                    pb.setVisibility(View.GONE);
                    resultRl.setVisibility(View.VISIBLE);
                } else {
                    // 没有结果: 收起进度并恢复摇一摇
                    pb.setVisibility(View.GONE);
                    if (mShakeListener != null) {
                        mShakeListener.start();
                    }
                }
            }
        };
    }

    /**
     * 初始化小红点
     */
    private void initRedMark() {
        // Puts a 10x10 badge on the right nav button at position 2; it is shown or hidden in
        // markNewGoodRedHintTag.
        rightBtnTagBv = new BadgeView(this, navRightBtn);
        rightBtnTagBv.setWidth(10);
        rightBtnTagBv.setHeight(10);
        rightBtnTagBv.setBadgePosition(2);
    }

    private void markNewGoodRedHintTag() {
        // isShakeGoodsShow is set to true by mHandler when a goods prize arrives.
        if (redHint.isShakeGoodsShow) {
            rightBtnTagBv.show();
        } else {
            rightBtnTagBv.hide();
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_PRIZE) {
                // Sets the flag before the dialog so that the next onResume shows the badge on the
                // prize-list button.
                RedHint.getInstance().isShakeGoodsShow = true;
                showPrize();
            }
        }
    };

    private void setSoundIB() {
        if (isSilence) {
            soundIB.setBackgroundResource(R.drawable.shake_silence_selector);
        } else {
            soundIB.setBackgroundResource(R.drawable.shake_voice_selector);
        }
    }

    /***
     * 加载声音
     */
    private void loadSound() {
        // Allows up to 4 sounds at once, played on the system audio stream.
        sndPool = new SoundPool(4, AudioManager.STREAM_SYSTEM, 5);
        // Loads on a separate thread and stores keys in order: 0 is the shake sound, 1 the match
        // sound, 2 and 3 the congratulation variants. An IOException stops at the failing file,
        // leaves the later keys unset and is only printed.
        new Thread() {
            @Override
            public void run() {
                try {
                    soundPoolMap.put(0, sndPool.load(
                            getAssets().openFd("sound/shake_sound_male.mp3"),
                            1));
                    soundPoolMap.put(1, sndPool.load(
                            getAssets().openFd("sound/shake_match.mp3"), 1));
                    soundPoolMap.put(2, sndPool.load(
                            getAssets().openFd("sound/shake_congrats_m.mp3"),
                            1));
                    soundPoolMap.put(3, sndPool.load(
                            getAssets().openFd("sound/shake_congrats_w.mp3"),
                            1));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void startAnim() { // 定义摇一摇动画动画

        AnimationSet animup = new AnimationSet(true);
        // The upper half moves up by 70% of its own height over 0–500 ms, then the second step,
        // offset by 500 ms, moves it back down. The set composes both, so the offset is -0.7h at
        // 500 ms and 0 at 1000 ms.
        TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.7f);
        mytranslateanimup0.setDuration(500);
        TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, +0.7f);
        mytranslateanimup1.setDuration(500);
        mytranslateanimup1.setStartOffset(500);
        animup.addAnimation(mytranslateanimup0);
        animup.addAnimation(mytranslateanimup1);
        mImgUp.startAnimation(animup);

        AnimationSet animdn = new AnimationSet(true);
        // The lower half mirrors the upper one, moving down then back, so the two halves part and
        // close.
        TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, +0.7f);
        mytranslateanimdn0.setDuration(500);
        TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.7f);
        mytranslateanimdn1.setDuration(500);
        mytranslateanimdn1.setStartOffset(500);
        animdn.addAnimation(mytranslateanimdn0);
        animdn.addAnimation(mytranslateanimdn1);
        mImgDn.startAnimation(animdn);
    }

    public void startVibrato() { // 开始震动
        // The pattern starts with an off time: 500 ms off, 200 ms on, 500 ms off, 200 ms on.
        mVibrator.vibrate(new long[]{500, 200, 500, 200}, -1); // 第一个｛｝里面是节奏数组,
        // 第二个参数是重复次数，-1为不重复，非-1则从pattern的指定下标开始重复
    }

    @Override
    protected void onDestroy() { // 销毁处理
        super.onDestroy();
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        // The SoundPool is released only after shake detection has stopped, so no callback plays
        // into a released pool.
        sndPool.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves the mute choice and exits through BaseApp, but the key is still passed to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

}
