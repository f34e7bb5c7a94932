package com.mobile.mediaplayer;

/**
 * Messages of a MediaPlayer. Stream players: 1 first frame shown, 2 the stream header could not
 * open the player, 101 playback reached the end, 258 the connection broke. The local clip player:
 * 1 the clip played to its end.
 */
public interface MediaPlayerMessageCallback {
	void onMessageCallback(int message, int arg1, int arg2);
}
