/*
 * Installs one shared handler as the process default. It logs each uncaught exception with the app
 * version, then passes it on to whichever default handler init found.
 */
package com.velvimex.util;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception with the app's version, then hands it to the handler that was in
 * place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();

	private Thread.UncaughtExceptionHandler mDefaultHandler = null;
	private Context mContext = null;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skips a repeated init so the handler never records itself as the one to pass on to,
		// which would loop.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String version = mContext == null ? "" : SystemUtils.getAppVersionName(mContext);
		Log.e(TAG, "uncaught exception in thread " + thread.getName() + ", version " + version, ex);
		// Without an earlier handler, the exception is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
