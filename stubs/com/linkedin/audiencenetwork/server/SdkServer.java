// Stand-in for the SDK's ad-network server: a small HTTP server on localhost that issues access
// tokens and accepts telemetry batches, keeping and printing every request it receives.
// Start by hand: java -cp target/classes com.linkedin.audiencenetwork.server.SdkServer [port]
// and point the SDK at it with -DlanSdk.baseUrl=http://localhost:<port> (the default port needs none).
package com.linkedin.audiencenetwork.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SdkServer {
    public static final int DEFAULT_PORT = 18080;
    public static final long TOKEN_EXPIRES_IN_SECONDS = 3600;

    private static final Pattern CLIENT_SECRET = Pattern.compile("\"clientSecret\"\\s*:\\s*\"([^\"]+)\"");

    /** A request as received: method, path with query, headers and body. */
    public static final class Received {
        public final String method;
        public final String path;
        public final Map<String, List<String>> headers;
        public final String body;

        Received(String method, String path, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            this.headers.putAll(headers);
            this.body = body;
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null ? null : String.join(",", values);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + headers + " " + body;
        }
    }

    private final HttpServer server;
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final Map<String, String[]> fixedAnswers = new ConcurrentHashMap<>();

    /** @param port the port on localhost; 0 takes any free one */
    public SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://localhost:" + getPort();
    }

    /** Every request received so far, oldest first. */
    public List<Received> getReceived() {
        return received;
    }

    /** Makes requests to this path (without query) get this status and body from now on. */
    public void answer(String path, int statusCode, String body) {
        fixedAnswers.put(path, new String[] {String.valueOf(statusCode), body});
    }

    /** Gives the path back its usual answers. */
    public void clearAnswer(String path) {
        fixedAnswers.remove(path);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String[] fixed = fixedAnswers.get(path);
        Received request = new Received(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                exchange.getRequestHeaders(), body);
        received.add(request);
        System.out.println("SdkServer received: " + request);

        if (fixed != null) {
            respond(exchange, Integer.parseInt(fixed[0]), fixed[1]);
        } else if (path.equals("/lanSdkAccessTokens") && "action=create".equals(query)) {
            Matcher secret = CLIENT_SECRET.matcher(body);
            if (exchange.getRequestMethod().equals("POST") && secret.find()) {
                respond(exchange, 200, "{\"value\":{\"token\":\"" + UUID.randomUUID()
                        + "\",\"expiresInSeconds\":" + TOKEN_EXPIRES_IN_SECONDS + "}}");
            } else {
                respond(exchange, 401, "{\"message\":\"Unauthorized\"}");
            }
        } else if (path.equals("/lanSdkTelemetryEvents") && "action=submit".equals(query)
                && exchange.getRequestMethod().equals("POST")) {
            respond(exchange, 200, "{}");
        } else {
            respond(exchange, 404, "{\"message\":\"Not found\"}");
        }
    }

    private static void respond(HttpExchange exchange, int statusCode, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(statusCode, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        SdkServer server = new SdkServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("SdkServer listening on " + server.getBaseUrl());
    }
}
