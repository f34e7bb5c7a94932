package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;

import fileserver.FileServer;

/**
 * Stand-in for the platform's push server, listening on 127.0.0.1 only:
 * <ul>
 * <li>the gateway, HTTPS {@code POST /sys.do} (port 8443): {@code action=register} answers
 * "1,&lt;device id&gt;", {@code action=pushserveraddr} "1,127.0.0.1:&lt;XMPP port&gt;",
 * {@code action=logout} "1,ok"; a failure answers "0,&lt;reason&gt;";</li>
 * <li>the XMPP server (port 5222, {@link XmppServer}): STARTTLS, {@code jabber:iq:auth} with a
 * registered device id;</li>
 * <li>the notify link of the MAG server (port 7662, {@link NotifyLinkServer}) that the push client
 * connects to.</li>
 * </ul>
 * Each message given to {@link #push} goes, as a "notification" IQ in namespace
 * "androidpn:iq:notification", to every logged-in XMPP client and every connected push client.
 * <p>
 * The TLS key is the file server's ({@link FileServer#KEY}, read from the project root).
 * By hand, from the project root: {@code java -cp <classes>:<smack jar> pushserver.PushServer}, then one message a line:
 * {@code <id>,<type>,<type description>,<title>} (type SM, PM or AM), e.g. {@code 1001,AM,Alarm,Motion at gate}.
 */
public class PushServer {

    public static final int GATEWAY_PORT = 8443;

    public static final int XMPP_PORT = 5222;

    public static final int NOTIFY_PORT = 7662;

    static final String HOST = "127.0.0.1";

    static final String API_KEY = "pushserver";

    private final int gatewayPort;

    private final int xmppPort;

    private final int notifyPort;

    /** device id by user name and phone mac: a device registering again keeps its id */
    private final Map<String, String> devices = Collections.synchronizedMap(new HashMap<String, String>());

    private final List<String> acknowledged = Collections.synchronizedList(new ArrayList<String>());

    private final AtomicInteger nextId = new AtomicInteger(1);

    private final AtomicInteger nextDevice = new AtomicInteger(1);

    private HttpsServer gateway;

    private XmppServer xmppServer;

    private NotifyLinkServer notifyLinkServer;

    public PushServer() {
        this(GATEWAY_PORT, XMPP_PORT, NOTIFY_PORT);
    }

    public PushServer(int gatewayPort, int xmppPort, int notifyPort) {
        this.gatewayPort = gatewayPort;
        this.xmppPort = xmppPort;
        this.notifyPort = notifyPort;
    }

    public synchronized void start() throws IOException {
        SSLContext sslContext = FileServer.tlsContext();
        InetAddress loopback = InetAddress.getByName(HOST);
        gateway = HttpsServer.create(new InetSocketAddress(loopback, gatewayPort), 0);
        gateway.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        gateway.createContext("/sys.do", this::handleSysDo);
        gateway.start();
        xmppServer = new XmppServer(this, loopback, xmppPort, sslContext);
        xmppServer.start();
        notifyLinkServer = new NotifyLinkServer(loopback, notifyPort);
        notifyLinkServer.start();
    }

    public synchronized void stop() {
        if (gateway != null) {
            gateway.stop(0);
            gateway = null;
        }
        if (xmppServer != null) {
            xmppServer.close();
            xmppServer = null;
        }
        if (notifyLinkServer != null) {
            notifyLinkServer.close();
            notifyLinkServer = null;
        }
    }

    /**
     * Pushes one message to every logged-in XMPP client and every connected push client.
     *
     * @param bulletinId the platform's message id
     * @param type SM (system), PM (platform) or AM (alarm)
     * @param typeDescribe the type's text
     * @param title the message
     * @return how many clients it was sent to
     */
    public int push(String bulletinId, String type, String typeDescribe, String title) {
        String ext = bulletinId + "," + type + "," + typeDescribe + "," + System.currentTimeMillis();
        String iq = "<iq type='set' id='push" + nextId.getAndIncrement() + "'>"
                + "<notification xmlns='androidpn:iq:notification'>"
                + element("id", bulletinId) + element("apiKey", API_KEY)
                + element("message", title) + element("ext", ext)
                + "</notification></iq>";
        int sent = 0;
        if (xmppServer != null) {
            sent += xmppServer.send(iq);
        }
        if (notifyLinkServer != null) {
            sent += notifyLinkServer.send(iq);
        }
        return sent;
    }

    /**
     * The id attributes of the pushed IQs that a client has answered with a result.
     */
    public List<String> getAcknowledged() {
        synchronized (acknowledged) {
            return new ArrayList<String>(acknowledged);
        }
    }

    void acknowledge(String iqId) {
        acknowledged.add(iqId);
    }

    /**
     * Whether the gateway knows the device id: registered and not logged out since.
     */
    public boolean isRegistered(String deviceId) {
        synchronized (devices) {
            for (String id : devices.values()) {
                if (id.equalsIgnoreCase(deviceId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void handleSysDo(HttpExchange exchange) throws IOException {
        String answer;
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer = "0,POST expected";
        } else {
            answer = answer(parseForm(readAll(exchange.getRequestBody())));
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String answer(Map<String, String> form) {
        String action = form.get("action");
        String userName = form.get("username");
        if (userName == null || userName.isEmpty()) {
            return "0,username missing";
        }
        if ("register".equals(action)) {
            String mac = form.get("mac");
            if (mac == null || mac.isEmpty()) {
                return "0,mac missing";
            }
            String key = userName + "/" + mac;
            synchronized (devices) {
                String deviceId = devices.get(key);
                if (deviceId == null) {
                    deviceId = "dev" + nextDevice.getAndIncrement();
                    devices.put(key, deviceId);
                }
                return "1," + deviceId;
            }
        }
        if ("pushserveraddr".equals(action)) {
            return isRegistered(form.get("deviceid")) ? "1," + HOST + ":" + xmppPort : "0,unknown device";
        }
        if ("logout".equals(action)) {
            String deviceId = form.get("deviceid");
            synchronized (devices) {
                if (!devices.values().removeIf(id -> id.equalsIgnoreCase(deviceId))) {
                    return "0,unknown device";
                }
            }
            return "1,ok";
        }
        return "0,unknown action";
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        for (int n; (n = in.read(bytes)) != -1;) {
            buffer.write(bytes, 0, n);
        }
        return buffer.toString("UTF-8");
    }

    static String element(String name, String text) {
        return "<" + name + ">" + escape(text) + "</" + name + ">";
    }

    static String escape(String text) {
        StringBuilder buf = new StringBuilder();
        for (char c : String.valueOf(text).toCharArray()) {
            switch (c) {
            case '&': buf.append("&amp;"); break;
            case '<': buf.append("&lt;"); break;
            case '>': buf.append("&gt;"); break;
            case '"': buf.append("&quot;"); break;
            case '\'': buf.append("&apos;"); break;
            case '\n': buf.append("&#10;"); break;
            case '\r': buf.append("&#13;"); break;
            default: buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Starts the server on 127.0.0.1 and pushes each line of standard input:
     * {@code <id>,<type>,<type description>,<title>}.
     */
    public static void main(String[] args) throws IOException {
        PushServer server = new PushServer();
        server.start();
        System.out.println("push server on " + HOST + ": gateway https " + GATEWAY_PORT + ", xmpp " + XMPP_PORT
                + ", notify link " + NOTIFY_PORT);
        System.out.println("one message a line: <id>,<type SM|PM|AM>,<type description>,<title>");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null;) {
            String[] fields = line.split(",", 4);
            if (fields.length < 4) {
                System.out.println("expected <id>,<type>,<type description>,<title>");
                continue;
            }
            System.out.println("sent to " + server.push(fields[0].trim(), fields[1].trim(), fields[2].trim(), fields[3])
                    + " client(s)");
        }
        server.stop();
    }
}
