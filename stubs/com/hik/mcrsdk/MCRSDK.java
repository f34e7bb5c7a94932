/*
 * Stand-in for the maker's native media client library (MCR SDK): its one-time start and its log
 * switch. The real library is native code that no package registry serves; this keeps only the
 * state the app sets.
 */
package com.hik.mcrsdk;

public class MCRSDK {
	private static boolean sInitialized = false;
	private static int sPrintLevel = 0;

	public static void init() {
		sInitialized = true;
	}

	/**
	 * level 0 turns the library's log off; the second argument (always null in the app) is where
	 * the log would be written.
	 */
	public static void setPrint(int level, Object logTarget) {
		sPrintLevel = level;
	}
}
