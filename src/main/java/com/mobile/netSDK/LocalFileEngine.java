/*
 * Plays a recorded clip file as if it were a stream. readFrom checks the 40-byte header, stores
 * the data length and the clamped start offset, resets the counters through beginStream, and
 * starts a daemon thread that sends the header and then data blocks through deliver. A live start
 * takes the same path as a playback start. A locate stops the running thread, turns milliseconds
 * into a byte offset using the header's byte rate, and reads again from that offset. A reading
 * thread runs only while mReadThread still points to it.
 */
package com.mobile.netSDK;

import android.net.Uri;

import com.mobile.exception.DNetSDKException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a local clip (a stream recorded to a file: its header, then its data) and hands it to the
 * listener as a playback stream, as fast as the listener takes it.
 */
public class LocalFileEngine extends NetSDKEngine {
	/**
	 * This is the number of bytes each deliver call is given, at most.
	 */
	private static final int READ_BLOCK_SIZE = 4096;
	/**
	 * stopStream waits at most this long for the old reading thread to finish.
	 */
	private static final long STOP_WAIT_MILLIS = 2000;
	/** DNetSDKException codes */
	private static final int ERROR_READ = 1;
	/**
	 * The header was readable, but its byte rate is zero or negative.
	 */
	private static final int ERROR_NOT_A_CLIP = 2;

	private File mFile = null;
	/**
	 * This is the file size minus the header, so it counts data bytes only.
	 */
	private long mDataLength = 0;
	/** data bytes skipped by a locate */
	private long mLocateBytes = 0;
	/**
	 * A reading thread keeps looping only while this field holds that same thread, so changing it
	 * tells the thread to stop.
	 */
	private volatile Thread mReadThread = null;

	/**
	 * Seconds the clip plays; -1 when it cannot be read.
	 */
	public static long getLengthOfTime(File file) {
		byte[] header = readHeader(file);
		if (null == header || getByteRate(header) <= 0) {
			return -1;
		}
		// Example: a file of 40 + 80000 bytes at 8000 bytes per second gives 10. Integer division
		// drops any partial second.
		return (file.length() - STREAM_HEADER_LENGTH) / getByteRate(header);
	}

	@Override
	public void liveStart(Uri uri) throws DNetSDKException {
		playbackStart(uri);
	}

	@Override
	public void liveStop() {
		stopStream();
	}

	@Override
	public void playbackStart(Uri uri) throws DNetSDKException {
		mFile = new File(uri.getPath());
		readFrom(0);
	}

	@Override
	public void playbackLocate(long time) throws DNetSDKException {
		stopStream();
		byte[] header = readHeader(mFile);
		// Example: 2500 ms at 8000 bytes per second gives an offset of 20000 bytes. If the header
		// is null, readFrom then throws ERROR_READ.
		long offset = null == header ? 0 : time * getByteRate(header) / 1000;
		readFrom(offset);
	}

	@Override
	public void playbackLocate(long time, Uri uri) throws DNetSDKException {
		// A null uri keeps playing the current file.
		if (null != uri) {
			stopStream();
			mFile = new File(uri.getPath());
		}
		playbackLocate(time);
	}

	@Override
	public synchronized int getPlaybackPosition() {
		// Before any readFrom call, and for a clip with no data, the position is 0.
		if (mDataLength <= 0) {
			return 0;
		}
		// Example: 20000 skipped plus 20000 received out of 80000 gives 50. Math.min caps the
		// result at 100.
		return (int) Math.min(100, (mLocateBytes + mReceivedBytes) * 100 / mDataLength);
	}

	private void readFrom(long offset) throws DNetSDKException {
		final byte[] header = readHeader(mFile);
		if (null == header) {
			throw new DNetSDKException("Clip cannot be read: " + mFile, ERROR_READ);
		}
		if (getByteRate(header) <= 0) {
			throw new DNetSDKException("Not a clip: " + mFile, ERROR_NOT_A_CLIP);
		}
		mDataLength = mFile.length() - STREAM_HEADER_LENGTH;
		// The offset is clamped to the data, so a negative time starts at 0 and a time past the
		// end starts at the end.
		mLocateBytes = Math.max(0, Math.min(offset, mDataLength));
		// This must come before the thread starts, because deliver drops everything while the
		// stream is off.
		beginStream();
		final long start = STREAM_HEADER_LENGTH + mLocateBytes;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				readClip(header, start);
			}
		}, "LocalFileEngine");
		thread.setDaemon(true);
		// The field is set before start, so the loop's identity check passes on its first pass.
		mReadThread = thread;
		thread.start();
	}

	private void readClip(byte[] header, long start) {
		Thread current = Thread.currentThread();
		RandomAccessFile input = null;
		try {
			input = new RandomAccessFile(mFile, "r");
			// The seek skips the header and any located bytes, because the header is sent from
			// memory instead.
			input.seek(start);
			deliver(DATA_TYPE_HEADER, header, header.length);
			byte[] block = new byte[READ_BLOCK_SIZE];
			int length;
			// The loop ends at end of file, or once stopStream or a new readFrom replaces
			// mReadThread. Meanwhile deliver blocks here while the stream is paused.
			while (mReadThread == current && (length = input.read(block)) > 0) {
				deliver(DATA_TYPE_STREAM, block, length);
			}
		} catch (IOException e) {
			// A read error just ends the data, and no message reaches the listener.
			e.printStackTrace();
		} finally {
			close(input);
		}
	}

	@Override
	protected void stopStream() {
		// endStream comes first, so a deliver waiting on a pause wakes up and returns, and the
		// thread can reach its loop check.
		endStream();
		Thread thread = mReadThread;
		mReadThread = null;
		// A stop called from the reading thread itself, such as from inside the listener, skips
		// the join so the thread does not wait on itself.
		if (null != thread && thread != Thread.currentThread()) {
			try {
				thread.join(STOP_WAIT_MILLIS);
			} catch (InterruptedException e) {
				// The interrupt flag is set again, so the caller can still see the interrupt.
				Thread.currentThread().interrupt();
			}
		}
	}

	private static byte[] readHeader(File file) {
		// A file shorter than the header cannot be a clip.
		if (null == file || file.length() < STREAM_HEADER_LENGTH) {
			return null;
		}
		RandomAccessFile input = null;
		try {
			input = new RandomAccessFile(file, "r");
			byte[] header = new byte[STREAM_HEADER_LENGTH];
			// readFully either fills all 40 bytes or throws, which returns null.
			input.readFully(header);
			return header;
		} catch (IOException e) {
			return null;
		} finally {
			close(input);
		}
	}

	private static void close(RandomAccessFile input) {
		if (null != input) {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
