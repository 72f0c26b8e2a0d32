// Stand-in for the vendor's e-paper and update server (wendao/*, updateVersion, releaseNote, down.action) and its file server: products, issues, plate zips, hot regions, the app update.
package stubserver;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * E-paper endpoints and files. A plate's path is {@code <fileServer>epaper/<product>/<volume>/<plate>/<name>.htm};
 * the app downloads {@code <path>.zip}, which holds {@code <name>.htm}. The page draws the plate
 * image with its article and hot areas and uses region.js from the region script zip, unpacked
 * four folders up (the cache or offline folder).
 */
final class PaperApi {

    private static final Pattern PLATE_ZIP = Pattern.compile("(?:^|/)epaper/(\\d+)/(\\d+)/(\\d+)/(\\w+)\\.htm\\.zip$");
    private static final Pattern REGION_PAGE = Pattern.compile("(?:^|/)epaper/region/(\\w+)\\.html$");
    private static final Pattern RELEASE_NOTE = Pattern.compile("^/releaseNote/([^/]+)\\.txt$");
    private static final String REGION_ZIP = "epaper/js/regionScript.zip";

    private final Seed seed;
    /** The version number the update server reports; the seed's "version" setting at start. */
    int version;

    PaperApi(Seed seed) {
        this.seed = seed;
        version = (int) NewsApi.num(seed.setting("version"));
    }

    private String fileServer() {
        return seed.setting("fileServer");
    }

    Reply handle(Call c) {
        switch (c.path) {
            case "/wendao/custombuilt/queryProductsByCustomerCodeAction.action":
                return products(c.p("serialInfo"));
            case "/wendao/nav/searchPlateAction.action":
                return plates(c.p("productId"), c.p("volumelId"));
            case "/wendao/nav/searchRegionAction.action":
            case "/wendao/nav/searchPreviewRegionAction.action":
                return region(c.p("regionId"));
            case "/updateVersion/getVersionByDitch.action":
                return Reply.text(200, String.valueOf(version));
            case "/down.action":
                return apk(c.p("ditch"), c.p("filename"));
            default:
                Matcher m = RELEASE_NOTE.matcher(c.path);
                return m.find() ? releaseNote() : null;
        }
    }

    /** The products with their newest issue. */
    private Reply products(String serial) {
        Out.Xml x = new Out.Xml().open("root").el("serialId", serial.isEmpty() ? "langfang" : serial).open("products");
        for (Map<String, String> p : seed.table("product")) {
            List<Map<String, String>> vols = volumes(p.get("id"));
            Map<String, String> latest = vols.isEmpty() ? null : vols.get(0);
            x.open("product").el("id", p.get("id")).el("name", p.get("name")).el("pay", "0").el("type", "1");
            if (latest != null) {
                x.el("volumelId", latest.get("id")).el("volumelName", latest.get("name"))
                        .el("printingDate", latest.get("publishDate"))
                        .el("plateNum", seed.where("plate", "volumeId", latest.get("id")).size());
            }
            x.el("facepathPhone", fileServer() + p.get("facepath")).close("product");
        }
        return Reply.xml(x.close("products").close("root"));
    }

    List<Map<String, String>> volumes(String productId) {
        List<Map<String, String>> vols = new ArrayList<>(seed.where("volume", "productId", productId));
        vols.sort(Comparator.comparing((Map<String, String> v) -> v.get("publishDate")).reversed());
        return vols;
    }

    private Reply plates(String productId, String volumeId) {
        return plates(productId, volumeId, fileServer());
    }

    /**
     * One issue: the subjects, all issues of the product (newest first), and the plates,
     * their files on the given file server.
     */
    Reply plates(String productId, String volumeId, String fileServer) {
        Map<String, String> product = seed.find("product", "id", productId);
        Map<String, String> volume = seed.find("volume", "id", volumeId);
        Out.Xml x = new Out.Xml().open("contact");
        if (product == null || volume == null || !productId.equals(volume.get("productId"))) {
            return Reply.xml(x.close("contact"));
        }
        x.open("subjects");
        for (Map<String, String> s : seed.table("subject")) {
            x.open("subject").el("id", s.get("id")).el("name", s.get("name")).close("subject");
        }
        x.close("subjects").open("volumels");
        for (Map<String, String> v : volumes(productId)) {
            x.open("volumel").el("id", v.get("id")).el("name", v.get("name"))
                    .el("publishDate", v.get("publishDate")).close("volumel");
        }
        x.close("volumels").open("plates");
        long total = 0;
        List<String> regionFiles = new ArrayList<>();
        for (Map<String, String> plate : seed.where("plate", "volumeId", volumeId)) {
            String base = fileServer + plateDir(productId, plate);
            Map<String, String> subject = seed.find("subject", "id", plate.get("subjectId"));
            List<Map<String, String>> hot = seed.where("hotRegion", "plateId", plate.get("id"));
            x.open("plate").el("id", plate.get("id")).el("name", plate.get("name"))
                    .el("path", base + plate.get("name") + ".htm").el("thumbnail", base + plate.get("name") + ".png")
                    .el("productName", product.get("name")).el("isExistRegion", hot.isEmpty() ? "0" : "1")
                    .el("subjectId", plate.get("subjectId")).el("subjectName", subject != null ? subject.get("name") : "")
                    .open("regions");
            for (Map<String, String> r : hot) {
                x.open("region").el("id", r.get("id")).el("left", r.get("left")).el("top", r.get("top"))
                        .el("width", r.get("width")).el("height", r.get("height"))
                        .el("path", fileServer + "epaper/region/" + r.get("id") + ".html").close("region");
                regionFiles.add(fileServer + "epaper/region/" + r.get("id") + ".html");
            }
            x.close("regions").open("articles");
            for (Map<String, String> a : seed.where("paperArticle", "plateId", plate.get("id"))) {
                x.open("article").el("serialNo", a.get("serialNo")).el("title", a.get("title")).close("article");
            }
            x.close("articles").close("plate");
            total += plateZip(product, volume, plate, fileServer).length;
        }
        x.close("plates").open("regionFiles");
        for (String f : regionFiles) x.el("regionFile", f);
        x.close("regionFiles").el("totalSize", total).el("filesSize", total)
                .el("regionSrc", fileServer + REGION_ZIP);
        return Reply.xml(x.close("contact"));
    }

    static String plateDir(String productId, Map<String, String> plate) {
        return "epaper/" + productId + "/" + plate.get("volumeId") + "/" + plate.get("id") + "/";
    }

    /** A hot region with its associated content (a page on the file server). */
    private Reply region(String regionId) {
        Map<String, String> r = seed.find("hotRegion", "id", regionId);
        Out.Xml x = new Out.Xml().open("regionInfo");
        if (r != null) {
            Map<String, String> plate = seed.find("plate", "id", r.get("plateId"));
            Map<String, String> volume = plate != null ? seed.find("volume", "id", plate.get("volumeId")) : null;
            String day = volume != null ? volume.get("publishDate") : "";
            x.open("region").el("region_id", r.get("id")).el("region_height", r.get("height"))
                    .el("region_width", r.get("width")).el("region_startX", r.get("left"))
                    .el("region_startY", r.get("top")).el("region_title", r.get("title"))
                    .el("associateType", "1").el("region_startDate", day).el("region_endDate", day).close("region")
                    .open("shadeContent").el("shadeContent_id", r.get("id")).el("shadeContent_isupload", "0")
                    .el("shadeContent_content", r.get("title")).el("shadeContent_type", "1").close("shadeContent")
                    .open("associateContents").open("associateContent")
                    .el("associateContent_id", r.get("id")).el("associateContent_name", r.get("title"))
                    .el("associateContent_path", fileServer() + "epaper/region/" + r.get("id") + ".html")
                    .close("associateContent").close("associateContents");
        }
        return Reply.xml(x.close("regionInfo"));
    }

    private Reply releaseNote() {
        Out.Xml x = new Out.Xml().open("releaseNote");
        List<Map<String, String>> items = seed.table("releaseNote");
        for (int i = 0; i < items.size(); i++) {
            x.el("item", items.get(i).get("item") + (i < items.size() - 1 ? "\n" : ""));
        }
        return Reply.xml(x.close("releaseNote"));
    }

    /** The update package: an archive named as asked, holding the manifest and release note of this version. */
    private Reply apk(String ditch, String fileName) {
        String name = fileName.isEmpty() ? "langfang_" + version + ".apk" : fileName;
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("AndroidManifest.xml", Out.utf8("<manifest package=\"com.lz.activity.langfang\" versionCode=\""
                + version + "\" channel=\"" + Out.esc(ditch) + "\"/>\n"));
        StringBuilder note = new StringBuilder();
        for (Map<String, String> item : seed.table("releaseNote")) note.append(item.get("item")).append('\n');
        entries.put("assets/release_note.txt", Out.utf8(note.toString()));
        return Reply.file("application/vnd.android.package-archive", Out.zip(entries), name);
    }

    // ---- files ----

    Reply file(String path) {
        return file(path, fileServer());
    }

    /** The e-paper files; the plate page names its image on the given file server. */
    Reply file(String path, String fileServer) {
        Matcher m = PLATE_ZIP.matcher(path);
        if (m.find()) {
            Map<String, String> plate = seed.find("plate", "id", m.group(3));
            Map<String, String> volume = seed.find("volume", "id", m.group(2));
            Map<String, String> product = seed.find("product", "id", m.group(1));
            if (plate == null || volume == null || product == null || !plate.get("volumeId").equals(volume.get("id"))
                    || !volume.get("productId").equals(product.get("id")) || !plate.get("name").equals(m.group(4))) {
                return null;
            }
            return Reply.of("application/zip", plateZip(product, volume, plate, fileServer));
        }
        if (path.endsWith("/" + REGION_ZIP)) {
            Map<String, byte[]> entries = new LinkedHashMap<>();
            entries.put("region.js", Out.utf8(REGION_JS));
            return Reply.of("application/zip", Out.zip(entries));
        }
        m = REGION_PAGE.matcher(path);
        if (m.find()) {
            Map<String, String> r = seed.find("hotRegion", "id", m.group(1));
            return r == null ? null : Reply.html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"/><title>"
                    + Out.esc(r.get("title")) + "</title></head><body><h3>" + Out.esc(r.get("title")) + "</h3><p>"
                    + Out.esc(r.get("content")) + "</p></body></html>");
        }
        // plate images: <name>.png beside the plate's path
        Matcher png = Pattern.compile("(?:^|/)epaper/(\\d+)/(\\d+)/(\\d+)/(\\w+)\\.png$").matcher(path);
        if (png.find() && seed.find("plate", "id", png.group(3)) != null) {
            return Reply.png(path, 300, 420);
        }
        return null;
    }

    /** The plate's zip: {@code <name>.htm}, the plate page with its articles' text inside. */
    private byte[] plateZip(Map<String, String> product, Map<String, String> volume, Map<String, String> plate,
                            String fileServer) {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put(plate.get("name") + ".htm", Out.utf8(plateHtml(product, volume, plate, fileServer)));
        return Out.zip(entries);
    }

    /** The plate page: its image (on the given file server) with its articles' and hot regions' areas. */
    String plateHtml(Map<String, String> product, Map<String, String> volume, Map<String, String> plate,
                     String fileServer) {
        String image = fileServer + plateDir(product.get("id"), plate) + plate.get("name") + ".png";
        StringBuilder areas = new StringBuilder(), texts = new StringBuilder();
        for (Map<String, String> a : seed.where("paperArticle", "plateId", plate.get("id"))) {
            areas.append("<div class=\"area\" style=\"").append(box(a)).append("\" onclick=\"passEssayID('")
                    .append(Out.js(a.get("serialNo"))).append("','").append(Out.js(product.get("name"))).append("','")
                    .append(Out.js(a.get("title"))).append("')\"></div>\n");
            texts.append("<div id=\"article_").append(Out.esc(a.get("serialNo"))).append("\"><h3>")
                    .append(Out.esc(a.get("title"))).append("</h3>");
            for (String para : a.get("content").split("¶")) {
                texts.append("<p>").append(Out.esc(para.trim())).append("</p>");
            }
            texts.append("</div>\n");
        }
        for (Map<String, String> r : seed.where("hotRegion", "plateId", plate.get("id"))) {
            areas.append("<div class=\"hot\" style=\"").append(box(r)).append("\" onclick=\"hotRegion('")
                    .append(Out.js(r.get("id"))).append("')\"></div>\n");
        }
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/>"
                + "<title>" + Out.esc(product.get("name") + " " + volume.get("publishDate") + " " + plate.get("name")) + "</title>"
                + "<style>#plate{position:relative}#plate img{width:100%}.area,.hot{position:absolute}"
                + ".hot{border:1px dashed #c00}#texts{display:none}</style>"
                + "<script src=\"../../../../region.js\"></script></head><body>\n"
                + "<div id=\"plate\"><img src=\"" + Out.esc(image) + "\" data-src=\"" + Out.esc(image.substring(fileServer.length()))
                + "\"/>\n" + areas + "</div>\n<div id=\"texts\">\n" + texts + "</div>\n</body></html>\n";
        return html;
    }

    private static String box(Map<String, String> r) {
        return "left:" + r.get("left") + "%;top:" + r.get("top") + "%;width:" + r.get("width") + "%;height:"
                + r.get("height") + "%";
    }

    /** The plate pages' script: image base, opening an article and a hot region through the "demo" bridge. */
    private static final String REGION_JS = ""
            + "var fileServer = '';\n"
            + "function getsrc(src) {\n"
            + "  fileServer = src;\n"
            + "  var imgs = document.getElementsByTagName('img');\n"
            + "  for (var i = 0; i < imgs.length; i++) {\n"
            + "    var rel = imgs[i].getAttribute('data-src');\n"
            + "    if (rel) imgs[i].src = src + rel;\n"
            + "  }\n"
            + "}\n"
            + "function passEssayID(id, paperName, title) {\n"
            + "  var el = document.getElementById('article_' + id);\n"
            + "  window.demo.clickOnAndroid(el ? el.innerHTML : '', id, paperName, title);\n"
            + "}\n"
            + "function hotRegion(id) {\n"
            + "  window.demo.clickGetHotId(id);\n"
            + "}\n";
}
