/*
 * Drives MainActivity's tab pages through the fragments of their ViewPagerAdapter, which page
 * reaches by index: 0 news, 2 district, 3 life. The whole class uses the PlaceGeocoder shadow, so
 * locate decides which city LocationService reports. openDistrictTab must run before choose, which
 * opens the drawer from the title, taps a district and waits for the title to change. pull builds
 * an 11-point path for Host.drag that either refreshes the list or loads more.
 */
package com.lz.activity.langfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Address;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.service.LocationService;
import com.lz.activity.langfang.ui.activity.GeneralContentActivity;
import com.lz.activity.langfang.ui.activity.MainActivity;
import com.lz.activity.langfang.ui.activity.WeatherActivity;
import com.lz.activity.langfang.ui.adapter.ViewPagerAdapter;
import com.lz.activity.langfang.utils.SharePrefrenceUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Weather, the district tab (its districts, news and the located city) and the life tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.PlaceGeocoder.class)
public class DistrictLifeTest {

    @Test
    public void weatherOfTheNewsTabAndOfTheChosenDistrictOpensItsForecast() throws Exception {
        MainActivity main = Host.start();
        View news = page(main, 0);
        // The news tab's weather strip fills in later, so its temperature is waited for.
        Host.waitFor("the news tab's weather", () -> "16-29°C".equals(text(news, R.id.weather_temperature)));
        news.findViewById(R.id.weather_rl).performClick();
        WeatherActivity city = Host.follow(main, WeatherActivity.class);
        // Each of the three forecast rows gives its temperature and then its wind, in order.
        assertEquals(Arrays.asList("16-29°C", "西南风3-4级", "17-27°C", "南风1-2级", "15-23°C", "东北风3-4级"), forecast(city));
        // The first forecast is finished so that Host.follow returns the second one.
        city.finish();

        View district = openDistrictTab(main);
        choose(district, "三河市");
        // After choosing 三河市, the district tab's weather changes to that district's.
        Host.waitFor("三河市's weather", () -> "15-28°C".equals(text(district, R.id.weather_temperature)));
        assertEquals("北风1-2级", text(district, R.id.weather_wind));
        district.findViewById(R.id.weather_rl).performClick();
        WeatherActivity sanhe = Host.follow(main, WeatherActivity.class);
        assertEquals(Arrays.asList("15-28°C", "北风1-2级", "16-30°C", "西南风3-4级", "16-27°C", "南风1-2级"), forecast(sanhe));
    }

    @Test
    public void districtNewsLoadsItsFirstPageThenMoreByDateAndRefreshes() throws Exception {
        MainActivity main = Host.start();
        View district = openDistrictTab(main);
        RecyclerView list = district.findViewById(R.id.recyclerView_list);
        // 廊坊市's first page holds 20 items.
        Host.waitFor("廊坊市's first page", () -> list.getAdapter().getItemCount() == 20);
        assertEquals("廊坊市", text(district, R.id.toolbar_city_district));
        assertTrue(Host.visibleTexts(list).contains("廊坊市区新增公共充电桩五百个"));

        list.scrollBy(0, 100000);
        // Scrolling to the end and then pulling up loads the next page, which adds 2 items, from
        // 20 to 22.
        pull(district.findViewById(R.id.refreshLayout), -1);
        Host.waitFor("the next page", () -> list.getAdapter().getItemCount() == 22);
        list.scrollBy(0, 100000);
        Host.pass(200);
        // The list reads its visible texts again after scrolling, and the message shows them if
        // the check fails.
        assertTrue(Host.visibleTexts(list).toString(), Host.visibleTexts(list).contains("廊坊市春季运动会闭幕"));

        list.scrollToPosition(0);
        Host.pass(200);
        // A refresh needs the list at its top, so it is scrolled back and then pulled down.
        pull(district.findViewById(R.id.refreshLayout), 1);
        assertTrue(Host.visibleTexts(district).contains("正在刷新..."));
        Host.waitFor("the refresh to finish", () -> !Host.visibleTexts(district).contains("正在刷新..."));
        Host.pass(500);
        // After the refresh, the count is still 22 and the first page's item is still there.
        assertEquals(22, list.getAdapter().getItemCount());
        assertTrue(Host.visibleTexts(list).contains("廊坊市区新增公共充电桩五百个"));
    }

    @Test
    public void drawerListsTheDistrictsAndAChosenOneShowsAndOpensItsNews() throws Exception {
        MainActivity main = Host.start();
        View district = openDistrictTab(main);
        district.findViewById(R.id.toolbar_city_district).performClick();
        Host.pass(300);
        RecyclerView cities = district.findViewById(R.id.city_list);
        // The drawer lists 11 districts, and 廊坊市 is one of them.
        assertEquals(11, cities.getAdapter().getItemCount());
        assertTrue(Host.visibleTexts(cities).containsAll(Arrays.asList("廊坊市", "安次区", "广阳区", "固安县")));

        choose(district, "安次区");
        RecyclerView list = district.findViewById(R.id.recyclerView_list);
        Host.waitFor("安次区's news", () -> Host.visibleTexts(list).contains("安次区龙河公园改造完成"));
        // 安次区 has 3 news items.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("安次区", text(district, R.id.toolbar_city_district));
        Host.row(list, "安次区开展农机安全检查").performClick();
        GeneralContentActivity article = Host.follow(main, GeneralContentActivity.class);
        WebView page = (WebView) ((RecyclerView) article.findViewById(R.id.rv_comment)).getChildAt(0);
        assertEquals(ServerURLProvider.CHANNELNEWS_FILE_SERVER + "html/6102.html", shadowOf(page).getLastLoadedUrl());
        // An article opened from the district list gets the title extra 新闻/地方.
        assertEquals("新闻/地方", article.getIntent().getStringExtra("title"));
    }

    @Test
    public void theLocatedCitySelectsItsDistrictOnOpeningAndWhenItChangesLater() throws Exception {
        MainActivity main = Host.start();
        // The city is located before the tab opens, so the tab opens with 三河市 already selected.
        locate("三河市");
        View district = openDistrictTab(main);
        RecyclerView list = district.findViewById(R.id.recyclerView_list);
        Host.waitFor("三河市's news", () -> Host.visibleTexts(list).contains("三河市开通通勤定制公交"));
        assertEquals("三河市", text(district, R.id.toolbar_city_district));
        // real_loc shows the located city next to the chosen title.
        assertEquals("三河市", text(district, R.id.real_loc));

        // An article is read meanwhile; the device's city changes after the reader comes back.
        Host.row(list, "三河市开通通勤定制公交").performClick();
        Host.follow(main, GeneralContentActivity.class).finish();
        Host.returnTo(main);
        // The city changes while the tab is already open, and both labels follow without the tab
        // being reopened.
        locate("香河县");
        assertEquals("香河县", text(district, R.id.toolbar_city_district));
        assertEquals("香河县", text(district, R.id.real_loc));
    }

    @Test
    public void aDistrictWithoutNewsCanBeRefreshedAndLeftAndKeepsTheListItShows() throws Exception {
        MainActivity main = Host.start();
        locate("固安县");
        View district = openDistrictTab(main);
        RecyclerView list = district.findViewById(R.id.recyclerView_list);
        Host.waitFor("固安县 chosen", () -> "固安县".equals(text(district, R.id.toolbar_city_district)));
        Host.pass(1000);
        // 固安县 has no news items, and the pull on the next line refreshes that empty list.
        assertEquals(0, list.getAdapter().getItemCount());
        pull(district.findViewById(R.id.refreshLayout), 1);
        Host.pass(1000);

        choose(district, "安次区");
        Host.waitFor("安次区's news after the empty refresh", () -> Host.visibleTexts(list).contains("安次区龙河公园改造完成"));
        // Back to the district without news: the list it shows stays, and its rows still open.
        choose(district, "固安县");
        Host.pass(1500);
        // Choosing 固安县 again leaves 安次区's 3 rows in the list, and they still open.
        assertEquals(3, list.getAdapter().getItemCount());
        Host.row(list, "安次区龙河公园改造完成").performClick();
        Host.follow(main, GeneralContentActivity.class);
    }

    @Test
    public void lifeTabShowsItsChannelsAndTheirListsAndOpensAnArticle() throws Exception {
        MainActivity main = Host.start();
        Host.tab(main, 3).performClick();
        View life = page(main, 3);
        Host.waitFor("the life channel tabs", () -> Host.visibleTexts(life).containsAll(Arrays.asList("生活", "美食", "旅游", "健康")));
        // 美食's list shows without being tapped, while 旅游 must be tapped.
        Host.waitFor("美食's list", () -> Host.visibleTexts(life).contains("廊坊必吃的十家老字号"));
        Host.find(life, "旅游").performClick();
        Host.waitFor("旅游's list", () -> Host.visibleTexts(life).contains("永清台湾风情小镇游玩攻略"));
        // 旅游's list replaces 美食's instead of adding to it.
        assertFalse(Host.visibleTexts(life).contains("廊坊必吃的十家老字号"));
        Host.row(life, "永清台湾风情小镇游玩攻略").performClick();
        GeneralContentActivity article = Host.follow(main, GeneralContentActivity.class);
        WebView page = (WebView) ((RecyclerView) article.findViewById(R.id.rv_comment)).getChildAt(0);
        assertEquals(ServerURLProvider.CHANNELNEWS_FILE_SERVER + "html/2102.html", shadowOf(page).getLastLoadedUrl());
    }

    /** Taps the district tab and waits for its districts to arrive; returns the tab's view. */
    private static View openDistrictTab(MainActivity main) throws Exception {
        Host.tab(main, 2).performClick();
        View district = page(main, 2);
        // The district tab counts as open once the drawer's list has at least one district.
        Host.waitFor("the district list", () -> ((RecyclerView) district.findViewById(R.id.city_list)).getAdapter().getItemCount() > 0);
        Host.pass(500);
        return district;
    }

    /** Opens the district drawer from the title and taps the district. */
    private static void choose(View district, String name) throws Exception {
        district.findViewById(R.id.toolbar_city_district).performClick();
        Host.pass(300);
        // Host.row finds the drawer row with the district's name.
        Host.row(district.findViewById(R.id.city_list), name).performClick();
        Host.pass(300);
        Host.waitFor("the title " + name, () -> name.equals(text(district, R.id.toolbar_city_district)));
    }

    /**
     * The device is at a place whose city the geocoder names; LocationService, which MainActivity
     * started, locates it, stores it and announces it.
     */
    private static void locate(String city) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The coordinates are fixed; only the geocoded locality changes the city.
        Host.deviceAt(39.9, 116.9);
        Host.PlaceGeocoder.place = new Address(Locale.CHINA);
        Host.PlaceGeocoder.place.setAdminArea("河北省");
        Host.PlaceGeocoder.place.setLocality(city);
        Host.runService(LocationService.class);
        Host.waitFor("the located city", () -> city.equals(SharePrefrenceUtils.get(app, "citystr", "")));
        Host.pass(100);
    }

    /** The texts of WeatherActivity's forecast rows, in order. */
    private static List<String> forecast(WeatherActivity weather) {
        LinearLayout rows = weather.findViewById(R.id.weather_forecast);
        // There must be exactly three forecast rows.
        assertEquals(3, rows.getChildCount());
        return Host.visibleTexts(rows);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view of MainActivity's tab page. */
    private static View page(MainActivity main, int index) {
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        // The fragment's view is read as it is, so the tab's page must already be created.
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** A finger pulling the layout's content down (1) or up (-1) from its middle, in ten steps, and letting go. */
    static void pull(View layout, int direction) {
        // For example, with a height of 400 and direction 1, the points go 200, 260 and so on up
        // to 800; with -1 they go down to -400.
        float y = layout.getHeight() / 2f;
        float[] ys = new float[11];
        for (int i = 0; i <= 10; i++) {
            // Ten steps of 60 pixels move the finger 600 pixels from the middle.
            ys[i] = y + direction * i * 60;
        }
        Host.drag(layout, ys);
    }
}
