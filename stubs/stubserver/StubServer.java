// Stand-in for the vendor's servers (news CMS, comments, user centre, e-paper and update server, analytics collector) and the older version's hosts (its e-paper, boot, live, subscribe and cms hosts, the paid-plate licence server, Yahoo weather, the Weibo and Tencent APIs): one in-process server the app reaches as its HTTP and HTTPS proxy.
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Plays every server the app talks to. The app is pointed at it with the JVM proxy settings
 * (http.proxyHost/http.proxyPort, https.*), so each request arrives with its absolute URL and is
 * dispatched on its path and parameters (query for GET, form body for POST). Answers come from
 * the seed tables under the data directory and from what the app has sent since the start.
 * An HTTPS request arrives as a CONNECT: the tunnel ends in the stand-in's own TLS server, whose
 * certificate (made at start with the JDK's keytool for the HTTPS hosts the code names) becomes
 * the JVM's only trusted one, so an HTTPS call can reach nothing but the stand-in.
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
    private final LegacyApi legacy;
    private final LicenceApi licence;
    private final ShareApi share;
    private final Object lock = new Object();
    /** Paths of files the file servers have lost: they are not found (see lose). */
    private final java.util.Set<String> lost = new java.util.HashSet<>();
    private ServerSocket front;
    private HttpServer server;
    private HttpsServer tls;
    private ExecutorService executor;

    /** The HTTPS hosts the code names; the stand-in's certificate is made out to them. */
    private static final String[] TLS_HOSTS = {"query.yahooapis.com", "api.weibo.com", "open.t.qq.com",
            "graph.qq.com", "cdn.heweather.com", "recom.example", "msp.alipay.com"};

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
        legacy = new LegacyApi(seed, news, members, papers);
        licence = new LicenceApi();
        share = new ShareApi();
    }

    /**
     * Starts listening on 127.0.0.1.
     *
     * @param port the port, or 0 for a free one
     * @return the port it listens on
     */
    public synchronized int start(int port) throws IOException {
        if (front != null) {
            return port();
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        server.start();
        SSLContext ssl = tlsContext();
        if (ssl != null) {
            tls = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
            tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
            tls.setExecutor(executor);
            tls.createContext("/", this::exchange);
            tls.start();
        }
        front = new ServerSocket(port, 50, loopback);
        Thread acceptor = new Thread(this::accept, "stubserver-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
        return port();
    }

    /** The port it listens on, or -1 when stopped. */
    public synchronized int port() {
        return front != null ? front.getLocalPort() : -1;
    }

    public synchronized void stop() {
        if (front != null) {
            try {
                front.close();
            } catch (IOException ignored) {
                // already closed
            }
            server.stop(0);
            if (tls != null) tls.stop(0);
            executor.shutdownNow();
            front = null;
            server = null;
            tls = null;
        }
    }

    // ---- the proxy front: plain requests go to the HTTP server, CONNECT tunnels to the TLS one ----

    private void accept() {
        ServerSocket socket = front;
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                executor.execute(() -> relay(client));
            } catch (IOException | RuntimeException e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String line = readLine(in);
            if (line == null) return;
            int target;
            byte[] head;
            if (line.startsWith("CONNECT ")) {
                while (true) {
                    String header = readLine(in);
                    if (header == null || header.isEmpty()) break;
                }
                if (tls == null) {
                    c.getOutputStream().write(Out.utf8("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n"));
                    return;
                }
                c.getOutputStream().write(Out.utf8("HTTP/1.1 200 Connection established\r\n\r\n"));
                // The host and port named by the CONNECT line are never read. Every tunnel ends at
                // the one TLS server, whereas a proxy connects to the host the client names.
                target = tls.getAddress().getPort();
                head = new byte[0];
            } else {
                // A plain request likewise goes to the one HTTP server whatever host its absolute
                // URL names.
                target = server.getAddress().getPort();
                head = (line + "\r\n").getBytes(StandardCharsets.ISO_8859_1);
            }
            try (Socket up = new Socket(InetAddress.getLoopbackAddress(), target)) {
                up.getOutputStream().write(head);
                executor.execute(() -> pump(in, up));
                pump(up.getInputStream(), c);
            }
        } catch (IOException | RuntimeException e) {
            // the client or the stand-in hung up
        }
    }

    /** Copies until end of stream, then half-closes the receiving socket. */
    private static void pump(InputStream from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = from.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // either side closed
        }
    }

    /** One line up to CRLF (ISO-8859-1), without it; null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = in.read()) >= 0) {
            if (b == '\n') {
                int len = sb.length();
                return len > 0 && sb.charAt(len - 1) == '\r' ? sb.substring(0, len - 1) : sb.toString();
            }
            sb.append((char) b);
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    /**
     * The TLS server's context: a fresh key and certificate for the HTTPS hosts, made with the
     * JDK's keytool. The JVM then trusts that certificate alone (javax.net.ssl.trustStore and the
     * default SSLContext). Null, and no HTTPS, when keytool cannot run.
     */
    private static SSLContext tlsContext() {
        try {
            File dir = Files.createTempDirectory("stubserver-tls").toFile();
            dir.deleteOnExit();
            File keys = new File(dir, "keys.p12");
            char[] pass = "stubserver".toCharArray();
            StringBuilder san = new StringBuilder("SAN=");
            for (String host : TLS_HOSTS) san.append(san.length() > 4 ? "," : "").append("dns:").append(host);
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "stubserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=stubserver", "-ext", san.toString(), "-storetype", "PKCS12",
                    "-keystore", keys.getPath(), "-storepass", new String(pass)).redirectErrorStream(true).start();
            readAll(p.getInputStream());
            if (p.waitFor() != 0) return null;
            keys.deleteOnExit();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keys.toPath())) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext server = SSLContext.getInstance("TLS");
            server.init(kmf.getKeyManagers(), null, null);

            Certificate cert = ks.getCertificate("stubserver");
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("stubserver", cert);
            File trustFile = new File(dir, "trust.p12");
            try (OutputStream out = Files.newOutputStream(trustFile.toPath())) {
                trust.store(out, pass);
            }
            trustFile.deleteOnExit();
            System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", new String(pass));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext client = SSLContext.getInstance("TLS");
            client.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(client);
            return server;
        } catch (IOException | InterruptedException | java.security.GeneralSecurityException e) {
            return null;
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

    /**
     * Adds a notice to the older version's system push (getProductsChangeDetail): it opens the
     * plate named by paper, volume and plate id, or the app when they are "0".
     */
    public void notice(String text, String paperId, String volumeId, String plateId) {
        synchronized (lock) {
            legacy.notice(text, paperId, volumeId, plateId);
        }
    }

    /** The reader's actions the older version has uploaded (deviceId, json of one action, time), oldest first. */
    public List<Map<String, String>> readerActions() {
        synchronized (lock) {
            return legacy.actions();
        }
    }

    /** The print-paper orders the older version's order desk has taken (name, telNo, address, productId, orderType...). */
    public List<Map<String, String>> paperOrders() {
        synchronized (lock) {
            return legacy.orders();
        }
    }

    /** The requests the paid-plate licence server has refused, oldest first (their parameters and "path"). */
    public List<Map<String, String>> licenceRequests() {
        synchronized (lock) {
            return licence.asked();
        }
    }

    /** The posts the Weibo and Tencent Weibo APIs have taken (site, text, pic "1"/"0", id, time), oldest first. */
    public List<Map<String, String>> sharePosts() {
        synchronized (lock) {
            return share.posts();
        }
    }

    /** Sets the version number the update server reports (the seed's "version" setting at start). */
    public void setVersion(int version) {
        synchronized (lock) {
            papers.version = version;
        }
    }

    /**
     * The file servers lose the file at this path (e.g. a plate's zip): from now on it is not
     * found, as when a download breaks off part-way.
     */
    public void lose(String path) {
        synchronized (lock) {
            lost.add(path);
        }
    }

    /** The servers have the path again, as before lose. */
    public void restore(String path) {
        synchronized (lock) {
            lost.remove(path);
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
        if (lost.contains(c.path)) return null;
        Reply r = licence.handle(c);
        if (r == null) r = share.handle(c);
        if (r == null) r = legacy.handle(c);
        if (r == null) r = news.handle(c);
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
            // Only an open-ended range such as "bytes=100-" is honoured. "bytes=0-99", a suffix
            // range or several ranges get the whole body with 200, where an HTTP server that
            // supports ranges answers 206 with just the asked part.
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

    /**
     * One request: method, host, path (slashes collapsed, "/cms-web" prefix dropped) and parameters.
     * A request to one of the older version's hosts is marked legacy; that version encodes some
     * values twice (its server decoded them again), so their second encoding is undone here.
     */
    static final class Call {
        String method;
        boolean legacy;
        String host;
        int port;
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        Headers headers;
        /** The body of a POST, as sent. */
        byte[] body;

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
            if ("POST".equals(c.method)) {
                c.body = readAll(ex.getRequestBody());
                if (type == null || type.contains("x-www-form-urlencoded")) {
                    c.parse(new String(c.body, StandardCharsets.UTF_8));
                }
            }
            c.legacy = LegacyApi.isLegacyHost(c.host);
            if (c.legacy) {
                for (Map.Entry<String, String> e : c.params.entrySet()) {
                    if (ENCODED.matcher(e.getValue()).find()) e.setValue(decode(e.getValue()));
                }
            }
            return c;
        }

        private static final java.util.regex.Pattern ENCODED = java.util.regex.Pattern.compile("%[0-9A-Fa-f]{2}");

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
