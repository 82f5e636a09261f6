/*
 * Stand-in for the app's backend server, which can't be had: a JDK-only HTTP server
 * (com.sun.net.httpserver) on 127.0.0.1 serving every path the app calls, with all state in
 * memory (see Store) and the endpoint logic in Api.
 *
 *   javac -d target/backend $(find stubs/backend/src -name '*.java')
 *   java -cp target/backend backend.BackendServer [port=8080] [accounts=stubs/backend/accounts.csv]
 *
 * In-JVM use (tests): BackendServer s = BackendServer.start(0); ... s.port(); s.store(); s.stop();
 * Requests: path matched exactly (host ignored), query and form/multipart body params merged and
 * URL-decoded, empty "&&" pairs ignored; every reply is HTTP 200 application/json; charset=utf-8
 * (404 only for a path the app never calls).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    public static final String DEFAULT_ACCOUNTS = "stubs/backend/accounts.csv";

    /** Requests answered so far (tests check with it that nothing was sent). */
    public final AtomicInteger answered = new AtomicInteger();
    /** Print one line per request to stdout (main: -Dbackend.verbose=true). */
    public volatile boolean verbose = Boolean.getBoolean("backend.verbose");

    private final Store store = new Store();
    private final Api api = new Api(store);
    private final HttpServer http;
    private final ExecutorService pool;

    private BackendServer(int port, Path accounts) throws IOException {
        Path file = locate(accounts);
        if (file != null) store.loadAccounts(file);
        else System.err.println("backend: accounts file " + accounts + " not found; no accounts loaded");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with accounts from {@link #DEFAULT_ACCOUNTS}. */
    public static BackendServer start(int port) {
        return start(port, Paths.get(DEFAULT_ACCOUNTS));
    }

    public static BackendServer start(int port, Path accounts) {
        try {
            return new BackendServer(port, accounts);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The live state; synchronize on it when reading while requests may be running. */
    public Store store() {
        return store;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = start(port, Paths.get(args.length > 1 ? args[1] : DEFAULT_ACCOUNTS));
        System.out.println("PMAce stand-in backend listening on http://127.0.0.1:" + s.port()
                + "/ (" + s.store.accounts.size() + " accounts)");
    }

    /** The file as given, else the same relative path under the nearest parent directory that has it. */
    private static Path locate(Path p) {
        if (Files.isRegularFile(p) || p.isAbsolute()) return Files.isRegularFile(p) ? p : null;
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent())
            if (Files.isRegularFile(dir.resolve(p))) return dir.resolve(p);
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.toLowerCase().startsWith("multipart/")) parseMultipart(body, type, params);
            else if (type.toLowerCase().startsWith("text/csv")) params.put("document", new String(body, StandardCharsets.UTF_8));
            else parseForm(new String(body, StandardCharsets.UTF_8), params);

            Function<Api.Req, Object> h = api.routes.get(path);
            if (h == null) h = api.routes.get(path.endsWith("/") ? path.substring(0, path.length() - 1) : path + "/");
            int status = 200;
            String reply;
            if (h == null) {
                status = 404;
                reply = Json.write(Api.err(1, "Unknown path " + path));
            } else {
                reply = dispatch(h, new Api.Req(ex.getRequestMethod(), path, params));
            }
            if (verbose) System.out.println(ex.getRequestMethod() + " " + path + " " + params + " -> " + reply);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
            answered.incrementAndGet();
        }
    }

    private String dispatch(Function<Api.Req, Object> h, Api.Req req) {
        synchronized (store) {
            try {
                return Json.write(h.apply(req));
            } catch (Api.Fail f) {
                return Json.write(Api.err(f.code, f.getMessage()));
            } catch (RuntimeException e) {
                e.printStackTrace();
                return Json.write(Api.err(1, "Server error: " + e));
            }
        }
    }

    /** application/x-www-form-urlencoded or a query string; empty pairs (from "&&") skipped. */
    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s.replace('+', ' ');
        }
    }

    /** multipart/form-data: each part becomes a param; a file part also fills "document". */
    static void parseMultipart(byte[] body, String type, Map<String, String> into) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!b.find()) return;
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");
        for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
            int sep = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || sep < 0) continue;
            String head = part.substring(0, sep).toLowerCase(), content = part.substring(sep + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String value = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            Matcher n = name.matcher(part.substring(0, sep));
            if (n.find()) into.put(n.group(1), value);
            if (head.contains("filename=")) into.putIfAbsent("document", value);
        }
    }
}
