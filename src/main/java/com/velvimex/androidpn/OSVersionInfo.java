/*
 * Holds an operating system version name, empty until set.
 */
package com.velvimex.androidpn;

public class OSVersionInfo {
	public String versionName = "";  
}
