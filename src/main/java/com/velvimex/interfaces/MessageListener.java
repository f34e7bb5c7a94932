/*
 * Callback receiving a result code, command and channel, optionally with JSON text.
 */
package com.velvimex.interfaces;

public interface MessageListener {
	void onReceiveMessage(int nRet, int nCmd, int nChannel);
	void onReceiveMessage(int nRet, int nCmd, int nChannel, String strJsonData);
}
