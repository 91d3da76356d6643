/*
 * Stands in for the app's REST server (the endpoints of webineoandroid.networks.ConnectionInterface
 * and the lesson zips behind a Study's asset_url), which can't be had. A small HTTP server on the
 * loopback address, built on the JDK's com.sun.net.httpserver and Gson. It reads its data from
 * <stubserver.root>/data/*.json and the lesson folders from <stubserver.root>/lessons/<code>/
 * (stubserver.root defaults to "stubs" in the working directory) and keeps tokens, progress and
 * study durations in memory, fresh on each start.
 *
 * Run on its own: java -cp <classes>:<gson jar> stubserver.StubServer [port]   (default 8080)
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static final Pattern UNITS = Pattern.compile("/levels/(\\d+)/units");
    private static final Pattern STUDIES = Pattern.compile("/levels/(\\d+)/units/(\\d+)/studies");
    private static final Pattern REPEAT = Pattern.compile("/levels/(\\d+)/units/(\\d+)/studies/repeat");
    private static final Pattern MASTERY = Pattern.compile("/levels/(\\d+)/units/(\\d+)/mastery");
    private static final Pattern ASSET = Pattern.compile("/assets/([^/]+)\\.zip");

    private final HttpServer http;
    private final Store store;
    private final String baseUrl;
    private volatile boolean verbose;

    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /**
     * Starts a server on 127.0.0.1 at port (0: any free port) with fresh state. Its threads are
     * daemons, so a test run is not kept alive by it.
     */
    public static StubServer start(int port) {
        try {
            File root = new File(System.getProperty("stubserver.root", "stubs"));
            Store store = new Store(root);
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            });
            http.setExecutor(executor);
            StubServer server = new StubServer(http, store);
            http.createContext("/", server::handle);
            // The dispatcher thread takes the daemon flag of the thread that starts it.
            Thread starter = new Thread(http::start, "stubserver-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** "http://127.0.0.1:<port>/", the value for the app's webineo.baseUrl. */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** Reads the data files again and drops every token and all progress, as a new start would. */
    public void reset() {
        try {
            store.load();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        server.verbose = true;
        System.out.println(server.getBaseUrl());
        System.out.flush();
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- requests

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        int status;
        try {
            if (method.equals("GET") && ASSET.matcher(path).matches()) {
                status = sendZip(exchange, path);
            } else {
                Store.Reply reply = route(exchange, method, path);
                status = send(exchange, reply.status, "application/json; charset=utf-8",
                        reply.body.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            Store.Reply reply = Store.message(500, "Server error: " + e);
            status = send(exchange, reply.status, "application/json; charset=utf-8",
                    reply.body.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
        if (verbose) System.out.println(method + " " + exchange.getRequestURI() + " -> " + status);
    }

    private Store.Reply route(HttpExchange exchange, String method, String path) throws IOException {
        Set<String> include = include(exchange.getRequestURI().getRawQuery());
        Matcher m;

        if (path.equals("/version")) {
            return store.version(System.getProperty("stubserver.version"));
        }
        if (path.equals("/auth/login")) {
            return store.login(body(exchange));
        }

        // Everything else needs a token issued by /auth/login, sent as the whole header value.
        boolean known = path.equals("/auth/logout") || path.equals("/profile") || path.equals("/levels")
                || path.equals("/interstitial") || UNITS.matcher(path).matches() || STUDIES.matcher(path).matches()
                || REPEAT.matcher(path).matches() || MASTERY.matcher(path).matches();
        if (!known) return Store.message(404, "Not found.");
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        Integer user = store.userFor(token);
        if (user == null) return Store.message(401, "Unauthenticated.");

        if (path.equals("/auth/logout")) {
            return store.logout(token);
        }
        if (path.equals("/profile")) {
            return store.profile(user, include);
        }
        if (path.equals("/levels")) {
            return store.levels(user, include);
        }
        if (path.equals("/interstitial")) {
            return store.interstitial(user, token);
        }
        if ((m = UNITS.matcher(path)).matches()) {
            return store.units(user, number(m, 1), include);
        }
        if ((m = STUDIES.matcher(path)).matches()) {
            if (method.equals("GET")) return store.nextStudy(user, number(m, 1), number(m, 2), baseUrl);
            return store.saveStudy(user, number(m, 1), number(m, 2), body(exchange));
        }
        if ((m = REPEAT.matcher(path)).matches()) {
            return store.repeat(user, number(m, 1), number(m, 2));
        }
        m = MASTERY.matcher(path);
        m.matches();
        if (method.equals("GET")) return store.masteryTest(user, number(m, 1), number(m, 2), baseUrl);
        return store.saveMasteryTest(user, number(m, 1), number(m, 2), body(exchange));
    }

    private static int number(Matcher m, int group) {
        return Integer.parseInt(m.group(group));
    }

    /** The comma-separated names of ?include=. */
    private static Set<String> include(String rawQuery) {
        Set<String> names = new HashSet<>();
        if (rawQuery == null) return names;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String key = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
            if (!key.equals("include")) continue;
            for (String name : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).split(",")) {
                if (!name.trim().isEmpty()) names.add(name.trim());
            }
        }
        return names;
    }

    /** The request's JSON object, or null when there is none or it is not an object. */
    private static JsonObject body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(out);
        }
        String text = out.toString(StandardCharsets.UTF_8);
        if (text.trim().isEmpty()) return null;
        try {
            JsonElement parsed = JsonParser.parseString(text);
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** No Authorization: the app fetches the zip without one. */
    private int sendZip(HttpExchange exchange, String path) throws IOException {
        Matcher m = ASSET.matcher(path);
        m.matches();
        LessonZip lesson = store.lesson(m.group(1));
        if (!lesson.exists()) {
            Store.Reply reply = Store.message(404, "No lesson content for " + m.group(1) + ".");
            return send(exchange, reply.status, "application/json; charset=utf-8",
                    reply.body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return send(exchange, 200, "application/zip", lesson.zip());
    }

    /** Each reply closes its connection, so a client that has lost its network finds out on its next request. */
    private static int send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        return status;
    }
}
