package com.mobile.exception;

/**
 * The stream player (PlayM4) refused a call; the code is its getLastError.
 */
public class PlayerException extends Exception {
	private static final long serialVersionUID = 1L;

	private int mErrorCode = 0;

	public PlayerException(String desc, int errorCode) {
		super(desc);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
