/*
 * Plays a voice introduction whose address comes from the intent, showing the play button only
 * when an address was given. A single MediaPlayer is created with the activity, passed to
 * AudioRecordUtils.loadVoice on each tap, and released in onDestroy.
 */
package com.fm1031.app.member;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fm1031.app.MyActivity;
import com.fm1031.app.util.AudioRecordUtils;
import com.fm1031.app.util.StringUtil;
import com.yt.czfw.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

/**
 * 语音介绍
 */
public class VoiceIntrodution extends MyActivity {
	public static final String TAG = "VoiceIntrodution";

	@ViewInject(id = R.id.vi_play_btn, click = "btnClick")
	Button playBtn;

	private String voiceAddressStr;
	/**
	 * One player for the activity's lifetime; after release in onDestroy it must not be used
	 * again.
	 */
	private MediaPlayer player = new MediaPlayer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_introdution_v);
	}

	@Override
	public void doGetBundleData() {
		voiceAddressStr = getIntent().getStringExtra("voiceAddressStr");
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("语音介绍");
		navRightBtn.setVisibility(View.GONE);
		// 没有语音时不显示播放按钮
		playBtn.setVisibility(StringUtil.empty(voiceAddressStr) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void btnClick(View v) {
		if (v == playBtn) {
			AudioRecordUtils.loadVoice(this, player, null, voiceAddressStr, null, playBtn, null);
		}
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy so the player's resources are freed as the screen goes
		// away.
		player.release();
		super.onDestroy();
	}
}
