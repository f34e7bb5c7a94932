package com.velvimex.util;

import android.os.SystemClock;

/**
 * A quiet window: after runWithTime(ms), isRuning() answers true until ms have passed.
 */
public class CSleep {
	private long mEndTime = 0;

	public synchronized boolean isRuning() {
		return SystemClock.uptimeMillis() < mEndTime;
	}

	public synchronized void runWithTime(int time) {
		mEndTime = SystemClock.uptimeMillis() + time;
	}
}
