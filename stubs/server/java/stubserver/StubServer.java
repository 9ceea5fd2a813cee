// Stands for the app's PHP backend (Constants.SERVERURL): a small HTTP server on 127.0.0.1 with its own state.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Usage: {@code StubServer s = new StubServer(); String url = s.start(); ... s.stop();}
 * Endpoint modules are classes with {@code static void register(StubServer s)} listed in MODULES;
 * each calls {@link #on(String, Handler)} with the exact path of Constants.java.
 */
public class StubServer {

    /** Every endpoint module; start() calls register(this) on each. Add yours here. */
    static final Class<?>[] MODULES = {
            AccountModule.class,
            BrowseModule.class,
            PersonModule.class,
            CompanyModule.class,
            MessageModule.class,
            CompanyMeModule.class,
    };

    /** A page reply (text/html); make one with {@link #html(String)}. */
    public static class Html {
        public final int status;
        public final String body;

        Html(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final List<String> logLines = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicInteger fileNo = new AtomicInteger();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService pool;
    private File filesDir;
    private String base;
    private State state;
    /** When false, log lines are only kept (see log()), not printed. */
    public boolean echo = true;

    /** Binds 127.0.0.1 on a free port, loads data.json, registers the modules; returns the base URL. */
    public synchronized String start() throws IOException {
        if (http != null) {
            return base;
        }
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        filesDir = Files.createTempDirectory("stubserver-files").toFile();
        filesDir.deleteOnExit();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        JsonObject data = loadData();
        makeImages(data);
        state = new State(data, base);
        for (Class<?> m : MODULES) {
            try {
                m.getDeclaredMethod("register", StubServer.class).invoke(null, this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("module " + m.getName() + " has no static register(StubServer)", e);
            }
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
        log("started at " + base + " with " + routes.size() + " endpoints");
        return base;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
            log("stopped");
        }
    }

    /** The base URL, "http://127.0.0.1:PORT/", for Constants.SERVERURL. */
    public String url() {
        return base;
    }

    public State state() {
        return state;
    }

    /** Registers the handler of a path such as "index.php/Api/Login/login" (no leading slash). */
    public void on(String path, Handler h) {
        if (routes.put(path, h) != null) {
            throw new IllegalStateException("two handlers for " + path);
        }
    }

    /** Writes a "[server] ..." line to System.out and keeps it (SMS codes, e-mails, requests). */
    public void log(String line) {
        logLines.add(line);
        if (echo) {
            System.out.println("[server] " + line);
        }
    }

    /** Every line logged so far. */
    public List<String> logLines() {
        synchronized (logLines) {
            return new ArrayList<>(logLines);
        }
    }

    // ---- reply helpers ----

    /** {"res":1,"msg":msg}; put further keys on it. */
    public static Map<String, Object> ok(String msg) {
        return State.map("res", 1, "msg", msg);
    }

    /** {"res":0,"msg":msg}. */
    public static Map<String, Object> fail(String msg) {
        return State.map("res", 0, "msg", msg);
    }

    /** The answer to a caller without a valid token. */
    public static Map<String, Object> needLogin() {
        return fail("请先登录");
    }

    public static Html html(String body) {
        return new Html(200, body);
    }

    public static Html html(int status, String body) {
        return new Html(status, body);
    }

    /** Absolute URL for a path relative to the server ("files/x.png"). */
    public String abs(String path) {
        return State.url(base, path);
    }

    /** Stores bytes as a served file; returns its URL. */
    public String saveFile(byte[] bytes, String ext) throws IOException {
        String name = "u" + fileNo.incrementAndGet() + ext;
        Files.write(new File(filesDir, name).toPath(), bytes);
        return base + "files/" + name;
    }

    /** Forgets everything the requests changed: the state is loaded again from data.json. */
    public synchronized void reset() throws IOException {
        state = new State(loadData(), base);
        logLines.clear();
    }

    // ---- internals ----

    private JsonObject loadData() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/data.json")) {
            if (in == null) {
                throw new IOException("stubserver/data.json is not on the class path");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The seed pictures: data.json "images" {"files/name.png": "#RRGGBB"} become plain squares. */
    private void makeImages(JsonObject data) throws IOException {
        if (!data.has("images")) {
            return;
        }
        for (Map.Entry<String, com.google.gson.JsonElement> e : data.getAsJsonObject("images").entrySet()) {
            String name = e.getKey().substring(e.getKey().lastIndexOf('/') + 1);
            BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(Color.decode(e.getValue().getAsString()));
            g.fillRect(0, 0, 120, 120);
            g.setColor(Color.WHITE);
            g.fillOval(35, 35, 50, 50);
            g.dispose();
            ImageIO.write(img, "png", new File(filesDir, name));
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (path.startsWith("files/")) {
                serveFile(ex, path.substring(6));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, String> files = new LinkedHashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            if (ctype != null && ctype.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, ctype, params, files);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            Req req = new Req(this, ex.getRequestMethod(), path, params, files);
            Handler h = routes.get(path);
            if (h == null) {
                log("404 " + req);
                send(ex, 404, "application/json; charset=utf-8", gson.toJson(fail("no such path: " + path)));
                return;
            }
            log(req.toString());
            Object out;
            synchronized (state) {
                out = h.handle(req);
            }
            if (out instanceof Html) {
                send(ex, ((Html) out).status, "text/html; charset=utf-8", ((Html) out).body);
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(out));
            }
        } catch (Throwable t) {
            log("error " + ex.getRequestURI() + ": " + t);
            t.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", gson.toJson(fail("server error: " + t)));
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File f = new File(filesDir, name);
        if (name.contains("/") || name.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        String n = name.toLowerCase();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        byte[] bytes = Files.readAllBytes(f.toPath());
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String q, Map<String, String> params) throws IOException {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** multipart/form-data: text parts go to params, file parts are saved and their URL goes to files. */
    private void parseMultipart(byte[] body, String ctype, Map<String, String> params, Map<String, String> files)
            throws IOException {
        String boundary = null;
        for (String part : ctype.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                boundary = part.substring(9);
                if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            if (name != null) {
                if (filename != null) {
                    String ext = filename.contains(".") ? filename.substring(filename.lastIndexOf('.')) : ".jpg";
                    if (ext.length() > 6 || ext.contains("/")) {
                        ext = ".jpg";
                    }
                    files.put(name, saveFile(data, ext.toLowerCase()));
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String part : line.split(";")) {
                part = part.trim();
                if (part.startsWith(key + "=")) {
                    String v = part.substring(key.length() + 1);
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                        v = v.substring(1, v.length() - 1);
                    }
                    return v;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
