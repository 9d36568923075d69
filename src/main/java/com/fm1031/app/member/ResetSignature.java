/*
 * Edits the current user's signature. The old text arrives in the launching intent. A text watcher
 * keeps the save button and a remaining-count hint in step with the edit. The save button runs
 * validate and then submits the whole profile through ModifyUserInfoHelper. The reply comes back
 * to mHandler, which closes the progress dialog and either leaves the screen or shows the error
 * text. The other profile fields are copied from the shared MobileUser, so only the signature
 * changes.
 */
package com.fm1031.app.member;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fm1031.app.APubActivity;
import com.fm1031.app.BaseApp;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.util.GsonUtil;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.ModifyUserInfoHelper;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.widget.ToastFactory;
import com.umeng.analytics.MobclickAgent;
import com.yt.czfw.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

import java.util.HashMap;

public class ResetSignature extends APubActivity {
	public static final String TAG = "ResetSignature";
	@ViewInject(id = R.id.input_hint_tv)
	TextView chars;

	private String signature;
	private String uSignature;

	@ViewInject(id = R.id.ruv_user_name_et)
	EditText uSignatureEt;

	private MobileUser mobileUser = MobileUser.getInstance();
	private boolean isVisibile = true;

	/**
	 * Used only for the hint: with 10 chars typed, the hint reads 48 - 10 = 38. It counts Java
	 * chars, while validate checks StringUtil.strLength against 96.
	 */
	private static final int TOTAL_CHARS = 24 * 2; // 总字符数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_signature_v);
	}

	@Override
	protected void onResume() {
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

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("个性签名");
		// Kept as the baseline that the watcher and validate compare against to tell whether
		// anything changed.
		signature = getIntent().getStringExtra("signatureContent");
		uSignatureEt.setText(signature);
		ViewUtils.setNavRightBtnUnable((TextView) navRightBtn);
		// The listener is attached after setText, so loading the old signature does not fire it
		// and the save button stays disabled.
		uSignatureEt.addTextChangedListener(watcher);
		ViewUtils.putCursorAfterLastSymbol(uSignatureEt);

        chars.setText("最多输入" + (TOTAL_CHARS - uSignatureEt.getText().length()) + "字");
	}

	TextWatcher watcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Save is enabled only while the text differs from the original, so typing back to the
			// original disables it again.
			if (signature.equals(uSignatureEt.getText().toString())) {
				ViewUtils.setNavRightBtnUnable((TextView) navRightBtn);
			} else {
				ViewUtils.setNavRightBtnAble((TextView) navRightBtn);
			}

			chars.setText("最多输入" + (TOTAL_CHARS - s.length()) + "字");
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// what 1 is success, and the screen closes itself through BaseApp.exitActivity by TAG.
			// what 0 carries the server's error text in msg.obj.
			case 1:
				postDataPgb.dismiss();
				ToastFactory.toast(ResetSignature.this, "修改成功", "info");
				BaseApp.exitActivity(TAG);
				break;
			case 0: {
				postDataPgb.dismiss();
				String errorInfo = (String) msg.obj;
				ToastFactory.toast(ResetSignature.this, errorInfo, "error");
			}
				break;

			}
		};
	};

	private boolean validate() {
		boolean valid = false;

		// The text is trimmed, so adding only leading or trailing spaces counts as unchanged and
		// is rejected below.
		uSignature = uSignatureEt.getText().toString().trim();

		if (StringUtil.strLength(uSignature) > 96) {
			ToastFactory.toast(this, R.string.reg_signature_length_tag, "error");
			// The dialog is dismissed here because doUpdateUserInfo shows it before calling
			// validate.
			postDataPgb.dismiss();
		} else if (signature.equals(uSignature)) {
			ToastFactory
					.toast(this, R.string.reg_signature_content_tag, "error");
			postDataPgb.dismiss();
		} else {
			valid = true;
		}

		return valid;
	}

	public void doUpdateUserInfo() {
		postDataPgb.show();

		if (validate()) {
			postDataPgb.show();
			ViewUtils.setKeyboardVisible(uSignatureEt, false);

			// Every profile field is sent, with the unchanged ones copied from MobileUser, so the
			// request rewrites the whole profile with just the new signature.
			HashMap<String, String> params = AHttpParams.getInstance();
			params.put("userId", mobileUser.id + "");
			params.put("sex", mobileUser.sex + "");
			params.put("userName", mobileUser.userName + "");
			params.put("avatar", mobileUser.avatar + "");
			params.put("signature", uSignature + "");
			params.put("audio", GsonUtil.objectToJson(mobileUser.audio) + "");

			Log.i(TAG, params.toString());
			ModifyUserInfoHelper.changeUserInfo(this, params, mHandler);
		}
	}

	@Override
	protected void rightBtnClick(View v) {
		doUpdateUserInfo();
	}

	@Override
	public void doPost() {
	}

	@Override
	public boolean filter() {
		return false;
	}
}
