package com.velvimex.androidpn;

import com.velvimex.util.CLog;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * Hands each pushed notification, from the XMPP connection or from the push client, to Notifier.
 */
public class NotificationPacketListener implements PacketListener {

    private static final String TAG = "NotificationPacketListener";

    private final XmppManager xmppManager;

    public NotificationPacketListener(XmppManager xmppManager) {
        this.xmppManager = xmppManager;
    }

    public void processPacket(Packet packet) {
        CLog.d(TAG, "processPacket()...");
        if (!(packet instanceof NotificationIQ)) {
            return;
        }
        NotificationIQ notification = (NotificationIQ) packet;
        new Notifier(xmppManager.getContext()).notify(notification.getId(), notification.getApiKey(),
                notification.getMessage(), notification.getExt());

        // a pushed "set" is acknowledged on the XMPP connection it came from
        XMPPConnection connection = xmppManager.getConnection();
        if (connection != null && connection.isConnected() && IQ.Type.SET.equals(notification.getType())) {
            connection.sendPacket(IQ.createResultIQ(notification));
        }
    }
}
