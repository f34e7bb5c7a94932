package com.velvimex.androidpn;

import com.velvimex.util.CLog;

import org.jivesoftware.smack.ConnectionListener;

/**
 * Starts the reconnection thread when the XMPP connection or the push client's link is lost by an
 * error. A connection closed on purpose (logout) is left closed.
 */
public class PersistentConnectionListener implements ConnectionListener {

    private static final String TAG = "PersistentConnectionListener";

    private final XmppManager xmppManager;

    public PersistentConnectionListener(XmppManager xmppManager) {
        this.xmppManager = xmppManager;
    }

    public void connectionClosed() {
        CLog.d(TAG, "connectionClosed()...");
    }

    public void connectionClosedOnError(Exception e) {
        CLog.d(TAG, "connectionClosedOnError()... " + e);
        xmppManager.startReconnectionThread();
    }

    public void reconnectingIn(int seconds) {
        CLog.d(TAG, "reconnectingIn()... " + seconds);
    }

    public void reconnectionFailed(Exception e) {
        CLog.d(TAG, "reconnectionFailed()... " + e);
    }

    public void reconnectionSuccessful() {
        CLog.d(TAG, "reconnectionSuccessful()...");
    }
}
