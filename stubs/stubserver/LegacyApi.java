// Stand-in for the older version's own servers (its e-paper and client servers, user centre, print-paper order desk, system push, yellow pages and lottery, Yahoo weather, the audio list page): the endpoints and reply variants only that version uses.
package stubserver;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The older version's endpoints. Paths that only the older version calls are answered on any
 * host; paths it shares with the program get the older variant only on the older hosts (see
 * {@link #isLegacyHost}), so the program's replies stay as they are. Papers, plates, members and
 * addresses come from the same store as the program's.
 */
final class LegacyApi {

    private static final Pattern YAHOO_ICON = Pattern.compile("^/a/i/us/(?:we/52/(\\d+)\\.gif|nws/weather/gr/(\\d+)d\\.png)$");
    /** An event's page on the activity file server. */
    private static final Pattern EVENT_PAGE = Pattern.compile("^/activeFileSystem/event/(\\d+)\\.html$");
    private static final Pattern WOEID = Pattern.compile("woeid\\s*=\\s*(\\d+)");
    /** A plate's zip on the older file server; ".down" is the download centre's full copy. */
    private static final Pattern PLATE_ZIP = Pattern.compile("(?:^|/)epaper/(\\d+)/(\\d+)/(\\d+)/(\\w+)\\.htm(\\.down)?\\.zip$");
    /** A hot region's text on the older file server: its own ("<id>.html") or a further one ("<id>-<no>.html"). */
    private static final Pattern REGION_TEXT = Pattern.compile("(?:^|/)epaper/region/(\\d+)(?:-(\\d+))?\\.html$");
    /** A picture of an image region on the older file server ("<id>-<no>.png", the no-th of its files). */
    private static final Pattern REGION_IMAGE = Pattern.compile("(?:^|/)epaper/region/(\\d+)-(\\d+)\\.png$");

    private final Seed seed;
    private final NewsApi news;
    private final MemberApi members;
    private final PaperApi papers;
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final List<Map<String, String>> notices;
    /** Who has applied for which event (activityId, name, applyphone, joinphone). */
    private final List<Map<String, String>> eventApplies;
    private final List<Map<String, String>> actions = new ArrayList<>();
    /** Per device: the notices (msgId) and issues (volume id) already reported. */
    private final Map<String, List<String>> reported = new LinkedHashMap<>();
    private final List<Map<String, String>> draws = new ArrayList<>();
    private final Map<String, Long> stock = new LinkedHashMap<>();
    /** Per phone the days (yyyy-MM-dd) the member signed in on. */
    private final Map<String, List<String>> signIns = new LinkedHashMap<>();

    LegacyApi(Seed seed, NewsApi news, MemberApi members, PaperApi papers) {
        this.seed = seed;
        this.news = news;
        this.members = members;
        this.papers = papers;
        notices = seed.copy("notice");
        eventApplies = seed.copy("eventApply");
        for (Map<String, String> p : seed.table("prize")) stock.put(p.get("id"), NewsApi.num(p.get("stock")));
    }

    /** The older version's hosts: its e-paper, news, user-centre, boot, live, subscribe and cms servers. */
    static boolean isLegacyHost(String host) {
        return host != null && (host.endsWith(".newsplatform.example") || host.endsWith(".newsportal.example")
                || host.equals("subscribe.example") || host.equals("cms.example") || host.equals("api.example")
                || host.equals("live.example") || host.equals("boot-server.example"));
    }

    Reply handle(Call c) {
        Reply r = only(c);
        if (r == null && c.legacy) r = variant(c);
        return r;
    }

    /** Paths only the older version calls. */
    private Reply only(Call c) {
        switch (c.path) {
            case "/wendao/nav/loadSecondHomeAction.action":
                return secondHome(c.p("productId"));
            case "/wendao/nav/queryPlateImgAction.action":
                return plateImage(c.p("plateId"));
            case "/paper/queryNewsChannel.action":
                return news.handle(channelCall(c, "APP_LFPAPER_CHANNEL"));
            case "/folder/orderPaperLF.xml":
                return orderList();
            case "/orderPaperLFApp/saveOrderPaperLFAction.action":
                return saveOrder(c);
            case "/regMember/memberArrivedAction.action":
                return signIn(c.p("tel"));
            case "/v1/public/yql":
                return "query.yahooapis.com".equals(c.host) ? yahooWeather(c.p("q")) : null;
            case "/wdt/list_audio.asp":
                return audioList();
            case "/client/queryVideosAction.action":
                return videos(c.i("start", 0), c.i("size", 8));
            case "/client/queryVideoByIdAction.action":
                return video(c.p("id"));
            case "/client/queryJournalsAction.action":
                return journals(c.i("start", 0), c.i("size", 8));
            case "/client/queryJournalByIdAction.action":
                return journal(c.p("id"));
            case "/wendao/manage/getHotkeys.action":
                return hotkeys();
            case "/wendao/notice/getProductsChangeDetail.action":
                return productsChange(c.p("deviceId"));
            case "/wendao/nav/uploadDeviceActionDataAction.action":
                return uploadActions(c);
            case "/client/queryClassificationsAction.action":
                return classifications();
            case "/client/queryConvenience4PageAction.action":
                return conveniences(c);
            case "/wendao/store/queryAdversAction.action":
                return storeAds(c);
            case "/wendao/store/queryAdverByIdAction.action":
                return storeAd(c.p("adverId"));
            case "/wendao/store/queryStoreByIdAction.action":
                return store(c.p("storeId"));
            case "/wendao/member/queryExchangesAction.action":
                return exchanges(c.p("memberId"));
            case "/wendao/member/queryPrizeByIdAction.action":
                return prize(c.p("prizeId"));
            case "/wendao/member/drawLotteryAction.action":
                return draw(c.p("memberId"));
            case "/wendao/nav/toSearch.action":
                return searchPaper(c);
            case "/wendao/nav/getArticleContentAction.action":
                return paperArticle(c.p("articleId"));
            case "/protocol/protocolLFReg.html":
                return regProtocol();
            case "/cms-activity/app/queryPersonalDefaultActivity.do":
            case "/cms-activity/app/queryPersonalRefreshActivity.do":
            case "/cms-activity/app/queryPersonalMoreActivity.do":
                return appliedEvents(c);
            case "/cms-activity/app/regActiviy.do":
                return applyForEvent(c);
            default:
                break;
        }
        Matcher m = EVENT_PAGE.matcher(c.path);
        if (m.find()) {
            return eventPage(m.group(1));
        }
        m = YAHOO_ICON.matcher(c.path);
        if ("l.yimg.com".equals(c.host) && m.find()) {
            String code = m.group(1) != null ? m.group(1) : m.group(2);
            // the small icon (we/52) is 52 px square, the large picture (gr/..d.png) 250 by 180
            if (seed.find("yahooForecast", "code", code) == null) return null;
            return m.group(1) != null ? Reply.png("yahoo/" + code, 52, 52) : Reply.png("yahoo/" + code + "d", 250, 180);
        }
        return null;
    }

    /** Shared paths, answered as the older servers did. */
    private Reply variant(Call c) {
        switch (c.path) {
            case "/wendao/custombuilt/queryProductsByCustomerCodeAction.action":
                return products(c.p("serialInfo"));
            case "/wendao/nav/searchPlateAction.action":
                return papers.plates(c.p("productId"), c.p("volumelId"), fileServer());
            case "/app/queryChannel.do":
                return news.channels(olderChannels(c.p("parentId")), c.p("parentId"), 0);
            case "/wendao/nav/searchRegionAction.action":
            case "/wendao/nav/searchPreviewRegionAction.action":
                return region(c.p("regionId"));
            case "/regMember/queryAddressList.action":
                return addressList(c);
            case "/regMember/memberLoginAction.action":
                return login(c);
            default:
                Reply zip = plateZip(c.path);
                if (zip == null) zip = regionText(c.path);
                if (zip == null) zip = regionImage(c.path);
                return zip != null ? zip : papers.file(c.path, fileServer());
        }
    }

    private String fileServer() {
        return seed.setting("legacyFileServer");
    }

    // ---- e-paper ----

    /**
     * The areas the papers are sold in, then the products with their newest issue and areas; pay as
     * the seed's productPay says (1: paid plates).
     */
    private Reply products(String serial) {
        Out.Xml x = new Out.Xml().open("root").el("serialId", serial.isEmpty() ? "langfang" : serial).open("areas");
        for (Map<String, String> a : seed.table("paperArea")) {
            x.open("area").el("id", a.get("id")).el("name", a.get("name")).close("area");
        }
        x.close("areas").open("products");
        for (Map<String, String> p : seed.table("product")) {
            List<Map<String, String>> vols = papers.volumes(p.get("id"));
            Map<String, String> latest = vols.isEmpty() ? null : vols.get(0);
            Map<String, String> pay = seed.find("productPay", "productId", p.get("id"));
            x.open("product").el("id", p.get("id")).el("name", p.get("name"))
                    .el("pay", pay != null ? pay.get("pay") : "0").el("type", "1").open("areaIds");
            for (Map<String, String> a : seed.table("paperArea")) {
                x.el("areaId", a.get("id"));
            }
            x.close("areaIds");
            if (latest != null) {
                x.el("volumelId", latest.get("id")).el("volumelName", latest.get("name"))
                        .el("printingDate", latest.get("publishDate"))
                        .el("plateNum", seed.where("plate", "volumeId", latest.get("id")).size());
            }
            x.el("facepathPhone", fileServer() + p.get("facepath")).close("product");
        }
        return Reply.xml(x.close("products").close("root"));
    }

    /** The product's newest issue, in the plate list format. */
    private Reply secondHome(String productId) {
        List<Map<String, String>> vols = papers.volumes(productId);
        return papers.plates(productId, vols.isEmpty() ? "" : vols.get(0).get("id"), fileServer());
    }

    /**
     * A hot region as the older reader opens it: associated text whose name carries its file
     * type, shown as an article; or, as the seed's regionKind says, pictures, a video or audio
     * file, or (with no associate type) a shade content of type link or excel that holds the addresses.
     */
    private Reply region(String regionId) {
        Map<String, String> r = seed.find("hotRegion", "id", regionId);
        Out.Xml x = new Out.Xml().open("regionInfo");
        if (r != null) regionInfo(x, r);
        return Reply.xml(x.close("regionInfo"));
    }

    private void regionInfo(Out.Xml x, Map<String, String> r) {
        Map<String, String> plate = seed.find("plate", "id", r.get("plateId"));
        Map<String, String> volume = plate != null ? seed.find("volume", "id", plate.get("volumeId")) : null;
        String day = volume != null ? volume.get("publishDate") : "";
        String id = r.get("id"), dir = fileServer() + "epaper/region/" + id;
        Map<String, String> kind = seed.find("regionKind", "regionId", id);
        String type = kind != null ? kind.get("type") : "text";
        // a link or table region has no associate type: its shade content holds the addresses
        boolean link = type.equals("link") || type.equals("excel");
        // the associated files (id, name, path): a text region's own text and its further ones, or the kind's files
        List<String[]> files = new ArrayList<>();
        if (kind == null) {
            files.add(new String[]{id, r.get("title") + ".html", dir + ".html"});
            for (Map<String, String> t : seed.where("regionText", "regionId", id)) {
                files.add(new String[]{id + "-" + t.get("no"), t.get("title") + ".html", dir + "-" + t.get("no") + ".html"});
            }
        } else if (!link) {
            String[] names = kind.get("contents").split(";");
            for (int i = 1; i <= names.length; i++) {
                String name = names[i - 1];
                files.add(new String[]{id + "-" + i, name, dir + "-" + i + name.substring(name.lastIndexOf('.'))});
            }
        }
        x.open("region").el("region_id", id).el("region_height", r.get("height"))
                .el("region_width", r.get("width")).el("region_startX", r.get("left"))
                .el("region_startY", r.get("top")).el("region_title", r.get("title"))
                .el("associateType", link ? "" : type).el("region_startDate", day).el("region_endDate", day).close("region")
                .open("shadeContent").el("shadeContent_id", id).el("shadeContent_isupload", "0")
                .el("shadeContent_content", link ? kind.get("contents") : r.get("title")).el("shadeContent_type", type)
                .close("shadeContent").open("associateContents");
        for (String[] f : files) {
            x.open("associateContent").el("associateContent_id", f[0]).el("associateContent_name", f[1])
                    .el("associateContent_path", f[2]).close("associateContent");
        }
        x.close("associateContents");
    }

    /** A hot region's text as the older reader shows it: paragraphs alone, its title being the file's name. */
    private Reply regionText(String path) {
        Matcher m = REGION_TEXT.matcher(path);
        if (!m.find()) return null;
        Map<String, String> r = seed.find("hotRegion", "id", m.group(1));
        String text = r == null || m.group(2) != null ? null : r.get("content");
        for (Map<String, String> t : seed.where("regionText", "regionId", m.group(1))) {
            if (t.get("no").equals(m.group(2))) text = t.get("content");
        }
        return text == null ? null : Reply.html("<p>" + Out.esc(text) + "</p>");
    }

    /** A picture of an image region: the no-th of the files its regionKind names. */
    private Reply regionImage(String path) {
        Matcher m = REGION_IMAGE.matcher(path);
        Map<String, String> kind = m.find() ? seed.find("regionKind", "regionId", m.group(1)) : null;
        if (kind == null || !kind.get("type").equals("image")) return null;
        int no = Integer.parseInt(m.group(2));
        return no >= 1 && no <= kind.get("contents").split(";").length ? Reply.png(path, 400, 300) : null;
    }

    /**
     * A plate's zip as the older reader unpacks it: the page and, beside it, its hot regions
     * ({@code <name>.xml}, read offline). The full copy ({@code .htm.down.zip}) names them
     * {@code <name>.down.*} and carries the plate image too.
     */
    private Reply plateZip(String path) {
        Matcher m = PLATE_ZIP.matcher(path);
        if (!m.find()) return null;
        Map<String, String> product = seed.find("product", "id", m.group(1));
        Map<String, String> volume = seed.find("volume", "id", m.group(2));
        Map<String, String> plate = seed.find("plate", "id", m.group(3));
        if (plate == null || volume == null || product == null || !plate.get("volumeId").equals(volume.get("id"))
                || !volume.get("productId").equals(product.get("id")) || !plate.get("name").equals(m.group(4))) {
            return null;
        }
        String name = plate.get("name") + (m.group(5) != null ? ".down" : "");
        Out.Xml regions = new Out.Xml().open("regions");
        for (Map<String, String> r : seed.where("hotRegion", "plateId", plate.get("id"))) {
            regionInfo(regions.open("regionInfo"), r);
            regions.close("regionInfo");
        }
        Map<String, byte[]> entries = new LinkedHashMap<>();
        // the older reader shows an article's text under its own title line: the page keeps no heading in it
        entries.put(name + ".htm", Out.utf8(papers.plateHtml(product, volume, plate, fileServer()).replaceAll("<h3>[^<]*</h3>", "")));
        entries.put(name + ".xml", Out.utf8(regions.close("regions").toString()));
        if (m.group(5) != null) {
            entries.put(plate.get("name") + ".png", Out.png(path.replace(".htm.down.zip", ".png"), 300, 420));
        }
        return Reply.of("application/zip", Out.zip(entries));
    }

    /** The picture shared for a plate: its page image. */
    private Reply plateImage(String plateId) {
        Map<String, String> plate = seed.find("plate", "id", plateId);
        Map<String, String> volume = plate != null ? seed.find("volume", "id", plate.get("volumeId")) : null;
        Out.Xml x = new Out.Xml().open("root");
        if (volume != null) {
            x.open("plate").el("id", plateId).el("facepathPad", fileServer()
                    + PaperApi.plateDir(volume.get("productId"), plate) + plate.get("name") + ".png").close("plate");
        }
        return Reply.xml(x.close("root"));
    }

    /** The parent's channels that the older server lists: none of a type whose tab its client adds itself. */
    private List<Map<String, String>> olderChannels(String parentId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> ch : seed.where("channel", "parentId", parentId)) {
            if (seed.find("legacyOwnTab", "dataType", ch.get("dataType")) == null) out.add(ch);
        }
        return out;
    }

    private static Call channelCall(Call c, String parentId) {
        Call q = new Call();
        q.method = c.method;
        q.host = c.host;
        q.path = "/app/queryChannel.do";
        q.params.put("parentId", parentId);
        return q;
    }

    // ---- videos and picture sets of the client server (paths on that server) ----

    private Reply videos(int start, int size) {
        Out.Xml x = new Out.Xml().open("videos");
        for (Map<String, String> v : slice(NewsApi.newestFirst(seed.table("video"), "createTime", null), start, size)) {
            x.open("video").el("id", v.get("id")).el("title", v.get("title")).el("thumbnail", "/" + v.get("logoPath"))
                    .close("video");
        }
        return Reply.xml(x.close("videos"));
    }

    private Reply video(String id) {
        Map<String, String> v = seed.find("video", "id", id);
        if (v == null) return Reply.xml(new Out.Xml().open("video").close("video"));
        Map<String, String> text = seed.find("videoText", "id", id);
        return Reply.xml(new Out.Xml().open("video").el("title", v.get("title")).el("original", "/" + v.get("logoPath"))
                .el("createTime", v.get("createTime")).el("content", text != null ? text.get("content") : "")
                .el("path", v.get("videoPath")).close("video"));
    }

    private Reply journals(int start, int size) {
        Out.Xml x = new Out.Xml().open("journals");
        for (Map<String, String> a : slice(NewsApi.newestFirst(seed.table("album"), "createTime", null), start, size)) {
            x.open("journal").el("id", a.get("id")).el("title", a.get("title")).el("thumbnail", "/" + a.get("logoPath"))
                    .close("journal");
        }
        return Reply.xml(x.close("journals"));
    }

    private Reply journal(String id) {
        Map<String, String> a = seed.find("album", "id", id);
        Out.Xml x = new Out.Xml().open("journal");
        if (a != null) {
            x.el("title", a.get("title")).open("pictures");
            for (Map<String, String> p : NewsApi.newestFirst(seed.where("picture", "albumId", id), "createTime", null)) {
                x.open("picture").el("path", "/" + p.get("picturePath")).el("content", p.get("description")).close("picture");
            }
            x.close("pictures");
        }
        return Reply.xml(x.close("journal"));
    }

    private static List<Map<String, String>> slice(List<Map<String, String>> rows, int start, int size) {
        int from = Math.min(Math.max(start, 0), rows.size());
        return rows.subList(from, Math.min(rows.size(), from + Math.max(size, 0)));
    }

    private Reply hotkeys() {
        Out.Xml x = new Out.Xml().open("hotkeys");
        for (Map<String, String> k : seed.table("hotkey")) x.el("hotkey", k.get("word"));
        return Reply.xml(x.close("hotkeys"));
    }

    // ---- e-paper search ----

    /** The paper articles whose title or text holds the key, newest issue first, from "start", "length" of them. */
    private Reply searchPaper(Call c) {
        String key = c.p("key").toLowerCase(Locale.ROOT);
        List<Map<String, String>> hits = new ArrayList<>();
        for (Map<String, String> a : seed.table("paperArticle")) {
            if (!key.isEmpty() && (a.get("title") + a.get("content")).toLowerCase(Locale.ROOT).contains(key)) hits.add(a);
        }
        Out.Xml x = new Out.Xml().open("result");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> a : hits) {
            Map<String, String> plate = seed.find("plate", "id", a.get("plateId"));
            Map<String, String> volume = seed.find("volume", "id", plate.get("volumeId"));
            Map<String, String> row = new LinkedHashMap<>(a);
            row.put("date", volume.get("publishDate"));
            row.put("volumeId", volume.get("id"));
            row.put("productId", volume.get("productId"));
            rows.add(row);
        }
        for (Map<String, String> a : slice(NewsApi.newestFirst(rows, "date", "serialNo"), c.i("start", 0), c.i("length", 20))) {
            Map<String, String> product = seed.find("product", "id", a.get("productId"));
            String text = a.get("content").replace("¶", "");
            x.open("article").el("type", "0").el("ArticleId", a.get("serialNo")).el("Title", a.get("title"))
                    .el("Abstract", text.length() > 40 ? text.substring(0, 40) : text).el("Date", a.get("date"))
                    .el("ProductId", a.get("productId")).el("ProductName", product.get("name"))
                    .el("VolumeId", a.get("volumeId")).el("PlateId", a.get("plateId")).text("Topic", "")
                    .el("url", "http://" + c.host + "/wendao/nav/getArticleContentAction.action?articleId=" + a.get("serialNo"))
                    .close("article");
        }
        return Reply.xml(x.close("result"));
    }

    /** A paper article's text as HTML. */
    private Reply paperArticle(String serialNo) {
        Map<String, String> a = seed.find("paperArticle", "serialNo", serialNo);
        Out.Xml x = new Out.Xml().open("article");
        if (a != null) {
            StringBuilder html = new StringBuilder();
            for (String para : a.get("content").split("¶")) html.append("<p>").append(Out.esc(para.trim())).append("</p>");
            x.el("id", serialNo).el("title", a.get("title")).el("content", html);
        }
        return Reply.xml(x.close("article"));
    }

    // ---- system push: notices and new issues, each reported once to a device ----

    private Reply productsChange(String deviceId) {
        List<String> seen = reported.computeIfAbsent(deviceId, k -> new ArrayList<>());
        Out.Xml x = new Out.Xml().open("contact");
        int num = 0;
        x.open("messages");
        for (Map<String, String> n : notices) {
            if (deviceId.isEmpty() || !seen.contains("msg" + n.get("msgId"))) {
                x.open("message").el("msgId", n.get("msgId")).el("text", n.get("text"))
                        .text("associateId", n.get("associateId")).text("associateVolumelId", n.get("associateVolumelId"))
                        .text("associatePlateId", n.get("associatePlateId")).close("message");
                seen.add("msg" + n.get("msgId"));
                num++;
            }
        }
        x.close("messages").open("products");
        for (Map<String, String> p : seed.table("product")) {
            List<Map<String, String>> vols = papers.volumes(p.get("id"));
            if (vols.isEmpty() || seen.contains("vol" + vols.get(0).get("id"))) continue;
            Map<String, String> v = vols.get(0);
            seen.add("vol" + v.get("id"));
            x.open("product").el("id", p.get("id")).el("name", p.get("name")).el("date", v.get("publishDate"))
                    .open("volumels").open("volumel").el("id", v.get("id")).el("name", v.get("name"))
                    .el("publishDate", v.get("publishDate")).close("volumel").close("volumels").close("product");
        }
        if (deviceId.isEmpty()) reported.remove(deviceId);
        return Reply.xml(x.close("products").el("num", num).close("contact"));
    }

    /** Adds a notice for the system push; it opens the plate named, or the app when the ids are "0". */
    void notice(String text, String paperId, String volumeId, String plateId) {
        Map<String, String> n = new LinkedHashMap<>();
        n.put("msgId", String.valueOf(Seed.maxId(notices, "msgId", 0) + 1));
        n.put("text", text);
        n.put("associateId", paperId);
        n.put("associateVolumelId", volumeId);
        n.put("associatePlateId", plateId);
        notices.add(n);
    }

    /** Keeps the reader's actions a device sends (a JSON array under "actions"). */
    private Reply uploadActions(Call c) {
        String list = c.p("actions");
        if (c.p("deviceId").isEmpty() || !list.startsWith("[") || !list.endsWith("]")) {
            Reply r = MemberApi.result("1", "参数错误");
            r.code = 400;
            return r;
        }
        Matcher m = Pattern.compile("\\{[^{}]*\\}").matcher(list);
        while (m.find()) {
            Map<String, String> a = new LinkedHashMap<>();
            a.put("deviceId", c.p("deviceId"));
            a.put("json", m.group());
            a.put("time", Out.now());
            actions.add(a);
        }
        return MemberApi.result("0", "上传成功");
    }

    List<Map<String, String>> actions() {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> a : actions) out.add(new LinkedHashMap<>(a));
        return out;
    }

    // ---- events (cms-activity) ----

    /**
     * The events the phone (applyphone) has applied for, newest first by updatetime: the first
     * page, those newer than date (Refresh) or those older than it (More), size at most.
     */
    private Reply appliedEvents(Call c) {
        List<Map<String, String>> events = new ArrayList<>();
        for (Map<String, String> e : seed.table("event")) {
            String at = e.get("updatetime");
            boolean inPage = c.path.contains("Refresh") ? at.compareTo(c.p("date")) > 0
                    : !c.path.contains("More") || at.compareTo(c.p("date")) < 0;
            if (inPage && applied(e.get("id"), "applyphone", c.p("applyphone"))) events.add(e);
        }
        events.sort((a, b) -> b.get("updatetime").compareTo(a.get("updatetime")));
        Out.Xml x = new Out.Xml().open("activitiesSet");
        for (Map<String, String> e : events.subList(0, Math.min(events.size(), c.i("size", 20)))) {
            x.record("activities", e);
        }
        return Reply.xml(x.close("activitiesSet"));
    }

    private boolean applied(String eventId, String col, String phone) {
        for (Map<String, String> a : eventApplies) {
            if (a.get("activityId").equals(eventId) && a.get(col).equals(phone)) return true;
        }
        return false;
    }

    /** Takes an application for an event: a name and a mobile to join with, once per mobile. */
    private Reply applyForEvent(Call c) {
        String event = c.p("activityId"), join = c.p("joinphone");
        if (seed.find("event", "id", event) == null) return MemberApi.result("1", "该活动不存在");
        if (c.p("name").isEmpty() || !join.matches("^1[3-9][0-9]{9}$")) return MemberApi.result("2", "报名信息不完整");
        if (applied(event, "joinphone", join)) return MemberApi.result("3", "该手机号已报名");
        Map<String, String> a = new LinkedHashMap<>();
        a.put("activityId", event);
        a.put("name", c.p("name"));
        a.put("applyphone", c.p("applyphone"));
        a.put("joinphone", join);
        eventApplies.add(a);
        return MemberApi.result("0", "报名成功");
    }

    /** An event's page: its text and the join button that calls the app's bridge. */
    private Reply eventPage(String id) {
        Map<String, String> e = seed.find("event", "id", id);
        return e == null ? null : Reply.html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"/><title>"
                + Out.esc(e.get("name")) + "</title></head><body><h3>" + Out.esc(e.get("name")) + "</h3><p>"
                + Out.esc(e.get("activitydesc")) + "</p><p>" + Out.esc(e.get("activitybegin")) + " 至 "
                + Out.esc(e.get("activityend")) + "</p><button onclick=\"window.demo.clickOnAndroid()\">我要报名</button>"
                + "</body></html>");
    }

    // ---- yellow pages, stores and their advertisements ----

    private Reply classifications() {
        Out.Xml x = new Out.Xml().open("classifications");
        for (Map<String, String> k : seed.table("classification")) {
            x.open("classification").el("id", k.get("id")).el("name", k.get("name")).el("icon", file(k.get("icon")))
                    .close("classification");
        }
        return Reply.xml(x.close("classifications"));
    }

    /** One page (page.currentPage from 1) of a class's entries. */
    private Reply conveniences(Call c) {
        int size = c.i("page.pageSize", 10);
        List<Map<String, String>> rows = seed.where("convenience", "cid", c.p("cid"));
        Out.Xml x = new Out.Xml().open("conveniences");
        for (Map<String, String> e : slice(rows, (Math.max(c.i("page.currentPage", 1), 1) - 1) * size, size)) {
            x.open("convenience").el("id", e.get("id")).el("name", e.get("name")).el("icon", file(e.get("icon")))
                    .el("address", e.get("address")).el("tel", e.get("tel")).el("content", e.get("content"))
                    .close("convenience");
        }
        return Reply.xml(x.close("conveniences"));
    }

    /** One page of the advertisements of the stores in the area, business circle and class asked ("" or "0": any). */
    private Reply storeAds(Call c) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> ad : seed.table("storeAd")) {
            Map<String, String> st = seed.find("store", "id", ad.get("storeid"));
            if (st != null && any(c.p("areaId"), st.get("areaId")) && any(c.p("bdId"), st.get("bdId"))
                    && any(c.p("typeId"), st.get("typeId"))) {
                rows.add(ad);
            }
        }
        int size = c.i("page.pageSize", 10);
        Out.Xml x = new Out.Xml().open("ads");
        for (Map<String, String> ad : slice(rows, (Math.max(c.i("currentPage", 1), 1) - 1) * size, size)) adItem(x, ad);
        return Reply.xml(x.close("ads"));
    }

    private static boolean any(String asked, String value) {
        return asked.isEmpty() || asked.equals("0") || asked.equals(value);
    }

    private Reply storeAd(String id) {
        Map<String, String> ad = seed.find("storeAd", "id", id);
        Out.Xml x = new Out.Xml().open("ads");
        if (ad != null) adItem(x, ad);
        return Reply.xml(x.close("ads"));
    }

    private void adItem(Out.Xml x, Map<String, String> ad) {
        x.open("ads_item").el("id", ad.get("id")).el("name", ad.get("name")).el("icon", file(ad.get("icon")))
                .el("big_pic", file(ad.get("big_pic"))).el("summary", ad.get("summary")).el("phone", ad.get("phone"))
                .el("storeid", ad.get("storeid")).close("ads_item");
    }

    private Reply store(String id) {
        Map<String, String> st = seed.find("store", "id", id);
        Out.Xml x = new Out.Xml().open("store");
        if (st != null) {
            x.open("store_item");
            for (String k : new String[]{"id", "name", "icon", "address", "tel", "big_pic", "isverify", "districtName",
                    "bussinessCicleName", "phone", "summary"}) {
                x.el(k, k.equals("icon") || k.equals("big_pic") ? file(st.get(k)) : st.get(k));
            }
            x.close("store_item").open("ads");
            for (Map<String, String> ad : seed.where("storeAd", "storeid", id)) adItem(x, ad);
            x.close("ads");
        }
        return Reply.xml(x.close("store"));
    }

    /** A path of the client server as a full address. */
    private String file(String path) {
        return path == null || path.isEmpty() ? "" : "http://wd.newsportal.example:9696/" + path;
    }

    // ---- lottery and prize records ----

    /**
     * One draw a day for a registered member; the prizes take turns (by member and draw count)
     * among those still in stock, "谢谢参与" (stock -1) always being one. A won prize is kept in
     * the member's records, not yet collected (status 0).
     */
    private Reply draw(String memberId) {
        if (members.byId(memberId) == null) return prizes("1", "该用户不存在", new ArrayList<>());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        int count = 0;
        for (Map<String, String> d : draws) {
            if (d.get("memberId").equals(memberId)) {
                count++;
                if (d.get("time").startsWith(today)) return prizes("2", "今天已经抽过奖了", new ArrayList<>());
            }
        }
        List<Map<String, String>> open = new ArrayList<>();
        for (Map<String, String> p : seed.table("prize")) {
            long left = stock.get(p.get("id"));
            if (left != 0) open.add(p);
        }
        Map<String, String> p = open.get((int) ((NewsApi.num(memberId) + count) % open.size()));
        Map<String, String> d = new LinkedHashMap<>();
        d.put("id", String.valueOf(draws.size() + 1));
        d.put("memberId", memberId);
        d.put("prizeId", p.get("id"));
        d.put("time", Out.now());
        d.put("status", "0");
        draws.add(d);
        List<Map<String, String>> won = new ArrayList<>();
        if (stock.get(p.get("id")) > 0) {
            stock.put(p.get("id"), stock.get(p.get("id")) - 1);
            won.add(d);
        }
        return prizes("0", won.isEmpty() ? "谢谢参与" : "恭喜您抽中" + p.get("name"), won);
    }

    /** The member's won prizes, newest first. */
    private Reply exchanges(String memberId) {
        if (members.byId(memberId) == null) return prizes("1", "该用户不存在", new ArrayList<>());
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> d : draws) {
            if (d.get("memberId").equals(memberId) && NewsApi.num(seed.find("prize", "id", d.get("prizeId")).get("stock")) >= 0) {
                mine.add(0, d);
            }
        }
        return prizes("0", "查询成功", mine);
    }

    /** A prize record by its id. */
    private Reply prize(String id) {
        List<Map<String, String>> one = new ArrayList<>();
        for (Map<String, String> d : draws) {
            if (d.get("id").equals(id)) one.add(d);
        }
        return one.isEmpty() ? prizes("1", "该奖品不存在", one) : prizes("0", "查询成功", one);
    }

    private Reply prizes(String code, String desc, List<Map<String, String>> records) {
        Out.Xml x = new Out.Xml().open("result").el("resCode", code).el("resDesc", desc).open("prizes");
        for (Map<String, String> d : records) {
            Map<String, String> p = seed.find("prize", "id", d.get("prizeId"));
            x.open("prize").el("id", d.get("id")).el("name", p.get("name"))
                    .el("picture", file(p.get("picture"))).el("time", d.get("time")).el("status", d.get("status"))
                    .close("prize");
        }
        return Reply.xml(x.close("prizes").close("result"));
    }

    // ---- print-paper orders ----

    private Reply orderList() {
        Out.Xml x = new Out.Xml().open("root").el("version", "1").open("NewsPapers");
        for (Map<String, String> p : seed.table("orderPaper")) {
            x.open("NewsPaper").el("productId", p.get("productId")).el("productName", p.get("productName")).close("NewsPaper");
        }
        x.close("NewsPapers").open("OrderSeasons");
        for (Map<String, String> s : seed.table("orderSeason")) {
            x.open("OrderSeason").el("OrderType", s.get("orderType")).el("OrderTypeName", s.get("orderTypeName"))
                    .close("OrderSeason");
        }
        return Reply.xml(x.close("OrderSeasons").close("root"));
    }

    /** Keeps an order for a paper and term of the list, from a named reader with a mobile number and address. */
    private Reply saveOrder(Call c) {
        int code = 0;
        if (c.p("name").isEmpty() || c.p("address").isEmpty() || !c.p("telNo").matches("^1[3-9][0-9]{9}$")
                || seed.find("orderPaper", "productId", c.p("productId")) == null
                || seed.find("orderSeason", "orderType", c.p("orderType")) == null) {
            code = 1;
        } else {
            Map<String, String> order = new LinkedHashMap<>();
            order.put("id", String.valueOf(orders.size() + 1));
            for (String k : new String[]{"name", "telNo", "address", "productId", "orderType", "userId"}) {
                order.put(k, c.p(k));
            }
            order.put("time", Out.now());
            orders.add(order);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("type", "orderPaper");
        out.put("code", code);
        return Reply.json(out);
    }

    List<Map<String, String>> orders() {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> o : orders) out.add(new LinkedHashMap<>(o));
        return out;
    }

    // ---- members ----

    /**
     * The daily sign-in: resCode 0 and the days signed in a row up to today, or 35699 when the
     * member already signed in today.
     */
    private Reply signIn(String tel) {
        Map<String, String> m = members.byTel(tel);
        if (m == null) return MemberApi.result("1", "该用户不存在");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        String today = day.format(cal.getTime());
        List<String> days = signIns.computeIfAbsent(tel, k -> new ArrayList<>());
        if (days.contains(today)) {
            return Reply.xml(new Out.Xml().open("result").el("resCode", "35699").el("resDesc", "今天已经签到")
                    .el("ArrivedDays", streak(days)).close("result"));
        }
        days.add(today);
        return Reply.xml(new Out.Xml().open("result").el("resCode", "0").el("resDesc", "签到成功")
                .el("ArrivedDays", streak(days)).close("result"));
    }

    /** Days signed in a row, ending today. */
    private static int streak(List<String> days) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        int n = 0;
        while (days.contains(day.format(cal.getTime()))) {
            n++;
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        return n;
    }

    /** The older user centre's log-in reply carries the member's sign-in streak too; a refused one is the program's. */
    private Reply login(Call c) {
        Map<String, String> m = members.byTel(c.p("tel"));
        if (m == null || !m.get("psword").equalsIgnoreCase(c.p("psword"))) return null;
        Out.Xml x = new Out.Xml().open("memberInfo").el("resCode", "0").el("resDesc", "登录成功");
        for (String k : new String[]{"id", "memName", "realName", "telPhone", "email", "address", "createTime"}) {
            x.text(k, m.get(k));
        }
        return Reply.xml(x.el("ArrivedDays", streak(signIns.getOrDefault(m.get("telPhone"), new ArrayList<>())))
                .close("memberInfo"));
    }

    /** The older user centre lists a member's addresses by member id alone. */
    private Reply addressList(Call c) {
        if (c.has("psword")) return null;
        Map<String, String> m = members.byId(c.p("memberId"));
        return m == null ? MemberApi.result("1", "该用户不存在") : members.addressList(m);
    }

    // ---- weather, pages ----

    /** A YQL weather.forecast answer for the woeid the query names: Fahrenheit unless it asks u='c'. */
    private Reply yahooWeather(String q) {
        Matcher m = WOEID.matcher(q);
        List<Map<String, String>> days = m.find() ? seed.where("yahooForecast", "woeid", m.group(1)) : new ArrayList<>();
        boolean celsius = q.replace(" ", "").contains("u='c'");
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("count", days.isEmpty() ? 0 : 1);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        query.put("created", iso.format(Calendar.getInstance().getTime()));
        query.put("lang", "en-US");
        if (days.isEmpty()) {
            query.put("results", null);
        } else {
            List<Object> forecast = new ArrayList<>();
            for (Map<String, String> d : days) {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DAY_OF_MONTH, (int) NewsApi.num(d.get("day")));
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("code", d.get("code"));
                f.put("date", new SimpleDateFormat("dd MMM yyyy", Locale.US).format(cal.getTime()));
                f.put("day", new SimpleDateFormat("EEE", Locale.US).format(cal.getTime()));
                f.put("high", temp(d.get("high"), celsius));
                f.put("low", temp(d.get("low"), celsius));
                f.put("text", d.get("text"));
                forecast.add(f);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("forecast", forecast);
            Map<String, Object> channel = new LinkedHashMap<>();
            channel.put("item", item);
            Map<String, Object> results = new LinkedHashMap<>();
            results.put("channel", channel);
            query.put("results", results);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("query", query);
        return Reply.json(out);
    }

    private static String temp(String fahrenheit, boolean celsius) {
        long f = NewsApi.num(fahrenheit);
        return String.valueOf(celsius ? Math.round((f - 32) * 5 / 9.0) : f);
    }

    /** The audio and video list page the video tab shows: the seed's videos, newest first. */
    private Reply audioList() {
        StringBuilder body = new StringBuilder("<ul>");
        for (Map<String, String> v : NewsApi.newestFirst(seed.table("video"), "createTime", null)) {
            body.append("<li><a href=\"").append(Out.esc(v.get("videoPath"))).append("\">")
                    .append(Out.esc(v.get("title"))).append("</a> ").append(Out.esc(v.get("createTime"))).append("</li>");
        }
        return Reply.html(page("视听廊坊", body.append("</ul>").toString()));
    }

    private Reply regProtocol() {
        StringBuilder body = new StringBuilder();
        for (Map<String, String> item : seed.table("regProtocol")) {
            body.append("<p>").append(Out.esc(item.get("item"))).append("</p>");
        }
        return Reply.html(page("廊坊云报用户注册协议", body.toString()));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/><title>" + Out.esc(title)
                + "</title></head><body><h2>" + Out.esc(title) + "</h2>" + body + "</body></html>";
    }
}
