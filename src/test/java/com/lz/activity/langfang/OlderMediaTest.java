/*
 * Drives the older app's media tabs end to end: each test starts the app through Host, switches
 * tabs by index with Host.olderTab, waits on the texts the screen shows and follows each screen a
 * tap starts. The checks run against what the server answers, and EpaperTest.offline runs a block
 * with the server down and hands back the block's result. The helpers tap, swipe and networkChange
 * imitate a finger or Android itself, and each ends with Host.pass(100) so the app can react
 * before the next check.
 */
package com.lz.activity.langfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lz.activity.langfang.app.entry.LiveActivity;
import com.lz.activity.langfang.app.entry.WelcomeActivity;
import com.lz.activity.langfang.app.entry.XiangyangMakingItemActivity;
import com.lz.activity.langfang.app.entry.XiangyangTianqi;
import com.lz.activity.langfang.app.entry.ZuixiangyangItemActivity;
import com.lz.activity.langfang.core.db.bean.Live;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The older version's media from its start: live broadcasts (tab 3), videos (tab 2), picture sets
 * (tab 4) and the news tab's weather (tab 0).
 */
@RunWith(Host.OlderProcessRunner.class)
public class OlderMediaTest {

    /**
     * Titles each tab must show; the waits use containsAll, so order is checked only where a full
     * text list is compared.
     */
    private static final List<String> LIVES = Arrays.asList("廊坊文化旅游节开幕式", "2024廊坊马拉松新闻发布会", "防汛应急演练现场");
    private static final List<String> VIDEOS = Arrays.asList("航拍廊坊：城市新画卷", "一分钟看文化旅游节", "香河肉饼是怎样炼成的");
    private static final List<String> SETS = Arrays.asList("人民公园月季花展", "文化旅游节开幕式", "全民健身运动会");

    @Test
    public void theLiveTabListsTheBroadcastsTheStartDownloadedAndOneOpensItsPage() throws Exception {
        // A live row written into the database before the start, so the wait below can tell that
        // the start's download replaces the stored list rather than adding to it: three rows, not
        // four.
        Live earlier = new Live();
        earlier.name = "上周的直播";
        earlier.userId = "10";
        new DBHelperImpl(RuntimeEnvironment.getApplication()).addOne_live(earlier);
        WelcomeActivity welcome = Host.olderStart();
        // The app's own DBHelperImpl as registered in InstanceFactory by the start, not the one
        // made above for the seed row.
        DBHelperImpl db = (DBHelperImpl) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
        Host.waitFor("the live list the start downloads in place of the earlier one",
                () -> db.getAll_lives().size() == 3);
        Host.olderTab(welcome, 3);
        View screen = welcome.getWindow().getDecorView();
        Host.waitFor("the broadcasts", () -> Host.visibleTexts(screen).containsAll(LIVES));
        // The whole visible text list, the tab's title and then the three broadcasts in order, so
        // the earlier row must not show.
        assertEquals(Arrays.asList("直播", LIVES.get(0), LIVES.get(1), LIVES.get(2)), Host.visibleTexts(screen));
        ImageView logo = (ImageView) Host.find(screen, false, view -> view.getId() == R.id.live_logo);
        // Pictures arrive after the list does, so the wait lasts until the first logo holds a
        // decoded bitmap.
        Host.waitFor("the broadcasts' pictures", () -> logo.getDrawable() instanceof BitmapDrawable);

        tap(screen, "2024廊坊马拉松新闻发布会");
        LiveActivity live = Host.follow(welcome, LiveActivity.class);
        assertEquals("http://news.vendor.example:8775/fileSystem/live/2.html",
                shadowOf((WebView) live.findViewById(R.id.live)).getLastLoadedUrl());
        assertEquals(Arrays.asList("返回", "直播", "关闭"), Host.visibleTexts(live.getWindow().getDecorView()));
    }

    @Test
    public void theVideoTabListsTheVideosWhosePagePlaysOneAndItsRadioTabShowsTheAudioList() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        Host.olderTab(welcome, 2);
        View screen = welcome.getWindow().getDecorView();
        Host.waitFor("the videos", () -> Host.visibleTexts(screen).containsAll(VIDEOS));
        tap(screen, "航拍廊坊：城市新画卷");
        ZuixiangyangItemActivity video = Host.follow(welcome, ZuixiangyangItemActivity.class);
        View page = video.getWindow().getDecorView();
        ImageView picture = video.findViewById(R.id.zuixiangyang_item_img);
        Host.waitFor("the video's page and picture", () -> picture.getDrawable() instanceof BitmapDrawable);
        // The page's full visible text: back, section title, video title, time and summary, in
        // that order.
        assertEquals(Arrays.asList("返回", "视频", "航拍廊坊：城市新画卷", "2024-05-20 10:00:00",
                "无人机航拍廊坊城区与临空经济区，展现城市发展新面貌。"), Host.visibleTexts(page));
        // Tapping the picture hands the video to another app: the check reads the ACTION_VIEW
        // intent the shadow recorded instead of a screen started inside the app.
        picture.performClick();
        Intent player = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("http://news.vendor.example:8775/fileSystem/video/901.html", player.getDataString());
        // Closing the video page returns later taps to the welcome screen's tabs.
        video.finish();

        // The radio tab shows its list in a WebView, checked by the URL it last loaded.
        tap(screen, "微电台");
        WebView radio = welcome.findViewById(R.id.zuixiangyang_main_grid_webview);
        assertTrue(radio.isShown());
        assertEquals("http://203.0.113.10/wdt/list_audio.asp?id=1&winzoom=1", shadowOf(radio).getLastLoadedUrl());
    }

    @Test
    public void thePicturesTabListsThePictureSetsAndOneShowsItsPicturesWithTheirCaptions() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        Host.olderTab(welcome, 4);
        View screen = welcome.getWindow().getDecorView();
        Host.waitFor("the picture sets", () -> Host.visibleTexts(screen).containsAll(SETS));
        tap(screen, "人民公园月季花展");
        XiangyangMakingItemActivity set = Host.follow(welcome, XiangyangMakingItemActivity.class);
        View page = set.getWindow().getDecorView();
        ViewPager pictures = set.findViewById(R.id.makingviewpager);
        // Waits until the pager has pages and no ImageView in it is still without a bitmap, so
        // every loaded picture is in place.
        Host.waitFor("the set's pictures", () -> pictures.getChildCount() > 0 && Host.find(pictures, false,
                view -> view instanceof ImageView && !(((ImageView) view).getDrawable() instanceof BitmapDrawable)) == null);
        // The counter reads 1/3 with the first picture's caption; after one swipe it must read 2/3
        // with the second caption.
        assertEquals(Arrays.asList("返回", "图片", "人民公园月季花展", "1/3", "花展入口"), Host.visibleTexts(page));
        swipe(pictures);
        assertEquals(Arrays.asList("返回", "图片", "人民公园月季花展", "2/3", "百余个品种月季竞相开放"), Host.visibleTexts(page));
    }

    @Test
    public void theNewsTabShowsTodaysWeatherWhichOpensTheNextDays() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        // The welcome screen's weather shows in the button with id back, its text the day's range
        // and its left drawable the weather icon.
        Button weather = welcome.findViewById(R.id.back);
        Host.waitFor("today's weather", () -> weather.isShown());
        assertEquals("16℃~28℃", weather.getText().toString());
        assertTrue(weather.getCompoundDrawables()[0] instanceof BitmapDrawable);
        weather.performClick();
        XiangyangTianqi forecast = Host.follow(welcome, XiangyangTianqi.class);
        List<String> texts = Host.visibleTexts(forecast.getWindow().getDecorView());
        // The third text is the date, four-digit year then two-digit month and day, followed by a
        // space and more text, so the check holds on any day.
        assertTrue(texts.get(2), texts.get(2).matches("\\d{4}年\\d{2}月\\d{2}日 .+"));
        // After the date come three days, each as weather then range: today, tomorrow and the day
        // after.
        assertEquals(Arrays.asList("晴", "16℃~28℃", "多云", "17℃~27℃", "阵雨", "15℃~22℃"), texts.subList(3, texts.size()));
        for (int icon : new int[]{R.id.tianqi_jintian_img, R.id.tianqi_mingtian_img, R.id.tianqi_houtian_img}) {
            assertTrue(((ImageView) forecast.findViewById(icon)).getDrawable() instanceof BitmapDrawable);
        }
    }

    @Test
    public void withTheServerDownTheTabsShowNothingAndTheNetworkComingBackLoadsThem() throws Exception {
        // Everything in this block runs with the server down; the started screen is returned so
        // the rest can test recovery on it.
        WelcomeActivity welcome = EpaperTest.offline(() -> {
            WelcomeActivity started = Host.olderStart();
            View screen = started.getWindow().getDecorView();
            View weather = started.findViewById(R.id.back);
            // A failed weather request hides the button rather than leaving it empty.
            Host.waitFor("the weather to fail", () -> weather.getVisibility() == View.GONE);
            Host.olderTab(started, 3);
            Host.waitFor("无直播", () -> "无直播".equals(ShadowToast.getTextOfLatestToast()));
            for (int tab : new int[]{2, 4}) {
                // Clearing the toasts first means each tab's wait sees that tab's own 暂无数据, not
                // the one left by the previous tab.
                ShadowToast.reset();
                Host.olderTab(started, tab);
                Host.waitFor("暂无数据 on tab " + tab, () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
                assertFalse(started.findViewById(R.id.loading_bar).isShown());
            }
            // Only the pictures tab's title is left visible: no list item and no loading text.
            assertEquals(Arrays.asList("图片"), Host.visibleTexts(screen));
            return started;
        });
        View screen = welcome.getWindow().getDecorView();

        // Android tells the app the network is back: the tabs shown load again
        networkChange();
        // The pictures tab, the one still showing, is the first to load again after the broadcast.
        Host.waitFor("the picture sets", () -> Host.visibleTexts(screen).containsAll(SETS));
        Host.olderTab(welcome, 2);
        Host.waitFor("the videos", () -> Host.visibleTexts(screen).containsAll(VIDEOS));
        tap(screen, "微电台");
        // A second network broadcast, sent while the radio tab shows, is what loads the radio
        // tab's list.
        networkChange();
        PullToRefreshGridView radioList = welcome.findViewById(R.id.zuixiangyang_main_grid_viewnews);
        Host.waitFor("the radio tab's list", () -> radioList.getRefreshableView().getAdapter() != null);
        assertEquals("http://203.0.113.10/wdt/list_audio.asp?id=1&winzoom=1",
                shadowOf((WebView) welcome.findViewById(R.id.zuixiangyang_main_grid_webview)).getLastLoadedUrl());
        // the weather, which none came for, is asked for again when the news tab shows
        Host.olderTab(welcome, 0);
        Host.waitFor("today's weather", () -> welcome.findViewById(R.id.back).isShown());
    }

    @Test
    public void theVideoListEndsAtAShortPageAndKeepsItsVideosWhileTheServerIsDown() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        Host.olderTab(welcome, 2);
        View screen = welcome.getWindow().getDecorView();
        Host.waitFor("the videos", () -> Host.visibleTexts(screen).containsAll(VIDEOS));
        View grid = welcome.findViewById(R.id.zuixiangyang_main_grid_view);
        // A drag upward from near the grid's bottom pulls its end to ask for the next page; the
        // short page that comes back makes the list announce 全部加载完毕 and drop its 正在加载… footer.
        Host.drag(grid, grid.getHeight() - 10, grid.getHeight() - 200, grid.getHeight() - 600);
        Host.pass(100);
        assertEquals("全部加载完毕", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.visibleTexts(screen).contains("正在加载…"));

        // With the server down, leaving the videos tab and coming back still shows the videos
        // already loaded, with no toast at all, while opening one video's page fails with 加载失败!.
        EpaperTest.offline(() -> {
            ShadowToast.reset();
            tap(screen, "微电台");
            tap(screen, "微视频");
            Host.waitFor("the videos", () -> !welcome.findViewById(R.id.loading_bar).isShown());
            assertTrue(Host.visibleTexts(screen).containsAll(VIDEOS));
            assertEquals(0, ShadowToast.shownToastCount());
            tap(screen, "一分钟看文化旅游节");
            ZuixiangyangItemActivity video = Host.follow(welcome, ZuixiangyangItemActivity.class);
            Host.waitFor("加载失败!", () -> "加载失败!".equals(ShadowToast.getTextOfLatestToast()));
            return video;
        });
    }

    /** Android's broadcast that the device's network has changed. */
    private static void networkChange() {
        // The broadcast carries no extras, so whatever listens for it cannot rely on more than the
        // action itself.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.pass(100);
    }

    /** Taps the list item that shows the text, or the view that shows it when it is no list's item. */
    private static void tap(View root, String text) {
        // The text must be on screen; the assertion's message names it when it is not.
        View view = Host.find(root, text);
        assertTrue(text, view != null);
        View item = view;
        // Climbs from the view with the text to the row that sits directly in an AdapterView,
        // stopping at the top of the tree when there is none.
        while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        // Not in any list, as for a tab label such as 微电台: the view with the text is clicked
        // itself.
        if (!(item.getParent() instanceof AdapterView)) {
            view.performClick();
        } else if (item.hasOnClickListeners()) {
            item.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) item.getParent();
            int position = list.getPositionForView(item);
            // Otherwise the list's item click fires with the row's position and id, as a real tap
            // on a row would, reaching the list's OnItemClickListener.
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        }
        Host.pass(100);
    }

    /** A finger swiping the pager from right to left, to its next page. */
    private static void swipe(View pager) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // Three points across the page at mid-height: on a pager 1000 wide the finger goes 990,
        // 600, 200, over 80% of its width, enough to turn one page.
        float[] xs = {pager.getWidth() - 10f, pager.getWidth() * 0.6f, pager.getWidth() * 0.2f};
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (int i = 1; i < xs.length; i++) {
            // Moves follow 20 ms apart and the lift comes at 60 ms, so the pager reads a quick
            // fling to the left.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
        Host.pass(100);
    }
}
