// Stand-in for the TD ad server (the com.td SDK's backend, an ad service): a small local HTTP
// server on this machine (JDK HttpServer). It answers from the files of one folder:
//   POST .../sdk/config/init -> init.json (the strategy)
//   POST .../sdk/bid         -> <placementId>.json with "id" set to the request's id; no such file: 204
//   any other request (event, reward callback, crash, feedback reports; a video's GET) -> 200 "{}"
// In an ad file, a string value "@name" is replaced by the text of the file "name" (a VAST XML, an HTML creative),
// and in every file "http://td.server" by this server's own address.
package com.td.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

public final class TDServer {
    private final File dir;
    private final HttpServer server;
    private String address;

    /** @param port 0 for any free port */
    public TDServer(File dir, int port) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts serving; returns the address for the SDK's "td.server" setting. */
    public String start() {
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        return address;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.endsWith("/config/init")) {
                respond(exchange, 200, read("init.json"));
            } else if (path.endsWith("/bid")) {
                JSONObject request = new JSONObject(body);
                String placementId = request.optString("placementId");
                File file = new File(dir, placementId + ".json");
                if (!placementId.matches("[\\w-]+") || !file.isFile()) {
                    respond(exchange, 204, null);
                    return;
                }
                JSONObject ad = new JSONObject(read(file.getName()));
                for (Iterator<String> keys = ad.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    String value = ad.optString(key);
                    if (value.startsWith("@")) ad.put(key, read(value.substring(1)));
                }
                respond(exchange, 200, ad.put("id", request.optString("id")).toString());
            } else {
                respond(exchange, 200, "{}");
            }
        } catch (Exception e) {
            respond(exchange, 500, String.valueOf(e));
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8).replace("http://td.server", address);
    }

    private static void respond(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
