// Stand-in: the platform's tile/map-service server and MAG picture server (no such server can be had here).
// A small HTTP server on 127.0.0.1 that answers GET <path> with the file <folder>/<path> (the query string is
// ignored; 404 when there is none), and remembers the paths asked for. Tests start it on the fixed ports
// (8089: map service description and tiles from stubs/fileserver/data; 8088: alarm pictures). By hand:
//   java -cp target/classes fileserver.FileServer <folder> <port>
package fileserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileServer {

    /** The data shipped for the map tests, relative to the project root. */
    public static final String MAP_DATA = "stubs/fileserver/data";

    private final File root;
    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public FileServer(File folder, int port) throws IOException {
        root = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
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
        FileServer fileServer = new FileServer(new File(args.length > 0 ? args[0] : MAP_DATA),
                args.length > 1 ? Integer.parseInt(args[1]) : 8089).start();
        System.out.println("serving " + fileServer.root + " on http://127.0.0.1:" + fileServer.getPort() + "/");
    }
}
