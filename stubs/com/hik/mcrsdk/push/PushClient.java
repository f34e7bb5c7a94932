package com.hik.mcrsdk.push;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for the push client of the maker's device SDK: connects to the MAG server's notify link
 * (in this project the push server stand-in, stubs/pushserver) and hands each pushed notification
 * to the packet listeners, parsed as a Smack IQ through the IQ providers registered with Smack's
 * ProviderManager. Line protocol: "CONNECT &lt;session id&gt;" answered "OK", then
 * "NOTIFY &lt;IQ&gt;" lines; "BYE" on disconnect.
 */
public class PushClient {

    private static PushClient instance;

    private final List<PacketListener> packetListeners = new CopyOnWriteArrayList<PacketListener>();

    private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();

    private Socket socket;

    private Writer writer;

    private String connectedAddress;

    private int connectedPort;

    public static synchronized void initLib() {
        if (instance == null) {
            instance = new PushClient();
        }
    }

    /** Disconnects and forgets the client and its listeners. */
    public static synchronized void finiLib() {
        if (instance != null) {
            instance.disConnect();
            instance = null;
        }
    }

    public static synchronized PushClient getInstance() {
        initLib();
        return instance;
    }

    public void addNotifyPacketLister(PacketListener listener) {
        if (listener != null && !packetListeners.contains(listener)) {
            packetListeners.add(listener);
        }
    }

    public void addConnectionListener(ConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    /**
     * @return 0 when the link is up (also when it already was, to the same address), -1 on failure
     */
    public synchronized int connect(String address, int port, String sessionId) {
        if (socket != null && !socket.isClosed() && port == connectedPort && String.valueOf(address).equals(connectedAddress)) {
            return 0;
        }
        disConnect();
        Socket newSocket = new Socket();
        try {
            newSocket.connect(new InetSocketAddress(address, port), 10000);
            Writer newWriter = new OutputStreamWriter(newSocket.getOutputStream(), StandardCharsets.UTF_8);
            final BufferedReader reader = new BufferedReader(new InputStreamReader(newSocket.getInputStream(), StandardCharsets.UTF_8));
            newWriter.write("CONNECT " + sessionId + "\n");
            newWriter.flush();
            newSocket.setSoTimeout(10000);
            String answer = reader.readLine();
            if (!"OK".equals(answer)) {
                newSocket.close();
                return -1;
            }
            newSocket.setSoTimeout(0);
            socket = newSocket;
            writer = newWriter;
            connectedAddress = address;
            connectedPort = port;
            final Socket linkSocket = newSocket;
            Thread readerThread = new Thread("PushClient reader") {
                public void run() {
                    read(linkSocket, reader);
                }
            };
            readerThread.setDaemon(true);
            readerThread.start();
            return 0;
        } catch (IOException e) {
            try {
                newSocket.close();
            } catch (IOException ignored) {
                // nothing open
            }
            return -1;
        }
    }

    public synchronized void disConnect() {
        Socket closing = socket;
        if (closing == null) {
            return;
        }
        socket = null;
        try {
            writer.write("BYE\n");
            writer.flush();
        } catch (IOException e) {
            // the link is gone already
        }
        try {
            closing.close();
        } catch (IOException e) {
            // already closed
        }
        for (ConnectionListener listener : connectionListeners) {
            listener.connectionClosed();
        }
    }

    private void read(Socket linkSocket, BufferedReader reader) {
        Exception error = null;
        try {
            for (String line; (line = reader.readLine()) != null;) {
                if (line.startsWith("NOTIFY ")) {
                    try {
                        Packet packet = parse(line.substring(7));
                        for (PacketListener listener : packetListeners) {
                            listener.processPacket(packet);
                        }
                    } catch (Exception e) {
                        // a notification nobody can read (no IQ provider for it) is dropped
                    }
                }
            }
            error = new IOException("notify link closed by the server");
        } catch (Exception e) {
            error = e;
        }
        synchronized (this) {
            if (socket != linkSocket) {
                return; // closed by disConnect
            }
            socket = null;
        }
        for (ConnectionListener listener : connectionListeners) {
            listener.connectionClosedOnError(error);
        }
    }

    private static Packet parse(String xml) throws Exception {
        XmlPullParser parser = new MXParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        parser.next();
        return PacketParserUtils.parseIQ(parser, null);
    }
}
