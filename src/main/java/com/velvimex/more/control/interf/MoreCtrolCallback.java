/*
 * Receives MoreControl's password-change result as an Android Message.
 */
package com.velvimex.more.control.interf;

import android.os.Message;

public interface MoreCtrolCallback {
	public void onControlCallback(Message message);
}
