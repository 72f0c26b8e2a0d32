// Stand-in for the Sina Weibo and Tencent Weibo open APIs the older version's share screens call: OAuth2 sign-in pages, short links and posting.
package stubserver;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The sign-in page hands out an access token through its "授权" link (the redirect's fragment);
 * the APIs take only tokens handed out here. Posts are kept.
 */
final class ShareApi {

    private static final String SINA = "api.weibo.example";
    private static final String SINA_AUTH = "open.weibo.example";
    private static final String TENCENT = "open.t.qq.example";
    private static final long EXPIRES_IN = 7 * 24 * 3600;

    private final Set<String> tokens = new HashSet<>();
    private final List<Map<String, String>> posts = new ArrayList<>();
    private long nextId = 3600000000L;

    Reply handle(Call c) {
        if (SINA_AUTH.equals(c.host) && c.path.equals("/oauth2/authorize")) {
            return authorize(c, "uid");
        }
        if (TENCENT.equals(c.host) && c.path.equals("/cgi-bin/oauth2/authorize")) {
            return authorize(c, "openid");
        }
        if (SINA.equals(c.host)) {
            switch (c.path) {
                case "/2/short_url/shorten.json":
                    return shorten(c);
                case "/2/statuses/update.json":
                case "/2/statuses/upload.json":
                    return status(c);
                default:
                    return null;
            }
        }
        if (TENCENT.equals(c.host) && (c.path.equals("/api/t/add") || c.path.equals("/api/t/add_pic"))) {
            return tweet(c);
        }
        return null;
    }

    /** The sign-in page: "授权" redirects with a new token, "取消" with error=access_denied. */
    private Reply authorize(Call c, String userKey) {
        String redirect = c.p("redirect_uri");
        // Only checks that client_id and redirect_uri are present and signs no one in, whereas the
        // real authorize page asks the user to log in and rejects an unregistered client_id.
        if (c.p("client_id").isEmpty() || redirect.isEmpty()) {
            return Reply.html(page("<p>参数错误：缺少 client_id 或 redirect_uri</p>"));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        // Tokens are kept for the life of the server and never expire here, whatever expires_in
        // says, unlike the real services' tokens.
        tokens.add(token);
        String user = String.valueOf(Math.abs(token.hashCode()));
        String granted = redirect + "#access_token=" + token + "&expires_in=" + EXPIRES_IN + "&" + userKey + "=" + user
                + ("openid".equals(userKey) ? "&refresh_token=" + UUID.randomUUID().toString().replace("-", "") : "");
        String denied = redirect + "?error=access_denied&error_code=21330";
        return Reply.html(page("<p>授权应用访问你的微博帐号</p><p><a id=\"grant\" href=\"" + Out.esc(granted)
                + "\">授权</a> <a id=\"deny\" href=\"" + Out.esc(denied) + "\">取消</a></p>"));
    }

    private Reply shorten(Call c) {
        if (!tokens.contains(c.p("access_token"))) return sinaError(c, 21332, "invalid_access_token");
        List<Object> urls = new ArrayList<>();
        Map<String, Object> u = new LinkedHashMap<>();
        // The short link is computed from the long URL's hash code in base 36 rather than issued
        // by the service, so the same long URL always gives the same link.
        u.put("url_short", "http://t.weibo.example/" + Integer.toString(Math.abs(c.p("url_long").hashCode()), 36));
        u.put("url_long", c.p("url_long"));
        u.put("type", 0);
        u.put("result", true);
        urls.add(u);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("urls", urls);
        return Reply.json(out);
    }

    /** Keeps the status; update.json carries text only, upload.json a picture too (multipart). */
    private Reply status(Call c) {
        boolean pic = c.path.endsWith("upload.json");
        Map<String, String> form = pic ? multipart(c) : c.params;
        if (!tokens.contains(value(form, "access_token"))) return sinaError(c, 21332, "invalid_access_token");
        String text = value(form, "status");
        if (text.isEmpty()) return sinaError(c, 10016, "miss required parameter (status)");
        Map<String, String> post = keep("sina", text, pic);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("created_at", post.get("time"));
        out.put("id", NewsApi.num(post.get("id")));
        out.put("idstr", post.get("id"));
        out.put("text", text);
        return Reply.json(out);
    }

    private Reply tweet(Call c) {
        boolean pic = c.path.endsWith("add_pic");
        Map<String, String> form = pic ? multipart(c) : c.params;
        Map<String, Object> out = new LinkedHashMap<>();
        if (!tokens.contains(value(form, "access_token"))) {
            out.put("ret", 3);
            out.put("errcode", 37);
            out.put("msg", "check sign error");
            out.put("data", null);
        } else if (value(form, "content").isEmpty()) {
            out.put("ret", 1);
            out.put("errcode", 0);
            out.put("msg", "content is empty");
            out.put("data", null);
        } else {
            Map<String, String> post = keep("tencent", value(form, "content"), pic);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", post.get("id"));
            data.put("time", System.currentTimeMillis() / 1000);
            out.put("ret", 0);
            out.put("errcode", 0);
            out.put("msg", "ok");
            out.put("data", data);
        }
        return Reply.json(out);
    }

    private Map<String, String> keep(String site, String text, boolean pic) {
        Map<String, String> post = new LinkedHashMap<>();
        post.put("id", String.valueOf(nextId++));
        post.put("site", site);
        post.put("text", text);
        post.put("pic", pic ? "1" : "0");
        post.put("time", Out.now());
        posts.add(post);
        return post;
    }

    List<Map<String, String>> posts() {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> p : posts) out.add(new LinkedHashMap<>(p));
        return out;
    }

    /** The text fields of a multipart/form-data body (the picture part is left out). */
    private static Map<String, String> multipart(Call c) {
        Map<String, String> out = new LinkedHashMap<>(c.params);
        String type = c.headers.getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0 || c.body == null) return out;
        String body = new String(c.body, java.nio.charset.StandardCharsets.UTF_8);
        for (String part : body.split("--" + type.substring(b + 9).trim())) {
            int name = part.indexOf("name=\"");
            int head = part.indexOf("\r\n\r\n");
            // File parts are skipped, so an uploaded picture is never stored here, unlike the real
            // upload endpoints, which publish it with the post.
            if (name < 0 || head < 0 || part.substring(0, head).contains("filename=")) continue;
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4);
            out.put(key, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return out;
    }

    private static String value(Map<String, String> form, String key) {
        String v = form.get(key);
        return v == null ? "" : v.trim();
    }

    private static Reply sinaError(Call c, int code, String error) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("error", error);
        out.put("error_code", code);
        out.put("request", c.path);
        Reply r = Reply.json(out);
        r.code = code == 21332 ? 401 : 400;
        return r;
    }

    private static String page(String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"/><title>微博登录</title></head><body>"
                + body + "</body></html>";
    }
}
