package com.velvimex.util;

/**
 * A one-shot timer on its own background thread: startTime runs the runnable once after the
 * period, and the runnable calls updataTime to be run again one period later. Pausing holds a
 * pending run; resuming arms it again with a full period.
 */
public class Timer {
	private java.util.Timer mTimer = null;
	private java.util.TimerTask mTask = null;
	private Runnable mRunnable = null;
	private int mPeriod = 0;
	private boolean mIsStop = true;
	private boolean mIsPause = false;
	/** A run is due: scheduled, or asked for while paused. */
	private boolean mIsArmed = false;

	public synchronized void startTime(Runnable runnable, int period) {
		stopTime();
		mRunnable = runnable;
		mPeriod = period;
		mIsStop = false;
		mIsPause = false;
		mTimer = new java.util.Timer(true);
		schedule();
	}

	public synchronized void stopTime() {
		mIsStop = true;
		mIsPause = false;
		mIsArmed = false;
		mTask = null;
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/** Runs the runnable once more, one period from now. */
	public synchronized void updataTime() {
		if (mIsStop) {
			return;
		}
		if (mIsPause) {
			mIsArmed = true;
			return;
		}
		schedule();
	}

	public synchronized boolean isStop() {
		return mIsStop;
	}

	public synchronized void pauseUpdateTime() {
		if (mIsStop || mIsPause) {
			return;
		}
		mIsPause = true;
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
	}

	public synchronized void resumeUpdateTime() {
		if (mIsStop || !mIsPause) {
			return;
		}
		mIsPause = false;
		if (mIsArmed) {
			schedule();
		}
	}

	private void schedule() {
		if (mTask != null) {
			mTask.cancel();
		}
		mIsArmed = true;
		mTask = new java.util.TimerTask() {
			@Override
			public void run() {
				Runnable runnable;
				synchronized (Timer.this) {
					if (mTask != this || mIsStop || mIsPause) {
						return;
					}
					mTask = null;
					mIsArmed = false;
					runnable = mRunnable;
				}
				runnable.run();
			}
		};
		mTimer.schedule(mTask, Math.max(mPeriod, 0));
	}
}
