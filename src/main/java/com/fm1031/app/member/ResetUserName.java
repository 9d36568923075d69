/*
 * Edits the current user's name. The field starts with MobileUser.userName. A watcher enables the
 * save button only while the text differs. The save button runs doPost, which validates through
 * filter and then submits the full profile through ModifyUserInfoHelper. The reply reaches
 * mHandler, which dismisses the progress dialog and then either closes the screen on success or
 * shows the returned error text.
 */
package com.fm1031.app.member;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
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
import com.yt.czfw.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

import java.util.HashMap;

/**
 * 修改用户名
 */
public class ResetUserName extends APubActivity {
	public static final String TAG = "ResetUserName";

	@ViewInject(id = R.id.ruv_user_name_et)
	EditText uNameEt;

	private String uName;
	private MobileUser mobileUser = MobileUser.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_user_v);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("用户名");
		uNameEt.setText(mobileUser.userName);
		ViewUtils.setNavRightBtnUnable((TextView) navRightBtn);
		// The watcher is attached after setText, so filling in the current name leaves the button
		// disabled.
		uNameEt.addTextChangedListener(watcher);
		ViewUtils.putCursorAfterLastSymbol(uNameEt);
	}

	TextWatcher watcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// This compares the untrimmed text, while filter compares the trimmed name. A name
			// that differs only by surrounding spaces therefore enables the button but is rejected
			// on save.
			if (mobileUser.userName.equals(uNameEt.getText().toString())) {
				ViewUtils.setNavRightBtnUnable((TextView) navRightBtn);
			} else {
				ViewUtils.setNavRightBtnAble((TextView) navRightBtn);
			}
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
			// what 1 means success and closes this screen by TAG. what 0 means failure, and
			// msg.obj holds the error text shown to the user.
			case 1:
				postDataPgb.dismiss();
				ToastFactory.toast(ResetUserName.this, "修改成功", "info");
				BaseApp.exitActivity(TAG);
				break;
			case 0: {
				postDataPgb.dismiss();
				String errorInfo = (String) msg.obj;
				ToastFactory.toast(ResetUserName.this, errorInfo, "error");
			}
				break;

			}
		};
	};

	@Override
	public void doPost() {
		// The progress dialog is shown only after validation passes, so filter never has to
		// dismiss it.
		if (filter()) {
			postDataPgb.show();
			ViewUtils.setKeyboardVisible(uNameEt, false);

			HashMap<String, String> params = AHttpParams.getInstance();
			params.put("userId", mobileUser.id + "");
			params.put("userName", uName + "");
			params.put("sex", mobileUser.sex + "");
			params.put("avatar", mobileUser.avatar + "");
			params.put("signature", mobileUser.signature + "");
			params.put("audio", GsonUtil.objectToJson(mobileUser.audio) + "");

			Log.i(TAG, params.toString());
			ModifyUserInfoHelper.changeUserInfo(this, params, mHandler);
		}
	}

	@Override
	public boolean filter() {
		boolean valid = false;
		// This checks the raw text, so spaces-only input passes here and is then judged by the
		// length rule after trimming.
		if (TextUtils.isEmpty(uNameEt.getText())) {
			ToastFactory.toast(this, "用户名不能为空", "error");
		} else {
			uName = uNameEt.getText().toString().trim();
			int uNameLen = StringUtil.strLength(uName);
			// The bounds are inclusive as measured by StringUtil.strLength: lengths 4 and 20 pass,
			// while 3 and 21 fail.
			if (uNameLen < 4 || uNameLen > 20) {
				ToastFactory.toast(this, R.string.reg_uname_length_tag, "error");
			} else if (mobileUser.userName.equals(uName)) {
				ToastFactory.toast(this, "用户名与原用户名相同无需保存", "error");
			} else {
				valid = true;
			}
		}

		return valid;
	}

	@Override
	protected void rightBtnClick(View v) {
		doPost();
	}

}
