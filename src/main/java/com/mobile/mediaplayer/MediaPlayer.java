package com.mobile.mediaplayer;

import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;

import java.io.File;
import java.util.Calendar;

/**
 * A player of one stream (live, playback or a local clip), made by MediaPlayerFactory for its Uri.
 * getState: 0 not playing, 1 playing, 2 paused (local clip).
 */
public abstract class MediaPlayer {

	public abstract void start(SurfaceView surfaceView)
			throws DNetSDKException, MediaPlayerException, PNetSDKException;

	public abstract void start(SurfaceView surfaceView, Uri uri)
			throws MediaPlayerException, PlayerException, PNetSDKException,
			DNetSDKException;

	public abstract void stop();

	public abstract void resume() throws MediaPlayerException, DNetSDKException,
			PNetSDKException, PlayerException;

	public abstract void pause() throws MediaPlayerException, PlayerException,
			DNetSDKException, PNetSDKException;

	public abstract void createViewSurface(SurfaceHolder surfaceHolder)
			throws PlayerException, MediaPlayerException;

	public abstract void destroyViewSurface();

	public abstract void fast() throws MediaPlayerException, DNetSDKException,
			PNetSDKException;

	public abstract void slow() throws MediaPlayerException, DNetSDKException,
			PNetSDKException;

	public abstract void setPlayPosition(float pos) throws MediaPlayerException;

	protected abstract float getPlayPosition() throws MediaPlayerException,
			DNetSDKException;

	public abstract Calendar getOSDTime() throws MediaPlayerException, PlayerException;

	public abstract void capture(String fileDir, String capturePicture)
			throws PlayerException, MediaPlayerException;

	public abstract File captureThumbnailPicture(String picPath, String picName)
			throws PlayerException, MediaPlayerException;

	public abstract void startRecord(String recordPath, String recordFileName)
			throws MediaPlayerException;

	public abstract void stopRecord();

	public abstract void startAudio() throws PlayerException, MediaPlayerException;

	public abstract void stopAudio();

	public abstract long getStreamRate();

	public abstract int getState();

	public abstract void setMessageCallback(MediaPlayerMessageCallback callback)
			throws MediaPlayerException;

	/**
	 * Seconds played; only players of recorded streams know it.
	 */
	public long getPlayedTime() throws PlayerException, MediaPlayerException {
		throw new MediaPlayerException("Not supported operation!", 2);
	}

	/**
	 * Plays on from time ms after the start of the recording.
	 */
	public void setPlayedTime(long time, Uri uri) throws DNetSDKException,
			PNetSDKException, MediaPlayerException, PlayerException {
		throw new MediaPlayerException("Not supported operation!", 2);
	}

	/**
	 * Length of a local clip in seconds; -1 when the stream has no known length.
	 */
	public long getFileLengthOfTime() {
		return -1;
	}
}
