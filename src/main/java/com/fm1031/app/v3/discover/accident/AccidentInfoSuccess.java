/*
 * Shows the confirmation screen after a minor-accident report has been uploaded. It uses the same
 * title as the upload screen and draws a blue underline under the tab text. Its only action row
 * opens AuditPlace, and onResume and onPause report the screen to the analytics agent.
 */
package com.fm1031.app.v3.discover.accident;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fm1031.app.MyActivity;
import com.umeng.analytics.MobclickAgent;
import com.yt.czfw.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

public class AccidentInfoSuccess extends MyActivity {
    public static final String TAG = "AccidentInfoSuccess";
    @ViewInject(id = R.id.assv_compelte_tv)
    TextView heightUnderLineTv;
    @ViewInject(id = R.id.asv_service_ll, click = "btnClick")
    LinearLayout placeShowTv;
    @ViewInject(id = R.id.aiv_place_rl)
    RelativeLayout placeSelectBtn;

    private boolean isVisibile = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accident_success_v);
    }

    @Override
    public void initData() {
        super.initData();
        ((TextView) navTitleTv).setText("轻微事故上报");
        navRightBtn.setVisibility(View.GONE);

        // Drawable ids go in left, top, right, bottom order, so the line sits under the text at
        // its intrinsic size.
        heightUnderLineTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ahedy_blue_line);
    }

    @Override
    public void btnClick(View v) {
        if (v == placeShowTv) {
            Intent it = new Intent(this, AuditPlace.class);
            startActivity(it);
        }
    }


    // ****************************************************生命周期
    // *********************************************************************
    @Override
    protected void onResume() {
        // The analytics calls are paired in onResume and onPause so each visit is timed from
        // resume to pause.
        MobclickAgent.onResume(this);
        isVisibile = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        isVisibile = false;
        super.onPause();
    }
}
