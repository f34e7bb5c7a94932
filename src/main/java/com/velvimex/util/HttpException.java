/*
 * Checked exception carrying a numeric error code alongside its message; getErrorCode returns
 * whatever code the constructor received.
 */
package com.velvimex.util;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public static final int NO_ERROR = 0;
	public static final int HTTP_NETWORD_EXCEPTION = 123;

	private int mErrorCode = NO_ERROR;

	public HttpException(String desc, int errorCode) {
		super(desc);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
