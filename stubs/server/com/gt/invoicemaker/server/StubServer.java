// Stand-in for the app's back end (webpanel API, PDFs, pictures, privacy page), used by tests and the README's run command.
package com.gt.invoicemaker.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP server that does the back end's real work in memory.
 * <ul>
 * <li>POST: the endpoint is the last path segment, whatever the prefix ("/webpanel//register" →
 * "register"), except under /operator/, which reaches only {@link Operator}'s posts; form-urlencoded or
 * multipart body; the answer is always HTTP 200 with JSON, whose is_update is true when the posted
 * "version" (e.g. "android_6.0.6") is older than -Dstub.latestVersion.</li>
 * <li>GET: /privacy.html, and the files kept in {@link FileStore} (/notice.html, /webpanel/uploads/NAME,
 * /webpanel/NAME, /support/NAME).</li>
 * </ul>
 * Endpoints are registered per area (one small class each, e.g. {@link Accounts}) in {@link #routes}.
 * App-wide settings are Java system properties read at each request, like stub.port in {@link #main}.
 */
public final class StubServer {
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> operatorRoutes = new LinkedHashMap<>();
    private final Store store = new Store();
    private final FileStore files = new FileStore();
    private final Mailbox mailbox = new Mailbox();
    private HttpServer http;
    private ExecutorService executor;

    private StubServer() {
        Accounts.register(this, routes);
        Profile.register(this, routes);
        Settings.register(this, routes);
        Taxes.register(this, routes);
        Customers.register(this, routes);
        Invoices.register(this, routes);
        Estimates.register(this, routes);
        Pdfs.register(this, routes);
        Support.register(this, routes);
        Plans.register(this, routes);
        Operator.register(this, operatorRoutes);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) {
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot bind 127.0.0.1:" + port, e);
        }
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/", the value for the app's Constants.DOMAIN_URL. */
    public String domainUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last mail sent to this address ("To: ... | Subject: ... | text"), or null. */
    public String lastMailTo(String email) {
        return mailbox.lastTo(email);
    }

    /** The feedback this user has sent, oldest first. */
    public List<String> feedbackOf(String userId) {
        return store.feedbackOf(userId);
    }

    /** Ends the user's plan yesterday, as time would (for tests of a user with no plan). */
    public void endPlanOf(String userId) {
        synchronized (store) {
            store.user(userId).planEnd = java.time.LocalDate.now().minusDays(1);
        }
    }

    Store store() {
        return store;
    }

    FileStore files() {
        return files;
    }

    Mailbox mailbox() {
        return mailbox;
    }

    /** Port from args[0], else -Dstub.port, else 8080; prints the domain URL and runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8080"));
        StubServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.domainUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            if (method.equals("POST")) {
                byte[] body = Envelope.GSON.toJson(dispatch(ex, path)).getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "application/json; charset=utf-8", body);
            } else if (method.equals("GET") || method.equals("HEAD")) {
                serveFile(ex, path);
            } else {
                send(ex, 405, "text/plain; charset=utf-8", "Method not allowed\n".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private JsonObject dispatch(HttpExchange ex, String path) {
        String route = lastSegment(path);
        Handler handler = (path.startsWith("/operator/") ? operatorRoutes : routes).get(route);
        if (handler == null) {
            return Envelope.fail("Unknown endpoint: " + route);
        }
        try {
            Request request = parse(ex);
            JsonObject answer;
            synchronized (store) {
                answer = handler.handle(request);
            }
            answer.addProperty("is_update", isOlder(request.get("version")));
            return answer;
        } catch (Exception e) {
            e.printStackTrace();
            return Envelope.fail("Server error: " + e);
        }
    }

    private static Request parse(HttpExchange ex) throws IOException {
        Map<String, List<String>> fields = new LinkedHashMap<>();
        Map<String, List<Upload>> uploads = new LinkedHashMap<>();
        FormParser.parseInto(fields, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = type == null ? null : MultipartParser.boundary(type);
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/") && boundary != null) {
            MultipartParser.parse(body, boundary, fields, uploads);
        } else {
            FormParser.parseInto(fields, new String(body, StandardCharsets.UTF_8));
        }
        return new Request(fields, uploads);
    }

    /**
     * True when the version (e.g. "android_6.0.6") is numerically older than -Dstub.latestVersion (e.g.
     * "6.1"); false when either is missing.
     */
    private static boolean isOlder(String version) {
        int[] posted = numbers(version);
        int[] latest = numbers(System.getProperty("stub.latestVersion", ""));
        if (posted.length == 0) return false;
        for (int i = 0; i < Math.max(posted.length, latest.length); i++) {
            int p = i < posted.length ? posted[i] : 0;
            int l = i < latest.length ? latest[i] : 0;
            if (p != l) return p < l;
        }
        return false;
    }

    private static int[] numbers(String version) {
        return java.util.Arrays.stream(version.split("\\D+")).filter(s -> !s.isEmpty()).mapToInt(Integer::parseInt).toArray();
    }

    private static String lastSegment(String path) {
        String[] parts = path.split("/");
        for (int i = parts.length - 1; i >= 0; i--) {
            if (!parts[i].isEmpty()) {
                return parts[i];
            }
        }
        return "";
    }

    /** GET: the privacy page, or a kept file; 404 otherwise. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        String key = FileStore.normalize(path);
        if (key.equals("privacy.html")) {
            send(ex, 200, "text/html; charset=utf-8", privacyPage().getBytes(StandardCharsets.UTF_8));
            return;
        }
        FileStore.StoredFile file = files.get(key);
        if (file == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("Not found: /" + key + "\n").getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, file.contentType(), file.bytes());
        }
    }

    private static String privacyPage() {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>Terms of Service and Privacy Policy</title></head><body>\n"
                + "<h1>Terms of Service and Privacy Policy</h1>\n"
                + "<p>This is the test stand-in of the invoice maker's back end. It keeps your account, "
                + "invoices, estimates and customers in memory only, for as long as it runs, and sends no "
                + "real mail.</p>\n"
                + "<p>By registering you agree to use it for testing only.</p>\n"
                + "</body></html>\n";
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            ex.getResponseBody().write(body);
        }
    }
}
