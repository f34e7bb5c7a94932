package com.velvimex.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a short sound from res/raw, e.g. the shutter sound of a snapshot.
 */
public class AudioPlayUtil {

	public static void playAudioFile(Context context, int rawId) {
		MediaPlayer player = MediaPlayer.create(context, rawId);
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}
}
