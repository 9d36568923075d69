/*
 * Plays a voice clip from a URL on a MediaPlayer owned by the caller, stops it when it is already
 * playing, and runs an optional frame animation alongside.
 */
package com.fm1031.app.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 语音播放.
 */
public class AudioRecordUtils {

	/**
	 * 播放 url 的语音, 播放中再点则停止; 播放时 anima 动起来.
	 */
	public static void loadVoice(final Context context, final MediaPlayer player, final AnimationDrawable anima,
			String url, ImageView audioIv, View audioLayout, TextView audioTime) {
		// A tap while playing stops both sound and animation and does not restart.
		if (player.isPlaying()) {
			player.stop();
			stopAnima(anima);
			return;
		}
		try {
			// reset returns the player to idle, which setDataSource needs after earlier use.
			player.reset();
			player.setDataSource(url);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					if (anima != null) {
						anima.start();
					}
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopAnima(anima);
				}
			});
			// Preparation is asynchronous; playback and animation begin in onPrepared.
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "语音加载失败", Toast.LENGTH_SHORT).show();
		}
	}

	private static void stopAnima(AnimationDrawable anima) {
		if (anima != null) {
			anima.stop();
			// Frame 0 is shown again so the icon rests in its first state.
			anima.selectDrawable(0);
		}
	}
}
