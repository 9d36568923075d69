/*
 * Screen where the user types a redemption code and taps the nav right button. It builds a URL
 * carrying the trimmed code and the user id, opens it in ScanResultWeb titled as the result, then
 * finishes itself.
 */
package com.fm1031.app.v3.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fm1031.app.MyActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.http.UrlProduce;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.web.ScanResultWeb;
import com.fm1031.app.widget.ToastFactory;
import com.yt.czfw.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

import java.util.HashMap;

/**
 * 兑换码：手动输入代替扫描
 */
public class MipcaActivityCapture extends MyActivity {
	public static final String TAG = "MipcaActivityCapture";

	@ViewInject(id = R.id.mac_code_et)
	EditText codeEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mipca_activity_capture_v);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("兑换码");
		((TextView) navRightBtn).setText("兑换");
	}

	@Override
	protected void rightBtnClick(View v) {
		// Only an empty field is rejected; a code of spaces passes and is sent trimmed to an empty
		// string.
		if (TextUtils.isEmpty(codeEt.getText())) {
			ToastFactory.toast(this, "兑换码不能为空", "info");
			return;
		}
		// UserUtil.initUser runs before the MobileUser singleton is read, and that user's id is
		// put in the URL.
		UserUtil.initUser();
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("code", codeEt.getText().toString().trim());
		params.put("userId", MobileUser.getInstance().id + "");
		Intent it = new Intent(this, ScanResultWeb.class);
		it.putExtra("cur_url", UrlProduce.getUrl("http://api.app.example:81/api/ShakePrize/ActivityConfirm", params));
		it.putExtra("cur_title", "兑换结果");
		startActivity(it);
		// Finishing after the start means going back from the result page skips this input screen.
		finish();
	}
}
