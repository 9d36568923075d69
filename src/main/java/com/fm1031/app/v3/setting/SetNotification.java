/*
 * Lets the user switch the sound and the vibration of push notifications on or off. initData sets
 * both toggles from kv under "notification_vibrate_on" and "notification_voice_on", and each key
 * reads as on when nothing is stored. initListener then attaches handlers that write each new
 * state back under the same key and commit it. Each handler then sets a builder from
 * JpushUtil.createBuilder as JPush's default notification builder, so notifications that arrive
 * later use it.
 */
package com.fm1031.app.v3.setting;

import android.app.Notification;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.fm1031.app.MyActivity;
import com.fm1031.app.util.JpushUtil;
import com.fm1031.app.util.KV;
import com.fm1031.app.util.Log;
import com.yt.czfw.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

/**
 * 设置新消息提醒页面
 */
public class SetNotification extends MyActivity {

	public static final String TAG = "SetNotification";

	private KV kv;

	private BasicPushNotificationBuilder builder;

	@ViewInject(id = R.id.set_ntf_voice_tbtn)
	ToggleButton voicetBtn;

	@ViewInject(id = R.id.set_ntf_vibrate_tbtn)
	ToggleButton vibrateBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_news_notification_v);
	}

	@Override
	public void initData() {
		super.initData();

		// 创建Builder对象
		builder = new BasicPushNotificationBuilder(this);
		// The launcher icon is used in the status bar, and FLAG_AUTO_CANCEL removes the
		// notification once it is tapped.
		builder.statusBarDrawable = R.drawable.ic_launcher;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置为自动消失

		kv = new KV(this);
		((TextView) navTitleTv).setText("新消息提醒");
		navRightBtn.setVisibility(View.GONE);

		// With the defaults of true, a fresh install shows both toggles checked until the user
		// turns one off.
		vibrateBtn.setChecked(kv.getBoolean("notification_vibrate_on", true));
		voicetBtn.setChecked(kv.getBoolean("notification_voice_on", true));
	}

	@Override
	public void initListener() {
		super.initListener();
		vibrateBtn
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Log.d(TAG, "是否震动" + isChecked);
						kv.put("notification_vibrate_on", isChecked);
						kv.commit();

						// The value is committed before this call, so it is already stored when
						// JpushUtil.createBuilder runs. The returned builder replaces JPush's
						// default for notifications that arrive afterwards.
						JPushInterface.setDefaultPushNotificationBuilder(JpushUtil.createBuilder(SetNotification.this));
					}
				});

		voicetBtn
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Log.d(TAG, "是否是否声音" + isChecked);
						kv.put("notification_voice_on", isChecked);
						kv.commit();

						JPushInterface.setDefaultPushNotificationBuilder(JpushUtil.createBuilder(SetNotification.this));
					}
				});
	}
}
