/*
 * Tests of the older build's e-paper tab, each started through Host.olderStart and, where needed,
 * tab 1 of WelcomeActivity. The open helper taps a paper and returns its ContentDisplyer once the
 * first plate's page is loaded; pick chooses plates and issues from the title-bar lists;
 * Host.bridge calls the page's script methods, such as the article handover and the hot-region
 * taps; shows checks which unpacked file the WebView loaded last. The order and licence tests read
 * back what Host.server() recorded, and the licence test sets the account in Global first. The
 * Search class builds the search panels and runs SearchTask and HistoryTask on them.
 */
package com.lz.activity.langfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lz.activity.langfang.app.entry.AllHotRegionListActivity;
import com.lz.activity.langfang.app.entry.ContentActivity;
import com.lz.activity.langfang.app.entry.DisplayActivity;
import com.lz.activity.langfang.app.entry.EpaperActivity;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.entry.WelcomeActivity;
import com.lz.activity.langfang.app.entry.adapter.ProductListItem;
import com.lz.activity.langfang.app.entry.handler.PaperHandler;
import com.lz.activity.langfang.app.entry.task.HistoryTask;
import com.lz.activity.langfang.app.entry.task.LoadDefautlPlateDataTask;
import com.lz.activity.langfang.app.entry.task.SearchTask;
import com.lz.activity.langfang.app.entry.view.ScrollLayout;
import com.lz.activity.langfang.app.entry.widget.ContentDisplyer;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.db.impl.SearchHistoryDB;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older version's e-paper (tab 1 of WelcomeActivity): its papers, plates, issues, articles and
 * hot regions, the print-paper order, the paid plates' licence check, and the e-paper search.
 */
@RunWith(Host.OlderProcessRunner.class)
public class OlderEpaperTest {

    /**
     * The first paper is opened, then its plates and issues are switched, an article is handed
     * over, and each kind of hot region is tapped in turn.
     */
    @Test
    public void theEpaperTabListsThePapersAndOpensOneWhosePlatesIssuesArticlesAndHotRegionsOpen() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        Host.olderTab(welcome, 1);
        View screen = welcome.getWindow().getDecorView();
        Host.waitFor("the papers", () -> Host.visibleTexts(screen).contains("廊坊都市报"));
        assertTrue(Host.visibleTexts(screen).contains("廊坊日报"));

        // open returns only once the newest issue's first plate is loaded; its page is the file
        // unpacked at paper/issue/plate/name under FileDirProvider.DOWNLOAD.
        ContentDisplyer reader = open(welcome, "廊坊日报", "1/102/1021/A01");
        assertEquals("[A01 要闻, 20240520]", texts(reader, "A01 要闻", "20240520").toString());
        // pick returns the rows the list showed before the tap, here the newest issue's two
        // plates.
        assertEquals("[A01 要闻, A02 本地]", pick(reader.getName(), "A02 本地").toString());
        Host.waitFor("the second plate", () -> shows(reader, "1/102/1022/A02"));
        // The issue list is newest first; picking the older issue loads that issue's first plate.
        assertEquals("[20240520, 20240519]", pick(reader.getVersion(), "20240519").toString());
        Host.waitFor("the 19th's first plate", () -> shows(reader, "1/101/1011/A01"));
        assertEquals("A01 要闻", reader.getName().getText().toString());

        // an article of the page, as its script hands it over
        String page = new String(Files.readAllBytes(new File(FileDirProvider.DOWNLOAD + "/1/101/1011/A01.htm").toPath()),
                StandardCharsets.UTF_8);
        // The article's markup is cut from the unpacked page, from the div whose id carries the
        // article's id, and is handed to clickOnAndroid as the page's script would hand it.
        Matcher article = Pattern.compile("<div id=\"article_10111\">(.*?)</div>").matcher(page);
        assertTrue(page, article.find());
        Host.bridge(reader.getWebView(), "clickOnAndroid", article.group(1), "10111", "廊坊日报", "廊坊文化旅游节今日开幕");
        ContentActivity content = Host.follow(welcome, ContentActivity.class);
        String text = waitForText(content, "美食市集等百余项活动");
        // No '<' may be left, so the article's markup must be rendered to text, not shown as raw
        // tags.
        assertTrue(text, text.contains("廊坊文化旅游节今日开幕") && text.contains("廊坊日报") && text.contains("2024-05-19")
                && !text.contains("<"));

        // a hot region with two texts: a list to choose from, then the one chosen
        pick(reader.getVersion(), "20240520");
        Host.waitFor("the 20th's first plate", () -> shows(reader, "1/102/1021/A01"));
        Host.bridge(reader.getWebView(), "clickGetHotId", "9001");
        // Region 9001 has two texts, so a chooser activity starts instead of the content screen.
        Host.waitFor("the region's texts", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        AllHotRegionListActivity choose = Host.follow(welcome, AllHotRegionListActivity.class);
        List<String> shown = Host.visibleTexts(choose.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("扫码看项目视频") && shown.contains("临空经济区项目清单"));
        ListView list = choose.findViewById(R.id.dcPaperList);
        // Row 1 is the second text of the region.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Host.waitFor("the chosen text", () -> shadowOf(choose).peekNextStartedActivity() != null);
        text = waitForText(Host.follow(choose, ContentActivity.class), "总投资三百余亿元");
        assertTrue(text, text.contains("临空经济区项目清单"));

        // the other kinds, on the second plate: pictures in a dialog, a video for the player, addresses to choose from
        pick(reader.getName(), "A02 本地");
        Host.waitFor("the second plate", () -> shows(reader, "1/102/1022/A02"));
        Host.bridge(reader.getWebView(), "clickGetHotId", "9003");
        // Region 9003 holds pictures, shown in a dialog whose ScrollLayout has one child per
        // picture.
        Host.waitFor("the pictures", () -> Host.shownDialog() != null
                && Host.find(Host.shownDialog().getWindow().getDecorView(), ScrollLayout.class) != null);
        View pictures = Host.shownDialog().getWindow().getDecorView();
        assertEquals(2, Host.find(pictures, ScrollLayout.class).getChildCount());
        assertEquals("临空经济区图集", shadowOf(Host.shownDialog()).getTitle());
        // The dialog is cancelled, so the next Host.shownDialog call does not find it again.
        Host.shownDialog().cancel();
        Host.bridge(reader.getWebView(), "clickGetHotId", "9004");
        Host.waitFor("the video", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent video = shadowOf(welcome).getNextStartedActivity();
        assertEquals("android.intent.action.VIEW http://ctc.newsplatform.example:8888/epaper/region/9004-1.mp4 video/*",
                video.getAction() + " " + video.getData() + " " + video.getType());
        // The address dialog's row 0 is the prompt 请选择; the addresses follow it, so row 1 below is
        // the first address in the list.
        assertEquals("[请选择, http://www.langfang.example, http://www.lfrb.example]", links(reader, "9005").toString());
        ListView addresses = Host.find(Host.shownDialog().getWindow().getDecorView(), ListView.class);
        addresses.performItemClick(addresses.getChildAt(1), 1, 1);
        assertEquals("http://www.lfrb.example", shadowOf(welcome).getNextStartedActivity().getDataString());
        // a link the page hands over itself
        assertEquals("[请选择, http://www.langfang.example]", links(reader, "www.langfang.example").toString());
        // a table, in the task's own screen, which Android starts only as declared
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Host.bridge(reader.getWebView(), "clickGetHotId", "9006");
        Host.waitFor("the table", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        // The table screen is a class nested in LoadHotRegionTask and is looked up by name; its
        // WebView loads the region's spreadsheet address.
        Activity table = Host.follow(welcome, Class.forName(
                "com.lz.activity.langfang.app.entry.task.LoadHotRegionTask$ExcelHotRegionActivity").asSubclass(Activity.class));
        assertEquals("http://ctc.newsplatform.example:8888/epaper/region/9006.xls",
                shadowOf(Host.find(table.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void thePrintPaperOrderIsSentToTheOrderDesk() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        Host.olderTab(welcome, 1);
        Host.find(welcome.getWindow().getDecorView(), "订报").performClick();
        EpaperActivity order = Host.follow(welcome, EpaperActivity.class);
        Spinner papers = order.findViewById(R.id.epaper);
        Spinner terms = order.findViewById(R.id.date);
        // The spinners fill once the order data arrives: two papers and four terms.
        Host.waitFor("the papers and terms to order", () -> papers.getCount() == 2 && terms.getCount() == 4);
        papers.setSelection(1);
        // Index 1 picks the second paper and the second term; the server's record below carries
        // productId 2 and orderType 3 for these picks.
        terms.setSelection(1);
        ((EditText) order.findViewById(R.id.name)).setText("张三");
        ((EditText) order.findViewById(R.id.tel)).setText("13812345678");
        ((EditText) order.findViewById(R.id.address)).setText("广阳区新华路1号");
        Host.pass(100);
        order.findViewById(R.id.put).performClick();
        Host.waitFor("the order's answer", () -> Host.shownDialog() != null);
        List<String> said = Host.visibleTexts(Host.shownDialog().getWindow().getDecorView());
        assertTrue(said.toString(), said.contains("您已成功订阅  廊坊都市报  季订（三个月），工作人员将尽快与您电话联系，谢谢"));
        // Host.server() keeps each order it receives, so exactly one must be there.
        List<Map<String, String>> orders = Host.server().paperOrders();
        assertEquals(1, orders.size());
        assertEquals("张三 13812345678 广阳区新华路1号 2 3", String.join(" ", orders.get(0).get("name"),
                orders.get(0).get("telNo"), orders.get(0).get("address"), orders.get(0).get("productId"),
                orders.get(0).get("orderType")));
    }

    @Test
    public void aPaidPapersFirstPlateOpensAndItsNextPlateAsksForALogin() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        Host.olderTab(welcome, 1);
        // The paid paper's first plate opens without any account.
        ContentDisplyer reader = open(welcome, "廊坊都市报", "2/202/2021/01");
        pick(reader.getName(), "02 文体");
        // With no account in Global, the next plate is refused at once with the login toast.
        assertEquals("请在登录后阅读!", ShadowToast.getTextOfLatestToast());
        Host.settle(300);
        assertTrue(shows(reader, "2/202/2021/01"));
        assertEquals("01 民生", reader.getName().getText().toString());
        // The plate's folder is not created, so nothing of the refused plate was fetched.
        assertFalse(new File(FileDirProvider.DOWNLOAD + "/2/202/2022").exists());
    }

    @Test
    public void withTheReadersAccountKnownTheLicenceServerIsAskedAndItsRefusalKeepsThePlateClosed() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        // the account a sign-in keeps in Global (no screen of the older version sets it)
        Global.WENDAO_USERNAME = "13812345678";
        // Both fields are set before the tab is opened, so the reader's licence check sees the
        // account.
        Global.WENDAO_PASSWORD = "123456";
        // Requests already recorded are counted first, so only the request this plate makes is
        // read below.
        int asked = Host.server().licenceRequests().size();
        Host.olderTab(welcome, 1);
        ContentDisplyer reader = open(welcome, "廊坊都市报", "2/202/2021/01");

        pick(reader.getName(), "02 文体");
        assertEquals("正在验证阅读权限!", ShadowToast.getTextOfLatestToast());
        // The test also waits for the dialog to close, so the next pick starts after the answer
        // has been handled.
        Host.waitFor("the licence server's answer", () -> Host.server().licenceRequests().size() > asked
                && Host.shownDialog() == null);
        Map<String, String> request = Host.server().licenceRequests().get(asked);
        assertTrue(request.toString(), request.containsValue("13812345678"));

        pick(reader.getName(), "02 文体");
        // The second pick uses the server's refusal, so the toast asks for payment and the first
        // plate stays shown.
        assertEquals("您需要在付费后阅读！", ShadowToast.getTextOfLatestToast());
        Host.settle(300);
        assertTrue(shows(reader, "2/202/2021/01"));
        assertEquals("01 民生", reader.getName().getText().toString());
    }

    @Test
    public void theEpaperSearchListsTheArticlesOfAKeywordAndKeepsTheKeyword() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        // Search builds the panels that SearchTask and HistoryTask need; the search runs on
        // WelcomeActivity without opening a tab.
        Search search = new Search(welcome);
        search.run("公交");
        List<String> found = search.shown();
        // All three articles for the keyword must be listed and an unrelated article must not.
        assertTrue(found.toString(), found.contains("三条跨区域公交线路开通") && found.contains("早高峰公交加密发车")
                && found.contains("夜间公交线路开通") && !found.contains("光明道恢复双向通行"));

        // a second keyword from the result page's own box, and the history both keep
        search.again("充电桩");
        Host.waitFor("the second keyword's articles", () -> search.shown().contains("新增公共充电桩五百个"));
        // The history keeps each keyword once, newest first.
        assertEquals("[充电桩, 公交]", search.history().toString());

        // an empty box searches nothing and keeps nothing
        search.again("");
        // An empty keyword in the result panel's box only shows the toast.
        assertEquals("输入框为空", ShadowToast.getTextOfLatestToast());
        search.run("");
        // An empty keyword from the search box adds nothing to the history.
        assertEquals("[充电桩, 公交]", search.history().toString());

        // the history lists the keywords, and tapping one searches it again
        List<String> history = search.historyList();
        assertEquals("[充电桩, 公交]", history.toString());
        // Row 1 is the older keyword, which the results must match again.
        search.tapHistory(1);
        Host.waitFor("the history keyword's articles", () -> search.shown().contains("夜间公交线路开通"));
    }

    @Test
    public void aPaidPlateFoundByTheSearchOpensInDisplayActivityClosedBehindTheLogin() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        Host.olderTab(welcome, 1);
        Host.waitFor("the papers", () -> Host.visibleTexts(welcome.getWindow().getDecorView()).contains("廊坊都市报"));
        Search search = new Search(welcome);
        search.run("非遗");
        ((View) Host.find(search.result, "非遗进校园活动启动").getParent()).performClick();
        Host.waitFor("the article", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        ContentActivity content = Host.follow(welcome, ContentActivity.class);
        String text = waitForText(content, "走进中小学课堂");
        assertTrue(text, text.contains("非遗进校园活动启动"));

        View original = content.findViewById(R.id.seeplateBtn);
        assertEquals(View.VISIBLE, original.getVisibility());
        // The button opens the article's plate in DisplayActivity; with no account, its later
        // plates stay behind the login.
        original.performClick();
        DisplayActivity display = Host.follow(content, DisplayActivity.class);
        Host.waitFor("the login prompt", () -> "请在登录后阅读!".equals(ShadowToast.getTextOfLatestToast()));
        ContentDisplyer reader = Host.find(display.getWindow().getDecorView(), ContentDisplyer.class);
        assertEquals("01 民生", reader.getName().getText().toString());
        Host.settle(300);
        // The closed plate's folder is never created.
        assertFalse(new File(FileDirProvider.DOWNLOAD + "/2/202/2022").exists());
    }

    @Test
    public void aPaperFollowedInEitherReaderIsKeptAndItsWorkerThreadEnds() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        Host.olderTab(welcome, 1);
        ContentDisplyer reader = open(welcome, "廊坊日报", "1/102/1021/A01");
        // The follow runs on a LoadDefautlPlateDataTask thread, which follow waits out before the
        // row is read.
        assertEquals("关注《廊坊日报》成功！", follow(reader, LoadDefautlPlateDataTask.class));
        DBHelperImpl db = (DBHelperImpl) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
        // The row the test queries records the issue 102.
        assertEquals("the issue's id", "[102]", OlderDataTest.column(db, "SELECT volumeid FROM action WHERE actionid=#", "1001"));

        // the plate reader, as ContentActivity opens it
        welcome.startActivity(new Intent(welcome, DisplayActivity.class).putExtra("paperId", "1")
                .putExtra("volumelId", "102").putExtra("plateId", "1021"));
        // The extras name the paper, the issue and the plate, as ContentActivity passes them.
        DisplayActivity display = Host.follow(welcome, DisplayActivity.class);
        ContentDisplyer plate = Host.find(display.getWindow().getDecorView(), ContentDisplyer.class);
        Host.waitFor("the plate", () -> "A01 要闻".equals(plate.getName().getText().toString()));
        // The follow is already stored, so DisplayActivity reports it as already followed.
        assertEquals("《廊坊日报》已关注!", follow(plate, DisplayActivity.class));
        // a paper that the server's list has dropped, as a push may still open, is named as its plates name it
        PaperHandler.getInstance().clear();
        assertEquals("《廊坊日报》已关注!", follow(plate, DisplayActivity.class));
    }

    // ---- helpers ----

    /** Taps the paper on the e-paper tab; returns its reader once the page of the first plate shows. */
    static ContentDisplyer open(WelcomeActivity welcome, String paper, String firstPlate) throws Exception {
        View screen = welcome.getWindow().getDecorView();
        Host.waitFor("the paper " + paper, () -> Host.find(screen, paper) != null);
        View item = Host.find(screen, paper);
        // The match is the paper's text; the test climbs its parents to the ProductListItem, the
        // view that takes the click.
        while (!(item instanceof ProductListItem)) {
            item = (View) item.getParent();
        }
        item.performClick();
        Host.waitFor("the reader", () -> Host.find(screen, ContentDisplyer.class) != null);
        ContentDisplyer reader = Host.find(screen, ContentDisplyer.class);
        // The reader loads its plate after the click, so the wait rechecks the loaded address on
        // each pass.
        Host.waitFor("the page of " + firstPlate, () -> {
            Host.pass(100);
            return shows(reader, firstPlate);
        });
        return reader;
    }

    /**
     * Follows the reader's paper (its delegate's onRssClick, which no view of the reader calls) and
     * confirms; the toast, once the worker thread that the reader's code started for it has ended.
     */
    private static String follow(ContentDisplyer reader, Class<?> code) throws Exception {
        // contentDelegate is private, so reflection reads it from the reader.
        java.lang.reflect.Field delegate = ContentDisplyer.class.getDeclaredField("contentDelegate");
        delegate.setAccessible(true);
        // Counting toasts first lets the wait below react only to the follow's own answer.
        int toasts = ShadowToast.shownToastCount();
        ((ContentDisplyer.ContentDelegate) delegate.get(reader)).onRssClick();
        Host.answer("确定");
        Host.waitFor("the follow's answer", () -> ShadowToast.shownToastCount() > toasts);
        // Waiting for the given class's threads to end lets any database write of the follow
        // finish before the caller reads it.
        Host.waitFor("the worker thread to end", () -> Host.threadsOf(code).isEmpty());
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the hot region (or a link, as the page hands it over); the addresses offered, once the loading closes. */
    private static List<String> links(ContentDisplyer reader, String region) throws Exception {
        Host.bridge(reader.getWebView(), "clickGetHotId", region);
        // A ProgressDialog shows while the addresses load, so the wait skips it and waits for the
        // dialog that holds the ListView.
        Host.waitFor("the addresses", () -> Host.shownDialog() != null && !(Host.shownDialog() instanceof ProgressDialog)
                && Host.find(Host.shownDialog().getWindow().getDecorView(), ListView.class) != null);
        // No progress dialog may still be showing once the addresses are offered.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        return Host.visibleTexts(Host.shownDialog().getWindow().getDecorView());
    }

    /** Whether the reader's page is the plate (paper/issue/plate/name) unpacked from its zip. */
    static boolean shows(ContentDisplyer reader, String plate) {
        return ("file://" + FileDirProvider.DOWNLOAD + "/" + plate + ".htm").equals(
                shadowOf(reader.getWebView()).getLastLoadedUrl());
    }

    /**
     * The found texts keep visibleTexts' order, and a text shown twice is listed twice.
     */
    private static List<String> texts(View root, String... wanted) {
        List<String> out = new ArrayList<>();
        for (String text : Host.visibleTexts(root)) {
            for (String w : wanted) {
                if (w.equals(text)) {
                    out.add(text);
                }
            }
        }
        return out;
    }

    /** Taps the title-bar button, then the row of the list it opens; returns what the list showed. */
    static List<String> pick(TextView button, String row) {
        button.performClick();
        Host.pass(100);
        // The list is expected as the dialog shown after the tap.
        View list = Host.shownDialog().getWindow().getDecorView();
        List<String> shown = Host.visibleTexts(list);
        ListView rows = Host.find(list, ListView.class);
        // The row's position is found from the view that holds its text, and the item click is
        // sent at that position.
        int at = rows.getPositionForView(Host.find(list, row));
        rows.performItemClick(rows.getChildAt(at), at, at);
        Host.pass(100);
        return shown;
    }


    /** The texts of ContentActivity's pages, once they hold the words. */
    static String waitForText(Activity content, String words) throws Exception {
        // The visible texts are joined with line breaks, and the test waits until the words appear
        // in them.
        Host.waitFor("the text " + words, () -> String.join("\n", Host.visibleTexts(content.getWindow().getDecorView()))
                .contains(words));
        return String.join("\n", Host.visibleTexts(content.getWindow().getDecorView()));
    }

    /**
     * The e-paper search's panels, as their caller hands them to SearchTask and HistoryTask: no
     * screen of the older version holds or starts them, so the test is that caller (a search box
     * panel, the result panel with its top bar, box, magnifier and list, and the history list).
     */
    static final class Search {
        /**
         * The Activity the tasks run for; the panels below are built on it.
         */
        final WelcomeActivity welcome;
        final LinearLayout parent;
        final LinearLayout box;
        final LinearLayout result;
        final RelativeLayout resultTop;
        final ListView historyList;
        final RelativeLayout clearHistory;
        /**
         * The search history database, read back by history().
         */
        final SearchHistoryDB history;

        Search(WelcomeActivity welcome) {
            this.welcome = welcome;
            history = new SearchHistoryDB(welcome);
            parent = new LinearLayout(welcome);
            parent.setOrientation(LinearLayout.VERTICAL);
            box = new LinearLayout(welcome);
            box.setOrientation(LinearLayout.VERTICAL);
            box.addView(withId(new AutoCompleteTextView(welcome), R.id.search_content1));
            historyList = new ListView(welcome);
            clearHistory = new RelativeLayout(welcome);
            box.addView(clearHistory);
            // The list gets a fixed height, so it lays out rows that can be seen and tapped.
            box.addView(historyList, LinearLayout.LayoutParams.MATCH_PARENT, 600);
            result = new LinearLayout(welcome);
            result.setOrientation(LinearLayout.VERTICAL);
            resultTop = new RelativeLayout(welcome);
            Button back = withId(new Button(welcome), R.id.back);
            resultTop.addView(back);
            result.addView(resultTop);
            result.addView(withId(new AutoCompleteTextView(welcome), R.id.search_content2));
            result.addView(withId(new ImageButton(welcome), R.id.search2_bt));
            // The result's ScrollView gets a fixed height, so its content lays out and shows.
            result.addView(withId(new ScrollView(welcome), R.id.scrollView), LinearLayout.LayoutParams.MATCH_PARENT, 1500);
            parent.addView(box);
            // The panels are set as the content of a started Activity, so they are attached to a
            // window like a screen's views.
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            host.setContentView(parent);
        }

        private static <T extends View> T withId(T view, int id) {
            view.setId(id);
            return view;
        }

        /** The search box's keyword searched, as its caller runs SearchTask; waits for the result panel. */
        void run(String keyword) throws Exception {
            // The parent is reset to show only the search box, as before a search; SearchTask is
            // expected to swap in the result panel.
            parent.removeAllViews();
            parent.addView(box);
            new SearchTask().execute(welcome, parent, keyword, null, null, box, result, history, resultTop);
            // The search is done once the result panel is in the parent and its ScrollView holds
            // content.
            Host.waitFor("the result of " + keyword, () -> result.getParent() == parent
                    && result.findViewById(R.id.scrollView) != null
                    && ((ScrollView) result.findViewById(R.id.scrollView)).getChildCount() > 0);
            Host.pass(100);
        }

        /** Types the keyword into the result panel's box and taps its magnifier. */
        void again(String keyword) {
            ((TextView) result.findViewById(R.id.search_content2)).setText(keyword);
            // The magnifier's click runs the new search.
            result.findViewById(R.id.search2_bt).performClick();
            Host.pass(100);
        }

        List<String> shown() {
            Host.pass(100);
            return Host.visibleTexts(result);
        }

        /** The keywords the search history keeps, newest first. */
        List<String> history() {
            List<String> out = new ArrayList<>();
            // queay returns the history rows, and each keyword is read from the column "name".
            try (android.database.Cursor c = history.queay()) {
                while (c.moveToNext()) {
                    out.add(c.getString(c.getColumnIndex("name")));
                }
            }
            return out;
        }

        /** Back on the search box, the history list HistoryTask fills. */
        List<String> historyList() throws Exception {
            // The search box is put back in the parent, as HistoryTask expects it to be shown.
            parent.removeAllViews();
            parent.addView(box);
            new HistoryTask().execute(welcome, historyList, clearHistory, parent, box, result, resultTop, history);
            // HistoryTask sets the list's adapter when the history is loaded.
            Host.waitFor("the history list", () -> historyList.getAdapter() != null);
            Host.pass(100);
            return Host.visibleTexts(historyList);
        }

        void tapHistory(int row) {
            // Tapping a history row searches its keyword again.
            historyList.performItemClick(historyList.getChildAt(row), row, row);
            Host.pass(100);
        }
    }
}
