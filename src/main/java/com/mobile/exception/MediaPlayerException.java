package com.mobile.exception;

/**
 * A media player call failed or is not allowed in the player's state.
 */
public class MediaPlayerException extends Exception {
	private static final long serialVersionUID = 1L;

	private int mErrorCode = 0;

	public MediaPlayerException(String desc) {
		super(desc);
	}

	public MediaPlayerException(String desc, int errorCode) {
		super(desc);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
