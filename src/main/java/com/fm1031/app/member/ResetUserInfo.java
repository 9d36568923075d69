/*
 * Lets the user pick a gender and saves it as soon as a button is selected, with no save button.
 * initUi checks the radio button that matches the stored MobileUser.sex. The change listener maps
 * the chosen button to 1 or 2 and calls updateUserInfo when that differs from the stored value.
 * mHandler receives the result that ModifyUserInfoHelper posts back.
 */
package com.fm1031.app.member;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fm1031.app.APubActivity;
import com.fm1031.app.BaseApp;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.util.GsonUtil;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.ModifyUserInfoHelper;
import com.fm1031.app.widget.ToastFactory;
import com.yt.czfw.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

import java.util.HashMap;

/**
 * 修改用户性别
 */
public class ResetUserInfo extends APubActivity {
	public static final String TAG = "ResetUserInfo";
	@ViewInject(id = R.id.rusv_sex_rg)
	RadioGroup sexRadioGroup;
	@ViewInject(id = R.id.rusv_sex_v)
	LinearLayout sexV;
	private MobileUser mobileUser = MobileUser.getInstance();
	private int selectIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_user_sex_v);
	}

	@Override
	public void initUi() {
		super.initUi();
		((TextView) navTitleTv).setText("性别");
		navRightBtn.setVisibility(View.GONE);

		try {
			// A stored "0" or "2" shows as female, and "1" or any other number shows as male. A
			// non-numeric value is caught below and leaves nothing checked.
			switch (Integer.valueOf(mobileUser.sex)) {
			case 0:
			case 2:
				sexRadioGroup.check(R.id.rusv_femal_rb);
				break;
			case 1:
				sexRadioGroup.check(R.id.rusv_male_rb);
				break;
			default:
				sexRadioGroup.check(R.id.rusv_male_rb);
				break;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void initListener() {
		super.initListener();
		sexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rusv_male_rb: // 男
					selectIndex = 1;
					break;
				case R.id.rusv_femal_rb: // 女
					selectIndex = 2;
					break;

				default:
					selectIndex = 1;
					break;
				}
				Log.i(TAG, "setOnCheckedChangeListener=" + selectIndex);
				// Male is sent only when the stored value is not "1", so re-tapping the current
				// choice sends nothing.
				if (selectIndex == 1
						&& !(selectIndex + "").equals(mobileUser.sex)) {
					updateUserInfo();

					Log.i(TAG, "selectIndex1" + mobileUser.sex);
				}
				// With selectIndex 2, both halves of the OR test the same thing, so female is sent
				// only when the stored value is not "2". For example, with a stored "0", tapping
				// female sends 2.
				if ((selectIndex == 0 || selectIndex == 2)
						&& (!(selectIndex + "").equals(mobileUser.sex)
						|| !"2".equals(mobileUser.sex))) {
					updateUserInfo();

					Log.i(TAG, "selectIndex0" + mobileUser.sex);
				}
			}
		});
	}

	private void updateUserInfo() {
		postDataPgb.show();

		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("userId", mobileUser.id + "");
		params.put("userName", mobileUser.userName + "");
		// Converts 0, the field's default before any selection, to 2, so the request always
		// carries 1 or 2.
		int sexValue = (selectIndex == 0) ? 2:selectIndex;
		params.put("sex", sexValue + "");
		params.put("avatar", mobileUser.avatar + "");
		params.put("signature", mobileUser.signature + "");
		params.put("audio", GsonUtil.objectToJson(mobileUser.audio) + "");

		Log.i(TAG, params.toString());
		ModifyUserInfoHelper.changeUserInfo(this, params, mHandler);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Success closes the screen. Failure shows a fixed message and does not read
				// msg.obj.
				postDataPgb.dismiss();
				ToastFactory.toast(ResetUserInfo.this, "修改成功", "info");
				BaseApp.exitActivity(TAG);
				break;
			case 0:
				postDataPgb.dismiss();
				ToastFactory.toast(ResetUserInfo.this, "修改失败", "error");
				break;

			}
		};
	};

	@Override
	public void doPost() {
	}

	@Override
	public boolean filter() {
		return false;
	}

}
