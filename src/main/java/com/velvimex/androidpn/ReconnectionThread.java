package com.velvimex.androidpn;

import com.velvimex.util.CLog;

/**
 * Calls XmppManager.connect() again and again, waiting longer each time (10 s, then 1, 5 and 10
 * minutes), until it is interrupted. connect() only does what is still missing: a live connection
 * is kept.
 */
public class ReconnectionThread extends Thread {

    private static final String TAG = "ReconnectionThread";

    private final XmppManager xmppManager;

    private int waiting;

    private volatile boolean stoped = true;

    public ReconnectionThread(XmppManager xmppManager) {
        this.xmppManager = xmppManager;
        this.waiting = 0;
    }

    /**
     * True while the loop is not running: before start and after the thread was interrupted.
     */
    public boolean isStoped() {
        return stoped;
    }

    @Override
    public synchronized void start() {
        stoped = false;
        super.start();
    }

    public void run() {
        try {
            while (!isInterrupted()) {
                CLog.d(TAG, "Trying to reconnect in " + waiting() + " seconds");
                Thread.sleep((long) waiting() * 1000L);
                xmppManager.connect();
                waiting++;
            }
        } catch (InterruptedException e) {
            CLog.d(TAG, "reconnection stopped");
        } finally {
            stoped = true;
        }
    }

    private int waiting() {
        if (waiting > 20) {
            return 600;
        }
        if (waiting > 13) {
            return 300;
        }
        return waiting <= 7 ? 10 : 60;
    }
}
