package pushserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the platform's push server, the MAG server's notify link that the push client
 * (com.hik.mcrsdk.push.PushClient) connects to. A line protocol over TCP, UTF-8:
 * <pre>
 * client: CONNECT &lt;session id&gt;     server: OK  (or ERROR &lt;reason&gt;)
 * server: NOTIFY &lt;notification IQ on one line&gt;   (for each pushed message)
 * client: BYE                          (then both close)
 * </pre>
 */
class NotifyLinkServer extends LinkServer {

    NotifyLinkServer(InetAddress address, int port) throws IOException {
        super("pushserver-notify", address, port);
    }

    @Override
    Link link(Socket socket) {
        return new NotifyLink(socket);
    }

    private class NotifyLink extends Link {

        private volatile boolean connected;

        NotifyLink(Socket socket) {
            super("pushserver-notify-link", socket);
        }

        public void run() {
            try {
                openWriter();
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String hello = reader.readLine();
                if (hello == null || !hello.startsWith("CONNECT ") || hello.substring(8).trim().isEmpty()) {
                    writeLine("ERROR CONNECT <session id> expected");
                    return;
                }
                writeLine("OK");
                connected = true;
                for (String line; (line = reader.readLine()) != null && !line.equals("BYE");) {
                    // nothing else is asked of the server
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                close();
            }
        }

        @Override
        boolean push(String stanza) {
            return connected && writeLine("NOTIFY " + stanza);
        }

        private boolean writeLine(String line) {
            return write(line + "\n");
        }
    }
}
