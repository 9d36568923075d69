/*
 * Keeps the in-memory MobileUser singleton in step with a JSON copy of the logged-in User held in
 * app key-value storage, and gates screens on login state. initUser is the hinge: every login
 * check, id lookup and upload calls it first, so a process that lost the singleton's id reloads it
 * from the "user" entry written by saveUserSerializableStr. autoLogin and doUpdateUser post to the
 * server through the AHttp request queue and, on success, copy the reply into the singleton;
 * autoLogin also rewrites the stored copy. clearUserCache blanks the same keys that initUser and
 * autoLogin read, so nothing is left to restore or resend on a later start.
 */
package com.fm1031.app.util;

import android.content.Context;
import android.content.Intent;

import com.fm1031.app.BaseApp;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.member.Login;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.MyCarFriend;
import com.fm1031.app.model.User;
import com.fm1031.app.my.BindFirstCar;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class UserUtil {

    public static final String TAG = "UserUtil";

    /**
     * Restores the user through initUser first, then counts a null singleton, or an id that
     * StringUtil.isUserEmpty rejects, as logged out; it only logs and never navigates, which is
     * why other overloads and screens wrap it.
     */
    public static final boolean isUserLogin() {
        initUser();
        boolean ifLogin = false;
        final MobileUser user = MobileUser.getInstance();
        if (user == null
                || StringUtil.isUserEmpty(user.id)) {
            Log.d(TAG, "---用户未登录-----------");
            ifLogin = false;
        } else {
            Log.d(TAG, "---用户已经登录--");
            ifLogin = true;
        }
        return ifLogin;
    }
    /**
     * 用户权限验证，登录、是否绑定车牌
     *
     * @param context
     * @return true,权限通过；false，权限不通过
     */
    public static boolean userLimitVertify(Context context) {
        boolean result = false;
        MobileUser user = MobileUser.getInstance();
        if (isUserLogin()) {
            Log.d(TAG, "---检测-用户登录--");
            if (StringUtil.empty(user.carNo)) {
                Log.d(TAG, "---检测-用户未绑定车牌--");
                Intent it = new Intent(context, BindFirstCar.class);
                context.startActivity(it);
            } else {
                result = true;
            }
        } else {
            Intent it = new Intent(context, Login.class);
            context.startActivity(it);
            ToastFactory.toast(context, "请先登录", "info");
        }
        return result;
    }


    /**
     * Shorthand for the redirecting variant, so a failed check always opens Login.
     */
    public static boolean isUserLogin(Context context) {
        return isUserLogin(context, true);
    }

    /**
     * Restores from storage before reading, so the id survives a process restart; when nothing
     * could be restored it returns whatever id the singleton already holds.
     */
    public static int getUserId() {
        initUser();
        MobileUser user = MobileUser.getInstance();
        return user.id;
    }

    /**
     * 根据userid判断用户是否登录
     *
     * @return true:用户已登录
     */
    public static boolean isUserLogin(Context context, boolean isRedirect) {
        boolean result = true;
        if (!isUserLogin()) {
            Log.d(TAG, "---检测-用户登录--");
            if (isRedirect) {
                Intent it = new Intent(context, Login.class);
                context.startActivity(it);
            }
            ToastFactory.toast(context, "请先登录", "info");
            result = false;
        }
        return result;
    }

    /**
     * Stores under "user", the key initUser reads back at restore time; renaming it on one side
     * would silently stop sessions surviving a restart.
     */
    public static void saveUserSerializableStr(User user) {
        String userJson = GsonUtil.objectToJson(user);
        BaseApp.mApp.kv.put(
                "user",
                userJson);
        BaseApp.mApp.kv.commit();
        Log.e(TAG, "-------------Save-User-To-Cache-----------");
    }

    /**
     * Blanks all three entries together: "user" feeds initUser, while "userName" and "password"
     * feed autoLogin.
     */
    public static void clearUserCache() {
        BaseApp.mApp.kv.put(
                "user",
                "");
        BaseApp.mApp.kv.put(
                "userName",
                "");
        BaseApp.mApp.kv.put(
                "password",
                "");
        BaseApp.mApp.kv.commit();
    }

    /**
     * Touches storage only when the singleton has no usable id, so a live session is never
     * overwritten by the stored copy. Example: after a restart the id is empty, the "user" JSON is
     * read, parsed to User and copied in with convertToThis; an empty string or a parse that
     * yields null leaves the singleton as it was.
     */
    public static void initUser() {
        MobileUser mobileUser = MobileUser.getInstance();
        if (mobileUser == null
                || StringUtil.isUserEmpty(mobileUser.id)) {
            String userSerializableStr = new KV(
                    BaseApp.mApp)
            .getString(
                    "user", null);
            if (!StringUtil.emptyAll(userSerializableStr)) {
                User user = (User) GsonUtil.json2Object(userSerializableStr, User.class);
                if (user != null) {
                    mobileUser.convertToThis(user);
                    Log.e(TAG, "--------------User--From--Cache-----------");
                }
            } else {
                Log.e(TAG, "--------------UserStr IS EMPTY----------");
            }
        } else {
            Log.e(TAG, "------------Static--User--Normal----------");
        }
    }

    public static String encryptPwd(String pwd) {
        return pwd;
    }

    /**
     * 从本地缓存中读出密码
     *
     * @param context
     * @return 如果为空则返回空字符串
     */
    public static String decodePwd(Context context) {
        return new KV(context).getString("password", "");
    }

    /**
     * 检测是否为自己ID
     *
     * @param uid
     */
    public static boolean isMyself(int uid) {
        boolean result = false;
        if (uid != 0) {
            initUser();
            MobileUser mobileUser = MobileUser.getInstance();
            if (uid == mobileUser.id) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 自动登陆
     *
     * @param context
     */
    public static void autoLogin(final Context context) {
        Log.d(TAG, "start auto login");
        String username = BaseApp.mApp.kv.getString(
                "userName", "");
        String password = UserUtil.decodePwd(BaseApp.mApp);
        if (!StringUtil.empty(username) && !StringUtil.empty(password)) {
            HashMap<String, String> params = AHttpParams.getInstance();
            params.put("userName", username);
            params.put("password", password);
            params.put("latitude", String.valueOf(LocationUtil.getLatitude(BaseApp.mApp)));
            params.put("longitude", String.valueOf(LocationUtil.getLongitude(BaseApp.mApp)));
            params.put("deviceToken", BaseApp.udid);
            params.put("deviceNumber", UUIDHelper.create(context));
            params.put("versionName", context.getString(R.string.version));
            params.put("login_client", "1");
            // 日志中不输出密码
            HashMap<String, String> logParams = new HashMap<>(params);
            logParams.remove("password");
            Log.d(TAG, " 自动登录请求参数:" + logParams.toString());
            GsonRequest<JsonHolder<User>> getDataResponse = new GsonRequest<>(Request.Method.POST, "http://api.app.example:81/api/User/login",
                    new TypeToken<JsonHolder<User>>() {
                    }, new Response.Listener<JsonHolder<User>>() {
                        @Override
                        public void onResponse(JsonHolder<User> response) {
                            Log.d(TAG, " 自动登录成功:" + response.toString());
                            if (response.state == 200 && response.data != null) {
                                MobileUser mobileUser = MobileUser.getInstance();
                                mobileUser.convertToThis(response.data);
                                BaseApp.exitActivity(TAG);
                                // Pending requests tagged "RedHintHelper" are cancelled before a
                                // fresh fetch, so hint data requested under the old session cannot
                                // arrive after the new one.
                                AHttp.getRequestQueue().cancelAll(
                                        "RedHintHelper");
                                RedHintHelper.getRedHintInfo(false);
                                // Saved last, after the singleton is updated, so the stored copy
                                // matches what the app now uses.
                                saveUserSerializableStr(response.data);
                            }
                        }
                    }, null, params);
            // Uncached, so each login reaches the server instead of reusing an earlier reply.
            getDataResponse.setShouldCache(false);
            AHttp.getRequestQueue().add(getDataResponse);
        }
    }
    /**
     * Does nothing for a null or empty list; otherwise sends the whole list as one JSON string
     * under "pic" with the current user id. A success reply is not copied into the singleton; only
     * a failure is shown, as a toast.
     */
    public static void saveUserCarImgs(final ArrayList<ImageInfoModel> uploadImages) {
        if (uploadImages != null && uploadImages.size() > 0) {
            initUser();
            MobileUser mobileUser = MobileUser.getInstance();
            HashMap<String,
                    String> params = AHttpParams.getInstance();
            params.put("userId", mobileUser.id + "");
            params.put("pic", GsonUtil.objectToJson(uploadImages));
            Log.d(TAG, " 修改爱车图片:" + params.toString());
            GsonRequest<JsonHolder<User>> getDataResponse = new GsonRequest<>(Request.Method.POST, "http://api.app.example:81/api/User/UploadCarPic",
                    new TypeToken<JsonHolder<User>>() {
                    }, new Response.Listener<JsonHolder<User>>() {
                        @Override
                        public void onResponse(JsonHolder<User> response) {
                            Log.d(TAG, "修改爱车图片成功:" + response.toString());
                            if (response.state == 200) {
                                User userResult = response.data;
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastFactory.toast(BaseApp.mApp, "上传图片失败", "error");
                        }
                    }, params);
            getDataResponse.setShouldCache(false);
            AHttp.getRequestQueue().add(getDataResponse);
        }
    }

    /**
     * Fetches the profile as MyCarFriend and leaves applying it to myFriend.updateUser; a null
     * reply or null data is ignored and, with no error listener, failures are silent.
     */
    public static void doUpdateUser() {
        initUser();
        final MobileUser mobileUser = MobileUser.getInstance();
        HashMap<String, String> params = AHttpParams.getInstance();
        params.put("userId", mobileUser.id + "");
        Log.i(TAG, "userId:" + params);
        GsonRequest<JsonHolder<MyCarFriend>> getDataResponse = new GsonRequest<>(Request.Method.POST, "http://api.app.example:81/api/User/UserInfoiPhone",
                new TypeToken<JsonHolder<MyCarFriend>>() {
                }, new Response.Listener<JsonHolder<MyCarFriend>>() {
                    @Override
                    public void onResponse(JsonHolder<MyCarFriend> response) {
                        if (null != response && null != response.data) {
                            MyCarFriend myFriend = response.data;
                            myFriend.updateUser();
                        }
                    }
                }, null, params);
        // The numeric tag lets callers cancel this request with cancelAll(1001) on the request
        // queue.
        getDataResponse.setTag(1001);
        getDataResponse.setShouldCache(false);
        AHttp.getRequestQueue().add(getDataResponse);
    }
}
