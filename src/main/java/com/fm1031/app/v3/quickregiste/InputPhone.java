/*
 * Quick phone registration built on FindPwdRight: the same form with a new title and hint.
 * sendCodeUrl gives a different send-code address. startActivity turns the VerificationCodeCheck
 * the parent opens into VerificationCode, so the code check leads on to registration.
 */
package com.fm1031.app.v3.quickregiste;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fm1031.app.api.Api;
import com.fm1031.app.member.FindPwdRight;
import com.fm1031.app.v3.my.VerificationCodeCheck;
import com.yt.czfw.app.R;

/**
 * 手机快速注册：输入手机号获取验证码（同 FindPwdRight，验证码发出后去 VerificationCode）
 */
public class InputPhone extends FindPwdRight {

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("手机快速注册");
		((EditText) findViewById(R.id.fpw_user_name_telephoneNumber_right_et)).setHint("请输入要注册的手机号");
	}

	@Override
	protected String sendCodeUrl() {
		// The parent uses this address when sending the code.
		return Api.quickPhoneCheck;
	}

	@Override
	public void startActivity(Intent intent) {
		// 验证码发出后 FindPwdRight 打开 VerificationCodeCheck，这里换成 VerificationCode（同带 "phone"）
		if (intent.getComponent() != null && VerificationCodeCheck.class.getName().equals(intent.getComponent().getClassName())) {
			intent.setClass(this, VerificationCode.class);
		}
		super.startActivity(intent);
	}
}
