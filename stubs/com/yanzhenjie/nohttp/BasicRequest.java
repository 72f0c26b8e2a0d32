// Stand-in for NoHttp (com.yanzhenjie.nohttp): real HttpURLConnection requests.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What string and download requests share: the URL, the method, the parameters (query string
 * for GET, form body for POST), cancelling, and opening the connection. The connection goes
 * through java.net.HttpURLConnection, so the JVM proxy settings apply.
 */
public abstract class BasicRequest {

    private static final int TIMEOUT_MS = 10 * 1000;

    private final String url;
    private final RequestMethod method;
    private final List<String[]> params = new ArrayList<>();
    private volatile boolean canceled;

    protected BasicRequest(String url, RequestMethod method) {
        this.url = url;
        this.method = method == null ? RequestMethod.GET : method;
    }

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    /** Adds a parameter; a key may be added more than once. */
    public void add(String key, String value) {
        params.add(new String[]{key, value == null ? "" : value});
    }

    /** Marks the request cancelled: a queued request is not delivered, a download stops. */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** The URL actually requested: for GET the parameters are appended as a query string. */
    public String buildUrl() {
        String base = escapeUrl(url);
        String query = encodedParams();
        if (method != RequestMethod.GET || query.isEmpty()) {
            return base;
        }
        if (base.indexOf('?') < 0) {
            return base + "?" + query;
        }
        return base.endsWith("?") || base.endsWith("&") ? base + query : base + "&" + query;
    }

    /**
     * Opens the connection and sends the request (with the form body for POST). The caller reads
     * the response and disconnects.
     *
     * @param extraHeaders request headers to set, may be null
     */
    public HttpURLConnection connect(Map<String, String> extraHeaders) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(buildUrl()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setInstanceFollowRedirects(true);
        connection.setUseCaches(false);
        connection.setRequestMethod(method.name());
        if (extraHeaders != null) {
            for (Map.Entry<String, String> header : extraHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (method == RequestMethod.POST) {
            byte[] body = encodedParams().getBytes(StandardCharsets.UTF_8);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
        } else {
            connection.connect();
        }
        return connection;
    }

    /** Maps a connection failure to NoHttp's error classes; other exceptions pass through. */
    public static Exception toError(Exception e) {
        if (e instanceof SocketTimeoutException) {
            return new TimeoutError(e.getMessage());
        }
        if (e instanceof UnknownHostException) {
            return new UnKnownHostError(e.getMessage());
        }
        if (e instanceof MalformedURLException || e instanceof IllegalArgumentException) {
            return new URLError(e.getMessage());
        }
        if (e instanceof IOException) {
            return new NetworkError(e.getMessage());
        }
        return e;
    }

    private String encodedParams() {
        StringBuilder builder = new StringBuilder();
        try {
            for (String[] param : params) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(param[0], "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(param[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    /**
     * Percent-encodes (as UTF-8) the characters a URL may not hold as they are, such as Chinese
     * text or spaces that callers put into URLs unencoded; everything else is left unchanged.
     */
    private static String escapeUrl(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(url.length());
        for (int i = 0; i < url.length(); ) {
            int codePoint = url.codePointAt(i);
            int length = Character.charCount(codePoint);
            if (codePoint <= 0x20 || codePoint >= 0x7f || "\"<>\\^`{|}".indexOf(codePoint) >= 0) {
                byte[] bytes = url.substring(i, i + length).getBytes(StandardCharsets.UTF_8);
                for (byte b : bytes) {
                    builder.append('%').append(String.format("%02X", b & 0xff));
                }
            } else {
                builder.appendCodePoint(codePoint);
            }
            i += length;
        }
        return builder.toString();
    }
}
