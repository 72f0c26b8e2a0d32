/*
 * Drives the older app's personal-centre screens under Robolectric: messages, favourites, the
 * settings menu and the help pages. Each test starts the app through Host, clicks views, follows
 * the activities they start, and then waits on toasts, dialogs, list adapters or the comment
 * server's stored records. Comments and replies are seeded by posting to the comment server with
 * MineTest.post and read back with Host.server().comments, so the helpers at the bottom tie server
 * state to what the screens show. OlderServiceTest reuses the static clickRow and rowOf helpers.
 */
package com.lz.activity.langfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lz.activity.langfang.app.entry.HelpActivity;
import com.lz.activity.langfang.app.entry.MyMeaasgeActivity;
import com.lz.activity.langfang.app.entry.ReplyCommentActivity;
import com.lz.activity.langfang.app.entry.SystemSettingActivity;
import com.lz.activity.langfang.app.entry.WelcomeActivity;
import com.lz.activity.langfang.app.entry.factory.MenuFactory;
import com.lz.activity.langfang.app.entry.factory.SettingFactory;
import com.lz.activity.langfang.app.entry.fragment.FragmentContentActivity;
import com.lz.activity.langfang.app.entry.handler.FavouriteHandler;
import com.lz.activity.langfang.app.service.DefaultApplicationServiceImpl;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.db.bean.comment_article_all;
import com.lz.activity.langfang.database.bean.FavouriteNews;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older version's personal-centre jobs besides the account: messages, favourites, settings. */
@RunWith(Host.OlderProcessRunner.class)
public class OlderMineTest {

    /**
     * Title of article 1001 as a channel lists it; it finds the article's row both in the 要闻
     * channel and in the favourites list.
     */
    private static final String MEETING = "廊坊市召开2024年重点项目建设推进会";

    @Test
    public void myMessagesShowTheRepliesToMyCommentOpenItsArticleAndTakeMyReply() throws Exception {
        // Builds a three-level thread: my comment, another member's reply to it (the message shown
        // to me), and a third member's reply to that message, which the list shows as
        // "name:content".
        WelcomeActivity welcome = Host.olderStart();
        // logIn returns the personal-centre view, which holds the my_message entry.
        View screen = OlderMemberTest.logIn(welcome, "13800000006", "lf6666abc");
        String mine = comment("13800000006", "大城读者", "大城的公园越来越多了。");
        String message = reply(mine, "13800000002", "安次读者", "是啊，周末常去。");
        reply(message, "13800000003", "固安读者", "我也常去。");

        screen.findViewById(R.id.my_message).performClick();
        MyMeaasgeActivity messages = Host.follow(welcome, MyMeaasgeActivity.class);
        View page = messages.getWindow().getDecorView();
        // The messages load asynchronously, so the texts are read only after the message itself
        // has appeared.
        Host.waitFor("the messages", () -> Host.visibleTexts(page).contains("是啊，周末常去。"));
        List<String> texts = Host.visibleTexts(page);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我的消息", "小编回复我:", "固安读者:我也常去。",
                "查看原文", "回复")));

        Host.find(page, "查看原文").performClick();
        // The article is started asynchronously after the click, so the test waits until a started
        // activity is queued before following it.
        Host.waitFor("the article", () -> shadowOf(messages).peekNextStartedActivity() != null);
        FragmentContentActivity article = Host.follow(messages, FragmentContentActivity.class);
        Host.waitFor("the article's page", () -> shadowOf((WebView) article.findViewById(R.id.wv1)).getLastLoadedUrl() != null);
        assertEquals("http://wd.newsportal.example:8775//fileSystem/html/1001.html",
                shadowOf((WebView) article.findViewById(R.id.wv1)).getLastLoadedUrl());

        // The reply screen quotes the message being answered, and its text is checked before
        // typing.
        Host.find(page, "回复").performClick();
        ReplyCommentActivity reply = Host.follow(messages, ReplyCommentActivity.class);
        assertTrue(Host.visibleTexts(reply.getWindow().getDecorView()).contains("是啊，周末常去。"));
        OlderMemberTest.type(reply, R.id.reply_editText, "谢谢你的回复");
        reply.findViewById(R.id.reply).performClick();
        // The reply has to be stored under the message's id with my phone as owner before the
        // toast is awaited; the toast comes only after the server accepted the reply.
        Host.waitFor("the reply on the server", () -> replyOf(message, "谢谢你的回复") != null);
        assertEquals("13800000006", replyOf(message, "谢谢你的回复").get("ownerUserId"));
        Host.waitFor("the answer", () -> "回复成功,请等待审核".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void withoutALoginMyMessagesAreTheRepliesToThisDevicesCommentsTenAPageOrNoneYet() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        // Tab 7 is the personal centre, which shows 点击登录 when no member is logged in.
        Host.olderTab(welcome, 7);
        View screen = welcome.getWindow().getDecorView();
        Host.waitFor("the personal centre", () -> Host.visibleTexts(screen).contains("点击登录"));
        screen.findViewById(R.id.my_message).performClick();
        MyMeaasgeActivity none = Host.follow(welcome, MyMeaasgeActivity.class);
        // With no comment from this device yet, the screen answers with a toast and shows its
        // no_message view.
        Host.waitFor("the answer", () -> "暂无评论".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_message).getVisibility());
        none.finish();

        // Without a login the comment is tied to the device id instead of a phone, and that id is
        // what the messages screen queries by.
        String mine = deviceComment(Host.DEVICE_ID, "新开的图书馆周末开放吗？");
        // Twelve replies need two pages of ten.
        for (int i = 1; i <= 12; i++) {
            reply(mine, "13800000002", "安次读者", "开放的" + i);
        }
        screen.findViewById(R.id.my_message).performClick();
        MyMeaasgeActivity messages = Host.follow(welcome, MyMeaasgeActivity.class);
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.mymessage_listview)).getRefreshableView();
        Host.waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Newest first: the first page holds 开放的12 down to 开放的3.
        assertEquals(10, shown(list).size());
        assertEquals("开放的12", shown(list).get(0));
        assertEquals(View.INVISIBLE, messages.findViewById(R.id.no_message).getVisibility());

        // The list is scrolled to its last row, then a drag upward near its bottom edge triggers
        // the pull-up that loads the next page.
        list.setSelection(list.getCount() - 1);
        Host.pass(100);
        Host.drag(list, list.getHeight() - 10, list.getHeight() - 60, list.getHeight() / 2f, 10);
        Host.waitFor("the next page", () -> shown(list).size() > 10);
        List<String> all = shown(list);
        // The second page must be appended without repeats: 10 + 2 gives 12 distinct texts, ending
        // with the oldest reply, 开放的1.
        assertEquals(all.toString(), 12, new HashSet<>(all).size());
        assertEquals("开放的1", all.get(11));
    }

    @Test
    public void anArticleFavouritedOnItsPageIsListedInMyFavouritesOpensAndIsDeleted() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        View screen = welcome.getWindow().getDecorView();
        // Tab 0 shows the channel tabs. Its content loads asynchronously, so the test waits for 要闻
        // to appear before clicking it.
        Host.olderTab(welcome, 0);
        Host.waitFor("the channel tab 要闻", () -> Host.find(screen, "要闻") != null);
        Host.find(screen, "要闻").performClick();
        Host.waitFor("要闻's list", () -> Host.visibleTexts(screen).contains(MEETING));
        clickRow(screen, MEETING);
        FragmentContentActivity article = Host.follow(welcome, FragmentContentActivity.class);
        article.findViewById(R.id.favouriteBtn).performClick();
        // The favourite button stores the article in the local database, which favourite("1001")
        // queries by id.
        Host.waitFor("the favourite", () -> favourite("1001") != null);
        article.finish();

        Host.olderTab(welcome, 7);
        Host.waitFor("the personal centre", () -> screen.findViewById(R.id.my_favorite) != null);
        // The favourites list opens inside the welcome screen, not as a new activity, so its texts
        // are read from the same decor view.
        screen.findViewById(R.id.my_favorite).performClick();
        Host.pass(100);
        assertTrue(Host.visibleTexts(screen).toString(), Host.visibleTexts(screen).containsAll(Arrays.asList("我的收藏", MEETING)));
        clickRow(screen, MEETING);
        FragmentContentActivity again = Host.follow(welcome, FragmentContentActivity.class);
        // The wherece extra records that the article was opened from the favourites.
        assertEquals("favourite", again.getIntent().getStringExtra("wherece"));
        assertEquals("http://wd.newsportal.example:8775//fileSystem/html/1001.html",
                shadowOf((WebView) again.findViewById(R.id.wv1)).getLastLoadedUrl());
        again.finish();

        ListView list = screen.findViewById(R.id.favourite_lv);
        // The delete button is found through the list's parent, because it belongs to the
        // favourites page around the list.
        View delete = ((View) list.getParent()).findViewById(R.id.right);
        delete.performClick();
        // Deleting with no row marked is refused after the confirmation, so a row's delimg must be
        // tapped first.
        Host.answer("确定");
        assertEquals("没有选中任何条目，请选择后再进行删除！", ShadowToast.getTextOfLatestToast());
        rowOf(list, MEETING).findViewById(R.id.delimg).performClick();
        delete.performClick();
        Host.answer("确定");
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        Host.pass(100);
        assertFalse(Host.visibleTexts(screen).contains(MEETING));
        // Deleting removes the article both from the screen and from the local store.
        assertNull(favourite("1001"));
    }

    @Test
    public void theUpdateCheckOfTheSettingsFindsTheNewVersionAndDownloadsItForTheInstaller() throws Exception {
        SystemSettingActivity settings = openSettings();
        ListView menu = settings.findViewById(R.id.more_lv);
        // Position 4 of the settings menu is the update check; performItemClick is used so the
        // menu's item listener runs as it would for a tap.
        menu.performItemClick(menu.getChildAt(4), 4, 4);
        assertEquals("正在检查更新…", ShadowToast.getTextOfLatestToast());
        Host.waitFor("the update dialog", () -> Host.shownDialog() != null);
        List<String> texts = Host.visibleTexts(Host.shownDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("应用程序更新提示") && String.join("\n", texts).contains("数字报支持离线下载"));
        // The dialog can appear while the check's thread is still running, so the test waits until
        // no thread from MenuFactory is left.
        Host.waitFor("the check's worker thread to end", () -> Host.threadsOf(MenuFactory.class).isEmpty());
        Host.answer("立即更新");
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> started = Host.startedServices();
        Intent start = started.get(started.size() - 1);
        assertEquals(DefaultApplicationServiceImpl.class.getName(), start.getComponent().getClassName());
        // reqCode 7 is the request the download service receives for this update.
        assertEquals(7, start.getIntExtra("reqCode", 0));
        // Drains the activities already started, so that the next one started is the installer.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens started so far
        }
        // Robolectric does not run a started service by itself, so the download is run by hand
        // with the same intent.
        Host.runService(DefaultApplicationServiceImpl.class, start);
        Host.waitFor("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The package is saved in the upgrade folder under a name carrying the version, and it
        // must open as a zip with a manifest.
        assertEquals(new File(FileDirProvider.UPGRADE, "廊坊日报-2.3.9.apk"), apk);
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("AndroidManifest.xml"));
        }
    }

    @Test
    public void theSettingsSayWhenThereIsNoUpdateTurnThePlateCacheOffAndShowTheVersion() throws Exception {
        SystemSettingActivity settings = openSettings();
        ListView menu = settings.findViewById(R.id.more_lv);
        // Version 30 makes the check find no newer version; 31 is put back in the finally block,
        // even if an assertion fails.
        Host.server().setVersion(30);
        try {
            menu.performItemClick(menu.getChildAt(4), 4, 4);
            Host.waitFor("the answer", () -> "当前已是最新版本".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            assertNull(Host.shownDialog());
            Host.waitFor("the check's worker thread to end", () -> Host.threadsOf(MenuFactory.class).isEmpty());
        } finally {
            Host.server().setVersion(31);
        }

        // Position 3 opens the cache dialog. Index 0 is 关闭 and index 1 is 开启, so the check starts
        // at 1, picking 0 closes the dialog and stores 0, and reopening shows 0 checked.
        menu.performItemClick(menu.getChildAt(3), 3, 3);
        AlertDialog dialog = (AlertDialog) Host.shownDialog();
        assertTrue(Host.visibleTexts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("缓存设置", "关闭", "开启")));
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(0), 0, 0);
        assertNull(Host.shownDialog());
        assertEquals(0, SettingFactory.getInstance().getCacheSetting());
        menu.performItemClick(menu.getChildAt(3), 3, 3);
        assertEquals(0, ((AlertDialog) Host.shownDialog()).getListView().getCheckedItemPosition());

        // Position 5 shows the about page inside the same activity; its back button returns to the
        // menu instead of finishing the screen.
        menu.performItemClick(menu.getChildAt(5), 5, 5);
        Host.pass(100);
        List<String> about = Host.visibleTexts(settings.getWindow().getDecorView());
        assertTrue(about.toString(), about.contains("关于我们") && about.contains("廊坊日报v2.3.9"));
        settings.findViewById(R.id.back).performClick();
        Host.pass(100);
        assertTrue(Host.visibleTexts(settings.getWindow().getDecorView()).contains("检查更新"));
    }

    @Test
    public void theHelpStartedByTheHostShowsItsPagesAndRemovesTheFoldersOfAnOldLayout() throws Exception {
        // A file in the deprecated cache folder shows whether the help screen removes that folder,
        // which happens asynchronously.
        File old = new File(FileDirProvider.DeprecatedCache, "page.png");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        HelpActivity help = (HelpActivity) Host.launch(HelpActivity.class.getName());
        ViewGroup pages = help.findViewById(R.id.helpScrollView);
        assertEquals(3, pages.getChildCount());
        // The help screen records that it has been shown in the "system" preferences.
        assertEquals("yes", help.getSharedPreferences("system", 0).getString("help", null));
        Host.waitFor("the old folders to go", () -> !old.getParentFile().exists());
    }

    /** The settings screen from the personal centre. */
    static SystemSettingActivity openSettings() throws Exception {
        // Starts the app on the personal-centre tab and follows its setting entry. Host.pass lets
        // the menu's layout finish before the caller clicks items by position.
        WelcomeActivity welcome = Host.olderStart();
        Host.olderTab(welcome, 7);
        View screen = welcome.getWindow().getDecorView();
        Host.waitFor("the personal centre", () -> screen.findViewById(R.id.setting) != null);
        screen.findViewById(R.id.setting).performClick();
        SystemSettingActivity settings = Host.follow(welcome, SystemSettingActivity.class);
        Host.pass(100);
        return settings;
    }

    /** The kept favourite of the article, or null. */
    static FavouriteNews favourite(String id) {
        // Only the id is set on the key, so the lookup goes by id alone.
        FavouriteNews key = new FavouriteNews();
        key.setId(id);
        return FavouriteHandler.getInstance().query(key);
    }

    /** Taps the row of the list that shows the text. */
    static void clickRow(View root, String text) {
        // performItemClick is given the row's adapter position and id, so the list's onItemClick
        // runs as it would for a real tap; Host.pass then lets the work it posts run.
        View view = rowOf(root, text);
        AbsListView list = (AbsListView) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        Host.pass(100);
    }

    /** The row of a list under the root that shows the text on screen. */
    static View rowOf(View root, String text) {
        // Matches a shown TextView whose whole text equals the given text; contentEquals is used
        // because getText returns a CharSequence.
        View view = Host.find(root, true, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown());
        assertNotNull(text, view);
        // Climbs from the text view to the row, which is the direct child of the AbsListView.
        while (!(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The message texts of the list's items, top to bottom. */
    private static List<String> shown(ListView list) {
        List<String> out = new ArrayList<>();
        // Reads the adapter, not the views, so rows scrolled off screen still count. Items that
        // are not comment_article_all are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof comment_article_all) {
                out.add(((comment_article_all) item).cmment_first.content);
            }
        }
        return out;
    }

    /** A comment on article 1001 posted without a login from the device, through the comment server; its id. */
    static String deviceComment(String device, String content) throws Exception {
        // The device id serves as both registerId and owner name, and no parentId is sent, so the
        // server stores a top-level comment that replyOf finds under the empty parent.
        MineTest.post("infoId=1001&infoType=1&platformId=1&registerId=" + device + "&ownerUserName=" + device + "&content=" + URLEncoder.encode(content, "UTF-8"));
        return replyOf("", content).get("id");
    }

    /** A comment on article 1001 by the member, through the comment server; its id. */
    static String comment(String tel, String name, String content) throws Exception {
        return reply("", tel, name, content);
    }

    /** A member's reply to a comment (none: a comment) on article 1001, through the comment server; its id. */
    static String reply(String parentId, String tel, String name, String content) throws Exception {
        // An empty parentId makes a top-level comment. The phone is sent unencoded because it
        // holds only digits, while the name and content are URL-encoded.
        MineTest.post("infoId=1001&infoType=1&platformId=1&parentId=" + parentId + "&ownerUserId=" + tel + "&ownerUserName=" + URLEncoder.encode(name, "UTF-8")
                + "&content=" + URLEncoder.encode(content, "UTF-8"));
        return replyOf(parentId, content).get("id");
    }

    /** The stored comment under the parent (none: a comment) with the content, or null. */
    static Map<String, String> replyOf(String parentId, String content) throws Exception {
        // A linear scan of article 1001's stored comments; the first match wins, so contents are
        // kept distinct within a test.
        for (Map<String, String> c : Host.server().comments("1001")) {
            if (parentId.equals(c.get("parentId")) && content.equals(c.get("content"))) {
                return c;
            }
        }
        return null;
    }
}
