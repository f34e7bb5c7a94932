/*
 * Stand-in for the maker's native stream player and decoder (PlayM4). It decodes nothing: a port
 * opened with a stream header of the RTSP stand-in's format (see com.hik.mcrsdk.rtsp.RtspClient)
 * takes the data handed to it into a buffer of the size given at openStream and, while playing,
 * takes one frame's bytes from it every frame period (shorter or longer with the speed), counts
 * the time played and calls the decode and display callbacks with a plain frame of the stream's
 * size and colour. getJPEG gives that frame as a real baseline JPEG. Pause, speed, sound, windows
 * and display regions are kept per port.
 */
package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class Player {
	private static final int MAX_PORTS = 32;
	private static final int HEADER_LENGTH = 40;
	private static final int MAX_SPEED = 4;
	private static final int FRAME_TYPE_YV12 = 3;
	private static final long STOP_WAIT_MILLIS = 1000;
	/** getLastError codes */
	private static final int ERROR_NONE = 0;
	private static final int ERROR_PARAMETER = 1;
	private static final int ERROR_PORT = 2;
	private static final int ERROR_ORDER = 3;
	private static final int ERROR_HEADER = 4;
	private static final int ERROR_BUFFER_FULL = 5;
	private static final int ERROR_NO_PICTURE = 6;
	private static final int ERROR_BUFFER_SMALL = 7;

	public static class MPInteger {
		public int value;
	}

	public static class MPSystemTime {
		public int year;
		public int month;
		public int day;
		public int hour;
		public int min;
		public int sec;
		public int ms;
	}

	private static Player sInstance = null;

	private final Port[] mPorts = new Port[MAX_PORTS];
	/** error of calls that name no port in use */
	private int mLastError = ERROR_NONE;
	private int mSoundPort = -1;

	public static synchronized Player getInstance() {
		if (sInstance == null) {
			sInstance = new Player();
		}
		return sInstance;
	}

	public synchronized int getPort() {
		for (int i = 0; i < MAX_PORTS; i++) {
			if (mPorts[i] == null) {
				mPorts[i] = new Port(i);
				return i;
			}
		}
		mLastError = ERROR_PORT;
		return -1;
	}

	public boolean freePort(int port) {
		if (!stop(port)) {
			return false;
		}
		synchronized (this) {
			mPorts[port] = null;
			if (mSoundPort == port) {
				mSoundPort = -1;
			}
		}
		return true;
	}

	public synchronized int getLastError(int port) {
		Port p = (port >= 0 && port < MAX_PORTS) ? mPorts[port] : null;
		return p == null ? mLastError : p.mLastError;
	}

	/** mode 0: real-time stream, 1: file stream; set before openStream. */
	public synchronized boolean setStreamOpenMode(int port, int mode) {
		Port p = getPortInUse(port);
		if (p == null) {
			return false;
		}
		if (p.mStreamOpen) {
			return fail(p, ERROR_ORDER);
		}
		if (mode != 0 && mode != 1) {
			return fail(p, ERROR_PARAMETER);
		}
		p.mOpenMode = mode;
		return true;
	}

	public synchronized boolean setDecodeCB(int port, PlayerCallBack.PlayerDecodeCB callback) {
		Port p = getPortInUse(port);
		if (p == null) {
			return false;
		}
		p.mDecodeCB = callback;
		return true;
	}

	public synchronized boolean setDisplayCB(int port, PlayerCallBack.PlayerDisplayCB callback) {
		Port p = getPortInUse(port);
		if (p == null) {
			return false;
		}
		p.mDisplayCB = callback;
		return true;
	}

	public synchronized boolean openStream(int port, byte[] header, int length, int bufferSize) {
		Port p = getPortInUse(port);
		if (p == null) {
			return false;
		}
		if (p.mStreamOpen) {
			return fail(p, ERROR_ORDER);
		}
		if (header == null || length < HEADER_LENGTH || header.length < HEADER_LENGTH
				|| bufferSize <= 0) {
			return fail(p, ERROR_PARAMETER);
		}
		ByteBuffer b = ByteBuffer.wrap(header, 0, HEADER_LENGTH);
		if (b.get() != 'V' || b.get() != 'S' || b.get() != 'T' || b.get() != 'M') {
			return fail(p, ERROR_HEADER);
		}
		p.mWidth = b.getShort() & 0xffff;
		p.mHeight = b.getShort() & 0xffff;
		p.mFrameRate = b.get() & 0xff;
		b.position(12);
		p.mByteRate = b.getInt();
		p.mStartTime = b.getLong();
		p.mColour = b.getInt();
		p.mFrameBytes = b.getInt();
		if (p.mWidth == 0 || p.mHeight == 0 || p.mFrameRate == 0 || p.mByteRate <= 0
				|| p.mFrameBytes <= 0) {
			return fail(p, ERROR_HEADER);
		}
		p.mCapacity = bufferSize;
		p.mBuffered = 0;
		p.mConsumed = 0;
		p.mFrames = 0;
		p.mPaused = false;
		p.mSpeed = 0;
		p.mFrame = null;
		p.mJpeg = null;
		p.mStreamOpen = true;
		return true;
	}

	public synchronized boolean play(int port, SurfaceHolder holder) {
		Port p = getOpenPort(port);
		if (p == null) {
			return false;
		}
		p.mRegions.put(0, holder);
		if (p.mThread == null) {
			p.mThread = new Thread(p, "PlayM4-port-" + port);
			p.mThread.setDaemon(true);
			p.mThread.start();
		}
		return true;
	}

	public synchronized boolean inputData(int port, byte[] data, int length) {
		Port p = getOpenPort(port);
		if (p == null) {
			return false;
		}
		if (data == null || length <= 0 || length > data.length) {
			return fail(p, ERROR_PARAMETER);
		}
		if (p.mBuffered + length > p.mCapacity) {
			return fail(p, ERROR_BUFFER_FULL);
		}
		p.mBuffered += length;
		return true;
	}

	/** pause 1 pauses, 0 goes on. */
	public synchronized boolean pause(int port, int pause) {
		Port p = getOpenPort(port);
		if (p == null) {
			return false;
		}
		p.mPaused = pause != 0;
		return true;
	}

	/** One step faster: each step halves the frame period. */
	public synchronized void fast(int port) {
		Port p = getOpenPort(port);
		if (p != null && p.mSpeed < MAX_SPEED) {
			p.mSpeed++;
		}
	}

	public synchronized void slow(int port) {
		Port p = getOpenPort(port);
		if (p != null && p.mSpeed > -MAX_SPEED) {
			p.mSpeed--;
		}
	}

	public boolean stop(int port) {
		Thread thread;
		synchronized (this) {
			Port p = getPortInUse(port);
			if (p == null) {
				return false;
			}
			thread = p.mThread;
			p.mThread = null;
			notifyAll();
		}
		if (thread != null && thread != Thread.currentThread()) {
			try {
				thread.join(STOP_WAIT_MILLIS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return true;
	}

	public boolean closeStream(int port) {
		synchronized (this) {
			if (getOpenPort(port) == null) {
				return false;
			}
		}
		stop(port);
		synchronized (this) {
			Port p = getPortInUse(port);
			if (p != null) {
				p.mStreamOpen = false;
				p.mBuffered = 0;
			}
			if (mSoundPort == port) {
				mSoundPort = -1;
			}
		}
		return true;
	}

	/** Only one port plays its sound at a time. */
	public synchronized boolean playSound(int port) {
		if (getOpenPort(port) == null) {
			return false;
		}
		mSoundPort = port;
		return true;
	}

	public synchronized boolean stopSound() {
		mSoundPort = -1;
		return true;
	}

	/** window 0 is the main window; null takes the window away. */
	public synchronized void setVideoWindow(int port, int window, SurfaceHolder holder) {
		Port p = getPortInUse(port);
		if (p != null) {
			p.mWindows.put(window, holder);
		}
	}

	/** The rectangle (always null in the app) is ignored: a region shows the whole picture. */
	public synchronized boolean setDisplayRegion(int port, int region, Object rect,
			SurfaceHolder holder, int enable) {
		Port p = getPortInUse(port);
		if (p == null) {
			return false;
		}
		if (region < 0) {
			return fail(p, ERROR_PARAMETER);
		}
		if (enable != 0 && holder != null) {
			p.mRegions.put(region, holder);
		} else {
			p.mRegions.remove(region);
		}
		return true;
	}

	public synchronized void setDisplayBuf(int port, int frames) {
		Port p = getPortInUse(port);
		if (p != null) {
			p.mDisplayBufFrames = frames;
		}
	}

	public synchronized boolean getPictureSize(int port, MPInteger width, MPInteger height) {
		Port p = getOpenPort(port);
		if (p == null) {
			return false;
		}
		if (width == null || height == null) {
			return fail(p, ERROR_PARAMETER);
		}
		width.value = p.mWidth;
		height.value = p.mHeight;
		return true;
	}

	/** The frame last shown, as a JPEG; fails before the first frame. */
	public synchronized boolean getJPEG(int port, byte[] buffer, int bufferSize,
			MPInteger jpegSize) {
		Port p = getOpenPort(port);
		if (p == null) {
			return false;
		}
		if (buffer == null || jpegSize == null) {
			return fail(p, ERROR_PARAMETER);
		}
		if (p.mFrames == 0) {
			return fail(p, ERROR_NO_PICTURE);
		}
		if (p.mJpeg == null) {
			p.mJpeg = encodePlainJpeg(p.mWidth, p.mHeight, p.mColour);
		}
		if (p.mJpeg.length > bufferSize || p.mJpeg.length > buffer.length) {
			jpegSize.value = 0;
			return fail(p, ERROR_BUFFER_SMALL);
		}
		System.arraycopy(p.mJpeg, 0, buffer, 0, p.mJpeg.length);
		jpegSize.value = p.mJpeg.length;
		return true;
	}

	/** The time of the frame last shown: the stream's start time plus the time played. */
	public synchronized boolean getSystemTime(int port, MPSystemTime time) {
		Port p = getOpenPort(port);
		if (p == null) {
			return false;
		}
		if (time == null) {
			return fail(p, ERROR_PARAMETER);
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(p.mStartTime + p.playedMillis());
		time.year = calendar.get(Calendar.YEAR);
		time.month = calendar.get(Calendar.MONTH) + 1;
		time.day = calendar.get(Calendar.DAY_OF_MONTH);
		time.hour = calendar.get(Calendar.HOUR_OF_DAY);
		time.min = calendar.get(Calendar.MINUTE);
		time.sec = calendar.get(Calendar.SECOND);
		time.ms = calendar.get(Calendar.MILLISECOND);
		return true;
	}

	/** Seconds of the stream played; -1 without an open stream. */
	public synchronized long getPlayedTime(int port) {
		Port p = getOpenPort(port);
		return p == null ? -1 : p.playedMillis() / 1000;
	}

	/** Bytes taken in and not yet played; -1 without an open stream. */
	public synchronized int getSourceBufferRemain(int port) {
		Port p = getOpenPort(port);
		return p == null ? -1 : (int) p.mBuffered;
	}

	private Port getPortInUse(int port) {
		if (port < 0 || port >= MAX_PORTS || mPorts[port] == null) {
			mLastError = ERROR_PORT;
			return null;
		}
		return mPorts[port];
	}

	private Port getOpenPort(int port) {
		Port p = getPortInUse(port);
		if (p != null && !p.mStreamOpen) {
			fail(p, ERROR_ORDER);
			return null;
		}
		return p;
	}

	private static boolean fail(Port p, int error) {
		p.mLastError = error;
		return false;
	}

	private final class Port implements Runnable {
		final int mNumber;
		int mLastError = ERROR_NONE;
		int mOpenMode = 0;
		PlayerCallBack.PlayerDecodeCB mDecodeCB = null;
		PlayerCallBack.PlayerDisplayCB mDisplayCB = null;
		final Map<Integer, SurfaceHolder> mWindows = new HashMap<Integer, SurfaceHolder>();
		final Map<Integer, SurfaceHolder> mRegions = new HashMap<Integer, SurfaceHolder>();
		int mDisplayBufFrames = 0;
		boolean mStreamOpen = false;
		int mWidth;
		int mHeight;
		int mFrameRate;
		int mByteRate;
		long mStartTime;
		int mColour;
		int mFrameBytes;
		long mCapacity;
		long mBuffered;
		long mConsumed;
		long mFrames;
		boolean mPaused;
		int mSpeed;
		byte[] mFrame;
		byte[] mJpeg;
		/** the thread that plays; null while stopped */
		Thread mThread = null;

		Port(int number) {
			mNumber = number;
		}

		long playedMillis() {
			return mConsumed * 1000 / mByteRate;
		}

		long framePeriod() {
			return Math.max(1, Math.round(1000.0 / mFrameRate / Math.pow(2, mSpeed)));
		}

		@Override
		public void run() {
			Thread current = Thread.currentThread();
			long next = System.currentTimeMillis();
			while (true) {
				PlayerCallBack.PlayerDecodeCB decodeCB;
				PlayerCallBack.PlayerDisplayCB displayCB;
				byte[] frame;
				int timeStamp;
				synchronized (Player.this) {
					while (true) {
						if (mThread != current) {
							return;
						}
						long now = System.currentTimeMillis();
						if (now < next) {
							try {
								Player.this.wait(next - now);
							} catch (InterruptedException e) {
								return;
							}
							continue;
						}
						if (mPaused || mBuffered == 0) {
							next = now + framePeriod();
							continue;
						}
						// a steady frame period; a player that fell behind starts again from now
						next = (now - next > framePeriod()) ? now + framePeriod() : next
								+ framePeriod();
						break;
					}
					long take = Math.min(mFrameBytes, mBuffered);
					mBuffered -= take;
					mConsumed += take;
					mFrames++;
					if (mFrame == null) {
						mFrame = plainFrame(mWidth, mHeight, mColour);
					}
					frame = mFrame;
					timeStamp = (int) playedMillis();
					decodeCB = mDecodeCB;
					displayCB = mDisplayCB;
				}
				if (decodeCB != null) {
					decodeCB.onDecode(mNumber, frame, frame.length, mWidth, mHeight, timeStamp,
							FRAME_TYPE_YV12, 0);
				}
				if (displayCB != null) {
					displayCB.onDisplay(mNumber, frame, frame.length, mWidth, mHeight, timeStamp,
							FRAME_TYPE_YV12, 0);
				}
			}
		}
	}

	private static int[] toYCbCr(int rgb) {
		int r = (rgb >> 16) & 0xff;
		int g = (rgb >> 8) & 0xff;
		int b = rgb & 0xff;
		return new int[] { clamp(0.299 * r + 0.587 * g + 0.114 * b),
				clamp(128 - 0.168736 * r - 0.331264 * g + 0.5 * b),
				clamp(128 + 0.5 * r - 0.418688 * g - 0.081312 * b) };
	}

	private static int clamp(double value) {
		return (int) Math.max(0, Math.min(255, Math.round(value)));
	}

	/** A YV12 picture of one colour: the Y plane, then V, then U. */
	private static byte[] plainFrame(int width, int height, int rgb) {
		int[] ycc = toYCbCr(rgb);
		int lumaSize = width * height;
		int chromaSize = (width / 2) * (height / 2);
		byte[] frame = new byte[lumaSize + 2 * chromaSize];
		java.util.Arrays.fill(frame, 0, lumaSize, (byte) ycc[0]);
		java.util.Arrays.fill(frame, lumaSize, lumaSize + chromaSize, (byte) ycc[2]);
		java.util.Arrays.fill(frame, lumaSize + chromaSize, frame.length, (byte) ycc[1]);
		return frame;
	}

	/**
	 * A baseline JPEG (JFIF, YCbCr 4:4:4, 8x8 blocks) of a picture of one colour. Every block has
	 * only its DC coefficient: quantisation by 1 keeps it exact, the DC table is the standard
	 * luminance DC table of the JPEG standard (ITU T.81 Annex K), and the AC table holds the one
	 * symbol a plain block needs, end-of-block.
	 */
	static byte[] encodePlainJpeg(int width, int height, int rgb) {
		int[] ycc = toYCbCr(rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, 0xFF, 0xD8);
		write(out, 0xFF, 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0, 1, 1, 0, 0, 1, 0, 1, 0, 0);
		write(out, 0xFF, 0xDB, 0, 67, 0);
		for (int i = 0; i < 64; i++) {
			out.write(1);
		}
		write(out, 0xFF, 0xC0, 0, 17, 8, height >> 8, height & 0xff, width >> 8, width & 0xff,
				3, 1, 0x11, 0, 2, 0x11, 0, 3, 0x11, 0);
		int[] dcBits = { 0, 1, 5, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0 };
		write(out, 0xFF, 0xC4, 0, 31, 0x00);
		for (int count : dcBits) {
			out.write(count);
		}
		for (int category = 0; category < 12; category++) {
			out.write(category);
		}
		write(out, 0xFF, 0xC4, 0, 20, 0x10, 1);
		for (int i = 1; i < 16; i++) {
			out.write(0);
		}
		out.write(0x00);
		write(out, 0xFF, 0xDA, 0, 12, 3, 1, 0x00, 2, 0x00, 3, 0x00, 0, 63, 0);

		// canonical codes of the DC table
		int[] dcCode = new int[12];
		int[] dcLength = new int[12];
		int code = 0;
		int symbol = 0;
		for (int length = 1; length <= 16; length++) {
			for (int i = 0; i < dcBits[length - 1]; i++) {
				dcCode[symbol] = code++;
				dcLength[symbol++] = length;
			}
			code <<= 1;
		}
		BitWriter bits = new BitWriter(out);
		int blocks = ((width + 7) / 8) * ((height + 7) / 8);
		for (int block = 0; block < blocks; block++) {
			for (int component = 0; component < 3; component++) {
				// a constant block's DC coefficient is 8 x (value - 128); later blocks differ by 0
				int diff = block == 0 ? 8 * (ycc[component] - 128) : 0;
				int category = 32 - Integer.numberOfLeadingZeros(Math.abs(diff));
				bits.put(dcCode[category], dcLength[category]);
				if (category > 0) {
					bits.put(diff > 0 ? diff : diff - 1, category);
				}
				bits.put(0, 1);
			}
		}
		bits.flush();
		write(out, 0xFF, 0xD9);
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, int... values) {
		for (int value : values) {
			out.write(value);
		}
	}

	private static final class BitWriter {
		private final ByteArrayOutputStream mOut;
		private int mByte = 0;
		private int mCount = 0;

		BitWriter(ByteArrayOutputStream out) {
			mOut = out;
		}

		void put(int value, int count) {
			for (int i = count - 1; i >= 0; i--) {
				mByte = (mByte << 1) | ((value >> i) & 1);
				if (++mCount == 8) {
					mOut.write(mByte);
					if (mByte == 0xFF) {
						mOut.write(0);
					}
					mByte = 0;
					mCount = 0;
				}
			}
		}

		/** pads the last byte with 1 bits */
		void flush() {
			while (mCount != 0) {
				put(1, 1);
			}
		}
	}
}
