// Stand-in for the vendor's servers (news CMS, comments, user centre, e-paper and update server, analytics collector): one in-process HTTP server the app reaches as its HTTP proxy.
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plays every server the app talks to. The app is pointed at it with the JVM proxy settings
 * (http.proxyHost/http.proxyPort, https.*), so each request arrives with its absolute URL and is
 * dispatched on its path and parameters (query for GET, form body for POST). Answers come from
 * the seed tables under the data directory and from what the app has sent since the start.
 *
 * <pre>
 * StubServer s = new StubServer("stubs/stubserver/data");
 * int port = s.start(0);   // a free port on 127.0.0.1
 * ...
 * s.stop();
 * </pre>
 */
public class StubServer {

    /** System property naming the data directory when the no-argument constructor is used. */
    public static final String DATA_PROPERTY = "stubserver.data";

    private final NewsApi news;
    private final MemberApi members;
    private final PaperApi papers;
    private final Object lock = new Object();
    private HttpServer server;
    private ExecutorService executor;

    /** Uses the directory in the system property stubserver.data, default stubs/stubserver/data. */
    public StubServer() {
        this(System.getProperty(DATA_PROPERTY, "stubs/stubserver/data"));
    }

    /** @param dataDir the seed data directory, relative to the working directory or absolute */
    public StubServer(String dataDir) {
        this(new File(dataDir));
    }

    public StubServer(File dataDir) {
        Seed seed = Seed.load(dataDir);
        news = new NewsApi(seed);
        members = new MemberApi(seed);
        papers = new PaperApi(seed);
    }

    /**
     * Starts listening on 127.0.0.1.
     *
     * @param port the port, or 0 for a free one
     * @return the port it listens on
     */
    public synchronized int start(int port) throws IOException {
        if (server != null) {
            return port();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        server.start();
        return port();
    }

    /** The port it listens on, or -1 when stopped. */
    public synchronized int port() {
        return server != null ? server.getAddress().getPort() : -1;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    // ---- test hooks: what the app has sent ----

    /** The SMS code last issued for the phone (the app cannot receive an SMS), or null. */
    public String lastSmsCode(String phone) {
        synchronized (lock) {
            return members.lastSmsCode(phone);
        }
    }

    /** How many analytics events of this name (e.g. "appinit", "columnclick") arrived. */
    public int eventCount(String name) {
        synchronized (lock) {
            return news.events(name).size();
        }
    }

    /** The parameters of each analytics event of this name, in arrival order. */
    public List<Map<String, String>> events(String name) {
        synchronized (lock) {
            return news.events(name);
        }
    }

    /** The comments stored for an article (seeded and posted), oldest first. */
    public List<Map<String, String>> comments(String infoId) {
        synchronized (lock) {
            return news.comments(infoId);
        }
    }

    /** The member registered with this phone (id, telPhone, realName, email, psword...), or null. */
    public Map<String, String> member(String tel) {
        synchronized (lock) {
            Map<String, String> m = members.byTel(tel);
            return m != null ? new LinkedHashMap<>(m) : null;
        }
    }

    /** The group ids subscribed by a phone number (or, without one, by the device token). */
    public List<String> subscriptions(String owner) {
        synchronized (lock) {
            return members.subscriptions(owner);
        }
    }

    /** Sets the version number the update server reports (the seed's "version" setting at start). */
    public void setVersion(int version) {
        synchronized (lock) {
            papers.version = version;
        }
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call call = Call.read(ex);
            synchronized (lock) {
                reply = route(call);
            }
        } catch (RuntimeException e) {
            reply = Reply.text(500, "服务器内部错误: " + e);
        }
        if (reply == null) {
            reply = Reply.text(404, "Not Found");
        }
        send(ex, reply);
    }

    private Reply route(Call c) {
        Reply r = news.handle(c);
        if (r == null) r = members.handle(c);
        if (r == null) r = papers.handle(c);
        if (r == null) r = news.file(c.path);
        if (r == null) r = papers.file(c.path);
        return r;
    }

    private static void send(HttpExchange ex, Reply r) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", r.type);
        if (r.fileName != null) {
            h.set("Content-Disposition", "attachment; filename=\"" + enc(r.fileName) + "\"");
        }
        byte[] body = r.body;
        int code = r.code;
        String range = ex.getRequestHeaders().getFirst("Range");
        boolean binary = r.fileName != null || r.type.equals("application/zip") || r.type.startsWith("image/");
        if (code == 200 && binary) {
            h.set("Accept-Ranges", "bytes");
            if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
                long from = Long.parseLong(range.substring(6, range.length() - 1).trim());
                if (from >= body.length) {
                    h.set("Content-Range", "bytes */" + body.length);
                    ex.sendResponseHeaders(416, -1);
                    ex.close();
                    return;
                }
                h.set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                byte[] part = new byte[body.length - (int) from];
                System.arraycopy(body, (int) from, part, 0, part.length);
                body = part;
                code = 206;
            }
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** One request: method, host, path (slashes collapsed, "/cms-web" prefix dropped) and parameters. */
    static final class Call {
        String method;
        String host;
        int port;
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        Headers headers;

        static Call read(HttpExchange ex) throws IOException {
            Call c = new Call();
            c.method = ex.getRequestMethod();
            c.headers = ex.getRequestHeaders();
            URI uri = ex.getRequestURI();
            c.host = uri.getHost() != null ? uri.getHost() : hostHeader(c.headers);
            c.port = uri.getPort();
            String path = uri.getRawPath() == null ? "/" : decode(uri.getRawPath());
            path = ("/" + path).replaceAll("/+", "/");
            if (path.startsWith("/cms-web/")) {
                path = path.substring("/cms-web".length());
            }
            c.path = path;
            c.parse(uri.getRawQuery());
            String type = c.headers.getFirst("Content-Type");
            if ("POST".equals(c.method) && (type == null || type.contains("x-www-form-urlencoded"))) {
                c.parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            }
            return c;
        }

        private static String hostHeader(Headers h) {
            String host = h.getFirst("Host");
            if (host == null) return "";
            int colon = host.indexOf(':');
            return colon >= 0 ? host.substring(0, colon) : host;
        }

        /** Reads name=value pairs; a piece without '=' is a name with an empty value. */
        private void parse(String query) {
            if (query == null || query.isEmpty()) return;
            for (String piece : query.split("&")) {
                if (piece.isEmpty()) continue;
                int eq = piece.indexOf('=');
                String key, value;
                if (eq >= 0) {
                    key = decode(piece.substring(0, eq));
                    value = decode(piece.substring(eq + 1));
                } else {
                    key = decode(piece);
                    value = "";
                }
                params.putIfAbsent(key, value);
            }
        }

        /** A parameter, trimmed; "" when absent. */
        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        /** A number parameter, or the default when absent or not a number. */
        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        boolean has(String name) {
            return params.containsKey(name);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** One answer: status, content type, body and, for downloads, the file name. */
    static final class Reply {
        int code = 200;
        String type;
        byte[] body;
        String fileName;

        static Reply of(String type, byte[] body) {
            Reply r = new Reply();
            r.type = type;
            r.body = body;
            return r;
        }

        static Reply xml(Object xml) {
            return of("text/xml; charset=UTF-8", Out.utf8(xml.toString()));
        }

        static Reply json(Object value) {
            return of("application/json; charset=UTF-8", Out.utf8(Out.json(value)));
        }

        static Reply html(String html) {
            return of("text/html; charset=UTF-8", Out.utf8(html));
        }

        static Reply text(int code, String text) {
            Reply r = of("text/plain; charset=UTF-8", Out.utf8(text));
            r.code = code;
            return r;
        }

        static Reply png(String path, int w, int h) {
            return of("image/png", Out.png(path, w, h));
        }

        static Reply file(String type, byte[] body, String fileName) {
            Reply r = of(type, body);
            r.fileName = fileName;
            return r;
        }
    }
}
