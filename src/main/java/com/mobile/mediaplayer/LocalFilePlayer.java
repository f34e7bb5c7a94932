package com.mobile.mediaplayer;

import android.net.Uri;

import com.mobile.exception.MediaPlayerException;
import com.mobile.netSDK.LocalFileEngine;

import java.io.File;

/**
 * Player of a local clip (a stream recorded to a file), for a file:// Uri: played as a recorded
 * stream that the engine reads from the file. Its messages are the clip player's: 1 when the
 * clip has played to its end; the stream players' first-frame message is not passed on.
 * getState gives 2 while paused.
 */
class LocalFilePlayer extends VodPlayer {
	private final int MESSAGE_STREAM_END = 101;
	private final int MESSAGE_CLIP_END = 1;
	private final int STATE_PAUSED = 2;

	private final File mFile;

	LocalFilePlayer(Uri uri) throws MediaPlayerException {
		super(uri);
		mFile = new File(uri.getPath());
	}

	@Override
	public long getFileLengthOfTime() {
		return LocalFileEngine.getLengthOfTime(mFile);
	}

	@Override
	public int getState() {
		return checkIsPauseState() ? STATE_PAUSED : super.getState();
	}

	@Override
	public void setMessageCallback(final MediaPlayerMessageCallback callback)
			throws MediaPlayerException {
		if (null == callback) {
			super.setMessageCallback(null);
			return;
		}
		super.setMessageCallback(new MediaPlayerMessageCallback() {
			@Override
			public void onMessageCallback(int message, int arg1, int arg2) {
				if (MESSAGE_STREAM_END == message) {
					callback.onMessageCallback(MESSAGE_CLIP_END, arg1, arg2);
				}
			}
		});
	}
}
