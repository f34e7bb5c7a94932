package com.mobile.netSDK;

import android.net.Uri;

import com.hik.mcrsdk.rtsp.RtspClient;
import com.hik.mcrsdk.rtsp.RtspClientCallback;
import com.mobile.exception.DNetSDKException;
import com.mobile.exception.PNetSDKException;
import com.velvimex.util.CLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gets a live or playback stream through the RTSP client and hands its header and data to the
 * listener, writing them to a file while recording. A playback Uri carries the range it plays as
 * "startTime=<ms>&endTime=<ms>" and the recorder's login as deviceName and devicePassword, as
 * the playback screen adds them.
 */
public class NetSDKEngine implements RtspClientCallback {
	private static final String TAG = "NetSDKEngine";
	/** A stream starts with a 40-byte header; its bytes 12..15 hold the bytes per second. */
	protected static final int STREAM_HEADER_LENGTH = 40;
	private static final int BYTE_RATE_OFFSET = 12;
	protected static final int DATA_TYPE_HEADER = 1;
	protected static final int DATA_TYPE_STREAM = 2;
	private static final int RTSP_TRANS_TYPE = 3;
	private static final Pattern START_TIME = Pattern.compile("([?&|]startTime=)(\\d+)");

	private volatile DataAndMessageCallback mListener = null;
	private RtspClient mRtspClient = null;
	private volatile int mEngineIndex = -1;
	private String mUrl = null;
	/** the range a playback Uri plays, ms since 1970 */
	private long mPlaybackStartTime = 0;
	private long mPlaybackEndTime = 0;
	/** where the stream now playing begins, ms after the start of the range */
	private long mLocateTime = 0;

	private byte[] mStreamHeader = null;
	/** data bytes received since the stream began */
	protected long mReceivedBytes = 0;
	private FileOutputStream mRecordStream = null;
	private boolean mStreamOn = false;
	private boolean mPaused = false;

	public void setDataAndMessageListener(DataAndMessageCallback listener) {
		mListener = listener;
	}

	public void liveStart(Uri uri) throws DNetSDKException, PNetSDKException {
		mUrl = uri.toString();
		startStream(mUrl);
	}

	public void liveStop() {
		stopStream();
	}

	public void playbackStart(Uri uri) throws DNetSDKException, PNetSDKException {
		setPlaybackUri(uri);
		mLocateTime = 0;
		startStream(mUrl);
	}

	public void playbackStop() {
		stopStream();
	}

	/** Holds the stream back until playbackResume. */
	public synchronized void playbackPause() {
		mPaused = true;
	}

	public void playbackResume() throws DNetSDKException, PNetSDKException {
		synchronized (this) {
			mPaused = false;
			notifyAll();
		}
		int index = mEngineIndex;
		if (-1 != index && !mRtspClient.resume(index)) {
			throw new PNetSDKException("playbackResume() RtspClient resume failed!",
					mRtspClient.getLastError());
		}
	}

	/**
	 * The recorder is asked for no other pace; the player alone plays faster or slower.
	 */
	public void playbackFast() {
	}

	public void playbackSlow() {
	}

	/** Plays on from time ms after the start of the range. */
	public void playbackLocate(long time) throws DNetSDKException, PNetSDKException {
		stopStream();
		mLocateTime = time;
		Matcher matcher = START_TIME.matcher(mUrl);
		startStream(matcher.find() ? matcher.replaceFirst(matcher.group(1)
				+ (mPlaybackStartTime + time)) : mUrl);
	}

	public void playbackLocate(long time, Uri uri) throws DNetSDKException, PNetSDKException {
		if (null != uri) {
			stopStream();
			setPlaybackUri(uri);
		}
		playbackLocate(time);
	}

	/** Per cent of the range received, 0 to 100. */
	public synchronized int getPlaybackPosition() {
		long byteRate = getByteRate();
		long length = mPlaybackEndTime - mPlaybackStartTime;
		if (byteRate <= 0 || length <= 0) {
			return 0;
		}
		long received = mLocateTime + mReceivedBytes * 1000 / byteRate;
		return (int) Math.min(100, received * 100 / length);
	}

	/**
	 * Writes the stream from its header on to recordPath/recordFileName until stopRecord; fails
	 * before a header has come.
	 */
	public synchronized boolean startRecord(String recordPath, String recordFileName) {
		if (null == mStreamHeader || null == recordPath || null == recordFileName) {
			return false;
		}
		stopRecord();
		try {
			File dir = new File(recordPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			mRecordStream = new FileOutputStream(new File(dir, recordFileName));
			mRecordStream.write(mStreamHeader);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			stopRecord();
			return false;
		}
	}

	public synchronized void stopRecord() {
		if (null != mRecordStream) {
			try {
				mRecordStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mRecordStream = null;
		}
	}

	protected void setPlaybackUri(Uri uri) {
		mUrl = uri.toString();
		mPlaybackStartTime = getLongParameter(mUrl, "startTime");
		mPlaybackEndTime = getLongParameter(mUrl, "endTime");
	}

	protected void startStream(String url) throws DNetSDKException, PNetSDKException {
		beginStream();
		if (null == mRtspClient) {
			mRtspClient = RtspClient.getInstance();
		}
		int index = mRtspClient.createRtspClientEngine(this, RTSP_TRANS_TYPE);
		if (-1 == index) {
			throw new PNetSDKException("createRtspClientEngine failed!",
					mRtspClient.getLastError());
		}
		mEngineIndex = index;
		if (!mRtspClient.startRtspProc(index, url, getParameter(url, "deviceName"),
				getParameter(url, "devicePassword"))) {
			int error = mRtspClient.getLastError();
			mEngineIndex = -1;
			mRtspClient.releaseRtspClientEngineer(index);
			CLog.e(TAG, "startStream() startRtspProc failed: " + error);
			throw new PNetSDKException("startRtspProc failed!", error);
		}
	}

	protected void stopStream() {
		endStream();
		int index = mEngineIndex;
		mEngineIndex = -1;
		if (-1 != index) {
			mRtspClient.stopRtspProc(index);
			mRtspClient.releaseRtspClientEngineer(index);
		}
	}

	protected synchronized void beginStream() {
		mStreamHeader = null;
		mReceivedBytes = 0;
		mPaused = false;
		mStreamOn = true;
	}

	/** Ends the recording with the stream and lets a held-back delivery go. */
	protected synchronized void endStream() {
		mStreamOn = false;
		mPaused = false;
		notifyAll();
		stopRecord();
	}

	/**
	 * Hands one piece of the stream on: waits while paused, records it, counts it.
	 */
	protected void deliver(int type, byte[] data, int length) {
		synchronized (this) {
			while (mPaused && mStreamOn) {
				try {
					wait();
				} catch (InterruptedException e) {
					return;
				}
			}
			if (!mStreamOn) {
				return;
			}
			if (DATA_TYPE_HEADER == type) {
				mStreamHeader = new byte[length];
				System.arraycopy(data, 0, mStreamHeader, 0, length);
			} else {
				mReceivedBytes += length;
			}
			if (null != mRecordStream && DATA_TYPE_HEADER != type) {
				try {
					mRecordStream.write(data, 0, length);
				} catch (IOException e) {
					e.printStackTrace();
					stopRecord();
				}
			}
		}
		DataAndMessageCallback listener = mListener;
		if (null != listener) {
			listener.onDataCallback(type, data, length);
		}
	}

	/** The stream's bytes per second from its header; 0 before the header. */
	protected synchronized long getByteRate() {
		return null == mStreamHeader ? 0 : getByteRate(mStreamHeader);
	}

	protected static long getByteRate(byte[] header) {
		return ByteBuffer.wrap(header).getInt(BYTE_RATE_OFFSET);
	}

	@Override
	public void onDataCallBack(int engineIndex, int dataType, byte[] data, int length,
			int param1, int param2, int param3) {
		if (engineIndex == mEngineIndex) {
			deliver(dataType, data, length);
		}
	}

	@Override
	public void onMessageCallBack(int message, int errorCode, int engineIndex, int param1,
			int param2) {
		DataAndMessageCallback listener = mListener;
		if (engineIndex == mEngineIndex && null != listener) {
			listener.onMessageCallback(message, 0, null);
		}
	}

	private static String getParameter(String url, String name) {
		Matcher matcher = Pattern.compile("[?&|]" + name + "=([^&|]*)").matcher(url);
		return matcher.find() ? Uri.decode(matcher.group(1)) : null;
	}

	private static long getLongParameter(String url, String name) {
		String value = getParameter(url, name);
		try {
			return null == value ? 0 : Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
