package com.lz.activity.langfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lz.activity.langfang.app.entry.ContentActivity;
import com.lz.activity.langfang.app.entry.SearchActivity;
import com.lz.activity.langfang.app.entry.SearchListActivity;
import com.lz.activity.langfang.app.entry.TopicItemsActivity;
import com.lz.activity.langfang.app.entry.WelcomeActivity;
import com.lz.activity.langfang.app.entry.fragment.FragmentContentActivity;
import com.lz.activity.langfang.app.entry.fragment.TopicListActivity;
import com.lz.activity.langfang.app.entry.handler.ChannelListItemHandler;
import com.lz.activity.langfang.app.entry.view.viewpagerindicator.TabPageIndicator;
import com.lz.activity.langfang.core.procotol.ChannelTitlesHandler;
import com.lz.activity.langfang.database.bean.NewsAcLifesParent;
import com.lz.activity.langfang.database.bean.NewsChannelTitle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * The older version's news jobs, from its start (app.entry.BootActivity → WelcomeActivity): the
 * news and life channels, article search and topics, against the server stand-in.
 */
@RunWith(Host.OlderProcessRunner.class)
public class OlderNewsTest {

    /** Channel 本地 (103) of the seed, its pinned article 1101 first, then newest first. */
    static final List<String> LOCAL_NEWS = NewsTabTest.LOCAL_NEWS;

    // ---- jobs ----

    /** The news tab's channel titles and a channel's list, the life tab's channels and theirs. */
    @Test
    public void newsAndLifeTabsListTheirChannelsArticles() throws Exception {
        // Each job starts the app afresh, so the stored channels and lists checked below come from
        // this start alone.
        WelcomeActivity welcome = Host.olderStart();
        View screen = welcome.getWindow().getDecorView();
        AbsListView local = openChannel(welcome, "本地", LOCAL_NEWS.get(0));
        // The first page holds 20 of the channel's 24 articles; the other 4 come only when the
        // reader scrolls to the end.
        assertEquals(LOCAL_NEWS.subList(0, 20), titles(local));
        Host.waitFor("本地's banner", () -> Host.visibleTexts(screen).contains("光明道恢复双向通行"));
        // the titles and the first page are kept for the next start
        assertEquals(8, ChannelTitlesHandler.getInstance().queryAll("APP_LFNEWS_CHANNEL").size());
        // each tab once: the server's channels, and the older version's own 专题 and 微博
        ViewGroup tabs = (ViewGroup) Host.find(screen, TabPageIndicator.class).getChildAt(0);
        // The indicator's first child holds one TextView per tab, in tab order. A child of another
        // type would fail the cast.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // (本地热度 comes first once the start's recommendations are kept)
        assertEquals(Arrays.asList("域外热度", "推荐", "要闻", "专题", "本地", "直播", "图片", "视频", "电台", "看点", "微博"),
                names.subList(names.indexOf("域外热度"), names.size()));
        // Only the first page of 20 is stored for the channel, not what later pages add.
        assertEquals(20, stored("103"));
        // the start's recommendations, kept for the news tab's local recommendation tab (本地热度)
        Host.waitFor("the stored recommendations", () -> stored("FOUNDER_RECOMMAND") == 30);

        Host.olderTab(welcome, 5);
        Host.waitFor("美食's list", () -> Host.visibleTexts(screen).contains("廊坊必吃的十家老字号"));
        assertEquals(Arrays.asList("廊坊必吃的十家老字号", "夏日夜市美食地图", "香河肉饼的做法"),
                titles(listShowing(screen, "廊坊必吃的十家老字号")));
        // This text is not a title, so it is checked on the screen rather than through titles().
        assertTrue(Host.visibleTexts(screen).contains("香河县新华大街 老字号 美食"));
        tap(Host.find(screen, "旅游"));
        Host.waitFor("旅游's list", () -> Host.visibleTexts(screen).contains("周末去哪儿：廊坊周边五条自驾线路"));
        assertEquals(Arrays.asList("周末去哪儿：廊坊周边五条自驾线路", "永清台湾风情小镇游玩攻略", "大厂潮白河畔骑行好去处"),
                titles(listShowing(screen, "周末去哪儿：廊坊周边五条自驾线路")));
        // The life tab stores its own 3 channels, apart from the news tab's 8.
        assertEquals(3, ChannelTitlesHandler.getInstance().queryAll("APP_LFLIFE_CHANNEL").size());
    }

    /** The search form's keyword lists the articles that hold it, and a result opens its page. */
    @Test
    public void searchListsTheArticlesWithTheKeywordAndOpensOne() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        SearchListActivity results = search(welcome, "公交");
        AbsListView list = listOf(results, R.id.searchresult_list);
        Host.waitFor("the results", () -> list.getAdapter() != null);
        assertEquals(Arrays.asList("京津冀协同发展再提速 廊坊新增三条跨区域公交线路", "今日起我市早高峰公交加密发车",
                "市区新增共享单车投放点", "三河市开通通勤定制公交", "市区新增两条夜间公交线路", "廊坊市新开通两条定制公交"),
                titles(list));

        click(list, "今日起我市早高峰公交加密发车");
        FragmentContentActivity content = Host.follow(results, FragmentContentActivity.class);
        // A result opens the page named by its article id, 1102 for this title.
        assertTrue(pageOf(content).endsWith("/fileSystem/html/1102.html"));
    }

    /** The topic tab lists the topic channels; a topic opens its own articles. */
    @Test
    public void topicTabListsTheTopicsAndATopicItsArticles() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        View screen = welcome.getWindow().getDecorView();
        Host.olderTab(welcome, 0);
        Host.waitFor("the topic tab", () -> Host.find(screen, "专题") != null);
        Host.find(screen, "专题").performClick();
        Host.waitFor("the topics", () -> Host.visibleTexts(screen).contains("创建全国文明城市"));
        AbsListView topics = listShowing(screen, "创建全国文明城市");
        assertEquals(Arrays.asList("京津冀协同发展", "创建全国文明城市", "乡村振兴在廊坊"), names(topics));

        click(topics, "创建全国文明城市");
        TopicListActivity topic = Host.follow(welcome, TopicListActivity.class);
        View page = topic.getWindow().getDecorView();
        Host.waitFor("the topic's articles", () -> Host.visibleTexts(page).contains("文明交通 从我做起"));
        assertEquals(Arrays.asList("文明交通 从我做起", "最美家庭评选结果揭晓"), titles(listShowing(page, "文明交通 从我做起")));
    }

    /**
     * The topic screen that the host starts with a topic lists the paper articles about it;
     * one opens in the article screen with its text.
     */
    @Test
    public void topicItemsScreenListsThePaperArticlesOfItsTopic() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("topicClass", "公交");
        TopicItemsActivity items = (TopicItemsActivity) Host.launch(TopicItemsActivity.class.getName(), extras);
        View page = items.getWindow().getDecorView();
        Host.waitFor("the topic's articles", () -> Host.visibleTexts(page).contains("早高峰公交加密发车"));
        List<String> shown = Host.visibleTexts(page);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("公交", "三条跨区域公交线路开通", "夜间公交线路开通")));

        tap(Host.find(page, "早高峰公交加密发车"));
        // The tap starts the article screen only after queued work runs, so the test waits for the
        // started intent before following it.
        Host.waitFor("the article screen", () -> shadowOf(items).peekNextStartedActivity() != null);
        ContentActivity article = Host.follow(items, ContentActivity.class);
        // The article screen gets its title and text as intent extras, not from a page load.
        assertEquals("早高峰公交加密发车", article.getIntent().getStringExtra("title"));
        assertTrue(article.getIntent().getStringExtra("content").contains("市区主要公交线路早高峰发车间隔缩短至五分钟。"));
    }

    // ---- rules ----

    /**
     * A channel pages on from its last article's date; its pull refresh puts the stored page back
     * without doubling what shows; a channel at its end says there is no more.
     */
    @Test
    public void aChannelPagesOnRefreshesWithoutDoublesAndSaysWhenThereIsNoMore() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        AbsListView local = openChannel(welcome, "本地", LOCAL_NEWS.get(0));
        // Scrolling to the end asks for the next page; 20 + 4 gives the 24 checked next.
        toEnd(local);
        Host.waitFor("本地's next page", () -> titles(local).size() == 24);
        assertEquals(LOCAL_NEWS, titles(local));
        // After the second page the store still holds the first page only.
        assertEquals(20, stored("103")); // only the first page is kept

        // The pull view starts a refresh only while the first row shows, so the list goes back to
        // the top first.
        local.setSelection(0);
        Host.pass(100);
        // The list's parent is the pull-to-refresh view that takes the drag.
        View pull = (View) local.getParent();
        Host.drag(pull, 20, 80, 300, 900);
        // The loading label shows while the refresh runs and is gone once it ends.
        assertTrue(Host.find(pull, "正在加载…") != null);
        Host.waitFor("the refresh", () -> Host.find(pull, "正在加载…") == null);
        // The refresh puts back the stored first page in place of the old rows, so the 24 titles
        // show once each and none twice.
        assertEquals(LOCAL_NEWS, titles(local));

        AbsListView top = openChannel(welcome, "要闻", "廊坊市召开2024年重点项目建设推进会");
        assertEquals(6, titles(top).size());
        // Cleared so the toast checked below can only come from this scroll.
        ShadowToast.reset();
        toEnd(top);
        Host.waitFor("the end of 要闻", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        // A channel at its end keeps its 6 rows and gets no empty page added.
        assertEquals(6, titles(top).size());
    }

    /**
     * The search's dates narrow the articles to those days; an end before the start is refused; a
     * keyword no article holds shows the no-result picture.
     */
    @Test
    public void searchDatesNarrowTheResultsAndAnEmptySearchSaysSo() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        Host.olderTab(welcome, 0);
        welcome.getWindow().getDecorView().findViewById(R.id.search).performClick();
        SearchActivity form = Host.follow(welcome, SearchActivity.class);
        ((EditText) form.findViewById(R.id.search_content)).setText("公交");
        // Months count from 0, so this is 20 May 2024 and the end below is 19 May.
        pickDate(form, R.id.start_time, 2024, 4, 20);
        pickDate(form, R.id.end_time, 2024, 4, 19);
        form.findViewById(R.id.search_button).performClick();
        assertEquals("结束时间必须大于开始时间,请重新选择时间", ShadowToast.getTextOfLatestToast());
        // A refused date range starts no results screen.
        assertNull(shadowOf(form).peekNextStartedActivity());

        // An end on the same day as the start is accepted; only an earlier end is refused.
        pickDate(form, R.id.end_time, 2024, 4, 20);
        form.findViewById(R.id.search_button).performClick();
        SearchListActivity results = Host.follow(form, SearchListActivity.class);
        AbsListView list = listOf(results, R.id.searchresult_list);
        Host.waitFor("the results", () -> list.getAdapter() != null);
        // The same keyword without dates found 6 articles; that day holds only these 2.
        assertEquals(Arrays.asList("京津冀协同发展再提速 廊坊新增三条跨区域公交线路", "今日起我市早高峰公交加密发车"),
                titles(list));

        // search() goes through the news tab again, so it works after the results screen above.
        SearchListActivity none = search(welcome, "高铁");
        Host.waitFor("the empty result", () -> none.findViewById(R.id.search_result).getVisibility() == View.VISIBLE);
        assertEquals("未搜索到相关内容", ShadowToast.getTextOfLatestToast());
        // An empty result sets no adapter on the list.
        assertNull(listOf(none, R.id.searchresult_list).getAdapter());
    }

    // ---- helpers ----

    /** Taps the channel's tab of the news tab and returns its list once it shows the first title. */
    static AbsListView openChannel(WelcomeActivity welcome, String channel, String first) throws Exception {
        View screen = welcome.getWindow().getDecorView();
        Host.olderTab(welcome, 0);
        Host.waitFor("the channel tab " + channel, () -> Host.find(screen, channel) != null);
        Host.find(screen, channel).performClick();
        Host.waitFor(channel + "'s list", () -> Host.visibleTexts(screen).contains(first));
        return listShowing(screen, first);
    }

    /** The search form from the news tab's search button, sent with the keyword. */
    static SearchListActivity search(WelcomeActivity welcome, String keyword) throws Exception {
        Host.olderTab(welcome, 0);
        welcome.getWindow().getDecorView().findViewById(R.id.search).performClick();
        SearchActivity form = Host.follow(welcome, SearchActivity.class);
        ((EditText) form.findViewById(R.id.search_content)).setText(keyword);
        form.findViewById(R.id.search_button).performClick();
        return Host.follow(form, SearchListActivity.class);
    }

    /** Taps the view, as a finger on it reaches the clickable view that holds it. */
    static void tap(View view) {
        // The view or one of its ancestors must be clickable; the walk has no other stop.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Lets the work posted by the click run before the caller checks the screen.
        Host.pass(100);
    }

    /** Opens the date field's picker, sets the date (month from 0) and confirms it. */
    static void pickDate(SearchActivity form, int field, int year, int month, int day) {
        form.findViewById(field).performClick();
        // The dialog shown last must be the date picker the field just opened.
        Dialog dialog = Host.shownDialog();
        ((DatePickerDialog) dialog).updateDate(year, month, day);
        ((DatePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pass(100);
    }

    /** The list inside the screen's pull-to-refresh view. */
    static AbsListView listOf(Activity screen, int pullId) {
        // pullId names the pull-to-refresh wrapper; the list is found inside it.
        return Host.find(screen.findViewById(pullId), AbsListView.class);
    }

    /** The list (or grid) that shows the text. */
    static AbsListView listShowing(View root, String text) {
        // isShown leaves out texts in tabs or pages that are not on screen, where the same title
        // can also appear. contentEquals compares styled text by its characters.
        View view = Host.find(root, true, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())
                && v.isShown());
        assertTrue(text, view != null);
        // The text must sit inside a list or grid; the walk has no other stop.
        while (!(view instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        return (AbsListView) view;
    }

    /** The titles of the articles the list holds, in its order. */
    static List<String> titles(AbsListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter gives no titles. Items that are not articles, such as header rows
        // or channels, are skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof NewsAcLifesParent) {
                titles.add(((NewsAcLifesParent) adapter.getItem(i)).title);
            }
        }
        return titles;
    }

    /** How many items the list holds, its headers not counted. */
    static int count(AbsListView list) {
        ListAdapter adapter = list.getAdapter();
        // A header-wrapping adapter counts its headers and footers too, so the wrapped adapter's
        // count is taken instead.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount()
                : adapter == null ? 0 : adapter.getCount();
    }

    /** The names of the channels the grid holds. */
    static List<String> names(AbsListView grid) {
        List<String> names = new ArrayList<>();
        // Every item must be a channel title, or the cast fails.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((NewsChannelTitle) grid.getAdapter().getItem(i)).name);
        }
        return names;
    }

    /** Taps the list's item with the title (an article's, or a channel's name). */
    static void click(AbsListView list, String title) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof NewsAcLifesParent && title.equals(((NewsAcLifesParent) item).title)
                    || item instanceof NewsChannelTitle && title.equals(((NewsChannelTitle) item).name)) {
                // The position is the adapter's own, headers included, so it matches what the
                // list's click listener receives.
                list.performItemClick(null, i, adapter.getItemId(i));
                Host.pass(100);
                return;
            }
        }
        // A missing title fails the test instead of tapping nothing.
        throw new AssertionError("no item " + title);
    }

    /** Scrolls the list to its last item and flicks it, as a reader does at the end of a page. */
    static void toEnd(AbsListView list) {
        // Selecting the last row first lets the drag below reach the list's end.
        list.setSelection(list.getCount() - 1);
        Host.pass(100);
        float h = list.getHeight();
        // An upward drag near the bottom, as a flick at the end of a page.
        Host.drag(list, h - 10, h - 60, h / 2f, 10);
        // Gives the next-page request time to start before the caller waits on it.
        Host.pass(500);
    }

    /** The page the article screen loaded. */
    static String pageOf(FragmentContentActivity content) {
        return shadowOf((WebView) content.findViewById(R.id.wv1)).getLastLoadedUrl();
    }

    /** How many articles of the channel are stored (wendaoNewsChannelList). */
    @SuppressWarnings("unchecked")
    static int stored(String channelId) {
        // A channel with nothing stored, or with no article set, counts as 0.
        Map<String, Object> rows = ChannelListItemHandler.getInstance().queryListByChannelIdAll(channelId);
        List<?> list = rows == null ? null : (List<?>) rows.get("newChannelNewsSet");
        return list == null ? 0 : list.size();
    }
}
