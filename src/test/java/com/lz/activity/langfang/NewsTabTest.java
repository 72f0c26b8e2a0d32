package com.lz.activity.langfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.activity.langfang.database.bean.RecommendNews;
import com.lz.activity.langfang.database.dao.RecommendNewsDao;
import com.lz.activity.langfang.ui.activity.GeneralContentActivity;
import com.lz.activity.langfang.ui.activity.MainActivity;
import com.lz.activity.langfang.ui.activity.TopicActivity;
import com.lz.activity.langfang.ui.activity.WebDetailActivity;
import com.lz.activity.langfang.ui.adapter.TabPagerAdapter;
import com.lz.activity.langfang.ui.widgets.ZoomPhotoView;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The news tab's channel tabs, made by NewsFragment from the channels the boot loaded: each tab's
 * list from the server stand-in, and where a click on it leads.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

    /** Channel 本地 (103) of the seed, newest first after its pinned article 1101. */
    static final List<String> LOCAL_NEWS = Arrays.asList(
            "光明道改造工程完工 恢复双向通行", "今日起我市早高峰公交加密发车", "人民公园月季花展开幕",
            "市图书馆推出夜间阅读服务", "新开路菜市场完成提升改造", "廊坊站周边停车场增加车位三百个",
            "社区卫生服务中心开展免费义诊", "城区新建口袋公园十处", "廊坊马拉松报名人数突破两万",
            "市区新增共享单车投放点", "广阳区举办春季招聘会", "老旧小区加装电梯工作稳步推进",
            "市民服务中心推出周末办事服务", "我市开展防汛应急演练", "大学生志愿者走进社区服务老人",
            "市区部分路段实施交通管制", "廊坊非遗进校园活动启动", "市区供暖管网夏季检修开始",
            "全民健身运动会在体育场举行", "母亲节社区开展感恩活动", "廊坊职教中心举办技能大赛",
            "市区新增两条夜间公交线路", "城区道路绿化提升工程启动", "市消防支队开展消防安全宣传");

    /** The recommendations of the seed (RECS), in the order the server gives them. */
    private static final List<String> RECOMMENDED = Arrays.asList(
            "廊坊市召开2024年重点项目建设推进会", "光明道改造工程完工 恢复双向通行",
            "京津冀协同发展再提速 廊坊新增三条跨区域公交线路", "今日起我市早高峰公交加密发车", "人民公园月季花展开幕",
            "第四届廊坊文化旅游节开幕", "市图书馆推出夜间阅读服务", "我市中小学暑期托管服务开始报名",
            "新开路菜市场完成提升改造", "廊坊站周边停车场增加车位三百个", "廊坊临空经济区新签约项目十二个",
            "社区卫生服务中心开展免费义诊", "全市启动夏季城市环境综合整治", "城区新建口袋公园十处",
            "廊坊马拉松报名人数突破两万", "市区新增共享单车投放点", "广阳区举办春季招聘会", "老旧小区加装电梯工作稳步推进",
            "市民服务中心推出周末办事服务", "我市开展防汛应急演练", "大学生志愿者走进社区服务老人",
            "市区部分路段实施交通管制", "廊坊非遗进校园活动启动", "市区供暖管网夏季检修开始",
            "全民健身运动会在体育场举行", "母亲节社区开展感恩活动", "廊坊职教中心举办技能大赛",
            "市区新增两条夜间公交线路", "城区道路绿化提升工程启动", "市消防支队开展消防安全宣传");

    // ---- jobs ----

    /** Job 1: a channel's banner and list, load more by date, pull to refresh, item and banner open the article. */
    @Test
    public void channelListShowsBannerPagesRefreshesAndOpensArticles() throws Exception {
        // 本地 has 24 articles, which is one full page of 20 and a second page of 4.
        MainActivity main = Host.start();
        View page = openTab(main, "本地");
        RecyclerView list = list(page);
        Host.waitFor("本地's first page", () -> titles(list).size() == 20);
        assertEquals(LOCAL_NEWS.subList(0, 20), titles(list));
        // The banner comes in its own reply, as the list's header.
        Host.waitFor("本地's banner", () -> list.getChildAt(0) instanceof Banner
                && texts(list.getChildAt(0)).contains("光明道恢复双向通行"));
        // The row right after the banner is the pinned article.
        assertTrue(texts(list.getChildAt(1)).contains("置顶"));
        Banner banner = (Banner) list.getChildAt(0);
        assertTrue(texts(banner).toString(), texts(banner).contains("光明道恢复双向通行"));

        pullUp(page);
        Host.waitFor("本地's next page", () -> titles(list).size() == 24);
        // After loading more, the second page's four articles follow on in order.
        assertEquals(LOCAL_NEWS, titles(list));

        pullDown(page);
        Host.waitFor("本地 refreshed to its first page", () -> titles(list).size() == 20);
        // A refresh drops back to only the first page.
        assertEquals(LOCAL_NEWS.subList(0, 20), titles(list));

        clickItem(list, "人民公园月季花展开幕");
        // Each article opens the page named by its id, so this title opens 1103.
        assertTrue(articleUrl(main).endsWith("/html/1103.html"));
        clickBanner((Banner) list.getChildAt(0));
        // The banner opens the pinned article 1101.
        assertTrue(articleUrl(main).endsWith("/html/1101.html"));
    }

    /** Job 2: the recommended tab lists the server's recommendations from RecommendNewsDao, 20 a page. */
    @Test
    public void recommendTabPagesTheStoredRecommendations() throws Exception {
        MainActivity main = Host.start();
        View page = openTab(main, "推荐");
        RecyclerView list = list(page);
        Host.waitFor("the recommendations", () -> titles(list).size() >= 20);
        // This gives the store time to finish before the stored rows are counted.
        Host.pass(500);
        // All 30 recommendations are stored, though only 20 are shown.
        assertEquals(30, LzApplication.getDaoSession().getRecommendNewsDao().count());
        assertEquals(RECOMMENDED.subList(0, 20), titles(list));
        // Each row also shows its source and date.
        assertTrue(Host.find(Host.row(list, RECOMMENDED.get(0)), "廊坊日报 2024-05-20") != null);

        pullUp(page);
        Host.waitFor("the second page", () -> titles(list).size() >= 30);
        Host.pass(500);
        assertEquals(RECOMMENDED, titles(list));

        clickItem(list, "京津冀协同发展再提速 廊坊新增三条跨区域公交线路");
        assertTrue(articleUrl(main).endsWith("/html/1002.html"));
    }

    /** Job 3: the SDK recommendation tab (dataType 6) opens with the SDK's page. */
    @Test
    public void sdkRecommendationTabOpens() throws Exception {
        MainActivity main = Host.start();
        View page = openTab(main, "看点");
        Host.pass(500);
        // With no SDK content, the page's only text is the empty notice.
        assertEquals(Arrays.asList("暂无推荐内容"), texts(page));
    }

    /** Job 4: the live tab lists the broadcasts; a click opens the broadcast's page. */
    @Test
    public void liveTabOpensTheBroadcastPage() throws Exception {
        MainActivity main = Host.start();
        RecyclerView list = list(openTab(main, "直播"));
        Host.waitFor("the broadcasts", () -> texts(list).size() == 3);
        assertEquals(Arrays.asList("廊坊文化旅游节开幕式", "2024廊坊马拉松新闻发布会", "防汛应急演练现场"), texts(list));

        clickItem(list, "2024廊坊马拉松新闻发布会");
        WebDetailActivity web = Host.follow(main, WebDetailActivity.class);
        assertEquals("直播", ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
        // The broadcast's page is loaded from the file server, not the news server.
        assertEquals("http://news.vendor.example:8775/fileSystem/live/2.html",
                shadowOf((WebView) web.findViewById(R.id.web_detail)).getLastLoadedUrl());
    }

    /** Job 5: the topics tab lists the topics; a click opens the topic's own news. */
    @Test
    public void topicTabOpensTheTopicsNews() throws Exception {
        MainActivity main = Host.start();
        RecyclerView list = list(openTab(main, "专题"));
        Host.waitFor("the topics", () -> texts(list).size() == 3);
        assertEquals(Arrays.asList("京津冀协同发展", "创建全国文明城市", "乡村振兴在廊坊"), texts(list));

        clickItem(list, "创建全国文明城市");
        TopicActivity topic = Host.follow(main, TopicActivity.class);
        assertEquals("创建全国文明城市", ((TextView) topic.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView news = list(topic.findViewById(R.id.container));
        Host.waitFor("the topic's news", () -> titles(news).size() == 2);
        assertEquals(Arrays.asList("文明交通 从我做起", "最美家庭评选结果揭晓"), titles(news));
    }

    /** Job 6: the pictures tab shows an album's pictures in ZoomPhotoView; the video tab opens a video's page. */
    @Test
    public void pictureAndVideoTabsShowAlbumsAndVideos() throws Exception {
        MainActivity main = Host.start();
        RecyclerView albums = list(openTab(main, "图片"));
        Host.waitFor("the albums", () -> texts(albums).size() == 3);
        assertEquals(Arrays.asList("人民公园月季花展", "文化旅游节开幕式", "全民健身运动会"), texts(albums));
        clickItem(albums, "文化旅游节开幕式");
        Host.waitFor("the album's pictures", () -> main.getSupportFragmentManager().findFragmentByTag("tag") != null);
        ZoomPhotoView viewer = (ZoomPhotoView) main.getSupportFragmentManager().findFragmentByTag("tag");
        assertTrue(viewer.getDialog().isShowing());
        ViewPager pictures = viewer.getView().findViewById(R.id.zoom_photo_pager);
        assertEquals(2, pictures.getAdapter().getCount());
        assertEquals("1/2", ((TextView) viewer.getView().findViewById(R.id.zoom_photo_index)).getText().toString());
        Host.waitFor("the first picture", () -> firstImage(pictures) != null && firstImage(pictures).getDrawable() != null);
        viewer.dismiss();

        RecyclerView videos = list(openTab(main, "视频"));
        Host.waitFor("the videos", () -> texts(videos).size() == 3);
        assertEquals(Arrays.asList("航拍廊坊：城市新画卷", "一分钟看文化旅游节", "香河肉饼是怎样炼成的"), texts(videos));
        clickItem(videos, "一分钟看文化旅游节");
        WebDetailActivity web = Host.follow(main, WebDetailActivity.class);
        assertEquals("视频", ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("http://news.vendor.example:8775/fileSystem/video/902.html",
                shadowOf((WebView) web.findViewById(R.id.web_detail)).getLastLoadedUrl());
    }

    /** Job 7: the weibo tab lists the accounts; a click hands the account's url to a browser. */
    @Test
    public void weiboTabViewsTheAccountsUrl() throws Exception {
        MainActivity main = Host.start();
        RecyclerView list = list(openTab(main, "微博"));
        Host.waitFor("the weibo accounts", () -> texts(list).size() == 4);
        assertEquals(Arrays.asList("廊坊日报", "廊坊发布", "廊坊都市报", "廊坊交警"), texts(list));

        clickItem(list, "廊坊发布");
        // The next started activity is read and taken off the queue, so a later check will not see
        // it.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://weibo.example/langfangfabu", view.getDataString());
    }

    /** Job 8: the micro radio tab lists the radio columns; a column opens its programmes. */
    @Test
    public void microRadioTabOpensAColumnsProgrammes() throws Exception {
        MainActivity main = Host.start();
        RecyclerView list = list(openTab(main, "电台"));
        Host.waitFor("the radio columns", () -> texts(list).size() == 4);
        assertEquals(Arrays.asList("新闻广播", "FM100.6 每天早七点《廊坊早新闻》", "交通文艺广播", "FM102.7 路况、音乐与城市生活"),
                texts(list));

        clickItem(list, "交通文艺广播");
        TopicActivity column = Host.follow(main, TopicActivity.class);
        assertEquals("交通文艺广播", ((TextView) column.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView news = list(column.findViewById(R.id.container));
        Host.waitFor("the column's programmes", () -> titles(news).size() == 2);
        // A radio column opens in the same TopicActivity that topics use, titled with the column's
        // name.
        assertEquals(Arrays.asList("《晚高峰路况》5月20日", "《城市音乐厅》第十二期"), titles(news));
    }

    // ---- rules ----

    /**
     * Paging by date: each load-more asks for what is older than the last item shown, so pages
     * follow on without repeats or gaps, and at the end of the channel nothing more is added.
     */
    @Test
    public void newsPagesFollowOnByDateUntilTheChannelEnds() throws Exception {
        MainActivity main = Host.start();
        View page = openTab(main, "本地");
        RecyclerView list = list(page);
        Host.waitFor("本地's first page", () -> titles(list).size() == 20);
        // Load-more asks for items older than the last one shown, so the second page holds the 4
        // remaining articles.
        pullUp(page);
        Host.waitFor("本地's next page", () -> titles(list).size() == 24);
        pullUp(page);
        // The footer shows that it is loading before the empty reply arrives.
        assertTrue(texts(page).contains("正在加载..."));
        Host.waitFor("the end of the channel", () -> texts(page).contains("加载完成"));
        // At the channel's end the list stays at 24 and nothing is repeated.
        assertEquals(LOCAL_NEWS, titles(list));
    }

    /**
     * The recommendations: a refresh stores the server's copy in place of an older stored one,
     * and after paging it starts again from the first page.
     */
    @Test
    public void recommendRefreshReplacesStoredCopiesAndPagesFromTheStart() throws Exception {
        RecommendNewsDao dao = LzApplication.getDaoSession().getRecommendNewsDao();
        // An older copy of 1002 with another title is stored before the app starts, so that the
        // refresh must replace it.
        RecommendNews old = new RecommendNews();
        old.setId("1002");
        old.setTitle("旧标题");
        old.setUrl("html/1002.html");
        old.setCreateTime("2024-05-20 08:10:00");
        dao.insert(old);

        MainActivity main = Host.start();
        View page = openTab(main, "推荐");
        RecyclerView list = list(page);
        Host.waitFor("the recommendations", () -> titles(list).size() >= 20);
        pullUp(page);
        Host.waitFor("the second page", () -> titles(list).size() >= 30);
        Host.pass(500);
        assertEquals(RECOMMENDED, titles(list));
        // The count is 30, not 31, so the server's copy took the old row's place instead of adding
        // a second row.
        assertEquals(30, dao.count());
        assertEquals("京津冀协同发展再提速 廊坊新增三条跨区域公交线路",
                dao.queryBuilder().where(RecommendNewsDao.Properties.Id.eq("1002")).unique().getTitle());

        pullDown(page);
        Host.waitFor("the first page again", () -> titles(list).size() == 20);
        // After a refresh, load-more starts again from the second page, giving the same 30 with no
        // repeats.
        pullUp(page);
        Host.waitFor("the second page again", () -> titles(list).size() >= 30);
        Host.pass(500);
        assertEquals(RECOMMENDED, titles(list));
    }

    // ---- helpers ----

    /** Taps the news tab's channel tab with the name and returns its page once it is shown. */
    private static View openTab(MainActivity main, String name) throws Exception {
        ViewGroup tabs = main.findViewById(R.id.tabs_news);
        Host.waitFor("the channel tab " + name, () -> Host.find(tabs, name) != null);
        Host.find(tabs, name).performClick();
        ViewPager pager = main.findViewById(R.id.viewpager_news);
        TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
        // This checks that the click really selected the named tab in the pager.
        assertEquals(name, adapter.getPageTitle(pager.getCurrentItem()));
        Fragment fragment = adapter.getItem(pager.getCurrentItem());
        // The page's view is created asynchronously, so the test polls until it exists.
        Host.waitFor("the page of " + name, () -> fragment.getView() != null);
        Host.pass(100);
        return fragment.getView();
    }

    /** The first list under the view. */
    private static RecyclerView list(View root) {
        return Host.find(root, RecyclerView.class);
    }

    /** The article titles the news list shows, top to bottom. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.article_title);
            // Rows without a title, such as the banner, are skipped.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** Every non-empty text under the view, in view order, on screen or not. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // An invisible or gone subtree adds nothing, but off-screen views are still read.
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /** Taps the list row that shows the text. */
    private static void clickItem(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.find(list.getChildAt(i), text) != null) {
                // The click goes to the row itself, which is the list's direct child.
                list.getChildAt(i).performClick();
                Host.pass(100);
                return;
            }
        }
        throw new AssertionError("no row shows " + text + ": " + texts(list));
    }

    /** Taps the banner's picture that is showing. */
    private static void clickBanner(Banner banner) {
        View shown = Host.find(banner, false,
                v -> v instanceof ImageView && v.getVisibility() == View.VISIBLE && v.hasOnClickListeners());
        assertNotNull("the banner's picture", shown);
        shown.performClick();
        Host.pass(100);
    }

    private static ImageView firstImage(ViewPager pager) {
        // This gives null until the pager's first child is a picture.
        return pager.getChildCount() > 0 && pager.getChildAt(0) instanceof ImageView ? (ImageView) pager.getChildAt(0) : null;
    }

    /** Follows the article screen the activity started and returns the page its WebView loaded. */
    private static String articleUrl(Activity from) {
        GeneralContentActivity article = Host.follow(from, GeneralContentActivity.class);
        WebView page = Host.find(article.getWindow().getDecorView(), WebView.class);
        if (page == null) {
            throw new AssertionError("the article screen has no WebView");
        }
        return shadowOf(page).getLastLoadedUrl();
    }

    /** Scrolls the page's list back to its top, then pulls it down past the header and lets go. */
    private static void pullDown(View page) {
        // This lets earlier loads settle before scrolling, so the drag acts on the final list.
        Host.pass(100);
        // Half of MAX_VALUE is used so that the negative offset cannot overflow when added to the
        // current one.
        list(page).scrollBy(0, -Integer.MAX_VALUE / 2);
        Host.drag(page.findViewById(R.id.refreshLayout), 20, 80, 300, 900);
    }

    /** Scrolls the page's list to its end, then pulls it up past the footer and lets go. */
    private static void pullUp(View page) {
        Host.pass(100);
        list(page).scrollBy(0, Integer.MAX_VALUE / 2);
        // The drag runs upward from 280 to 220, which pulls the list past its footer.
        Host.drag(page.findViewById(R.id.refreshLayout), 280, 220, 0, -600);
    }
}
