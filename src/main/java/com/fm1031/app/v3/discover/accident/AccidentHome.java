/*
 * Shows the entry screen for minor-accident handling and sends each of four rows to its own flow.
 * The rows are injected with btnClick as their click handler, and btnClick tells them apart by
 * comparing the clicked view with each field. Reporting goes through a police-tip confirm dialog,
 * either to AccidentCamera or to a dial of 110. The result row asks for a reporter phone, keeps it
 * under "accident_phone" and opens AccidentResultList; the guide row opens AdWebDetail on a fixed
 * page, and the place row opens AuditPlace.
 */
package com.fm1031.app.v3.discover.accident;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fm1031.app.BaseApp;
import com.fm1031.app.MyActivity;
import com.fm1031.app.util.DialogFactory;
import com.fm1031.app.util.IntentFactory;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.web.AdWebDetail;
import com.fm1031.app.widget.ToastFactory;
import com.yt.czfw.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

public class AccidentHome extends MyActivity {
    public static final String TAG = "AccidentHome";
    @ViewInject(id = R.id.amv_service_ll, click = "btnClick")
    LinearLayout serviceLl;
    @ViewInject(id = R.id.amv_guide_ll, click = "btnClick")
    LinearLayout guideLl;
    @ViewInject(id = R.id.amv_result_ll, click = "btnClick")
    LinearLayout resultLl;
    @ViewInject(id = R.id.amv_service_position_ll, click = "btnClick")
    LinearLayout placeLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accident_main_v);
    }

    @Override
    public void initUi() {
        super.initUi();
        ((TextView) navTitleTv).setText("事故快处");
        navRightBtn.setVisibility(View.GONE);
    }

    @Override
    public void btnClick(View v) {
        // Identity comparison works because @ViewInject fills these fields with the same views
        // whose clicks arrive here; a view matching none of them is ignored.
        if (v == serviceLl) {
            // Two listeners are passed: the first opens AccidentCamera to continue a minor report,
            // and the second builds a dial intent for 110. Which button each one is bound to is
            // decided inside DialogFactory.
            DialogFactory.getConfirmDialog(this, "交警提示", "若车辆严重受损致无法移动，请直接报警；轻微事故上报请点击“继续” ", "拨打110", "继续", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent it = new Intent(AccidentHome.this, AccidentCamera.class);
                    startActivity(it);
                }
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent it = IntentFactory.getDialIntent("110");
                    startActivity(it);
                }
            }, true).show();
        } else if (v == resultLl) {
            showPhoneDialog();
        } else if (v == guideLl) {
            Intent it = new Intent(this, AdWebDetail.class);
            // The extras are keyed "cur_url" and "title", so the receiving screen must read these
            // same keys.
            it.putExtra("cur_url", "http://www.carservice.example:81/t/down/app/kczn.html");
            it.putExtra("title", "使用指南");
            startActivity(it);
        } else if (v == placeLl) {
            Intent it = new Intent(this, AuditPlace.class);
            startActivity(it);
        }
    }

    /**
     * Asks for the reporter's phone before results are opened. The field is prefilled from the
     * shared store with "" as fallback, so a number saved here or by AccidentInfoUpload under the
     * same key comes back next time. The cursor is moved to the end so typing appends.
     */
    private void showPhoneDialog() {
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.accident_phone_dialog_v, null);
        final EditText phoneEt = (EditText) textEntryView.findViewById(R.id.apdv_phone_et);
        phoneEt.setText(BaseApp.mApp.kv.getString("accident_phone", ""));
        ViewUtils.putCursorAfterLastSymbol(phoneEt);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("输入报案人的手机号").setView(textEntryView).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String curPhoneStr = phoneEt.getText().toString();
                // An empty entry only shows an error toast; the AlertDialog button still closes
                // the dialog, so the user has to tap the row again.
                if (!StringUtil.empty(curPhoneStr)) {
                    BaseApp.mApp.kv.put("accident_phone", curPhoneStr);
                    // commit follows put so the new number is kept for the next prefill.
                    BaseApp.mApp.kv.commit();
                    Intent it = new Intent(AccidentHome.this, AccidentResultList.class);
                    startActivity(it);
                } else {
                    ToastFactory.toast(AccidentHome.this, "手机号不能为空", "error");
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            // Cancel has no action of its own; the button alone closes the dialog.
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
