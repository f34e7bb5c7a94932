// Stand-in: the platform's tile/map-service server and MAG picture server (no such server can be had here).
// A small HTTP server on 127.0.0.1 that answers GET <path> with the file <folder>/<path> (the query string is
// ignored; 404 when there is none), and remembers the paths asked for. Tests start it on the fixed ports
// (8089: map service description and tiles from stubs/fileserver/data; 8088: alarm pictures). Over HTTPS
// (key server.p12, self-signed for 127.0.0.1) it stands for the platform's own HTTPS side, through which
// the tile map asks for its tiles (https://<server address>/govmap/tiles/...; port 8090 when the server
// address typed is 127.0.0.1:8090). By hand:
//   java -cp target/classes fileserver.FileServer <folder> <port> [https]
package fileserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class FileServer {

    /** The data shipped for the map tests, relative to the project root. */
    public static final String MAP_DATA = "stubs/fileserver/data";

    /** The platform's HTTPS port in the tests (the server address typed is 127.0.0.1:8090). */
    public static final int PLATFORM_HTTPS_PORT = 8090;

    /** The key and certificate the HTTPS server uses (PKCS12, password "fileserver"), relative to the project root. */
    public static final String KEY = "stubs/fileserver/server.p12";

    private final File root;
    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public FileServer(File folder, int port) throws IOException {
        this(folder, port, false);
    }

    /** With https, the server speaks TLS with the key {@link #KEY}. */
    public FileServer(File folder, int port, boolean https) throws IOException {
        root = folder.getCanonicalFile();
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        if (https) {
            HttpsServer httpsServer = HttpsServer.create(address, 0);
            httpsServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
            server = httpsServer;
        } else {
            server = HttpServer.create(address, 0);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public FileServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The paths asked for so far, in order. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    /**
     * A TLS context holding the key of {@link #KEY} and trusting its certificate: the HTTPS server's,
     * and for a client (a test) that is to trust that server.
     */
    public static SSLContext tlsContext() throws IOException {
        try {
            char[] password = "fileserver".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(KEY)) {
                keyStore.load(in, password);
            }
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            trusted.setCertificateEntry("fileserver", keyStore.getCertificate("fileserver"));
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, password);
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(trusted);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
            return sslContext;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("TLS key " + KEY + ": " + e, e);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = URI.create(exchange.getRequestURI().getRawPath()).getPath();
        requests.add(path);
        File file = new File(root, path).getCanonicalFile();
        try {
            if (!"GET".equals(exchange.getRequestMethod()) || !file.toPath().startsWith(root.toPath())
                    || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        return "application/octet-stream";
    }

    public static void main(String[] args) throws IOException {
        boolean https = args.length > 2 && "https".equals(args[2]);
        FileServer fileServer = new FileServer(new File(args.length > 0 ? args[0] : MAP_DATA),
                args.length > 1 ? Integer.parseInt(args[1]) : 8089, https).start();
        System.out.println("serving " + fileServer.root + " on " + (https ? "https" : "http") + "://127.0.0.1:"
                + fileServer.getPort() + "/");
    }
}
