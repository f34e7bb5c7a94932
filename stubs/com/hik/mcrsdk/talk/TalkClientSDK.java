/*
 * Stand-in for the maker's native two-way audio (talk) library. The app only starts the library;
 * this keeps whether it was started.
 */
package com.hik.mcrsdk.talk;

public class TalkClientSDK {
	private static boolean sLibInitialized = false;

	public static void initLib() {
		sLibInitialized = true;
	}
}
