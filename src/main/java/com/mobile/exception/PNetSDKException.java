package com.mobile.exception;

/**
 * The stream connection failed; the code is the RTSP client's getLastError.
 */
public class PNetSDKException extends Exception {
	private static final long serialVersionUID = 1L;

	private int mErrorCode = 0;

	public PNetSDKException(String desc, int errorCode) {
		super(desc);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
