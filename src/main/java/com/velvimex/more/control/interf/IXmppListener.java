/*
 * Declares a single no-argument callback, onXmppDisConnected, for listeners to implement.
 */
package com.velvimex.more.control.interf;

public interface IXmppListener {
	public void onXmppDisConnected();
}
