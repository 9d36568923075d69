/*
 * Shows a full-screen, title-less pager filled by a GuideFragmentAdapter over the support fragment
 * manager, and registers itself with the app's activity manager under its TAG.
 */
package com.fm1031.app.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.fm1031.app.BaseApp;
import com.yt.czfw.app.R;

/**
 * [引导页] <br/>
 */
public class GuideActivity extends FragmentActivity {
    public static final String TAG = "GuideActivity";
    private ViewPager mDirectionalViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call and the fullscreen
        // flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.guide_fragment_v);

        mDirectionalViewPager = (ViewPager) findViewById(R.id.guide_pager_v);
        mDirectionalViewPager.setAdapter(new GuideFragmentAdapter(
                getSupportFragmentManager()));

        // 注册到Activity管理
        BaseApp.mApp.getAppManager().putActivity(TAG, this);
        setListener();
    }

    private void setListener() {

    }

}
