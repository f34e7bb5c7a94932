package com.mobile.exception;

/**
 * The stream source on the device side failed: a local clip that cannot be read.
 */
public class DNetSDKException extends Exception {
	private static final long serialVersionUID = 1L;

	private int mErrorCode = 0;

	public DNetSDKException(String desc, int errorCode) {
		super(desc);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
