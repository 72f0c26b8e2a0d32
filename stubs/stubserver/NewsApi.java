// Stand-in for the vendor's news CMS (cms-web), file server, comment server and analytics collector: channels, articles, media, comments and events.
package stubserver;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Content endpoints. Lists page by time: type 1 (or no date) is the first page, 2 the items
 * newer than the date (refresh), 3 the items older than it (load more).
 */
final class NewsApi {

    /** Parent id of the news channels; recommendations come from its general channels. */
    static final String NEWS_PARENT = "APP_LFNEWS_CHANNEL";
    /** Parent id of the topic channels (queryZTChannel). */
    static final String TOPIC_PARENT = "APP_LFZT_CHANNEL";

    private static final Pattern ARTICLE_PAGE = Pattern.compile("(?:^|/)(html|share)/(\\w+)\\.html$");
    private static final Pattern LIVE_PAGE = Pattern.compile("(?:^|/)live/(\\w+)\\.html$");
    private static final Pattern VIDEO_PAGE = Pattern.compile("(?:^|/)video/(\\w+)\\.html$");
    private static final String WEIBO_FILE = "folder/app/langfang/xml/NewMediumLF.xml";

    private final Seed seed;
    private final List<Map<String, String>> comments;
    private long nextCommentId;
    private final Map<String, List<Map<String, String>>> events = new LinkedHashMap<>();
    /** The id of the row that ended each page of comments served, by {@link #pageEnd}. */
    private final Map<String, String> pageEnds = new LinkedHashMap<>();
    /** Whether the call being answered came to one of the older version's hosts. */
    private boolean legacy;

    NewsApi(Seed seed) {
        this.seed = seed;
        comments = seed.copy("comment");
        nextCommentId = Seed.maxId(comments, "id", 0) + 1;
    }

    Reply handle(Call c) {
        legacy = c.legacy;
        String p = c.path;
        if (p.startsWith("/event/") || p.equals("/article/getKeywords") || p.startsWith("/data/manual/")) {
            return event(c);
        }
        switch (p) {
            case "/client/syncLoadingAction.action":
                return Reply.xml(new Out.Xml().open("loadingFile")
                        .el("loadingFilePath", seed.setting("bootAd")).close("loadingFile"));
            case "/app/queryChannel.do":
                return channels(seed.where("channel", "parentId", c.p("parentId")), c.p("parentId"), 0);
            case "/app/queryZTChannel.do":
                return channels(seed.where("channel", "parentId", TOPIC_PARENT), TOPIC_PARENT, c.i("size", 0));
            case "/app/queryChannelByGroup.do":
                return channels(groupChannels(c.p("groupId"), c.p("parentId").isEmpty() ? "0" : c.p("parentId")), "", 0);
            case "/app/queryChannelByParent.do":
                return channels(groupChannels(c.p("groupId"), c.p("parentId")), "", 0);
            case "/app/queryUserGroup.do":
                return groups();
            case "/app/queryAds.do":
                return ads(c.p("channelId"), c.i("size", 4));
            case "/app/queryDefaultArticles.do":
                return c.has("searchKey") ? search(c, "1") : channelArticles(c, "1");
            case "/app/queryRefreshArticles.do":
                return c.has("searchKey") ? search(c, "2") : channelArticles(c, "2");
            case "/app/queryMoreArticles.do":
                return c.has("searchKey") ? search(c, "3") : channelArticles(c, "3");
            case "/app/getImageTextForApp.do":
                return articles(seed.where("article", "channelId", c.p("code")), c.p("type"), c.p("date"), c.i("size", 20));
            case "/app/queryArticleDetail.do":
                return articles(seed.where("article", "artId", c.p("artId")), "1", "", 1);
            case "/founderInterface/recommandArticle.do":
                return recommend(c.i("row", 100));
            case "/client/queryLiveAction.action":
                return list("broadcastLive", seed.table("live"));
            case "/app/getAlbumForApp.do":
                return list("album", page(seed.where("album", "channelId", c.p("channelId")), c, null));
            case "/app/getPictureForApp.do":
                return list("pictureVideo", page(seed.where("picture", "albumId", c.p("albumId")), c, null));
            case "/app/getVideoForApp.do":
                return list("pictureVideo", page(seed.where("video", "channelId", c.p("channelId")), c, null));
            case "/regMember/queryCodeAction.action":
                return districts(c.p("cityCode"));
            case "/sync/queryWeatherForApp.action":
                return weather(c.p("areaCode"));
            case "/app/queryComment.do":
                return queryComments(c);
            case "/app/queryCommentCount.do":
                return Reply.json(wrap(data("totalNum", countComments(c.p("infoId")))));
            case "/app/saveComment.do":
                return saveComment(c);
            case "/app/queryMyMsg.do":
                return myMessages(c);
            default:
                return null;
        }
    }

    // ---- channels and groups ----

    Reply channels(List<Map<String, String>> rows, String parentInput, int size) {
        List<Map<String, String>> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparingLong(r -> num(r.get("sequenceNo"))));
        Out.Xml x = new Out.Xml().open("list");
        int n = 0;
        for (Map<String, String> ch : sorted) {
            if (size > 0 && n++ >= size) break;
            x.open("Channel").el("id", ch.get("id")).el("name", ch.get("name"))
                    .el("parentId", ch.get("parentId")).el("parentIdInput", parentInput)
                    .el("groupId", ch.get("groupId")).el("sequenceNo", ch.get("sequenceNo"))
                    .el("type", "1").el("dataType", ch.get("dataType")).el("templetType", "1").el("status", "1")
                    .el("thumbnail", ch.get("thumbnail")).el("desces", ch.get("desces")).el("url", ch.get("url"))
                    .close("Channel");
        }
        return Reply.xml(x.close("list"));
    }

    private List<Map<String, String>> groupChannels(String groupId, String parentId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> ch : seed.where("channel", "parentId", parentId)) {
            if (!ch.get("groupId").isEmpty() && (groupId.isEmpty() || groupId.equals(ch.get("groupId")))) {
                out.add(ch);
            }
        }
        return out;
    }

    private Reply groups() {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> g : seed.table("group")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", num(g.get("id")));
            item.put("name", g.get("name"));
            item.put("pid", g.get("pid").isEmpty() ? null : (Object) num(g.get("pid")));
            out.add(item);
        }
        return Reply.json(out);
    }

    // ---- articles ----

    /** A channel's articles by date, or from the 0-based offset "start" when no date is given. */
    private Reply channelArticles(Call c, String type) {
        List<Map<String, String>> rows = seed.where("article", "channelId", c.p("channelId"));
        int size = c.i("size", 20);
        if (c.has("start") && c.p("date").isEmpty()) {
            List<Map<String, String>> all = page(rows, "1", "", Integer.MAX_VALUE, "createTime", "isTop");
            int from = Math.min(Math.max(c.i("start", 0), 0), all.size());
            rows = all.subList(from, Math.min(all.size(), from + size));
            Out.Xml x = new Out.Xml().open("list");
            for (Map<String, String> a : rows) article(x, a, null, null);
            return Reply.xml(x.close("list"));
        }
        return articles(rows, type, c.p("date"), size);
    }

    private Reply articles(List<Map<String, String>> rows, String type, String date, int size) {
        Out.Xml x = new Out.Xml().open("list");
        for (Map<String, String> a : page(rows, type, date, size, "createTime", "isTop")) {
            article(x, a, null, null);
        }
        return Reply.xml(x.close("list"));
    }

    private void article(Out.Xml x, Map<String, String> a, String adTitle, String adPicture) {
        String id = a.get("artId");
        Map<String, String> ch = seed.find("channel", "id", a.get("channelId"));
        Map<String, String> district = seed.find("district", "name", a.get("channelId"));
        String channelName = ch != null ? ch.get("name") : district != null ? district.get("code") : "";
        x.open("Article").el("artId", id)
                .el("title", adTitle != null ? adTitle : a.get("title"))
                .el("summary", a.get("summary")).el("thumbnail", a.get("thumbnail"))
                .el("url", "html/" + id + ".html,html/" + id + ".html,share/" + id + ".html")
                .el("channelId", a.get("channelId")).el("channeName", channelName)
                .el("createTime", a.get("createTime")).el("updateTime", a.get("createTime"))
                .el("isTop", adPicture != null || a.get("isTop").isEmpty() ? "0" : a.get("isTop"))
                .el("isAds", adPicture != null ? "1" : "0").el("adsPictureAddress", adPicture)
                .el("hasImg", a.get("thumbnail").isEmpty() ? "0" : "1").el("status", "1").el("sequenceNo", "0")
                .el("commentCount", countComments(id)).el("auther", a.get("auther"));
        if (legacy) {
            x.el("linkTo", "0"); // the older version reads it: "0" is the article itself, else a topic it links to
        }
        Map<String, String> place = seed.find("lifePlace", "artId", id);
        if (place != null) {
            x.el("address", place.get("address")).el("labelList", place.get("labelList"));
        }
        x.close("Article");
    }

    private Reply ads(String channelId, int size) {
        Out.Xml x = new Out.Xml().open("list");
        int n = 0;
        for (Map<String, String> ad : seed.where("ad", "channelId", channelId)) {
            Map<String, String> a = seed.find("article", "artId", ad.get("artId"));
            if (a != null && n++ < size) {
                article(x, a, ad.get("title"), ad.get("picture"));
            }
        }
        return Reply.xml(x.close("list"));
    }

    /**
     * Articles whose title or summary holds the key, published between the two dates (inclusive);
     * type 3 pages on to the ones older than the date, type 2 gives the ones newer than it.
     */
    private Reply search(Call c, String type) {
        String key = c.p("searchKey").toLowerCase(Locale.ROOT);
        String from = c.p("begainDate"), to = c.p("endDate");
        List<Map<String, String>> hits = new ArrayList<>();
        for (Map<String, String> a : seed.table("article")) {
            String text = (a.get("title") + " " + a.get("summary")).toLowerCase(Locale.ROOT);
            String day = a.get("createTime").length() >= 10 ? a.get("createTime").substring(0, 10) : a.get("createTime");
            if (text.contains(key) && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
                hits.add(a);
            }
        }
        return articles(hits, type, c.p("date"), c.i("size", 200));
    }

    /** The newest articles of the general news channels. */
    private Reply recommend(int row) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> ch : seed.where("channel", "parentId", NEWS_PARENT)) {
            if (num(ch.get("dataType")) <= 1) rows.addAll(seed.where("article", "channelId", ch.get("id")));
        }
        Out.Xml x = new Out.Xml().open("list");
        for (Map<String, String> a : page(rows, "1", "", row, "createTime", null)) {
            if (legacy) {
                // the older version keeps them as the rows of its recommendation channel
                a = new LinkedHashMap<>(a);
                a.put("channelId", "FOUNDER_RECOMMAND");
            }
            article(x, a, null, null);
        }
        return Reply.xml(x.close("list"));
    }

    // ---- media, places ----

    private static Reply list(String tag, List<Map<String, String>> rows) {
        Out.Xml x = new Out.Xml().open("list");
        for (Map<String, String> row : rows) x.record(tag, row);
        return Reply.xml(x.close("list"));
    }

    private List<Map<String, String>> page(List<Map<String, String>> rows, Call c, String pinned) {
        return page(rows, c.p("type"), c.p("date"), c.i("size", 20), "createTime", pinned);
    }

    private Reply districts(String cityCode) {
        Out.Xml x = new Out.Xml().open("list");
        for (Map<String, String> d : seed.where("district", "city", cityCode)) {
            x.open("keyValue").el("code", d.get("code")).el("name", d.get("name")).close("keyValue");
        }
        return Reply.xml(x.close("list"));
    }

    /** A HeWeather6 forecast; the seed gives each day as an offset from today. */
    private Reply weather(String areaCode) {
        List<Map<String, String>> days = seed.where("weather", "areaCode", areaCode);
        Map<String, Object> item = new LinkedHashMap<>();
        if (days.isEmpty()) {
            item.put("status", "unknown location");
        } else {
            Map<String, Object> basic = new LinkedHashMap<>();
            basic.put("cid", "CN" + areaCode);
            basic.put("location", days.get(0).get("location"));
            basic.put("parent_city", "廊坊");
            basic.put("admin_area", "河北");
            basic.put("cnty", "中国");
            basic.put("tz", "+8.00");
            Map<String, Object> update = new LinkedHashMap<>();
            update.put("loc", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Calendar.getInstance().getTime()));
            // In this stub "utc" is always the same string as "loc", and "loc" is formatted in the
            // JVM's default time zone. In HeWeather6, "loc" is the location's local time and "utc"
            // is UTC, so the two differ by the zone offset (eight hours for "+8.00").
            update.put("utc", update.get("loc"));
            List<Object> forecast = new ArrayList<>();
            for (Map<String, String> d : days) {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DAY_OF_MONTH, (int) num(d.get("day")));
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("date", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
                for (String k : new String[]{"cond_code_d", "cond_txt_d", "cond_code_n", "cond_txt_n",
                        "tmp_max", "tmp_min", "wind_dir", "wind_sc", "hum", "pop"}) {
                    f.put(k, d.get(k));
                }
                forecast.add(f);
            }
            item.put("basic", basic);
            item.put("update", update);
            item.put("status", "ok");
            item.put("daily_forecast", forecast);
        }
        List<Object> list = new ArrayList<>();
        list.add(item);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("HeWeather6", list);
        return Reply.json(out);
    }

    // ---- comments ----

    List<Map<String, String>> comments(String infoId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> cm : comments) {
            if (cm.get("infoId").equals(infoId)) out.add(new LinkedHashMap<>(cm));
        }
        return out;
    }

    private int countComments(String infoId) {
        int n = 0;
        for (Map<String, String> cm : comments) {
            if (cm.get("infoId").equals(infoId)) n++;
        }
        return n;
    }

    private Map<String, String> comment(String id) {
        for (Map<String, String> cm : comments) {
            if (cm.get("id").equals(id)) return cm;
        }
        return null;
    }

    /** The top-level comments of an article, newest first, each with the replies of its thread. */
    private Reply queryComments(Call c) {
        List<Map<String, String>> roots = new ArrayList<>();
        for (Map<String, String> cm : comments) {
            if (cm.get("infoId").equals(c.p("infoId")) && cm.get("parentId").isEmpty()) roots.add(cm);
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, String> cm : cursorPage(roots, c)) {
            List<Object> replies = new ArrayList<>();
            for (Map<String, String> r : comments) {
                if (cm.get("id").equals(r.get("rootNodeId"))) replies.add(commentJson(r, null));
            }
            list.add(commentJson(cm, replies));
        }
        Map<String, Object> data = data("list", list);
        data.put("totalNum", countComments(c.p("infoId")));
        return Reply.json(wrap(data));
    }

    /**
     * Replies to the asker's comments: by phone (ownerUserId) when given, else by the device
     * (registerId) for comments posted without one. Each carries the replies made to it.
     */
    private Reply myMessages(Call c) {
        String tel = c.p("ownerUserId"), device = c.p("registerId");
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> r : comments) {
            Map<String, String> parent = r.get("parentId").isEmpty() ? null : comment(r.get("parentId"));
            if (parent == null) continue;
            boolean toMe = !tel.isEmpty()
                    ? tel.equals(parent.get("ownerUserId")) || tel.equals(r.get("targetUserId"))
                    : !device.isEmpty() && parent.get("ownerUserId").isEmpty() && device.equals(parent.get("registerId"));
            if (toMe) mine.add(r);
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, String> r : cursorPage(mine, c)) {
            List<Object> replies = new ArrayList<>();
            for (Map<String, String> rr : comments) {
                if (r.get("id").equals(rr.get("parentId"))) replies.add(commentJson(rr, null));
            }
            list.add(commentJson(r, replies));
        }
        Map<String, Object> data = data("list", list);
        data.put("totalNum", mine.size());
        return Reply.json(wrap(data));
    }

    /**
     * Newest first; type 3 gives the ones after the cursor (date = its auditTime, commentId = its
     * id or thread id: the row that ended the page served with that thread id and time), type 2
     * the ones newer than the date.
     */
    private List<Map<String, String>> cursorPage(List<Map<String, String>> rows, Call c) {
        List<Map<String, String>> sorted = newestFirst(rows, "auditTime", "id");
        String type = c.p("type"), date = c.p("date"), cursor = c.p("commentId");
        int size = c.i("size", 20);
        List<Map<String, String>> out = new ArrayList<>();
        int start = 0;
        if ("3".equals(type) && !date.isEmpty()) {
            start = -1;
            String named = pageEnds.getOrDefault(pageEnd(c, cursor, date), cursor);
            for (int i = 0; i < sorted.size() && start < 0; i++) {
                if (sorted.get(i).get("id").equals(named)) start = i + 1;
            }
            for (int i = 0; i < sorted.size() && start < 0; i++) {
                if (sorted.get(i).get("auditTime").compareTo(date) < 0) start = i;
            }
            if (start < 0) start = sorted.size();
        }
        for (int i = start; i < sorted.size() && out.size() < size; i++) {
            if ("2".equals(type) && !date.isEmpty() && sorted.get(i).get("auditTime").compareTo(date) <= 0) break;
            out.add(sorted.get(i));
        }
        if (!out.isEmpty()) {
            Map<String, String> last = out.get(out.size() - 1);
            String thread = last.get("rootNodeId").isEmpty() ? last.get("id") : last.get("rootNodeId");
            pageEnds.put(pageEnd(c, thread, last.get("auditTime")), last.get("id"));
        }
        return out;
    }

    /** Whose page (asker and article) a cursor of this thread id and time ends. */
    private static String pageEnd(Call c, String thread, String auditTime) {
        return c.p("ownerUserId") + "|" + c.p("registerId") + "|" + c.p("infoId") + "|" + thread + "|" + auditTime;
    }

    private Reply saveComment(Call c) {
        String content = c.p("content"), infoId = c.p("infoId"), parentId = c.p("parentId");
        Map<String, String> parent = parentId.isEmpty() ? null : comment(parentId);
        // Blank as a Java server's isBlank sees it, so full-width spaces count as blank too.
        if (content.codePoints().allMatch(Character::isWhitespace)) return commentResult(1, "评论内容不能为空");
        if (infoId.isEmpty()) return commentResult(1, "稿件编号不能为空");
        if (!parentId.isEmpty() && parent == null) return commentResult(1, "回复的评论不存在");
        String id = String.valueOf(nextCommentId++);
        Map<String, String> cm = new LinkedHashMap<>();
        cm.put("id", id);
        cm.put("infoId", infoId);
        cm.put("parentId", parentId);
        String root = parent == null ? "" : !c.p("rootNodeId").isEmpty() && comment(c.p("rootNodeId")) != null
                ? c.p("rootNodeId") : parent.get("rootNodeId").isEmpty() ? parent.get("id") : parent.get("rootNodeId");
        cm.put("rootNodeId", root);
        cm.put("ownerUserId", c.p("ownerUserId"));
        cm.put("ownerUserName", c.p("ownerUserName"));
        cm.put("registerId", c.p("registerId"));
        cm.put("targetUserId", parent != null && c.p("targetUserId").isEmpty() ? parent.get("ownerUserId") : c.p("targetUserId"));
        cm.put("targetUserName", parent != null && c.p("targetUserName").isEmpty() ? parent.get("ownerUserName") : c.p("targetUserName"));
        cm.put("content", content);
        cm.put("auditTime", Out.now());
        cm.put("infoTitle", parent != null && c.p("infoTitle").isEmpty() ? parent.get("infoTitle") : c.p("infoTitle"));
        cm.put("infoDetailUrl", parent != null && c.p("infoDetailUrl").isEmpty() ? parent.get("infoDetailUrl") : c.p("infoDetailUrl"));
        cm.put("infoType", c.p("infoType").isEmpty() ? "1" : c.p("infoType"));
        cm.put("platformId", c.p("platformId").isEmpty() ? "1" : c.p("platformId"));
        comments.add(cm);
        return commentResult(0, "评论成功");
    }

    private static Reply commentResult(int code, String msg) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("resultCode", code);
        data.put("resultMsg", msg);
        return Reply.json(wrap(data));
    }

    private Map<String, Object> commentJson(Map<String, String> cm, List<Object> replies) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", num(cm.get("id")));
        o.put("commentId", num(cm.get("rootNodeId").isEmpty() ? cm.get("id") : cm.get("rootNodeId")));
        o.put("parentId", cm.get("parentId").isEmpty() ? null : (Object) num(cm.get("parentId")));
        o.put("rootNodeId", cm.get("rootNodeId").isEmpty() ? null : (Object) num(cm.get("rootNodeId")));
        for (String k : new String[]{"infoId", "infoType", "platformId", "infoTitle", "infoDetailUrl", "content",
                "ownerUserId", "ownerUserName", "registerId", "targetUserId", "targetUserName", "auditTime"}) {
            o.put(k, cm.get(k) != null ? cm.get(k) : "");
        }
        o.put("status", 1);
        o.put("comments", replies != null ? replies : new ArrayList<>());
        return o;
    }

    private static Map<String, Object> data(String key, Object value) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(key, value);
        return data;
    }

    private static Map<String, Object> wrap(Map<String, Object> data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", 0);
        out.put("data", data);
        return out;
    }

    // ---- analytics ----

    /** Counts one event (named by the last path segment), or each event of a batch commit. */
    private Reply event(Call c) {
        String name = c.path.substring(c.path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        if (name.equals("batchcommit")) {
            String data = c.p("data");
            Matcher m = Pattern.compile("\"(\\w+)\"\\s*:\\s*\\[").matcher(data);
            while (m.find()) {
                int depth = 0, from = m.end();
                boolean str = false;
                for (int i = m.end(); i < data.length(); i++) {
                    char ch = data.charAt(i);
                    if (str) {
                        if (ch == '\\') i++;
                        else if (ch == '"') str = false;
                    } else if (ch == '"') {
                        str = true;
                    } else if (ch == '{') {
                        if (depth++ == 0) from = i;
                    } else if (ch == '}') {
                        if (--depth == 0) {
                            Map<String, String> ev = new LinkedHashMap<>(c.params);
                            ev.put("json", data.substring(from, i + 1));
                            events(m.group(1).toLowerCase(Locale.ROOT), true).add(ev);
                        }
                    } else if (ch == ']' && depth == 0) {
                        break;
                    }
                }
            }
        } else {
            events(name, true).add(new LinkedHashMap<>(c.params));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", 0);
        out.put("msg", "success");
        return Reply.json(out);
    }

    List<Map<String, String>> events(String name) {
        return new ArrayList<>(events(name.toLowerCase(Locale.ROOT), false));
    }

    private List<Map<String, String>> events(String name, boolean create) {
        List<Map<String, String>> list = events.get(name);
        if (list == null) {
            list = new ArrayList<>();
            if (create) events.put(name, list);
        }
        return list;
    }

    // ---- files: article pages, live and video pages, the weibo list, images ----

    Reply file(String path) {
        Matcher m = ARTICLE_PAGE.matcher(path);
        if (m.find()) {
            Map<String, String> a = seed.find("article", "artId", m.group(2));
            return a == null ? null : Reply.html(articlePage(a, m.group(1).equals("share")));
        }
        m = LIVE_PAGE.matcher(path);
        if (m.find()) {
            Map<String, String> live = seed.find("live", "id", m.group(1));
            return live == null ? null : Reply.html(page(live.get("name"),
                    "<p>直播时间：" + Out.esc(live.get("createTime")) + "</p><p>" + Out.esc(live.get("name")) + " 正在直播。</p>"));
        }
        m = VIDEO_PAGE.matcher(path);
        if (m.find()) {
            Map<String, String> v = seed.find("video", "id", m.group(1));
            return v == null ? null : Reply.html(page(v.get("title"), "<video controls width=\"100%\" poster=\"../"
                    + Out.esc(v.get("logoPath")) + "\" src=\"" + Out.esc(v.get("id")) + ".mp4\"></video><p>"
                    + Out.esc(v.get("title")) + "</p>"));
        }
        if (path.endsWith("/" + WEIBO_FILE)) {
            return list("NewMedium", seed.table("weibo"));
        }
        String rel = path.startsWith("/") ? path.substring(1) : path;
        while (true) {
            if (seed.images.contains(rel)) {
                // plates are pages, ads are banners as wide as a phone screen, the rest thumbnails
                return rel.contains("epaper/") ? Reply.png(rel, 300, 420)
                        : rel.contains("ads/") ? Reply.png(rel, 640, 370) : Reply.png(rel, 160, 120);
            }
            int slash = rel.indexOf('/');
            if (slash < 0) return null;
            rel = rel.substring(slash + 1);
        }
    }

    private String articlePage(Map<String, String> a, boolean share) {
        StringBuilder body = new StringBuilder();
        body.append("<p class=\"meta\">").append(Out.esc(a.get("auther"))).append(' ')
                .append(Out.esc(a.get("createTime"))).append("</p>");
        if (!a.get("thumbnail").isEmpty()) {
            body.append("<img src=\"../").append(Out.esc(a.get("thumbnail"))).append("\" width=\"100%\"/>");
        }
        for (String para : a.get("body").split("¶")) {
            body.append("<p>").append(Out.esc(para.trim())).append("</p>");
        }
        if (share) {
            body.append("<p class=\"from\">来自廊坊云报客户端</p>");
        }
        return page(a.get("title"), body.toString());
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/><title>" + Out.esc(title)
                + "</title></head><body><h2>" + Out.esc(title) + "</h2>" + body + "</body></html>";
    }

    // ---- helpers ----

    /**
     * One page of rows by time: pinned rows (pinCol "1") lead the first page; type 3 gives the
     * rows older than the date, type 2 the rows newer than it.
     */
    static List<Map<String, String>> page(List<Map<String, String>> rows, String type, String date, int size,
                                          String timeCol, String pinCol) {
        List<Map<String, String>> pinned = new ArrayList<>(), rest = new ArrayList<>();
        for (Map<String, String> r : newestFirst(rows, timeCol, null)) {
            if (pinCol != null && "1".equals(r.get(pinCol))) pinned.add(r);
            else rest.add(r);
        }
        List<Map<String, String>> out = new ArrayList<>();
        boolean more = "3".equals(type) && !date.isEmpty(), refresh = "2".equals(type) && !date.isEmpty();
        if (!more && !refresh) out.addAll(pinned);
        for (Map<String, String> r : rest) {
            if (out.size() >= size) break;
            int cmp = r.get(timeCol).compareTo(date);
            if (more && cmp >= 0 || refresh && cmp <= 0) continue;
            out.add(r);
        }
        return out.size() > size ? out.subList(0, size) : out;
    }

    /** Sorted by the time column, newest first, then by id (numeric) descending. */
    static List<Map<String, String>> newestFirst(List<Map<String, String>> rows, String timeCol, String idCol) {
        List<Map<String, String>> sorted = new ArrayList<>(rows);
        Comparator<Map<String, String>> cmp = Comparator.comparing(r -> r.get(timeCol));
        if (idCol != null) cmp = cmp.thenComparingLong(r -> num(r.get(idCol)));
        sorted.sort(cmp.reversed());
        return sorted;
    }

    static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
