/*
 * Replacement of the app's backend, which cannot be had (README: "The server replacement").
 * Listens on 127.0.0.1 and answers the app's GET requests (public_url + endpoint name) from its
 * state in memory; every answer is computed from the request and that state.
 * Start it in-process with StubServer.start(port) (0 = any free port), or from the command line
 * (README: "The server replacement").
 * Endpoints live in group classes named *Endpoints in this package, each registering its
 * endpoints here from its static block; every such class is loaded when this class is.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Map<String, Endpoint> ENDPOINTS = new HashMap<String, Endpoint>();

    static {
        // Each group of endpoints registers itself here.
        for (String group : groups()) {
            try {
                Class.forName("stubs.server." + group, true, StubServer.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }

    private static StubServer shared;

    private final HttpServer http;
    /** What the server knows; reset() starts it afresh from the data file. */
    public volatile State state;

    private StubServer(HttpServer http, State state) {
        this.http = http;
        this.state = state;
    }

    static void register(String name, Endpoint endpoint) {
        ENDPOINTS.put(name, endpoint);
    }

    /** The names of the *Endpoints classes beside this one (class directory). */
    private static List<String> groups() {
        List<String> names = new ArrayList<String>();
        try {
            URL here = StubServer.class.getProtectionDomain().getCodeSource().getLocation();
            String[] files = new File(new File(here.toURI()), "stubs/server").list();
            for (String n : files == null ? new String[0] : files) {
                if (n.endsWith("Endpoints.class")) {
                    names.add(n.substring(0, n.length() - ".class".length()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot list the endpoint groups: " + e, e);
        }
        return names;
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

    /** Forgets everything since the start: the state is seeded again from the data file. */
    public void reset() {
        state = State.seeded();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** What the app's public_url is set to: with its trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        // The endpoint is the first segment of the path; pages take arguments in the rest.
        String path = exchange.getRequestURI().getPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        int slash = path.indexOf('/');
        String name = slash < 0 ? path : path.substring(0, slash);
        Map<String, String> raw = new LinkedHashMap<String, String>();
        Map<String, String> params = new LinkedHashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null && !query.equals("null")) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                raw.put(k, v);
                try {
                    params.put(k, URLDecoder.decode(v, "UTF-8"));
                } catch (IllegalArgumentException e) {
                    params.put(k, v);
                }
            }
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = host == null ? baseUrl() : "http://" + host + "/";
        Endpoint endpoint = ENDPOINTS.get(name);
        int status = 200;
        Object answer;
        if (endpoint == null) {
            status = 404;
            answer = Reply.fail("no such endpoint: " + name);
        } else {
            try {
                State now = state;
                synchronized (now) {
                    answer = endpoint.handle(new Call(name, path, params, raw, now, base));
                }
            } catch (Call.Refused r) {
                answer = r.answer;
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                answer = Reply.fail(String.valueOf(e));
            }
        }
        byte[] bytes;
        String type;
        String shown;
        if (answer instanceof byte[]) {
            bytes = (byte[]) answer;
            boolean apk = path.endsWith(".apk");
            type = apk ? "application/vnd.android.package-archive" : "image/png";
            shown = apk ? "(package)" : "(picture)";
        } else {
            String body = answer instanceof String ? (String) answer : GSON.toJson(answer);
            bytes = body.getBytes("UTF-8");
            boolean page = body.startsWith("<");
            type = page ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
            shown = page ? "(page)" : body.length() > 300 ? body.substring(0, 300) + "..." : body;
        }
        Map<String, String> logged = new LinkedHashMap<String, String>(params);
        for (String k : params.keySet()) {
            if (k.contains("pass")) {
                logged.put(k, "***");
            }
        }
        System.out.println("[server] " + path + " " + logged + " -> " + status + " " + shown);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("server replacement listening at " + server.baseUrl());
        JsonObject demo = server.state.list("users").get(0).getAsJsonObject();
        System.out.println("demo user: phone " + State.str(demo, "mobile") + ", password "
                + State.str(demo, "password") + ", trade password " + State.str(demo, "pass_deal"));
    }
}
