/*
 * Holds the push service host and port, starting empty and 5222.
 */
package com.velvimex.androidpn;

public class XappAddr {
	public String xappIP = "";
	public int xappPort = 5222;
}
