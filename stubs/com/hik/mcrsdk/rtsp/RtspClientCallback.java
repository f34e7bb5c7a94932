/*
 * Stand-in for the callback interface of the maker's native RTSP client library (see RtspClient).
 */
package com.hik.mcrsdk.rtsp;

public interface RtspClientCallback {
	/**
	 * dataType 1 is the stream header, 2 a data packet. The last three arguments are 0.
	 */
	void onDataCallBack(int engineIndex, int dataType, byte[] data, int length, int param1,
			int param2, int param3);

	/**
	 * message 0x102 (258): the connection broke and the stream ended.
	 */
	void onMessageCallBack(int message, int errorCode, int engineIndex, int param1, int param2);
}
