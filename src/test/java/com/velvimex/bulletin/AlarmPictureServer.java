package com.velvimex.bulletin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

/** The MAG file service on 127.0.0.1:8088 for the alarm tests: answers every picture with one image. */
class AlarmPictureServer {
    static final int WIDTH = 64;

    private final HttpServer server;
    volatile String lastRequest;

    private AlarmPictureServer() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(WIDTH, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] picture = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8088), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                lastRequest = exchange.getRequestURI().toString();
                exchange.sendResponseHeaders(200, picture.length);
                OutputStream out = exchange.getResponseBody();
                out.write(picture);
                out.close();
            }
        });
        server.start();
    }

    static AlarmPictureServer start() throws IOException {
        return new AlarmPictureServer();
    }

    void stop() {
        server.stop(0);
    }
}
