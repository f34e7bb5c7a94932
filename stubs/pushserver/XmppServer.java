/*
 * Each accepted connection gets its own Session thread, and a pushed stanza reaches a session only
 * after its client has logged in. A session reads the opening stream tag and offers its features.
 * When the starttls element arrives, it answers proceed and wraps the plain socket in a
 * server-mode SSLSocket. It then calls open() again, so the writer and parser use the encrypted
 * stream before the second stream header is read. Each iq is parsed whole and passed to answerIq,
 * which sets the volatile user on a successful auth and records result ids that start with push.
 * The session thread and the push threads share the synchronized write.
 */
package pushserver;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for the platform's push server, its XMPP part: a client must start TLS (STARTTLS), then
 * logs in with {@code jabber:iq:auth} (no SASL) as a device id the gateway gave out; a logged-in
 * client gets the pushed notification IQs. Other requests of a client get an empty result.
 */
class XmppServer extends LinkServer {

    private final PushServer pushServer;

    private final SSLContext sslContext;

    XmppServer(PushServer pushServer, InetAddress address, int port, SSLContext sslContext) throws IOException {
        super("pushserver-xmpp", address, port);
        this.pushServer = pushServer;
        this.sslContext = sslContext;
    }

    @Override
    Link link(Socket socket) {
        return new Session(socket);
    }

    /** one element read whole: name, namespace, attributes, text, children */
    private static class Element {
        String name;
        String namespace;
        final Map<String, String> attributes = new HashMap<String, String>();
        final StringBuilder text = new StringBuilder();
        final List<Element> children = new ArrayList<Element>();

        Element child(String childName) {
            for (Element child : children) {
                if (child.name.equals(childName)) {
                    return child;
                }
            }
            return null;
        }

        String childText(String childName) {
            Element child = child(childName);
            return child == null ? null : child.text.toString();
        }
    }

    private class Session extends Link {

        private final Socket plainSocket;

        private XmlPullParser parser;

        private volatile String user;

        Session(Socket socket) {
            super("pushserver-xmpp-session", socket);
            this.plainSocket = socket;
        }

        /** a logged-in client gets the pushed notifications */
        @Override
        boolean push(String stanza) {
            return user != null && write(stanza);
        }

        public void run() {
            try {
                open();
                readStreamHeader();
                write(streamHeader() + "<stream:features><starttls xmlns='urn:ietf:params:xml:ns:xmpp-tls'><required/></starttls>"
                        + "<auth xmlns='http://jabber.org/features/iq-auth'/></stream:features>");
                Element first = readElement();
                if (first == null || !"starttls".equals(first.name)) {
                    write("<stream:error><policy-violation xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
                    return;
                }
                write("<proceed xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>");
                SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(plainSocket,
                        plainSocket.getInetAddress().getHostAddress(), plainSocket.getPort(), true);
                sslSocket.setUseClientMode(false);
                sslSocket.startHandshake();
                socket = sslSocket;
                open();
                readStreamHeader();
                write(streamHeader() + "<stream:features><auth xmlns='http://jabber.org/features/iq-auth'/></stream:features>");
                for (Element stanza; (stanza = readElement()) != null;) {
                    if ("iq".equals(stanza.name)) {
                        answerIq(stanza);
                    }
                }
                write("</stream:stream>");
            } catch (Exception e) {
                // the client went away
            } finally {
                close();
            }
        }

        private void answerIq(Element iq) {
            String id = iq.attributes.get("id");
            String type = iq.attributes.get("type");
            Element query = iq.children.isEmpty() ? null : iq.children.get(0);
            if ("result".equals(type)) {
                if (id != null && id.startsWith("push")) {
                    pushServer.acknowledge(id);
                }
            } else if (query != null && "jabber:iq:auth".equals(query.namespace) && "get".equals(type)) {
                write("<iq type='result' id='" + PushServer.escape(id) + "'><query xmlns='jabber:iq:auth'>"
                        + "<username/><password/><resource/></query></iq>");
            } else if (query != null && "jabber:iq:auth".equals(query.namespace) && "set".equals(type)) {
                String userName = query.childText("username");
                if (userName != null && pushServer.isRegistered(userName)) {
                    user = userName;
                    write("<iq type='result' id='" + PushServer.escape(id) + "'/>");
                } else {
                    write("<iq type='error' id='" + PushServer.escape(id) + "'><error code='401' type='auth'>"
                            + "<not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
                }
            } else if ("get".equals(type) || "set".equals(type)) {
                write("<iq type='result' id='" + PushServer.escape(id) + "'>"
                        + (query == null ? "" : "<" + query.name + " xmlns='" + PushServer.escape(query.namespace) + "'/>")
                        + "</iq>");
            }
        }

        private String streamHeader() {
            return "<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client' "
                    + "xmlns:stream='http://etherx.jabber.org/streams' from='" + PushServer.HOST + "' id='"
                    + Integer.toHexString(System.identityHashCode(this)) + "' version='1.0'>";
        }

        private void open() throws Exception {
            openWriter();
            parser = new MXParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        }

        private void readStreamHeader() throws Exception {
            while (parser.next() != XmlPullParser.START_TAG) {
                if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                    throw new IOException("no stream");
                }
            }
        }

        /** @return the next stanza, or null at the end of the stream */
        private Element readElement() throws Exception {
            int event;
            do {
                event = parser.next();
                if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
                    return null;
                }
            } while (event != XmlPullParser.START_TAG);
            return readWhole();
        }

        private Element readWhole() throws Exception {
            Element element = new Element();
            element.name = parser.getName();
            element.namespace = parser.getNamespace();
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                element.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG) {
                    element.children.add(readWhole());
                } else if (event == XmlPullParser.TEXT) {
                    element.text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
                    return element;
                }
            }
        }

        @Override
        void close() {
            super.close();
            try {
                plainSocket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
