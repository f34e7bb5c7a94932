package com.mobile.netSDK;

/**
 * Receiver of a NetSDKEngine's stream: type 1 is the stream header, 2 stream data.
 */
public interface DataAndMessageCallback {
	void onDataCallback(int type, byte[] data, int length);

	void onMessageCallback(int messageType, int receiver, byte[] messageData);
}
