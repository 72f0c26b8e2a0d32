/*
 * Robolectric tests of the 我的 tab's messages, favourites, subscriptions and about screens, each
 * starting the app or a single screen through Host and then driving it by clicks, taps and drags.
 * Before the screens open, tests fake a login by writing the same preference keys a real login
 * stores, and seed replies or comments by POSTing form bodies to the comment server that
 * Host.server() runs. The screens are read back through their view trees: find walks the tree for
 * the first visible, on-screen match, and rowShowing climbs from a match to its list row. Server
 * state, preferences and the greenDAO session are shared by the app under test and these helpers.
 */
package com.lz.activity.langfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lz.activity.langfang.database.bean.MessageDataBean;
import com.lz.activity.langfang.database.bean.NewsChannelNews;
import com.lz.activity.langfang.database.bean.Subscribe;
import com.lz.activity.langfang.database.dao.SubscribeDao;
import com.lz.activity.langfang.ui.activity.AboutusActivity;
import com.lz.activity.langfang.ui.activity.AddSubscribeActivity;
import com.lz.activity.langfang.ui.activity.FavouriteActivity;
import com.lz.activity.langfang.ui.activity.FragmentContainerActivity;
import com.lz.activity.langfang.ui.activity.GeneralContentActivity;
import com.lz.activity.langfang.ui.activity.MainActivity;
import com.lz.activity.langfang.ui.activity.MyMessageContainerActivity;
import com.lz.activity.langfang.ui.adapter.MyMessageAdapter;
import com.lz.activity.langfang.ui.fragment.MessageRecommentFragment;
import com.lz.activity.langfang.utils.SharePrefrenceUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The jobs of the 我的 tab that are not about the account: messages, favourites, subscriptions, about. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /** The seeded member 廊坊网友, who wrote comment 3 on article 1001. */
    private static final String ME = "13800000001";

    /**
     * The 23 replies are more than one page of 20, so the first page holds replies 23 down to 4
     * with the newest at index 0. The second page must bring in the rest without repeating any
     * row.
     */
    @Test
    public void myMessagesListTheRepliesToMyCommentsAndLoadMoreAtTheEnd() throws Exception {
        MainActivity main = Host.start();
        logIn(ME, "廊坊网友");
        // more than a page, stamped in the same second as the page's last row
        for (int i = 1; i <= 23; i++) {
            // Parent id "3" is ME's seeded comment, so each reply becomes a message for ME.
            reply("3", "13800000002", "安次读者", "第" + i + "条回复");
        }
        MyMessageContainerActivity messages = openFromMine(main, R.id.tv_mine_message, MyMessageContainerActivity.class);
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        Host.waitFor("the first page of messages", () -> list.getChildCount() > 0);
        List<String> firstPage = contents(list);
        assertEquals(firstPage.toString(), 20, firstPage.size());
        assertEquals("第23条回复", firstPage.get(0));

        pullUpAtTheEnd(messages.findViewById(R.id.refreshLayout), list);
        Host.waitFor("the next page of messages", () -> list.getChildCount() > 20);
        List<String> all = contents(list);
        // Rows that were stamped in the same second as the first page's last row are the ones most
        // likely to repeat. A repeat makes the HashSet smaller than the list, and this check
        // fails.
        assertEquals(all.toString(), all.size(), new HashSet<>(all).size());
        assertTrue(all.toString(), all.contains("第1条回复") && all.contains("老城区改造已经列入计划了。"));
    }

    /**
     * With no login, messages are matched to this device's comments by Host.DEVICE_ID, and
     * load-more must use the same match on its later pages.
     */
    @Test
    public void withoutALoginMyMessagesAreTheRepliesToThisDevicesCommentsOnEveryPage() throws Exception {
        Host.server();
        Context app = RuntimeEnvironment.getApplication();
        String mine = comment(Host.DEVICE_ID, "希望多建几个公园。");
        reply(mine, "13800000002", "安次读者", "最早的回复");
        // Waiting over a second puts the earliest reply in an earlier second than the 20 that
        // follow. It therefore sorts last and is the only row on page two, at index 20.
        Thread.sleep(1100);
        for (int i = 1; i <= 20; i++) {
            reply(mine, "13800000002", "安次读者", "公园回复" + i);
        }
        MyMessageContainerActivity messages = Robolectric.buildActivity(MyMessageContainerActivity.class,
                new Intent(app, MyMessageContainerActivity.class)).setup().get();
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        // Exactly 20 rows means the first page is full and holds only the newer replies.
        Host.waitFor("the first page of messages", () -> list.getChildCount() == 20);
        assertEquals("公园回复20", contents(list).get(0));

        pullUpAtTheEnd(messages.findViewById(R.id.refreshLayout), list);
        Host.waitFor("the next page of messages", () -> list.getChildCount() > 20);
        assertEquals("最早的回复", contents(list).get(20));
    }

    @Test
    public void aMessageOpensItsArticleAndItsReplyPage() throws Exception {
        Host.server();
        logIn(ME, "廊坊网友");
        Context app = RuntimeEnvironment.getApplication();
        MyMessageContainerActivity messages = Robolectric.buildActivity(MyMessageContainerActivity.class,
                new Intent(app, MyMessageContainerActivity.class)).setup().get();
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        Host.waitFor("the messages", () -> list.getChildCount() > 0);
        // The adapter's first item is kept so the article and the reply can be checked against its
        // ids, title and content.
        MessageDataBean.ListBean first = ((MyMessageAdapter) list.getAdapter()).getData().get(0);

        // The heart icon opens the message's article, and the talk icon further down opens the
        // reply page inside this screen.
        list.getChildAt(0).findViewById(R.id.img_love).performClick();
        Host.waitFor("the article to open", () -> shadowOf(messages).peekNextStartedActivity() != null);
        GeneralContentActivity article = Host.follow(messages, GeneralContentActivity.class);
        NewsChannelNews news = article.getIntent().getParcelableExtra("NewsChannelNews");
        assertEquals(first.getInfoId(), news.getId());
        assertEquals(first.getInfoTitle(), news.getTitle());

        list.getChildAt(0).findViewById(R.id.image_talk).performClick();
        // The pause lets the fragment transaction commit before the container is read.
        Host.pass(100);
        Fragment page = messages.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(page), page instanceof MessageRecommentFragment);
        assertTrue(Host.visibleTexts(page.getView()).contains(first.getContent()));
        ((EditText) page.getView().findViewById(R.id.et_reply)).setText("谢谢您的回复");
        page.getView().findViewById(R.id.tv_reply_send).performClick();
        // The reply is sent asynchronously, so the test polls the server until replyTo finds it.
        Host.waitFor("the reply on the server", () -> replyTo(first) != null);
        // The reply's owner must be the tel that logIn stored.
        assertEquals(ME, replyTo(first).get("ownerUserId"));
    }

    @Test
    public void anArticleFavouritedInTheNewsTabIsListedInMyFavouritesAndOpens() throws Exception {
        MainActivity main = Host.start();
        // shown only counts a title that is actually on screen, so the row clicked next can be
        // reached.
        Host.waitFor("the recommended articles", () -> shown(main.getWindow().getDecorView(), R.id.article_title) != null);
        String title = ((TextView) shown(main.getWindow().getDecorView(), R.id.article_title)).getText().toString();
        clickRowShowing(main, title);
        GeneralContentActivity article = Host.follow(main, GeneralContentActivity.class);
        article.findViewById(R.id.article_favourite).performClick();
        // Finishing the article screen returns to MainActivity, so openFromMine can start from the
        // 我的 tab again.
        article.finish();

        FavouriteActivity favourites = openFromMine(main, R.id.tv_mine_favourite, FavouriteActivity.class);
        List<String> texts = Host.visibleTexts(favourites.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("我的收藏") && texts.contains(title));
        clickRowShowing(favourites, title);
        GeneralContentActivity again = Host.follow(favourites, GeneralContentActivity.class);
        NewsChannelNews news = again.getIntent().getParcelableExtra("NewsChannelNews");
        assertEquals(title, news.getTitle());

        // A second tap on the favourite button removes the favourite, and the reopened list must
        // no longer show the title.
        again.findViewById(R.id.article_favourite).performClick();
        again.finish();
        favourites.finish();
        FavouriteActivity afterwards = openFromMine(main, R.id.tv_mine_favourite, FavouriteActivity.class);
        assertFalse(Host.visibleTexts(afterwards.getWindow().getDecorView()).contains(title));
    }

    @Test
    public void subscribingAGroupMarksItAndAGroupsChannelsLeadToANewsList() throws Exception {
        MainActivity main = Host.start();
        // The subscription groups are loaded into the DAO during start-up, and the screen needs
        // them before it can list them.
        Host.waitFor("the subscription groups", () -> LzApplication.getDaoSession().getSubscribeDao().count() > 0);
        logIn(ME, "廊坊网友");
        AddSubscribeActivity subscribe = openFromMine(main, R.id.tv_mine_subscribe, AddSubscribeActivity.class);
        List<String> texts = Host.visibleTexts(subscribe.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("党政") && texts.contains("医院") && texts.contains("市公安局"));

        CheckBox box = rowShowing(subscribe, "市公安局").findViewById(R.id.subscribe_checkbox);
        // A real touch down and up is sent instead of performClick, so the checkbox handles it as
        // a user tap would.
        tap(box);
        // The local row's flag and then the server's list both have to show the subscription.
        Host.waitFor("the subscription", () -> group("3811").getIssubscribed());
        assertTrue(Host.server().subscriptions(ME).contains("3811"));
        // The row is looked up again so the checkbox being checked is the one now on screen.
        // Tapping an already subscribed group must leave it checked.
        CheckBox shown = rowShowing(subscribe, "市公安局").findViewById(R.id.subscribe_checkbox);
        tap(shown);
        assertTrue(shown.isChecked());

        // Clicking the row itself, not the checkbox, opens the group's channels. These lead
        // through two levels of channels to a news list.
        rowShowing(subscribe, "市公安局").performClick();
        FragmentContainerActivity channels = Host.follow(subscribe, FragmentContainerActivity.class);
        Host.waitFor("the group's channels", () -> Host.visibleTexts(channels.getWindow().getDecorView()).contains("政务公开"));
        clickRowShowing(channels, "政务公开");
        Host.waitFor("the channel's channels", () -> Host.visibleTexts(channels.getWindow().getDecorView()).contains("政策文件"));
        clickRowShowing(channels, "政策文件");
        Host.waitFor("the channel's news", () -> Host.visibleTexts(channels.getWindow().getDecorView())
                .contains("关于进一步优化营商环境的若干措施"));
    }

    @Test
    public void aboutShowsTheAppAndItsVersion() throws Exception {
        MainActivity main = Host.start();
        AboutusActivity about = openFromMine(main, R.id.tv_mine_about, AboutusActivity.class);
        List<String> texts = Host.visibleTexts(about.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("关于我们"));
        // The version line is the last visible text on the about screen.
        assertTrue(texts.toString(), texts.get(texts.size() - 1).startsWith("廊坊日报客户端 V2.3.9"));
    }

    // ---- helpers ----

    /** Stores a login as LoginFragment does after the server accepts it. */
    static void logIn(String tel, String realname) {
        // These three keys are all the login state the screens read here, and no server call is
        // made.
        Context app = RuntimeEnvironment.getApplication();
        SharePrefrenceUtils.put(app, "islogin", true);
        SharePrefrenceUtils.put(app, "tel", tel);
        SharePrefrenceUtils.put(app, "realname", realname);
    }

    /** Taps the 我的 tab, then the entry with the given id, and returns the screen it opens. */
    static <T extends Activity> T openFromMine(MainActivity main, int entry, Class<T> type) {
        // Tab index 4 is the 我的 tab.
        Host.tapTab(main, 4);
        main.findViewById(entry).performClick();
        return Host.follow(main, type);
    }

    /** Scrolls the list to its end, then drags it further up and lets go, as a user loads more. */
    private static void pullUpAtTheEnd(View layout, RecyclerView list) {
        // A distance far beyond any list's length leaves the list at its end.
        list.scrollBy(0, Integer.MAX_VALUE / 2);
        Host.pass(100);
        // The drag starts 10 px above the layout's bottom and moves up to 60 px above it, pulling
        // the footer into view.
        Host.drag(layout, layout.getHeight() - 10, layout.getHeight() - 60, layout.getHeight() / 2f, 10);
        // The pause lets the load-more request start before the caller begins waiting.
        Host.pass(100);
    }

    /** A finger tap on the view: touch down and up at its centre. */
    private static void tap(View view) {
        // Both events share down time t, and the up event comes 50 ms later. Coordinates are the
        // view's own centre, relative to the view.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.pass(100);
    }

    /** Another member replies to a comment, through the comment server. */
    private static void reply(String parentId, String tel, String name, String content) throws Exception {
        // Every reply goes to article 1001 with infoType 1 and platformId 1. The name and content
        // are URL-encoded as UTF-8 because they are Chinese, while the tel and parent id are sent
        // as they are.
        post("infoId=1001&infoType=1&platformId=1&parentId=" + parentId + "&ownerUserId=" + tel
                + "&ownerUserName=" + URLEncoder.encode(name, "UTF-8") + "&content=" + URLEncoder.encode(content, "UTF-8"));
    }

    /** A comment on article 1001 posted without a login from the device, as the article page posts it; its id. */
    private static String comment(String device, String content) throws Exception {
        // A device comment has no ownerUserId. The device id fills both registerId and
        // ownerUserName.
        post("infoId=1001&infoType=1&platformId=1&registerId=" + device + "&ownerUserName=" + device
                + "&content=" + URLEncoder.encode(content, "UTF-8"));
        // The id returned is that of the last comment the server lists for 1001, which is taken as
        // the one just posted.
        List<Map<String, String>> all = Host.server().comments("1001");
        return all.get(all.size() - 1).get("id");
    }

    static void post(String body) throws Exception {
        // Calling Host.server() first makes sure the server is running before the connection
        // opens.
        Host.server();
        HttpURLConnection c = (HttpURLConnection) new URL("http://news.vendor.example:8778/app/saveComment.do").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Closing the stream ends the request body before the response code is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the calling test at once.
        assertEquals(200, c.getResponseCode());
        // Closing the response stream finishes the exchange.
        c.getInputStream().close();
    }

    /** The stored reply to the message, as the server keeps it, or null. */
    private static Map<String, String> replyTo(MessageDataBean.ListBean message) throws Exception {
        // Only the comments of the message's own article are searched.
        for (Map<String, String> c : Host.server().comments(message.getInfoId())) {
            // The server keeps ids as strings, so the numeric message id is converted before it is
            // compared. The content must be the exact text the test typed.
            if (String.valueOf(message.getId()).equals(c.get("parentId")) && "谢谢您的回复".equals(c.get("content"))) {
                return c;
            }
        }
        return null;
    }

    /** The message texts of the rows, top to bottom. */
    private static List<String> contents(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row is assumed to have a tv_content view, and a row without one throws.
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_content)).getText().toString());
        }
        return out;
    }

    private static Subscribe group(String groupId) {
        // greenDAO's unique() gives the single row with this group id, null if there is none, and
        // throws if there are several.
        return LzApplication.getDaoSession().getSubscribeDao().queryBuilder()
                .where(SubscribeDao.Properties.GroupId.eq(groupId)).unique();
    }

    /** The list row (a direct child of a RecyclerView) that shows the text on screen. */
    static View rowShowing(Activity activity, String text) {
        // The search covers only views on screen, so a row scrolled away counts as missing. The
        // error then lists what is visible.
        View found = find(activity.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no row shows " + text + ": " + Host.visibleTexts(activity.getWindow().getDecorView()));
        }
        // Host.itemOf climbs from the matched text to its list row.
        return Host.itemOf(found);
    }

    /** Taps the list row that shows the text. */
    static void clickRowShowing(Activity activity, String text) {
        rowShowing(activity, text).performClick();
        // The pause lets the click's handlers and any started screen settle.
        Host.pass(100);
    }

    /** The first view with the id that shows on screen, or null. */
    private static View shown(View root, int id) {
        return find(root, v -> v.getId() == id);
    }

    private static View find(View root, String text) {
        // The text is trimmed and must match exactly, so "医院" does not match "医院导航".
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()));
    }

    private static View find(View view, Predicate<View> wanted) {
        // A hidden or zero-width view and its whole subtree are skipped. This also skips views
        // that have not been laid out.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0) {
            return null;
        }
        if (wanted.test(view)) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            View root = view.getRootView();
            // Bounds overlap the root window. For example, a view at x = -400 and 300 wide ends at
            // -100, so it is off screen.
            boolean onScreen = at[0] < root.getWidth() && at[0] + view.getWidth() > 0
                    && at[1] < root.getHeight() && at[1] + view.getHeight() > 0;
            // A match that is off screen returns null, and its children are not searched.
            return onScreen ? view : null;
        }
        // The search is depth first in child order, so the first match found wins.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
