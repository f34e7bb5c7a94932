/*
 * Stand-in for the maker's native RTSP client library (live and playback streams from the
 * platform's stream gateway or the recorders). It opens no socket: an engine started on an
 * rtsp:// URL of the local host (127.0.0.1 / localhost; no other address is served) makes the
 * stream itself on a background thread from the URL, and hands it to its callback: a stream
 * header, then one small data packet per frame at a steady rate, until it is stopped (a playback
 * stream also ends at the URL's endTime). Live and playback streams run at the frame rate: a
 * recorder streams a recording at the pace it is played.
 *
 * The stream (what the PlayM4 stand-in reads), big-endian:
 *   header, 40 bytes: 0..3 "VSTM", 4..5 width, 6..7 height, 8 frames per second,
 *   9 kind (1 live, 2 playback), 10..11 0, 12..15 bytes per second, 16..23 time of the first
 *   frame (ms since 1970), 24..27 frame colour (RGB), 28..31 bytes per frame, 32..39 0;
 *   data: one packet of "bytes per frame" bytes per frame (8-byte frame number, then filler).
 * From the URL: path and camera give the colour; streamType 0 gives 1280x720, 1 gives 640x360,
 * transcode=1 gives 352x288; startTime/endTime (ms) make it a playback stream of that range,
 * otherwise it is live from now.
 */
package com.hik.mcrsdk.rtsp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RtspClient {
	private static final int MAX_ENGINES = 64;
	/** getLastError codes */
	private static final int ERROR_NONE = 0;
	private static final int ERROR_PARAMETER = 1;
	private static final int ERROR_ENGINE = 2;
	private static final int ERROR_ORDER = 3;
	private static final int ERROR_URL = 4;
	private static final int ERROR_CONNECT = 5;
	/** onMessageCallBack: the connection broke */
	private static final int MESSAGE_CONNECTION_EXCEPTION = 0x102;
	private static final int DATA_TYPE_HEADER = 1;
	private static final int DATA_TYPE_STREAM = 2;

	private static final int HEADER_LENGTH = 40;
	private static final int FRAME_RATE = 25;
	private static final int FRAME_BYTES = 512;
	private static final long STOP_WAIT_MILLIS = 2000;

	private static final Pattern URL_PATTERN = Pattern
			.compile("(?i)rtsp://([^/:?|]+)(?::(\\d+))?([^?|]*)(.*)");
	private static final Pattern PARAMETER_PATTERN = Pattern
			.compile("[?&|]([A-Za-z]+)=([^&|]*)");

	private static RtspClient sInstance = null;

	private final Engine[] mEngines = new Engine[MAX_ENGINES];
	private int mLastError = ERROR_NONE;
	private int mSessionCount = 0;

	/** Sets the library up; getInstance also does it when this was not called. */
	public static void initLib() {
		getInstance();
	}

	public static synchronized RtspClient getInstance() {
		if (sInstance == null) {
			sInstance = new RtspClient();
		}
		return sInstance;
	}

	public synchronized int getLastError() {
		return mLastError;
	}

	public synchronized String generateLiveUrl(LiveInfo info) {
		if (info == null || info.cameraIndexCode == null) {
			mLastError = ERROR_PARAMETER;
			return null;
		}
		return new StringBuilder("rtsp://").append(info.magIp).append(':')
				.append(info.magPort).append("/live/")
				.append(encode(info.cameraIndexCode)).append("?streamType=")
				.append(info.streamType).append("&transcode=")
				.append(info.bTranscode ? 1 : 0).append("&internet=")
				.append(info.isInternet).append("&mcuNetId=").append(info.mcuNetID)
				.append("&deviceNetId=").append(info.deviceNetID)
				.append("&priority=").append(info.iPriority).append("&cascade=")
				.append(info.cascadeFlag).append("&token=")
				.append(encode(info.token)).toString();
	}

	/**
	 * The recorder's URL, led through the stream gateway when one is given (its address replaces
	 * the recorder's), with the token added as the last parameter.
	 */
	public synchronized String generatePlaybackUrl(PlaybackInfo info) {
		if (info == null || info.playbackUrl == null) {
			mLastError = ERROR_PARAMETER;
			return null;
		}
		String url = info.playbackUrl;
		Matcher matcher = URL_PATTERN.matcher(url);
		if (info.magIp != null && info.magIp.length() > 0 && matcher.matches()) {
			url = "rtsp://" + info.magIp + ":" + info.magPort + matcher.group(3)
					+ matcher.group(4);
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + "token=" + encode(info.token);
	}

	/** transType (how the stream would travel) is kept only. */
	public synchronized int createRtspClientEngine(RtspClientCallback callback, int transType) {
		if (callback == null) {
			mLastError = ERROR_PARAMETER;
			return -1;
		}
		for (int i = 0; i < MAX_ENGINES; i++) {
			if (mEngines[i] == null) {
				mEngines[i] = new Engine(i, callback, transType);
				return i;
			}
		}
		mLastError = ERROR_ENGINE;
		return -1;
	}

	public boolean startRtspProc(int engineIndex, String url, String userName, String password) {
		Engine engine;
		synchronized (this) {
			engine = getEngine(engineIndex);
			if (engine == null) {
				return false;
			}
			if (engine.mThread != null) {
				mLastError = ERROR_ORDER;
				return false;
			}
			if (url == null) {
				mLastError = ERROR_PARAMETER;
				return false;
			}
			Matcher matcher = URL_PATTERN.matcher(url);
			if (!matcher.matches()) {
				mLastError = ERROR_URL;
				return false;
			}
			String host = matcher.group(1);
			if (!host.equals("127.0.0.1") && !host.equalsIgnoreCase("localhost")) {
				mLastError = ERROR_CONNECT;
				return false;
			}
			Map<String, String> parameters = new HashMap<String, String>();
			Matcher parameter = PARAMETER_PATTERN.matcher(matcher.group(4));
			while (parameter.find()) {
				parameters.put(parameter.group(1), parameter.group(2));
			}
			try {
				engine.describe(matcher.group(3), parameters);
			} catch (NumberFormatException e) {
				mLastError = ERROR_URL;
				return false;
			}
			engine.mUserName = userName;
			engine.mPassword = password;
			engine.mSession = String.format("%08X%04X",
					(int) System.currentTimeMillis(), ++mSessionCount);
			Thread thread = new Thread(engine, "RtspClient-" + engineIndex);
			thread.setDaemon(true);
			engine.mThread = thread;
			thread.start();
		}
		return true;
	}

	public void stopRtspProc(int engineIndex) {
		Engine engine;
		synchronized (this) {
			engine = getEngine(engineIndex);
		}
		if (engine != null) {
			engine.stop();
		}
	}

	public void releaseRtspClientEngineer(int engineIndex) {
		stopRtspProc(engineIndex);
		synchronized (this) {
			if (getEngine(engineIndex) != null) {
				mEngines[engineIndex] = null;
			}
		}
	}

	/** The stream keeps flowing while the engine runs; this only confirms it. */
	public synchronized boolean resume(int engineIndex) {
		Engine engine = getEngine(engineIndex);
		if (engine == null) {
			return false;
		}
		if (engine.mThread == null) {
			mLastError = ERROR_ORDER;
			return false;
		}
		return true;
	}

	public synchronized String getRtspSession(int engineIndex) {
		Engine engine = getEngine(engineIndex);
		return engine == null ? null : engine.mSession;
	}

	private Engine getEngine(int engineIndex) {
		if (engineIndex < 0 || engineIndex >= MAX_ENGINES || mEngines[engineIndex] == null) {
			mLastError = ERROR_ENGINE;
			return null;
		}
		return mEngines[engineIndex];
	}

	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private static final class Engine implements Runnable {
		final int mIndex;
		final RtspClientCallback mCallback;
		final int mTransType;
		String mUserName;
		String mPassword;
		String mSession;
		/** the thread that makes the stream; null while stopped */
		volatile Thread mThread = null;
		byte[] mHeader;
		boolean mPlayback;
		long mStartTime;
		long mEndTime;
		int mColour;

		Engine(int index, RtspClientCallback callback, int transType) {
			mIndex = index;
			mCallback = callback;
			mTransType = transType;
		}

		void describe(String path, Map<String, String> parameters) {
			int width = 1280;
			int height = 720;
			if ("1".equals(parameters.get("transcode"))) {
				width = 352;
				height = 288;
			} else if ("1".equals(parameters.get("streamType"))) {
				width = 640;
				height = 360;
			}
			mPlayback = parameters.containsKey("startTime");
			if (mPlayback) {
				mStartTime = Long.parseLong(parameters.get("startTime"));
				mEndTime = parameters.containsKey("endTime") ? Long
						.parseLong(parameters.get("endTime")) : Long.MAX_VALUE;
				// a recorder has nothing before its first recording (the url's begin): it starts there
				String begin = parameters.get("begin");
				if (begin != null) {
					try {
						mStartTime = Math.max(mStartTime, new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US)
								.parse(begin).getTime());
					} catch (ParseException e) {
						// no recorded span given: play from the time asked
					}
				}
			} else {
				mStartTime = System.currentTimeMillis();
				mEndTime = Long.MAX_VALUE;
			}
			mColour = 0x404040 + (path.hashCode() & 0x7f7f7f);
			ByteBuffer header = ByteBuffer.allocate(HEADER_LENGTH);
			header.put(new byte[] { 'V', 'S', 'T', 'M' });
			header.putShort((short) width).putShort((short) height);
			header.put((byte) FRAME_RATE).put((byte) (mPlayback ? 2 : 1)).putShort((short) 0);
			header.putInt(FRAME_RATE * FRAME_BYTES).putLong(mStartTime).putInt(mColour)
					.putInt(FRAME_BYTES);
			mHeader = header.array();
		}

		@Override
		public void run() {
			long interval = 1000 / FRAME_RATE;
			Thread current = Thread.currentThread();
			try {
				mCallback.onDataCallBack(mIndex, DATA_TYPE_HEADER, mHeader, HEADER_LENGTH, 0, 0, 0);
				long next = System.currentTimeMillis();
				for (long frame = 0; mThread == current; frame++) {
					if (mStartTime + frame * 1000 / FRAME_RATE >= mEndTime) {
						// the recording ends here
						break;
					}
					byte[] packet = makePacket(frame);
					mCallback.onDataCallBack(mIndex, DATA_TYPE_STREAM, packet, packet.length, 0, 0,
							0);
					// steady rate; a receiver that held the packet back is not made up for
					next = Math.max(next + interval, System.currentTimeMillis());
					synchronized (this) {
						long wait;
						while (mThread == current && (wait = next - System.currentTimeMillis()) > 0) {
							wait(wait);
						}
					}
				}
			} catch (InterruptedException e) {
				return;
			} catch (RuntimeException e) {
				if (mThread == current) {
					mCallback.onMessageCallBack(MESSAGE_CONNECTION_EXCEPTION, ERROR_CONNECT, mIndex,
							0, 0);
				}
			}
		}

		private byte[] makePacket(long frame) {
			byte[] packet = new byte[FRAME_BYTES];
			ByteBuffer.wrap(packet).putLong(frame);
			for (int i = 8; i < FRAME_BYTES; i++) {
				packet[i] = (byte) (mColour + frame + i);
			}
			return packet;
		}

		void stop() {
			Thread thread;
			synchronized (this) {
				thread = mThread;
				mThread = null;
				notifyAll();
			}
			if (thread != null && thread != Thread.currentThread()) {
				try {
					thread.join(STOP_WAIT_MILLIS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}
}
