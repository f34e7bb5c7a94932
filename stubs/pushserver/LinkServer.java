package pushserver;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's push server: what its TCP servers ({@link XmppServer},
 * {@link NotifyLinkServer}) share. A thread takes the connections, each served by a thread of its
 * own; a pushed stanza goes to each connection ready for it.
 */
abstract class LinkServer {

    private final String name;

    private final ServerSocket serverSocket;

    private final List<Link> links = new CopyOnWriteArrayList<Link>();

    LinkServer(String name, InetAddress address, int port) throws IOException {
        this.name = name;
        serverSocket = new ServerSocket(port, 50, address);
    }

    /** the thread that serves a connection taken */
    abstract Link link(Socket socket);

    void start() {
        Thread acceptor = new Thread(name) {
            public void run() {
                try {
                    while (true) {
                        Link link = link(serverSocket.accept());
                        links.add(link);
                        link.start();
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

    /** @return how many clients the stanza was sent to */
    int send(String stanza) {
        int sent = 0;
        for (Link link : links) {
            if (link.push(stanza)) {
                sent++;
            }
        }
        return sent;
    }

    abstract class Link extends Thread {

        Socket socket;

        private Writer writer;

        Link(String threadName, Socket socket) {
            super(threadName);
            setDaemon(true);
            this.socket = socket;
        }

        /** sends the pushed stanza if the client is ready for it; @return whether it was sent */
        abstract boolean push(String stanza);

        /** writes from now on to the socket (again after it changed) */
        void openWriter() throws IOException {
            writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized boolean write(String text) {
            try {
                writer.write(text);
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
