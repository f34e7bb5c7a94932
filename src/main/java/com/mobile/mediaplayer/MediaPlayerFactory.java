package com.mobile.mediaplayer;

import android.net.Uri;

import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PlayerException;

public class MediaPlayerFactory {
	/**
	 * A file:// Uri gets the local clip player; a stream Uri with a time range to play
	 * ("startTime=") gets the playback player; any other stream the live player.
	 */
	public static MediaPlayer createMediaPlayer(Uri uri) throws MediaPlayerException,
			PlayerException {
		if (null == uri) {
			throw new MediaPlayerException("createMediaPlayer() Uri is null!", 6);
		}
		if ("file".equals(uri.getScheme())) {
			return new LocalFilePlayer(uri);
		}
		if (uri.toString().contains("startTime=")) {
			return new VodPlayer(uri);
		}
		return new Live(uri);
	}
}
