/*
 * Shows the current user's used-car valuation and lets them mark the car for sale. initData posts
 * the user id to the evaluation endpoint, and responseListener turns the reply state into a text
 * message or, on success, stores the AccessInfo in info and calls initResultView, which fills the
 * labels and wires the sell toggle. Switching the toggle on goes through alertDialog and checkData
 * before sendSellCar; switching it off calls sendSellCar directly. The checked field holds the
 * state just sent, so both failure paths can flip the toggle back.
 */
package com.fm1031.app.v3.discover.usedcar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fm1031.app.BaseApp;
import com.fm1031.app.MyActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.util.ALog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UsedCarResultActivity extends MyActivity {

    public static final String TAG = "UsedCarResultActivity";
    /**
     * Replaced with MobileUser.getInstance() after UserUtil.initUser() in initData and again
     * before the contact dialog opens, so later reads use the instance obtained at that point.
     */
    private MobileUser mobileUser = MobileUser.getInstance();

    @ViewInject(id = R.id.nav_title_tv)
    TextView txtTitle;

    @ViewInject(id = R.id.nav_right_pbar)
    ProgressBar proBar;

    @ViewInject(id = R.id.result_group)
    View resultGroup;

    @ViewInject(id = R.id.result_sell)
    ToggleButton tBtn;

    @ViewInject(id = R.id.result_msg)
    TextView tvMsg;

    @ViewInject(id = R.id.nav_left_btn, click = "btnClick")
    Button leftNavBtn;

    /**
     * Evaluation data from a state-200 reply. It stays null while the server answers 301 or 302,
     * so initResultView never runs, the sell listener is never attached, and sendSellCar, which
     * reads info.id, cannot be reached.
     */
    private AccessInfo info;

    /**
     * Prefilled into the contact dialog from the user and overwritten with the typed text when the
     * dialog is confirmed; checkData validates these two values, not the view contents.
     */
    private String userName;
    private String phone;

    /**
     * Sell state of the request in flight. Both failure paths set the toggle to the opposite of
     * this value, which undoes the user's tap.
     */
    private boolean checked;

    /**
     * Chooses how exitCurActivity leaves: false closes this screen through BaseApp.exitActivity,
     * and true returns to the main screen through BaseApp.back2Main.
     */
    private boolean isFromPush = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.discover_usedcar_result);
    }

    @Override
    public void initData() {
        super.initData();
        navRightBtn.setVisibility(View.GONE);
        txtTitle.setText(R.string.usedcar_result_label);

        // The spinner stays visible until either evaluation listener hides it.
        proBar.setVisibility(View.VISIBLE);

        // AHttpParams.getInstance supplies the base parameter map; the evaluation request only
        // adds userId.
        HashMap<String, String> params = AHttpParams.getInstance();

        UserUtil.initUser();
        mobileUser = MobileUser.getInstance();
        params.put("userId", mobileUser.id + "");

        Log.e(TAG, "params:" + params);

        // When NetUtil reports no connection, nothing is queued.
        if (NetUtil.isConnected(UsedCarResultActivity.this, null)) {
            getDataResponse = new GsonRequest<JsonHolder<AccessInfo>>(Request.Method.POST,
                    "http://api.service.example:81/api/SecondHandCar/GetEvaluate",
                    new TypeToken<JsonHolder<AccessInfo>>() {
                    }, responseListener, errorListener, params);
            // Caching is off, so every visit asks the server for the current evaluation.
            getDataResponse.setShouldCache(false);
            getDataResponse.setTag(1001);
            AHttp.getRequestQueue().add(getDataResponse);
        }

    }

    /**
     * Shared failure handler that hides the spinner and shows a network-error toast. sendSellCar's
     * error handler also calls it before reverting the toggle.
     */
    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ALog.e(TAG, "---------------error--------------");
            proBar.setVisibility(View.GONE);
            ToastFactory.toast(UsedCarResultActivity.this,
                    R.string.net_data_error, "error");
        }
    };

    /**
     * 获取评估数据
     */
    private Response.Listener<JsonHolder<AccessInfo>> responseListener = new Response.Listener<JsonHolder<AccessInfo>>() {

        @Override
        public void onResponse(JsonHolder<AccessInfo> response) {
            Log.i(TAG, "response:" + response);
            proBar.setVisibility(View.GONE);
            if (response != null) {
                // States 301 and 302 each show a fixed text message instead of results. Only state
                // 200 with non-null data replaces info.
                if (response.state == 301) {
                    Log.e(TAG, "暂时没有评估结果");
                    tvMsg.setVisibility(View.VISIBLE);
                    tvMsg.setText(R.string.usedcar_result_null1);
                } else if (response.state == 302) {
                    Log.e(TAG, "没有提交评估数据");
                    tvMsg.setVisibility(View.VISIBLE);
                    tvMsg.setText(R.string.usedcar_result_null2);
                } else if (response.state == 200 && response.data != null) {
                    Log.e(TAG, "state==200");
                    info = response.data;
                    Log.e(TAG, "有评估数据");
                }

                // info is tested after all the state checks. If no data has been stored,
                // resultGroup stays hidden.
                if (info != null) {
                    initResultView();
                }
            }
        }
    };

    /**
     * Fills the car type, price and retention-rate labels from info, sets the toggle from isSell,
     * and attaches the sell listener. It reveals resultGroup only after all of this is done.
     */
    private void initResultView() {

        TextView tvCarType = (TextView) findViewById(R.id.result_cartype);
        tvCarType.setText("我的爱车 " + this.info.type);

        TextView tvCarCost = (TextView) findViewById(R.id.result_cost);
        tvCarCost.setText(this.info.money);

        TextView tvCarHedging = (TextView) findViewById(R.id.result_hedging);
        tvCarHedging.setText("保值率" + this.info.maintain);

        // isSell is a string flag: "0" unchecks the toggle and "1" checks it. Any other value
        // leaves the toggle as the layout defined it.
        if (this.info.isSell.equals("0")) {
            tBtn.setChecked(false);
        } else if (this.info.isSell.equals("1")) {
            tBtn.setChecked(true);
        }
        // A ToggleButton flips before its OnClickListener runs, so isChecked() here already
        // reports the state the user asked for.
        tBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e(TAG, "setOnClickListener-checked:" + tBtn.isChecked());
                //发送服务器想卖车
                if (tBtn.isChecked()) {
                    // The stored name and mobile are read just before the dialog so its fields
                    // start filled. The sell request goes out only after the dialog is confirmed.
                    UserUtil.initUser();
                    mobileUser = MobileUser.getInstance();
                    userName = mobileUser.userName;
                    phone = mobileUser.mobile;
                    alertDialog();
                } else {
                    // Switching off needs no contact details, so null views are passed;
                    // sendSellCar reads them only when isSell is true.
                    sendSellCar(tBtn.isChecked(), null, null);
                }
            }
        });

        resultGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the contact dialog prefilled from userName and phone. Confirm copies the fields back
     * and sends the request only if checkData passes; otherwise a new dialog opens holding the
     * values just typed, and this repeats until the input is valid or the user cancels. The
     * negative button and a cancel both uncheck the toggle because no sell request was sent.
     */
    private void alertDialog() {
        LayoutInflater factory = LayoutInflater.from(this);
        final View mView = factory.inflate(R.layout.usedcar_contact_info_v, null);
        final TextView txtName = (TextView) mView
                .findViewById(R.id.edt_contact_name);
        final TextView txtPhone = (TextView) mView
                .findViewById(R.id.edt_contact_phone);
        txtName.setText(userName);
        txtPhone.setText(phone);
        new AlertDialog.Builder(this)
                .setTitle("联系方式")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(mView)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                userName = txtName.getText().toString();
                                phone = txtPhone.getText().toString();
                                if (checkData()) {
                                    sendSellCar(tBtn.isChecked(), txtName, txtPhone);
                                } else {
                                    alertDialog();
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tBtn.setChecked(false);
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        tBtn.setChecked(false);
                    }
                }).show();
    }

    /**
     * Returns true only when the trimmed name and phone are non-blank and the trimmed phone is 11
     * digits starting with 13, 15 or 18. The checks run in that order and each failure shows its
     * own toast. For example, "15012345678" passes, while "14012345678" or a 10-digit number
     * fails.
     */
    private boolean checkData() {
        boolean result = false;

        if (userName.trim().length() == 0) {
            Log.e(TAG, "姓名不能为空");
            ToastFactory.toast(UsedCarResultActivity.this, "姓名不能为空",
                    "error");
        } else if (phone.trim().length() == 0) {
            Log.e(TAG, "手机号不能为空");
            ToastFactory.toast(UsedCarResultActivity.this, "手机号码不能为空",
                    "error");

        } else {
            String expression = "((^(13|15|18)[0-9]{9}$))";
            Pattern pattern = Pattern.compile(expression);
            Matcher matcher = pattern.matcher(phone.trim());
            if (!matcher.matches()) {
                Log.e(TAG, "手机号码有误");
                ToastFactory.toast(UsedCarResultActivity.this, "手机号码有误",
                        "error");
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Posts the sell flag for info.id. When isSell is true the mobile and userName come from the
     * dialog views, so they must be non-null; when false, only id and isSell=0 are sent. checked
     * is set before queuing so the response handlers know which state to restore.
     */
    private void sendSellCar(boolean isSell, TextView txtName, TextView txtPhone) {
        HashMap<String, String> params = AHttpParams.getInstance();
        params.put("id", info.id + "");
        if (isSell) {
            params.put("isSell", "1");
            params.put("mobile", txtPhone.getText().toString());
            params.put("userName", txtName.getText().toString());
        } else {
            params.put("isSell", "0");
        }
        checked = isSell;
        Log.e(TAG, "二手车--是否卖车params:" + params);
        if (NetUtil.isConnected(UsedCarResultActivity.this, null)) {
            getDataResponse = new GsonRequest<JsonHolder<String>>(Request.Method.POST,
                    "http://api.service.example:81/api/SecondHandCar/SellCar",
                    new TypeToken<JsonHolder<String>>() {
                    }, sellCarListener, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Reuses the shared toast and spinner handling, then flips the toggle
                            // back because the change did not reach the server.
                            errorListener.onErrorResponse(error);
                            tBtn.setChecked(!checked);
                        }
                    }, params);
            getDataResponse.setShouldCache(false);
            AHttp.getRequestQueue().add(getDataResponse);
        }
    }

    /**
     * State 300 with a message is treated as a refusal: the server text is toasted and the toggle
     * is reverted. Any other state leaves the toggle as the user set it.
     */
    private Response.Listener<JsonHolder<String>> sellCarListener = new Response.Listener<JsonHolder<String>>() {

        @Override
        public void onResponse(JsonHolder<String> response) {
            proBar.setVisibility(View.GONE);
            Log.i(TAG, "二手车--卖车response:" + response);
            if (response.state == 300 && response.data != null) {
                ToastFactory.toast(UsedCarResultActivity.this, response.data, "error");
                tBtn.setChecked(!checked);
            }
        }
    };

    /**
     * 自定义数据类
     */
    class AccessInfo implements Serializable {
        /**
         * Filled from the evaluation reply. id is sent back as the id parameter of the sell
         * request, and isSell is compared against "0" and "1".
         */
        @Expose
        public int id;
        @Expose
        public String type;
        @Expose
        public String money;
        @Expose
        public String maintain; //保值率
        @Expose
        public String isSell;

    }

    /**
     * Only the left navigation button is handled, and it leaves through exitCurActivity.
     */
    @Override
    public void btnClick(View v) {
        if (v == leftNavBtn) {
            exitCurActivity();
        }
    }

    /**
     * 退出当前activity
     */
    public void exitCurActivity() {
        if (!isFromPush) {
            Log.e(TAG, "-----非推送返回---");
            BaseApp.exitActivity(TAG);
        } else {
            Log.e(TAG, "-----推送返回---");
            BaseApp.back2Main(this);
        }
    }

    /**
     * A back-key press runs exitCurActivity and then still passes the event to the superclass, so
     * the default back handling runs as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitCurActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
}
