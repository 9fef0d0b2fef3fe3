/*
 * Replacement of the app's backend, which cannot be had (README: "The server replacement").
 * Listens on 127.0.0.1 and answers the app's GET requests (public_url + endpoint name) from its
 * state in memory; every answer is computed from the request and that state.
 * Start it in-process with StubServer.start(port) (0 = any free port), or from the command line:
 *   mvn -q test-compile exec:java -Dexec.mainClass=stubs.server.StubServer -Dexec.args=8080
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Map<String, Endpoint> ENDPOINTS = new HashMap<String, Endpoint>();

    static {
        // Each group of endpoints registers itself here.
    }

    private static StubServer shared;

    private final HttpServer http;
    public final State state;

    private StubServer(HttpServer http, State state) {
        this.http = http;
        this.state = state;
    }

    static void register(String name, Endpoint endpoint) {
        ENDPOINTS.put(name, endpoint);
    }

    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final StubServer server = new StubServer(http, State.seeded());
        http.createContext("/", exchange -> server.serve(exchange));
        http.start();
        return server;
    }

    /** The one server of this JVM (tests), started on any free port the first time. */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
        }
        return shared;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** What the app's public_url is set to: with its trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> raw = new LinkedHashMap<String, String>();
        Map<String, String> params = new LinkedHashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null && !query.equals("null")) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                raw.put(k, v);
                params.put(k, URLDecoder.decode(v, "UTF-8"));
            }
        }
        Endpoint endpoint = ENDPOINTS.get(name);
        int status = 200;
        String body;
        if (endpoint == null) {
            status = 404;
            body = GSON.toJson(Reply.fail("no such endpoint: " + name));
        } else {
            try {
                Object answer;
                synchronized (state) {
                    answer = endpoint.handle(new Call(name, params, raw, state));
                }
                body = answer instanceof String ? (String) answer : GSON.toJson(answer);
            } catch (Exception e) {
                status = 500;
                body = GSON.toJson(Reply.fail(String.valueOf(e)));
            }
        }
        System.out.println("[server] " + name + " " + params + " -> " + status);
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type",
                body.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("server replacement listening at " + server.baseUrl());
    }
}
