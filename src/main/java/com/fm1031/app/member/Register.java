/*
 * Collects a user name, password, sex and city, validates them, and posts a registration request.
 * Sex comes from a single-choice dialog and the city from a CitySelect screen that returns a name
 * and code; both are kept in fields that doPost sends later. doPost runs only when filter passes,
 * and the response listener then copies the returned user into the shared MobileUser, stores the
 * credentials and city locally, and calls BaseApp.exitActivity.
 */
package com.fm1031.app.member;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fm1031.app.APubActivity;
import com.fm1031.app.BaseApp;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.User;
import com.fm1031.app.util.LocationUtil;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UUIDHelper;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.HashMap;

/**
 * 注册
 */
public class Register extends APubActivity {
     
	public static final String TAG = "Register";

    @ViewInject(id = R.id.reg_user_name_tv)
    EditText uNameEt;
    @ViewInject(id = R.id.reg_pwd_et)
    EditText pwdEt;
    @ViewInject(click = "btnClick", id =R.id.reg_select_sex_btn)
    RelativeLayout sexSelectBtn;
    @ViewInject(id = R.id.reg_show_sex_tv)
    TextView sexShowTv;
    @ViewInject(click = "btnClick", id =R.id.reg_select_city_btn )
    RelativeLayout citySelectBtn;
    @ViewInject(id = R.id.reg_show_city_tv)
    TextView cityShowTv;
    
    private String uName;
    private String password;
    
    private String cityCode;

    private MobileUser mobileUser = MobileUser.getInstance();

    /**
     * Loaded from the same array resource the dialog lists, so the clicked index maps straight to
     * its label.
     */
    private String[] sexTypes;
    
    /**
     * Remembers the last choice so the dialog reopens with it checked; it starts at the first
     * entry.
     */
    private int curIndex = 0;
    /**
     * Value sent for sex: "1" for the first entry and "2" for any other, which matches the default
     * index 0.
     */
    private String sexStr = "1";
    private final static int REQUEST_CODE = 0; 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_v);
    }

    @Override
    protected void rightBtnClick(View v) {
        // The navigation bar's right button submits the form.
        doPost();
    }

    @Override
    public void initData() {
        super.initData();
        
        sexTypes = getResources().getStringArray(R.array.sex_type);
        
        ((TextView) navTitleTv).setText(R.string.reg_title);
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Any result code is accepted; only a returned intent updates the city, so leaving
    	// CitySelect without one keeps the cleared state that selectCityListener set.
    	switch (requestCode) {
		case REQUEST_CODE:
			 if (requestCode == REQUEST_CODE && data!=null) {
		            String cityName = data.getStringExtra("city_name");
		            cityCode = data.getStringExtra("city_code");
		            
		            cityShowTv.setText(cityName);
		          }
			
			break;

		default:
			break;
		}
    	
    };
    
    @Override
    public void btnClick(View v) {
        if(v == citySelectBtn){
            /**
             * 点击选择城市
             */
            selectCityListener();
        }else if(v == sexSelectBtn){
            /**
             * 点击选择性别
             */
        	selectSexListener();
        }
    }
    
    public void selectSexListener(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(R.string.sex);
    	builder.setSingleChoiceItems(R.array.sex_type, curIndex, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				curIndex = which;
				Log.i(TAG, which+"");
				sexShowTv.setText(sexTypes[which]+"");
				if(which==0){
					sexStr = "1";
				}else{
					sexStr = "2";
				}
				dialog.dismiss();
				
			}
		});
    	builder.create();
    	builder.show();
    };
    
    
    public void selectCityListener(){
    	// Clears the previous choice before opening the picker, so a cancelled pick leaves no city
    	// and filter then rejects the form.
    	cityCode = null;
    	cityShowTv.setText("请选择");
    	cityShowTv.setFocusable(true);
    	cityShowTv.setFocusableInTouchMode(true);
    	cityShowTv.requestFocus();
    	Intent intent = new Intent(Register.this,CitySelect.class);
        startActivityForResult(intent, REQUEST_CODE);
       
        // Called right after startActivityForResult so it replaces the transition of the screen
        // just launched.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void doPost() {
        if (filter()) {
            UserUtil.clearUserCache();

            postDataPgb.show();
            ViewUtils.setKeyboardVisible(uNameEt, false);

            HashMap<String, String> params = AHttpParams.getInstance();
            // sex 1男 2女
            params.put("userName", uName);
            params.put("password", password);
            params.put("sex", sexStr);
            params.put("cityCode", cityCode);
            // Coordinates are turned into decimal strings by concatenation.
            params.put("resLatitude",LocationUtil.getLatitude(Register.this)+"");
            params.put("resLongitude",LocationUtil.getLongitude(Register.this)+"");
            params.put("origin","1");
            params.put("deviceToken", BaseApp.udid);
            params.put("deviceNumber", UUIDHelper.create(this));
            
            // 日志中不输出密码
            HashMap<String, String> logParams = new HashMap<String, String>(params);
            logParams.remove("password");
            Log.d(TAG, " 注册请求参数:" + logParams.toString());

            // The reply is parsed into a JsonHolder wrapping User; caching is off, so every submit
            // goes to the server.
            getDataResponse = new GsonRequest<JsonHolder<User>>(Request.Method.POST,
                    "http://api.example:81/api/User/register",new TypeToken<JsonHolder<User>>() {
                    }, responseListener(), errorListener, params);
            getDataResponse.setShouldCache(false);
            AHttp.getRequestQueue().add(getDataResponse);
        }
    }

    /**
     * 获取响应数据
     */
    private Response.Listener<JsonHolder<User>> responseListener() {
        return new Response.Listener<JsonHolder<User>>() {
            @Override
            public void onResponse(JsonHolder<User> response) {
                postDataPgb.dismiss();
                // Success needs both state 200 and a data object; a 200 with no data counts as
                // failure and shows the server's msg, or a generic text when msg is empty.
                if (response.state == 200 && response.data != null) {
                    mobileUser.convertToThis(response.data);
                    ToastFactory.toast(Register.this, R.string.reg_success,
                            "success", false);
                    saveUser2Local();
                    // Runs only after saveUser2Local has stored the account.
                    BaseApp.exitActivity(TAG);
                    
                 
                } else {
                    String s = null;
                    if (StringUtil.emptyAll(response.msg)) {
                        s = getString(R.string.qdh_pub_failed);
                    } else {
                        s = response.msg;
                    }
                    ToastFactory.toast(Register.this, s, "failed", false);
                }
            }
        };
    }

    private void saveUser2Local() {
    	Log.d(TAG, "save userinof to local " + uName);
        // Stores the trimmed name and password under userName and password; city_code comes from
        // the server's user, not from the code picked on this screen.
        BaseApp.mApp.kv.put("userName", uName);
        BaseApp.mApp.kv.put("password", password);
        if (mobileUser != null) {
            BaseApp.mApp.kv.put("city_code", mobileUser.cityCode);
        }
        
        // commit writes the three keys together before the serialized user is saved.
        BaseApp.mApp.kv.commit();
        UserUtil.saveUserSerializableStr(mobileUser);

    }

    @Override
    public boolean filter() {
        // Checks run in order and stop at the first failure, each with its own toast: empty name,
        // characters other than letters or Chinese, length outside 4 to 20, an 11-length name that
        // is a mobile number, empty password, password length outside 6 to 16, then no city.
        boolean valid = false;
        if (TextUtils.isEmpty(uNameEt.getText())) {
            ToastFactory.toast(this, R.string.user_not_null, "error");
        } else {
            // uName and password are set here as a side effect; doPost reads them only after
            // filter returns true.
            uName = uNameEt.getText().toString().trim();
            // 支持字母与汉字
            if (!StringUtil.isEnorCh(uName)) {
                ToastFactory.toast(this, R.string.reg_uname_tag, "error");
            } else {
                int uNameLen = StringUtil.strLength(uName);
                // Length as counted by strLength; a count of 3 is rejected, while 4 and 20 both
                // pass.
                if (uNameLen < 4 || uNameLen > 20) {
                    ToastFactory.toast(this, R.string.reg_uname_length_tag,
                            "error");
                } else if (uNameLen == 11 && StringUtil.isMobile(uName)) {
                    ToastFactory.toast(this, R.string.reg_uname_is_mobile_tag,
                            "error");
                } else {
                    if (TextUtils.isEmpty(pwdEt.getText())) {
                        ToastFactory.toast(this, R.string.login_pwd_null_tag,
                                "error");
                    } else {
                        password = pwdEt.getText().toString().trim();
                        // Counted in chars after trimming, so " abc123 " counts as 6 and passes.
                        int passwordLen = password.length();
                        if (passwordLen < 6 || passwordLen > 16) {
                        	 ToastFactory.toast(this,
                                     R.string.reg_pwd_length_tag, "error");                          
                        } else {
                        	// Only null is checked; the code is set from CitySelect's result and
                        	// cleared each time the picker opens.
                        	if(cityCode==null){
                        		ToastFactory.toast(this,
                                        R.string.reg_city_null, "error");
                        	}else{
                        		valid = true;
                        	}
                        }
                    }
                }
            }
        }

        return valid;

    }
}
