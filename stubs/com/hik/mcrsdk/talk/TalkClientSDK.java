/*
 * Stand-in for the maker's native two-way audio (talk) library. There is no device to talk to:
 * it keeps whether it was started and which talk sessions are open.
 */
package com.hik.mcrsdk.talk;

import java.util.HashSet;
import java.util.Set;

public class TalkClientSDK {
	private static boolean sLibInitialized = false;
	private static final Set<Integer> sSessions = new HashSet<Integer>();
	private static int sNextSession = 0;

	public static void initLib() {
		sLibInitialized = true;
	}

	/** Opens a talk session with a device through the talk server; -1 when it can't. */
	public static synchronized int startTalk(String servIp, int servPort, String userId, String toUserId) {
		if (!sLibInitialized || servIp == null || servIp.length() == 0 || servPort <= 0 || toUserId == null) {
			return -1;
		}
		int session = sNextSession++;
		sSessions.add(session);
		return session;
	}

	public static synchronized boolean stopTalk(int session) {
		return sSessions.remove(session);
	}
}
