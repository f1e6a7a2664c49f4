/*
 * Stand-in for the ads config server: a small HTTP server on 127.0.0.1 that answers every GET with
 * the config JSON it was given, and logs each query it is asked. The README example and the tests
 * start it and give its url() to the ads extension's init. Not part of the extension.
 */
package com.mellero.anes.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsConfigServer {
    /** The queries asked so far, in order. */
    public final List<String> queries = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public AdsConfigServer(String config) {
        byte[] body = config.getBytes(StandardCharsets.UTF_8);
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            System.out.println("  config server asked ?" + query);
            queries.add(query);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The URL to give init; the extension appends its query to it. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ads/?";
    }

    public void stop() {
        server.stop(0);
    }
}
