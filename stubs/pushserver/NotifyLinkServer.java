package pushserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's push server, the MAG server's notify link that the push client
 * (com.hik.mcrsdk.push.PushClient) connects to. A line protocol over TCP, UTF-8:
 * <pre>
 * client: CONNECT &lt;session id&gt;     server: OK  (or ERROR &lt;reason&gt;)
 * server: NOTIFY &lt;notification IQ on one line&gt;   (for each pushed message)
 * client: BYE                          (then both close)
 * </pre>
 */
class NotifyLinkServer {

    private final ServerSocket serverSocket;

    private final List<Link> links = new CopyOnWriteArrayList<Link>();

    NotifyLinkServer(InetAddress address, int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, address);
    }

    void start() {
        Thread acceptor = new Thread("pushserver-notify") {
            public void run() {
                try {
                    while (true) {
                        new Link(serverSocket.accept()).start();
                    }
                } catch (IOException e) {
                    // closed
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
    }

    void close() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
        for (Link link : links) {
            link.close();
        }
    }

    /** @return how many connected clients the stanza was sent to */
    int send(String stanza) {
        int sent = 0;
        for (Link link : links) {
            if (link.write("NOTIFY " + stanza)) {
                sent++;
            }
        }
        return sent;
    }

    private class Link extends Thread {

        private final Socket socket;

        private Writer writer;

        Link(Socket socket) {
            super("pushserver-notify-link");
            setDaemon(true);
            this.socket = socket;
        }

        public void run() {
            try {
                writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String hello = reader.readLine();
                if (hello == null || !hello.startsWith("CONNECT ") || hello.substring(8).trim().isEmpty()) {
                    write("ERROR CONNECT <session id> expected");
                    return;
                }
                write("OK");
                links.add(this);
                for (String line; (line = reader.readLine()) != null && !line.equals("BYE");) {
                    // nothing else is asked of the server
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                close();
            }
        }

        synchronized boolean write(String line) {
            try {
                writer.write(line + "\n");
                writer.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            links.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
