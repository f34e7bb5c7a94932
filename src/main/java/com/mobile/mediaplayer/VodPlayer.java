/*
 * Plays back a recorded stream on top of Live. Starting hands the stored URI to the network
 * engine's playback start, and a one-second Timer polls the engine's position and the decoder's
 * buffer to report the end of the stream. Pause, resume, fast and slow drive the network engine
 * and the decoder port together; the pause state is kept in mMediaPlayerState and the speed level
 * in mPlayerSpeed. Seeking through setPlayedTime stops the timer, recording, audio and the
 * decoder, relocates the stream, then restarts the timer and the start state. The stream header
 * and data callbacks reopen the decoder in playback mode and feed it bytes, retrying until each
 * buffer is accepted.
 */
package com.mobile.mediaplayer;

import android.net.Uri;
import android.view.SurfaceView;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;
import com.velvimex.util.CLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 本地回放录像控制器。
 * 
 */
class VodPlayer extends Live  { 

	private static final String TAG = "VodPlayer";
	/**
	 * Speed levels: fast() and slow() move mPlayerSpeed one step within MIN_SPEED..MAX_SPEED, and
	 * stop() resets it to NORMAL_SPEED.
	 */
	private final int NORMAL_SPEED    = 0;
	private final int MIN_SPEED       = -3;
	private final int MAX_SPEED       = 3;
	/**
	 * Engine position that marks the whole stream as delivered; isPlayedEnd compares it for
	 * equality.
	 */
	private final int STREAM_FINISH_POSITION  = 100;
	/**
	 * Polling period in milliseconds for the end-of-stream check.
	 */
	private final int TIMER_PERIOD    = 1000;
	/**
	 * Value pause() stores in mMediaPlayerState; resume() sets the state back to 0.
	 */
	protected final int MEDIAPLAYER_PAUSE_STATE = 2;
	/**
	 *  回放录像Uri地址
	 */
	private Uri mUri = null;
	/**
	 * 回放进度位置
	 */
	private int mPlayerbackPos = 0;
	/**
	 * 用于查询回放百分比。播放到100%为播放结束。
	 */
	private Timer mTimer = null;
	/**
	 * 回放速度。-3表示减速3级播放；0表示正常倍速；3表示加速三级播放。
	 */
	private int mPlayerSpeed = NORMAL_SPEED;
	/**
	 * 创建回放录像播放控制器。
	 * @param uri 录像回放的uri
	 * @throws MediaPlayerException
	 */
	VodPlayer(Uri uri) throws MediaPlayerException {
		super(uri);
		// Kept so startNetSDK can pass it to playbackStart.
		mUri = uri;
	}
	
	/**
	 * 开始播放回放录像。
	 * @param sView
	 * @throws MediaPlayerException 
	 * @throws PNetSDKException 
	 * @throws DNetSDKException 
	 */
	public synchronized void start(SurfaceView sView) throws MediaPlayerException, DNetSDKException, PNetSDKException {
		super.start(sView);
		// The timer is created only after super.start returns, so a start that throws leaves no
		// polling timer behind.
		startTimerForCheckPlayerEnd();
	}
	/**
	 * 开始播放回放录像。自定义录像回放的uri
	 * @param sView
	 * @throws MediaPlayerException 
	 * @throws PNetSDKException 
	 * @throws DNetSDKException 
	 */
	public synchronized void start(SurfaceView sView, final Uri url) throws MediaPlayerException, DNetSDKException, PNetSDKException {
		// The new URI is stored before super.start so a later startNetSDK call uses it instead of
		// the constructor's URI.
		mUri = url;
		CLog.d(TAG, "start(), mUri:" + mUri.toString());
		super.start(sView);
		startTimerForCheckPlayerEnd();
	}
	/**
	 * 停止播放
	 */
	public synchronized void stop() {
		super.stop();
		mPlayerSpeed = NORMAL_SPEED;
		// Cancels the end-of-stream polling so no 101 message follows a stop.
		stopTimerForCheckPlayerEnd();
	}
	
	/**
	 * 开始播放回放录像
	 * @throws MediaPlayerException 
	 * @throws PNetSDKException 
	 * @throws DNetSDKException 
	 */
	protected void startNetSDK() throws DNetSDKException, PNetSDKException, MediaPlayerException {
		if (mUri == null) {
			// Error code 6 marks a missing playback URI.
			throw new MediaPlayerException("startNetSDK() Uri is null!", 6);
		}
		checkNetSDKHandle();
		CLog.d(TAG, "startNetSDK(), mUri:" + mUri.toString());
		mNetSDKEngine.playbackStart(mUri);
	}
	
	protected void stopNetSDK() {
		try {
			// Failures are only printed, so stopping never throws to the caller.
			checkNetSDKHandle();
			mNetSDKEngine.playbackStop();
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		} // end of try-catch
	}
	
	/**
	 * 暂停播放录像
	 * @throws PlayerException 
	 * @throws DNetSDKException 
	 * @throws PNetSDKException 
	 * @throws MediaPlayerException 
	 */
	public void pause() throws PlayerException, DNetSDKException, PNetSDKException, MediaPlayerException {
		if (!checkIsStartState()) {
			// Not an error: pausing outside the start state is logged and ignored.
			CLog.e(getClass().getSimpleName(), "pause() Isnot on Start State!");
			return;
		} else {
			checkPlayerHandle();
			checkNetSDKHandle();
			// 1：暂停；0：恢复
			boolean ret = mPlayerHandle.pause(mPlayerPort, 1);
			if (!ret) {
				throw new PlayerException ("VodPlayer pause failed!", 
						                      mPlayerHandle.getLastError(mPlayerPort));
			}
			mNetSDKEngine.playbackPause();
			mMediaPlayerState = MEDIAPLAYER_PAUSE_STATE;
		}
	}
	
	/**
	 * 恢复播放录像
	 * @throws DNetSDKException 
	 * @throws PNetSDKException 
	 * @throws PlayerException 
	 * @throws MediaPlayerException 
	 */
	public void resume() throws DNetSDKException, PNetSDKException, PlayerException, MediaPlayerException {
		if (checkIsPauseState()) {
			checkPlayerHandle();
			checkNetSDKHandle();
			// Resume uses the reverse order: the engine resumes first, then the decoder port is
			// unpaused with flag 0.
			mNetSDKEngine.playbackResume();
			boolean ret = mPlayerHandle.pause(mPlayerPort, 0);
			if (!ret) {
				throw new PlayerException ("VodPlayer resume failed!", 
	                                 mPlayerHandle.getLastError(mPlayerPort));
			}
			mMediaPlayerState = 0;
		}
	}
	
	protected boolean checkIsPauseState() {
		if (mMediaPlayerState == MEDIAPLAYER_PAUSE_STATE) {
			return true;
		}
		return false;
	}
	
	protected void checkIsOnPlay() throws MediaPlayerException {
		// Fast and slow are refused with code 14 while paused or when mIsOnPlay is false.
		if (mMediaPlayerState == MEDIAPLAYER_PAUSE_STATE || !mIsOnPlay) {
			throw new MediaPlayerException("MediaPlayer is not on Play.", 14);
		}
	}
	
	/**
	 * 加速回放录像
	 * @throws DNetSDKException 
	 * @throws PNetSDKException 
	 * @throws MediaPlayerException 
	 */
	public void fast() throws DNetSDKException, PNetSDKException, MediaPlayerException {
		checkIsOnPlay();
		checkPlayerHandle();
		checkNetSDKHandle();
		
		// Example: at level 3, the step gives 4, which is clamped back to 3 with no engine or
		// decoder call; from 2 to 3 both are stepped once.
		mPlayerSpeed++;
		if (mPlayerSpeed > MAX_SPEED) {
			mPlayerSpeed = MAX_SPEED;
		} else {
			mNetSDKEngine.playbackFast();
			mPlayerHandle.fast(mPlayerPort);
		}
	}
	
	/**
	 * 慢放回放录像
	 * @throws DNetSDKException 
	 * @throws PNetSDKException 
	 * @throws MediaPlayerException 
	 */
	public void slow() throws DNetSDKException, PNetSDKException, MediaPlayerException {
		checkIsOnPlay();
		checkPlayerHandle();
		checkNetSDKHandle();
		
		// Example: at level -3, the step gives -4, which is clamped to -3 without slowing either
		// side further.
		mPlayerSpeed--;
		if (mPlayerSpeed < MIN_SPEED) {
			mPlayerSpeed = MIN_SPEED;
		} else {
			mNetSDKEngine.playbackSlow();
			mPlayerHandle.slow(mPlayerPort);
		}
	}	
	
	public synchronized long getPlayedTime() throws PlayerException, MediaPlayerException {
		checkPlayerHandle();
		return mPlayerHandle.getPlayedTime(mPlayerPort);
	}
	
	public synchronized void setPlayedTime(long time) 
			throws DNetSDKException, PNetSDKException, MediaPlayerException, PlayerException {
		CLog.d(TAG,"setPlayedTime(), mUri:" + mUri.toString());
		// Only negative times are rejected; zero is accepted.
		if (time < 0) {
			throw new MediaPlayerException("setPlayedTime() failed and time is null!");
		}
		stopTimerForCheckPlayerEnd();
		stopRecord();
		stopAudio();
		mIsOnPlay = false;
		// The order is detach the listener, close the decoder, reattach, then locate, so this
		// object is registered again before the engine seeks.
		mNetSDKEngine.setDataAndMessageListener(null);
		closePlayer();
		mNetSDKEngine.setDataAndMessageListener(this);
		checkNetSDKHandle();
		mNetSDKEngine.playbackLocate(time);
		// The old timer was cancelled above, so after the seek a single fresh polling timer runs.
		startTimerForCheckPlayerEnd();
		setStartState();
	}
	
	public synchronized void setPlayedTime(long time, final Uri url) 
			throws DNetSDKException, PNetSDKException, MediaPlayerException, PlayerException {
		// This variant passes url only to playbackLocate; mUri is left as it was and is what gets
		// logged.
		CLog.d(TAG,"setPlayedTime(), mUri:" + mUri.toString());
		if (time < 0) {
			throw new MediaPlayerException("setPlayedTime() failed and time is null!");
		}
		stopTimerForCheckPlayerEnd();
		stopRecord();
		stopAudio();
		mIsOnPlay = false;
		mNetSDKEngine.setDataAndMessageListener(null);
		closePlayer();
		mNetSDKEngine.setDataAndMessageListener(this);
		checkNetSDKHandle();
		mNetSDKEngine.playbackLocate(time, url);
		startTimerForCheckPlayerEnd();
		setStartState();
	}
    
	protected float getPlayPosition() throws DNetSDKException, MediaPlayerException {
		// Always reports position 0.
		return 0;
	}
	
	protected boolean processStreamHeader(final byte[] dataBuffer, final int dataLength) {
		// A port of -1 means no decoder is open; any open decoder is closed before reopening for
		// the new header.
		if (-1 != mPlayerPort) {
			closePlayer();
		}
		
		// 以回放流模式打开播放器
		boolean ret = openPlayer(dataBuffer, dataLength, 1);
		if (!ret) {
			ret = false;
		} else {
			// Cleared only on a successful open, so the first decoded frame is tracked again for
			// the new stream.
			mIsFirstFrameDraw = false;
		}
		
		return ret;
	}

	protected void processStreamData(final byte[] dataBuffer, final int dataLength) {
		// Null or empty buffers are dropped without touching the decoder.
		if (null == dataBuffer || 0 == dataLength) {
			CLog.e(getClass().getSimpleName(), "processStreamData() Stream data error");
			return;
		}
		
		// When inputData refuses the buffer, the loop sleeps 10 ms and retries until it is
		// accepted, mIsProcessStop is set or the player handle check fails.
		while (!mIsProcessStop) {
			try {
				checkPlayerHandle();
			} catch (MediaPlayerException e) {
				return;
			}
			boolean ret = mPlayerHandle.inputData(mPlayerPort, dataBuffer, dataLength);
			if (ret) {
				break;
			}
			sleep(10);
		}
	}

	private void startTimerForCheckPlayerEnd() {
		try {
			mTimer = new Timer();
			// The first check runs at once (delay 0), then every TIMER_PERIOD milliseconds.
			mTimer.schedule(new checkPlayEnd(), 0, TIMER_PERIOD);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void stopTimerForCheckPlayerEnd() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	/**
	 * 获取播放回放录像的播放进度
	 * @return 返回true 表示已结束播放，否则未结束
	 * @throws MediaPlayerException
	 * @throws PNetSDKException 
	 * @throws DNetSDKException 
	 */
	private boolean isPlayedEnd() throws MediaPlayerException, DNetSDKException, PNetSDKException {
		boolean ret = false; 		
		// Reports not finished while the engine, the decoder or its port is not ready.
		if (mNetSDKEngine == null || mPlayerHandle == null || -1 == mPlayerPort) {
			return false;
		}
		mPlayerbackPos = mNetSDKEngine.getPlaybackPosition();
		// Both conditions are needed: for example, position 100 with bytes still in the decoder's
		// source buffer returns false, and the next tick checks again.
		if (STREAM_FINISH_POSITION == mPlayerbackPos) {
			int leftBytes = mPlayerHandle.getSourceBufferRemain(mPlayerPort);
			if (leftBytes == 0) {
			    ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * 定时获取播放回放录像的播放进度
	 */
	private class checkPlayEnd extends TimerTask {

		/**
		 * Initialised when the task is built inside startTimerForCheckPlayerEnd, after mTimer is
		 * assigned, so it holds the timer that schedules this task.
		 */
		private final Timer mOwnTimer = mTimer;

		/**
		 * 检查是否播放完
		 */
		public void run() {
			boolean ret = false;
			
			try {
				ret = isPlayedEnd();
				if (ret && mMessageCallback != null) {
					// 101：回放流播放结束
					mMessageCallback.onMessageCallback(101, 0, 0);
					synchronized (VodPlayer.this) {
						// The timer is stopped only if it is still this task's own; a timer
						// installed meanwhile by a seek or restart keeps running.
						if (mTimer == mOwnTimer) {
							stopTimerForCheckPlayerEnd();
						}
					}
				} 		
			} catch (MediaPlayerException e) {
				// Failures are printed and the task keeps running on the next period.
				e.printStackTrace();
			} catch (DNetSDKException e) {
				e.printStackTrace();
			} catch (PNetSDKException e) {
				e.printStackTrace();
			}

		} 
		
	}





	
	

}
