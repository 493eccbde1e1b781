// Replacement for the app's consent and ad server and the store's details page (plain JDK, one
// file). Serves from data/ beside this file, found from the repo root (the working directory of both
// the README command and Maven):
//   POST /consent            form appName, accountName  -> data/consent/<appName>/<accountName>.json
//   POST /consent/selection  form button, packageName, accountName -> recorded in selections
//   GET  /ads/<appKey>       -> data/ads/<appKey>.json, or {"isError":true,...} for an unknown key
//   GET  /files/<name>       -> data/files/<name> (logo, privacy policy)
//   GET  /store/apps/details?id=<package> -> data/store/<package>.html, or 404 for an unknown package
// In served JSON, "{server}" becomes this server's address as the client reached it.
// Start: java stubs/server/com/sm/backend/BackendServer.java 8080
package com.sm.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {

    public static Path dataDir = Paths.get("stubs", "server", "data");

    // Every posted consent choice, oldest first: the form fields as sent.
    public static final List<Map<String, String>> selections = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Backend on http://localhost:" + port + "/ serving " + dataDir.toAbsolutePath());
    }

    // Port 0 picks a free port: read it back with getAddress().getPort(); stop with stop(0).
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/consent", exchange -> {
            Map<String, String> form = readForm(exchange);
            if (exchange.getRequestURI().getPath().equals("/consent/selection")) {
                selections.add(form);
                System.out.println("consent selection " + form);
                send(exchange, 200, "{\"isError\":false,\"message\":\"Selection saved\"}");
            } else {
                serveJson(exchange, Paths.get("consent", safe(form.get("appName")), safe(form.get("accountName")) + ".json"),
                        404, "{\"isError\":true,\"message\":\"No consent texts for this app and account\"}");
            }
        });
        server.createContext("/ads/", exchange -> serveJson(exchange, Paths.get("ads", name(exchange, "/ads/") + ".json"),
                200, "{\"isError\":true,\"message\":\"No ads for this app key\"}"));
        server.createContext("/files/", exchange -> serveFile(exchange, dataDir.resolve("files").resolve(name(exchange, "/files/"))));
        server.createContext("/store/apps/details", exchange -> serveFile(exchange,
                dataDir.resolve("store").resolve(safe(parse(exchange.getRequestURI().getRawQuery()).get("id")) + ".html")));
        server.start();
        return server;
    }

    private static String name(HttpExchange exchange, String prefix) {
        return safe(exchange.getRequestURI().getPath().substring(prefix.length()));
    }

    // A missing name, or one that could leave the data folder, is made an unknown one.
    private static String safe(String name) {
        return name == null || name.contains("/") || name.contains("\\") || name.startsWith(".") ? "-" : name;
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        return parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    // Fields of a form body or query string; none when it is missing.
    private static Map<String, String> parse(String encoded) {
        Map<String, String> form = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void serveJson(HttpExchange exchange, Path relative, int missingStatus, String missingBody) throws IOException {
        Path file = dataDir.resolve(relative);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (Files.isRegularFile(file)) {
            String server = "http://" + exchange.getRequestHeaders().getFirst("Host");
            send(exchange, 200, Files.readString(file).replace("{server}", server));
        } else {
            send(exchange, missingStatus, missingBody);
        }
    }

    private static void serveFile(HttpExchange exchange, Path file) throws IOException {
        if (Files.isRegularFile(file)) {
            exchange.getResponseHeaders().set("Content-Type", Files.probeContentType(file));
            send(exchange, 200, Files.readAllBytes(file));
        } else {
            send(exchange, 404, "Not found");
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
