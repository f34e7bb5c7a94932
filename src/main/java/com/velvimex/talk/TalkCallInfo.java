package com.velvimex.talk;

/**
 * Who talks to whom: the platform's talk server (its MAG talk address and port), the session of
 * the signed-in user and the device of the camera being talked to.
 */
public class TalkCallInfo {

	/** talk server address */
	public String servIP;

	/** talk server port */
	public int servPort;

	/** session id of the signed-in user */
	public String userID;

	/** id of the device to talk to */
	public String toUserID;
}
