/*
 * Reuses the VerificationCode flow for password recovery. It hides the bottom view and rewrites
 * the intent the parent starts, so that RegisterAddMore becomes ReSetPwd with the same extras.
 */
package com.fm1031.app.v3.my;

import android.content.Intent;
import android.view.View;

import com.fm1031.app.v3.quickregiste.RegisterAddMore;
import com.fm1031.app.v3.quickregiste.VerificationCode;
import com.fm1031.app.v3.setting.ReSetPwd;
import com.yt.czfw.app.R;

/**
 * 找回密码：校验短信验证码（同 VerificationCode，通过后去重设密码）
 */
public class VerificationCodeCheck extends VerificationCode {

	@Override
	public void initData() {
		super.initData();
		findViewById(R.id.bottomViewHolder).setVisibility(View.GONE);
	}

	@Override
	public void startActivity(Intent intent) {
		// 校验通过时 VerificationCode 打开 RegisterAddMore，这里换成 ReSetPwd（同带 "mobile"）
		if (intent.getComponent() != null && RegisterAddMore.class.getName().equals(intent.getComponent().getClassName())) {
			intent.setClass(this, ReSetPwd.class);
		}
		super.startActivity(intent);
	}
}
