/*
 * Tests the 报刊 tab and the epaper reader. They cover the paper list from the server or the
 * database, EpaperDisplayActivity showing plates as local files under
 * DOWNLOAD/paperId/volumeId/plateId, plate, article and date switching through dialogs, calls into
 * the JavaScript bridge, links and hot regions, and both issue XML parsers. The WebView does not
 * run pages under Robolectric, so the tests read the last URL loaded into it and call its client
 * or bridge by hand through Host. The static helpers offline, clearFiles and choose are shared
 * with the other test classes.
 */
package com.lz.activity.langfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.activity.langfang.database.bean.Article;
import com.lz.activity.langfang.database.bean.Paper;
import com.lz.activity.langfang.database.bean.Plate;
import com.lz.activity.langfang.database.bean.Volumel;
import com.lz.activity.langfang.network.api.FileDirProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.network.procotol.DownLoadCenterXMLProtocol;
import com.lz.activity.langfang.network.procotol.LoadSecondHomeActionProtocol;
import com.lz.activity.langfang.ui.activity.MainActivity;
import com.lz.activity.langfang.ui.epaper.ContentActivity;
import com.lz.activity.langfang.ui.epaper.EpaperDisplayActivity;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The 报刊 tab: the paper list, reading an issue, its articles and hot regions. */
@RunWith(RobolectricTestRunner.class)
public class EpaperTest {

    /**
     * The local folder of paper 1, holding its issue XML and a volumeId/plateId tree of unzipped
     * plates.
     */
    private static final String PAPER_1 = FileDirProvider.DOWNLOAD + "/1";

    @Before
    public void clearAppFiles() throws IOException {
        clearFiles();
    }

    @Test
    public void paperListComesFromTheServerAndIsKept() throws Exception {
        MainActivity main = Host.start();
        Host.tapTab(main, 1);
        // The test waits for the second paper's name, which comes only with the server's list.
        Host.waitFor("the papers", () -> texts(main).contains("廊坊都市报"));
        List<String> texts = texts(main);
        // Each row shows its update time after the 更新至: label.
        assertTrue(texts.toString(), texts.contains("廊坊日报") && texts.contains("更新至: 2024-05-20"));
        // The server's papers are stored in the database for later offline visits.
        assertEquals(2, LzApplication.getDaoSession().getPaperDao().loadAll().size());

        RecyclerView list = main.findViewById(R.id.epaper_list);
        // The tap starts the reader. Its intent is read from the shadow instead of launching the
        // activity.
        list.getChildAt(0).performClick();
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(EpaperDisplayActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("廊坊日报", read.getStringExtra("paperName"));
        assertEquals(1L, read.getLongExtra("paperId", 0));
        assertEquals("102", read.getStringExtra("paperVersionId"));
    }

    @Test
    public void withoutTheServerThePaperListComesFromTheDatabase() throws Exception {
        MainActivity main = Host.start();
        // the list kept by an earlier visit
        Paper kept = new Paper();
        kept.setId(1L);
        kept.setName("廊坊日报");
        kept.setVersionId("101");
        // The month argument of GregorianCalendar is zero-based, so this date matches the label
        // asserted below.
        kept.setUpdateTime(new GregorianCalendar(2024, 4, 19).getTime());
        LzApplication.getDaoSession().getPaperDao().insertOrReplace(kept);
        offline(() -> {
            Host.tapTab(main, 1);
            Host.waitFor("the kept papers", () -> texts(main).contains("廊坊日报"));
            return null;
        });
        List<String> texts = texts(main);
        // Offline, only the stored row shows, with its own date, and the paper that exists only on
        // the server is absent.
        assertTrue(texts.toString(), texts.contains("更新至: 2024-05-19") && !texts.contains("廊坊都市报"));
    }

    @Test
    public void readingAnIssueShowsItsPlatesAndSwitchesPlateArticleAndDate() throws Exception {
        EpaperDisplayActivity display = openIssue();
        WebView page = display.findViewById(R.id.paper_view);
        assertEquals("廊坊日报", ((TextView) display.findViewById(R.id.toolbar_epaper_title)).getText().toString());
        // The issue XML is saved under the paper's folder, named by version id.
        assertTrue(new File(PAPER_1, "102.xml").isFile());
        // The hot region script is a download of its own, beside the plate's.
        Host.waitFor("the region script", () -> new File(FileDirProvider.CACHE, "region.js").isFile());
        assertTrue(new File(FileDirProvider.CACHE, "region.js").isFile());
        // the page, once loaded, is told the file server through its script
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // Once the page has loaded, the reader hands it the file server by calling getsrc through
        // a javascript: URL.
        assertEquals("javascript:getsrc('" + ServerURLProvider.CDMA_FILE_SERVER + "')", shadowOf(page).getLastLoadedUrl());

        // Row 1 of the plate dialog is the second plate.
        List<String> plates = choose(display, R.id.plate_choose, 1);
        assertTrue(plates.toString(), plates.contains("A01 要闻") && plates.contains("A02 本地"));
        // The plate path is volumeId/plateId/name under PAPER_1.
        Host.waitFor("the second plate", () -> plateShown(page, "102/1022/A02"));

        List<String> articles = choose(display, R.id.article_choose, 0);
        // 文章目录 is the dialog's title text, so row 0 is the first article of the shown plate.
        assertEquals("[文章目录, 光明道恢复双向通行, 早高峰公交加密发车]", articles.toString());
        assertEquals("javascript:passEssayID('10221','廊坊日报','光明道恢复双向通行')", shadowOf(page).getLastLoadedUrl());

        display.findViewById(R.id.volume_choose).performClick();
        Host.pass(100);
        // Each day in the date dialog is tagged with its issue name.
        View day = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("20240519");
        assertTrue(day.isClickable());
        day.performClick();
        Host.waitFor("the 19th's first plate", () -> plateShown(page, "101/1011/A01"));
    }

    @Test
    public void aContentsTitleWithAnApostropheIsPassedToThePageEscaped() throws Exception {
        EpaperDisplayActivity display = openIssue();
        WebView page = display.findViewById(R.id.paper_view);
        choose(display, R.id.article_choose, 2);
        // The title goes into a single-quoted JavaScript string, so its apostrophe arrives escaped
        // with a backslash.
        assertEquals("javascript:passEssayID('10213','廊坊日报','McDonald\\'s 廊坊万达店开业')", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void anArticleOfThePlateOpensInContentActivity() throws Exception {
        EpaperDisplayActivity display = openIssue();
        String html = new String(Files.readAllBytes(new File(PAPER_1 + "/102/1021/A01.htm").toPath()), StandardCharsets.UTF_8);
        // The regex takes the inner HTML of the article's div from the stored plate page, the
        // value the page would hand to the bridge.
        Matcher article = Pattern.compile("<div id=\"article_10211\">(.*?)</div>").matcher(html);
        assertTrue(article.find());
        // Calls the clickOnAndroid bridge method the way the page's script would, with the HTML,
        // article id, paper and title.
        Host.bridge(display.findViewById(R.id.paper_view), "clickOnAndroid", article.group(1), "10211", "廊坊日报", "重点项目建设推进会召开");

        ContentActivity content = Host.follow(display, ContentActivity.class);
        List<String> texts = Host.visibleTexts(content.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("重点项目建设推进会召开") && texts.contains("廊坊日报"));
        String body = ((TextView) content.findViewById(R.id.epaper_article_content)).getText().toString();
        // The body shows the article's text with its HTML tags removed.
        assertTrue(body, body.contains("加快项目落地") && !body.contains("<p>"));
    }

    @Test
    public void aLinkOfThePlateToAnotherSiteOpensInTheBrowser() throws Exception {
        EpaperDisplayActivity display = openIssue();
        WebView page = display.findViewById(R.id.paper_view);
        // tapLink returning true means the reader took over the link instead of letting the
        // WebView load it.
        assertTrue(Host.tapLink(page, "http://outside.example/page.html"));
        Intent browser = shadowOf(display).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://outside.example/page.html", browser.getDataString());
        assertTrue(plateShown(page, "102/1021/A01"));
        // a page of the paper's own file server opens in the reader
        Host.tapLink(page, ServerURLProvider.CDMA_FILE_SERVER + "epaper/region/9001.html");
        // A link on the file server given to the page is loaded into the reader itself.
        assertEquals(ServerURLProvider.CDMA_FILE_SERVER + "epaper/region/9001.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aHotRegionOpensItsAssociatedContent() throws Exception {
        EpaperDisplayActivity display = openIssue();
        // Calls the bridge with a hot region id. The reader stores the region's XML in
        // HOT_REGION_DATA_CACHE and then starts ContentActivity.
        Host.bridge(display.findViewById(R.id.paper_view), "clickGetHotId", "9001");
        Host.waitFor("the region's content", () -> shadowOf(display).peekNextStartedActivity() != null);
        assertTrue(new File(FileDirProvider.HOT_REGION_DATA_CACHE, "hot_region_9001.xml").isFile());

        ContentActivity content = Host.follow(display, ContentActivity.class);
        String body = ((TextView) content.findViewById(R.id.epaper_article_content)).getText().toString();
        assertTrue(body, body.contains("航拍廊坊临空经济区"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void issueXmlFillsThePlatesIssuesAndArticlesTheScreensRead() throws Exception {
        // One subject, two issues with the newer first, and one plate carrying one region and two
        // articles.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><contact>"
                + "<subjects><subject><id>1</id><name>要闻</name></subject></subjects>"
                + "<volumels><volumel><id>102</id><name>20240520</name><publishDate>2024-05-20</publishDate></volumel>"
                + "<volumel><id>101</id><name>20240519</name><publishDate>2024-05-19</publishDate></volumel></volumels>"
                + "<plates><plate><id>1021</id><name>A01</name><path>http://f/epaper/1/102/1021/A01.htm</path>"
                + "<isExistRegion>1</isExistRegion><subjectId>1</subjectId><subjectName>要闻</subjectName>"
                + "<regions><region><id>9001</id><left>60</left><path>http://f/epaper/region/9001.html</path></region></regions>"
                + "<articles><article><serialNo>10211</serialNo><title>重点项目建设推进会召开</title></article>"
                + "<article><serialNo>10212</serialNo><title>三条跨区域公交线路开通</title></article></articles>"
                + "</plate></plates><regionSrc>http://f/epaper/js/regionScript.zip</regionSrc></contact>";
        File file = File.createTempFile("issue", ".xml");
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        // One parser reads a file path and the other reads the XML string. Both must build the
        // same lists and keys.
        Map<String, Object> read = LoadSecondHomeActionProtocol.getInstance().parse(file.getPath());
        Map<String, Object> center = DownLoadCenterXMLProtocol.getInstance().parse(xml);
        // The raw Map array needs the unchecked casts allowed above.
        for (Map<String, Object> data : new Map[]{read, center}) {
            Plate plate = ((List<Plate>) data.get("listPlates")).get(0);
            assertEquals(1021, plate.getId());
            assertEquals("http://f/epaper/1/102/1021/A01.htm", plate.getPath());
            assertEquals("要闻", plate.getSubject().getName());
            assertEquals("9001", plate.getRegion().get(0).getId());
            List<Article> articles = plate.getListArticles();
            assertEquals("10212", articles.get(1).getSerialNo());
            assertEquals("三条跨区域公交线路开通", articles.get(1).getTitle());
            List<Volumel> volumes = (List<Volumel>) data.get("listVolumel");
            // The issues keep their XML order, so index 1 is issue 101.
            assertEquals(101, volumes.get(1).getId());
            assertEquals("20240519", volumes.get(1).getName());
            assertEquals("2024-05-20", volumes.get(0).getPublishDate());
            assertEquals("http://f/epaper/js/regionScript.zip", data.get("regionSrc"));
        }
    }

    // ---- helpers ----

    /**
     * Empties the app's folder. FileDirProvider fixes it once per test JVM, so files of an earlier
     * test would otherwise still be there.
     */
    static void clearFiles() throws IOException {
        File root = new File(FileDirProvider.ROOT);
        if (root.exists()) {
            try (Stream<Path> files = Files.walk(root.toPath())) {
                // Paths are deleted in reverse order so children go before their folders. A failed
                // delete is ignored.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    static List<String> texts(Activity activity) {
        return Host.visibleTexts(activity.getWindow().getDecorView());
    }

    /** Runs the steps with the app's HTTP pointed at a closed port, as when the network is down. */
    static <T> T offline(Callable<T> steps) throws Exception {
        // Host.server() runs first, and the current proxyPort is kept so it can be put back
        // afterward.
        Host.server();
        String port = System.getProperty("http.proxyPort");
        int closed;
        // Binding port 0 gets a free port. Closing it leaves that port with nothing listening, so
        // the app's connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closed));
        try {
            return steps.call();
        } finally {
            // The old port is put back even when the steps throw.
            System.setProperty("http.proxyPort", port);
        }
    }

    /** EpaperDisplayActivity as the 报刊 list opens it for 廊坊日报, once its first plate is shown. */
    private static EpaperDisplayActivity openIssue() throws Exception {
        Host.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpaperDisplayActivity.class)
                .putExtra("paperName", "廊坊日报").putExtra("paperId", 1L).putExtra("paperVersionId", "102");
        // The intent carries the same extras the paper list puts on it for 廊坊日报.
        EpaperDisplayActivity display = Robolectric.buildActivity(EpaperDisplayActivity.class, intent).setup().get();
        WebView page = display.findViewById(R.id.paper_view);
        Host.waitFor("the first plate", () -> plateShown(page, "102/1021/A01"));
        assertTrue(new File(PAPER_1 + "/102/1021/A01.htm").isFile());
        return display;
    }

    private static boolean plateShown(WebView page, String plate) {
        return ("file://" + PAPER_1 + "/" + plate + ".htm").equals(shadowOf(page).getLastLoadedUrl());
    }

    /** Opens the name list behind a button, returns what it shows and picks one row. */
    static List<String> choose(Activity activity, int button, int row) {
        activity.findViewById(button).performClick();
        Host.pass(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's texts are collected before the pick, since the pick may close the dialog.
        List<String> texts = Host.visibleTexts(dialog.getWindow().getDecorView());
        ListView list = dialog.findViewById(R.id.list_article_plate);
        // Passes the child view at that position, so only rows currently laid out can be picked.
        list.performItemClick(list.getChildAt(row), row, row);
        return texts;
    }
}
