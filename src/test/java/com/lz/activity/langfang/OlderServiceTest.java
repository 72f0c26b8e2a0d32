/*
 * Drives the older app's service screens under Robolectric: the subscriptions tab, the system push
 * service, the push client's alarm, the telephone, classification and store screens, and events
 * and votes with their WebView bridge. Server state is seeded through plain HTTP GETs in subscribe
 * and cancelElsewhere, while screens the host starts are launched through Host.launch with the
 * extras it would pass. systemPush shifts the default time zone so that the service's Calendar
 * reads the wanted hour, and restores the zone afterwards. joinForm calls the page's JavaScript
 * bridge on its own thread and returns the popup the call shows.
 */
package com.lz.activity.langfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lz.activity.langfang.app.bc.AlarmReceiver;
import com.lz.activity.langfang.app.entry.Ads_ServiceListItemActivity;
import com.lz.activity.langfang.app.entry.AdvertisementDetailActivity;
import com.lz.activity.langfang.app.entry.BootActivity;
import com.lz.activity.langfang.app.entry.DisplayActivity;
import com.lz.activity.langfang.app.entry.MyActivity;
import com.lz.activity.langfang.app.entry.StoreDetailActivity;
import com.lz.activity.langfang.app.entry.widget.ClassificationItemLayout;
import com.lz.activity.langfang.app.entry.TelephoneListActivity;
import com.lz.activity.langfang.app.entry.WelcomeActivity;
import com.lz.activity.langfang.app.entry.acticity_personal_center.RegisterActivity;
import com.lz.activity.langfang.app.entry.fragment.ActivityDetailFragment;
import com.lz.activity.langfang.app.entry.fragment.FragmentContentActivity;
import com.lz.activity.langfang.app.entry.fragment.SubscribeCmsArticleFragment;
import com.lz.activity.langfang.app.entry.handler.PushUpdatePaperHandler;
import com.lz.activity.langfang.app.service.StoreItem;
import com.lz.activity.langfang.app.service.SystemPushIntentService;
import com.lz.activity.langfang.core.db.bean.Classification;
import com.lz.activity.langfang.database.bean.NewsActivitys;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renbevel.client.NotificationService;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The older version's services: subscriptions, push, classifications, the
 * telephone list and events.
 */
@RunWith(Host.OlderProcessRunner.class)
public class OlderServiceTest {

    /** The device's id on the subscription server: its Wi-Fi MAC address. */
    private static final String DEVICE = "02:00:00:00:00:00";
    /**
     * The member's phone: it logs in, owns the member's subscriptions, and is filled into the
     * event application form.
     */
    private static final String MEMBER = "13800000001";

    @Test
    public void theSubscriptionsTabListsTheDevicesGroupsAndCancelsOne() throws Exception {
        subscribe(DEVICE, "741", "三甲医院");
        subscribe(DEVICE, "3811", "市公安局");
        WelcomeActivity welcome = Host.olderStart();
        Host.olderTab(welcome, 6);
        View screen = welcome.getWindow().getDecorView();
        // Both groups must appear before their rows are inspected, because the tab loads them from
        // the server.
        Host.waitFor("the subscribed groups", () -> Host.visibleTexts(screen).containsAll(List.of("三甲医院", "市公安局")));
        // a group's sign is its second-level group's (医院), or the default one (党政 has none)
        assertEquals(R.drawable.hospital, sign(group(screen, "三甲医院")));
        assertEquals(R.drawable.defaultsign, sign(group(screen, "市公安局")));

        // a group opens its channels, a channel its sub-channels, a sub-channel its articles
        OlderMineTest.clickRow(screen, "市公安局");
        Host.waitFor("the group's channels", () -> Host.visibleTexts(screen).containsAll(List.of("政务公开", "政务服务")));
        OlderMineTest.clickRow(screen, "政务公开");
        Host.waitFor("the channel's sub-channels", () -> Host.visibleTexts(screen).contains("人事信息"));
        OlderMineTest.clickRow(screen, "政策文件");
        Host.waitFor("the articles", () -> Host.visibleTexts(screen).contains("廊坊市城市管理条例实施细则"));
        // the articles' pull refresh ends its worker thread; one the server fails empties the list
        View articles = Host.find(screen, true, v -> v instanceof PullToRefreshListView);
        Host.server().lose("/app/queryDefaultArticles.do");
        Host.drag(articles, 20, 80, 300, 900);
        Host.waitFor("the emptied list", () -> !Host.visibleTexts(screen).contains("廊坊市城市管理条例实施细则"));
        Host.server().restore("/app/queryDefaultArticles.do");
        Host.drag(articles, 20, 80, 300, 900);
        Host.waitFor("the articles again", () -> Host.visibleTexts(screen).contains("廊坊市城市管理条例实施细则"));
        Host.waitFor("the refresh's worker thread to end", () -> Host.threadsOf(SubscribeCmsArticleFragment.class).isEmpty());
        // one that cannot connect keeps the listed articles, which still open
        EpaperTest.offline(() -> {
            Host.drag(articles, 20, 80, 300, 900);
            Host.waitFor("the failed refresh's worker thread to end", () -> Host.threadsOf(SubscribeCmsArticleFragment.class).isEmpty());
            return null;
        });
        OlderMineTest.clickRow(screen, "关于进一步优化营商环境的若干措施");
        FragmentContentActivity article = Host.follow(welcome, FragmentContentActivity.class);
        assertTrue(OlderNewsTest.pageOf(article).endsWith("/fileSystem/html/5001.html"));
        // each back button goes back a step, to the subscribed groups
        for (String step : List.of("人事信息", "政务服务", "三甲医院")) {
            // Each page of the tab has its own back button, so only the one currently shown is
            // clicked.
            Host.find(screen, true, view -> view.getId() == R.id.back && view.isShown()).performClick();
            Host.pass(100);
            assertTrue(step, Host.visibleTexts(screen).contains(step));
        }

        group(screen, "三甲医院").findViewById(R.id.button_cancel).performClick();
        // Cancelling asks for confirmation, and the dialog names the group.
        assertTrue(Host.visibleTexts(Host.shownDialog().getWindow().getDecorView()).contains("确定取消订阅三甲医院?"));
        Host.answer("确定");
        Host.waitFor("the cancelled group to go", () -> !Host.visibleTexts(screen).contains("三甲医院"));
        assertTrue(Host.visibleTexts(screen).contains("市公安局"));
        // After the cancel, the server keeps only the device's other subscription.
        assertEquals(List.of("3811"), Host.server().subscriptions(DEVICE));
    }

    @Test
    public void loggedInTheTabListsTheMembersGroupsAndACancelTheServerRefusesKeepsTheGroup() throws Exception {
        // The device and the member each own a subscription; once logged in, the tab lists only
        // the member's.
        subscribe(DEVICE, "741", "三甲医院");
        subscribe(MEMBER, "471", "连锁超市");
        WelcomeActivity welcome = Host.olderStart();
        OlderMemberTest.logIn(welcome, MEMBER, "abc123");
        Host.olderTab(welcome, 6);
        View screen = welcome.getWindow().getDecorView();
        Host.waitFor("the member's groups", () -> Host.visibleTexts(screen).contains("连锁超市"));
        assertFalse(Host.visibleTexts(screen).contains("三甲医院"));

        // The subscription is removed on the server first, so the app's own cancel is refused and
        // the row stays.
        cancelElsewhere(MEMBER, "471");
        group(screen, "连锁超市").findViewById(R.id.button_cancel).performClick();
        Host.answer("确定");
        Host.waitFor("the refusal", () -> "取消订阅失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Host.visibleTexts(screen).contains("连锁超市"));
    }

    @Test
    public void theNoonSystemPushNotifiesItsNoticesWhichOpenTheirPlateOrTheApp() throws Exception {
        // At 12:30 the push service shows the two notices the server holds.
        systemPush(12);
        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        assertEquals(2, shown.size());
        assertEquals("《廊坊日报》5月20日数字报已出版，点击阅读头版", text(shown.get(0)));
        assertEquals("廊坊云报客户端新增视听频道，欢迎体验", text(shown.get(1)));

        // Sending each notice's content intent starts its target: the first opens the plate given
        // by paper, volume and plate ids, the second opens the app's boot screen.
        shown.get(0).contentIntent.send();
        Intent plate = shadowOf(app()).getNextStartedActivity();
        assertEquals(DisplayActivity.class.getName(), plate.getComponent().getClassName());
        assertEquals(List.of("1", "102", "1021"), List.of(plate.getStringExtra("paperId"),
                plate.getStringExtra("volumelId"), plate.getStringExtra("plateId")));
        shown.get(1).contentIntent.send();
        assertEquals(BootActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // the papers' new issues are kept too
        assertEquals("廊坊日报", PushUpdatePaperHandler.getInstance().queryAll().get(0).getName());
    }

    @Test
    public void theSystemPushSendsTheReadersActionsAtEightAndDoesNothingAtTen() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        Host.olderTab(welcome, 5);
        View screen = welcome.getWindow().getDecorView();
        // Tab 5 is the life channel. Opening one of its articles gives the device a reading action
        // for the 8 o'clock run to report.
        Host.waitFor("the life channel", () -> Host.visibleTexts(screen).contains("廊坊必吃的十家老字号"));
        OlderMineTest.clickRow(screen, "廊坊必吃的十家老字号");

        // At 10:30 the service neither notifies nor sends actions. At 8:30 it sends this device's
        // actions, one carrying newsflash 2001, still without notifying.
        systemPush(10);
        assertEquals(0, shadowOf(notifications()).size());
        assertTrue(Host.server().readerActions().isEmpty());
        systemPush(8);
        assertEquals(0, shadowOf(notifications()).size());
        List<Map<String, String>> sent = Host.server().readerActions();
        assertTrue(sent.toString(), sent.stream().anyMatch(action -> Host.DEVICE_ID.equals(action.get("deviceId"))
                && action.get("json").contains("\"newsflashid\":\"2001\"")));
    }

    @Test
    public void aPushedArticleOpensFromTheNotificationsExtrasWithoutShareOrFavourite() throws Exception {
        Bundle push = new Bundle();
        push.putString("NOTIFICATION_ID", "1");
        push.putString("NOTIFICATION_API_KEY", "");
        push.putString("NOTIFICATION_TITLE", "廊坊日报");
        push.putString("NOTIFICATION_MESSAGE", "第四届廊坊文化旅游节开幕");
        // The URI carries the level type and article id, and the loaded page is built from the
        // article id: 1003 gives .../fileSystem/html/1003.html.
        push.putString("NOTIFICATION_URI", "levelType=1&articleId=1003");
        FragmentContentActivity article = (FragmentContentActivity) Host.launch(FragmentContentActivity.class.getName(), push);
        WebView page = article.findViewById(R.id.wv1);
        Host.waitFor("the pushed article", () -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("http://wd.newsportal.example:8775//fileSystem/html/1003.html", shadowOf(page).getLastLoadedUrl());
        // A pushed article hides both the share button (right) and the favourite button.
        assertEquals(View.GONE, article.findViewById(R.id.right).getVisibility());
        assertEquals(View.GONE, article.findViewById(R.id.favouriteBtn).getVisibility());
        article.findViewById(R.id.back).performClick();
        assertTrue(article.isFinishing());
    }

    @Test
    public void theAlarmWakesThePushClientWhichConnectsKeepingTheDeviceAwake() throws Exception {
        // The client count is read first, so the wait below is for exactly one more client.
        int connected = Host.push().clientCount();
        // the alarm's broadcast, delivered as Android does (Robolectric delivers none to a receiver
        // that the manifest declares without an intent filter)
        new AlarmReceiver().onReceive(app(), new Intent(app(), AlarmReceiver.class));
        // The service is destroyed in the finally block, so the client does not stay connected
        // after the test. awaitClients waits up to 15000 ms.
        ServiceController<NotificationService> client = Host.runService(NotificationService.class);
        try {
            assertTrue("the push client connects", Host.push().awaitClients(connected + 1, 15000));
            assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        } finally {
            client.destroy();
        }
    }

    @Test
    public void theTelephoneScreenShowsTheNumberNameAndPostItIsStartedWith() throws Exception {
        Bundle entry = new Bundle();
        // The extras carry the number under "name", the place under "array" and the postcode under
        // "post", and the screen shows them in that order after its title.
        entry.putString("name", "0316-2013001");
        entry.putString("array", "廊坊市人民医院");
        entry.putString("post", "065000");
        Activity phone = Host.launch(TelephoneListActivity.class.getName(), entry);
        assertEquals(List.of("返回", "电话", "0316-2013001", "廊坊市人民医院", "065000"),
                Host.visibleTexts(phone.getWindow().getDecorView()));
        phone.findViewById(R.id.back).performClick();
        assertTrue(phone.isFinishing());
    }

    @Test
    public void aClassificationAndAStoreTheHostStartsShowTheirPlacesAndDetails() throws Exception {
        Host.olderStart();
        Classification food = new Classification();
        food.id = 1;
        food.name = "餐饮美食";
        Bundle extras = new Bundle();
        // The class travels as a parcelable under "classification"; only its id and name are set,
        // and the places come from the server.
        extras.putParcelable("classification", food);
        Activity places = Host.launch(Ads_ServiceListItemActivity.class.getName(), extras);
        View list = places.getWindow().getDecorView();
        Host.waitFor("the class's places", () -> Host.visibleTexts(list).contains("万达广场美食街"));
        assertEquals(List.of("返回", "餐饮美食", "香河肉饼老店", "胜芳古镇小吃城", "万达广场美食街"), Host.visibleTexts(list));
        OlderMineTest.clickRow(list, "胜芳古镇小吃城");
        Activity detail = Host.follow(places, AdvertisementDetailActivity.class);
        assertEquals(List.of("返回", "商家", "餐饮美食", "胜芳古镇小吃城", "地址：霸州市胜芳镇中山街", "电话：0316-8888002",
                "汇集胜芳特色小吃三十余种。"), Host.visibleTexts(detail.getWindow().getDecorView()));
        // a store the host starts: its details from the server
        StoreItem mall = new StoreItem();
        // Only the id is set, so every detail the screen shows below has been fetched by id.
        mall.id = 3;
        extras = new Bundle();
        extras.putParcelable("StoreItem", mall);
        Activity shop = Host.launch(StoreDetailActivity.class.getName(), extras);
        View store = shop.getWindow().getDecorView();
        Host.waitFor("the store", () -> Host.visibleTexts(store).contains("万达广场美食街"));
        assertEquals(List.of("返回", "商家详情", "万达广场美食街", "已认证", "广阳区-万达商圈", "0316-8888003", "广阳区新华路50号",
                "商场四层美食街，百余家餐厅。"), Host.visibleTexts(store));
        // one of the store's ads, whose 商家 button goes back to the store
        Host.find(store, ClassificationItemLayout.class).performClick();
        Activity ad = Host.follow(shop, AdvertisementDetailActivity.class);
        assertEquals(List.of("返回", "商家", "美食街周末八折", "地址：广阳区新华路50号", "电话：0316-8888003", "本周六、周日全场八折。"),
                Host.visibleTexts(ad.getWindow().getDecorView()));
        Host.find(ad.getWindow().getDecorView(), "商家").performClick();
        // The 商家 button finishes the ad screen instead of starting another store screen, so the
        // store is still open underneath.
        assertTrue(ad.isFinishing());
        assertFalse(shop.isFinishing());
    }

    @Test
    public void aMembersEventsOpenAndAnEventsPageTakesAnApplication() throws Exception {
        PopupWindow form = applicationForm();
        // The form is prefilled with the member's name and phone; the phone is changed to one that
        // has not applied yet.
        assertEquals(List.of("我要报名", "廊坊网友", MEMBER), Host.visibleTexts(form.getContentView()));
        ((EditText) form.getContentView().findViewById(R.id.etPhone)).setText("13900000002");
        form.getContentView().findViewById(R.id.btn_partIn).performClick();
        Host.waitFor("the server's answer", () -> Host.shownDialog() != null);
        assertEquals(List.of("提示", "报名成功", "确定"), Host.visibleTexts(Host.shownDialog().getWindow().getDecorView()));
    }

    @Test
    public void anApplicationNeedsANameAndAMobileNotYetAppliedWith() throws Exception {
        View form = applicationForm().getContentView();
        EditText name = form.findViewById(R.id.etName);
        EditText phone = form.findViewById(R.id.etPhone);
        // Validation order: the mobile format is checked first, here with the prefilled name. A
        // name of only a space counts as empty. A valid phone that has already applied is refused
        // by the server in a dialog.
        phone.setText("23900000002");
        form.findViewById(R.id.btn_partIn).performClick();
        assertEquals("您输入的不是手机号码", ShadowToast.getTextOfLatestToast());
        name.setText(" ");
        form.findViewById(R.id.btn_partIn).performClick();
        assertEquals("用户名或手机号不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("廊坊网友");
        phone.setText(MEMBER);
        form.findViewById(R.id.btn_partIn).performClick();
        Host.waitFor("the server's answer", () -> Host.shownDialog() != null);
        assertTrue(Host.visibleTexts(Host.shownDialog().getWindow().getDecorView()).contains("该手机号已报名"));
    }

    @Test
    public void aVoteTheHostStartsOpensForAGuestAndItsLinksToOtherSitesInTheBrowser() throws Exception {
        // A vote (type 2) with no page file loads the server's vote detail. votor is empty because
        // no member is logged in.
        Activity event = guestEvent("703", "2", "最美志愿者评选", null);
        assertTrue(Host.visibleTexts(event.getWindow().getDecorView()).contains("最美志愿者评选"));
        WebView page = event.findViewById(R.id.webView);
        assertEquals("http://wd.newsportal.example:8776/cms-activity//vote/queryVoteDetail.do?votor=&actId=703",
                shadowOf(page).getLastLoadedUrl());
        // a link to another site opens in the browser, not in the page with its bridge; the server's own stay
        assertTrue(Host.tapLink(page, "http://outside.example/page.html"));
        assertEquals("http://outside.example/page.html", shadowOf(event).getNextStartedActivity().getDataString());
        Host.tapLink(page, "http://wd.newsportal.example:8776/activeFileSystem/event/701.html");
        assertEquals("http://wd.newsportal.example:8776/activeFileSystem/event/701.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aGuestWhoAppliesForAnEventIsSentToTheLogin() throws Exception {
        // An event (type 1) with a page file; a guest's join is sent to RegisterActivity for a
        // result, not to the server.
        Activity event = guestEvent("701", "1", "廊坊读书月亲子共读", "event/701.html");
        View form = joinForm(event.findViewById(R.id.webView)).getContentView();
        ((EditText) form.findViewById(R.id.etName)).setText("廊坊网友");
        ((EditText) form.findViewById(R.id.etPhone)).setText("13900000002");
        form.findViewById(R.id.btn_partIn).performClick();
        Intent login = shadowOf(event).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), login.getComponent().getClassName());
    }

    /**
     * Logs the member in on the older start, opens their events as the host starts that screen,
     * opens the one they joined first and taps its page's join button; returns the form it shows.
     */
    private static PopupWindow applicationForm() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        OlderMemberTest.logIn(welcome, MEMBER, "abc123");
        // MyActivity is launched directly, as the host starts it, after the login on the welcome
        // screen.
        MyActivity mine = (MyActivity) Host.launch(MyActivity.class.getName());
        View list = mine.getWindow().getDecorView();
        Host.waitFor("the member's events", () -> Host.visibleTexts(list).contains("文化旅游节志愿者招募"));
        assertEquals(List.of("返回", "我的活动", "廊坊读书月亲子共读", "文化旅游节志愿者招募"), Host.visibleTexts(list));
        OlderMineTest.clickRow(list, "文化旅游节志愿者招募");
        ActivityDetailFragment event = Host.follow(mine, ActivityDetailFragment.class);
        assertTrue(Host.visibleTexts(event.getWindow().getDecorView()).contains("文化旅游节志愿者招募"));
        WebView page = event.findViewById(R.id.webView);
        // The page comes from the event's file on the event server: event/702.html for this event.
        assertEquals("http://wd.newsportal.example:8776/activeFileSystem/event/702.html", shadowOf(page).getLastLoadedUrl());
        return joinForm(page);
    }

    /** An event (type 1) or vote (type 2) the host starts with no member logged in. */
    private static Activity guestEvent(String id, String type, String name, String page) throws Exception {
        NewsActivitys event = new NewsActivitys();
        event.id = id;
        event.type = type;
        event.name = name;
        event.appUrlFile = page;
        Bundle extras = new Bundle();
        extras.putParcelable("newsActivitys", event);
        return Host.launch(ActivityDetailFragment.class.getName(), extras);
    }

    /** Taps the page's join button, which calls the app's "demo" bridge on the WebView's bridge thread. */
    private static PopupWindow joinForm(WebView page) throws Exception {
        // The page exposes the app's interface under "demo". clickOnAndroid is called by
        // reflection and made accessible in case it is not public.
        Object demo = shadowOf(page).getJavascriptInterface("demo");
        Method join = demo.getClass().getDeclaredMethod("clickOnAndroid");
        join.setAccessible(true);
        // The call runs on a separate thread named JavaBridge and is joined, so it has finished;
        // Host.pass then lets the UI work it posts show the popup.
        Thread bridge = new Thread(() -> {
            try {
                join.invoke(demo);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }, "JavaBridge");
        bridge.start();
        bridge.join();
        Host.pass(100);
        return shadowOf(app()).getLatestPopupWindow();
    }

    /**
     * Runs the system push service as its alarm does, with the device's clock at half past the
     * hour, until it has done its work.
     */
    private static void systemPush(int hour) throws Exception {
        Host.server();
        TimeZone zone = TimeZone.getDefault();
        // the clock the service reads (java.util.Calendar's), not Robolectric's
        LocalTime utc = LocalTime.now(ZoneOffset.UTC);
        // The offset is the wanted time minus the current UTC time, in minutes times 60000. With
        // UTC 09:10 and hour 12 it is 720+30-550 = 200 minutes, so local time reads 12:30. With
        // UTC 20:00 and hour 8 it is 510-1200 = -690 minutes, giving 08:30.
        int minute = utc.getHour() * 60 + utc.getMinute();
        TimeZone.setDefault(new SimpleTimeZone((hour * 60 + 30 - minute) * 60000, "the hour"));
        try {
            SystemPushIntentService service = Host.runService(SystemPushIntentService.class,
                    new Intent(app(), SystemPushIntentService.class)).get();
            // The service counts as done only once it has stopped itself. The zone is restored in
            // the finally block, even if the wait fails.
            Host.waitFor("the system push", () -> shadowOf(service).isStoppedBySelf());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String text(Notification notification) {
        // String.valueOf gives "null" when the notification has no text.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** The row of the subscriptions list that shows the group. */
    private static View group(View screen, String name) {
        // Climbs until the view is the groups list or its direct child; for a name inside a row,
        // the result is that row.
        View view = Host.find(screen, name);
        while (view.getId() != R.id.listView_groups && ((View) view.getParent()).getId() != R.id.listView_groups) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static int sign(View row) {
        // Compares the resource id the sign drawable was created from, not its pixels.
        return shadowOf(((ImageView) row.findViewById(R.id.imageView_sign)).getDrawable()).getCreatedFromResId();
    }

    /** Subscribes the owner (a phone, or a device's id) to the group, as another client of the server does. */
    private static void subscribe(String owner, String groupId, String groupName) throws Exception {
        // A device owner is sent with an empty tel, and its id goes in the token, URL-encoded
        // because the MAC address has colons.
        String tel = owner.equals(DEVICE) ? "" : owner;
        get("http://subscribe.example:9696/regMember/subChannelAction.action?token=" + URLEncoder.encode(owner, "UTF-8")
                + "&tel=" + tel + "&userId=10&groupName=" + URLEncoder.encode(groupName, "UTF-8") + "&groupId=" + groupId);
    }

    /** Cancels the phone's subscription to the group, as another client of the server does. */
    private static void cancelElsewhere(String tel, String groupId) throws Exception {
        // Pulls the subscription's id for the group out of the querySubGroup XML, where the id
        // directly precedes the groupId. The assertion fails if the phone has no such
        // subscription.
        Matcher id = Pattern.compile("<id>(\\d+)</id>\\s*<groupId>" + groupId + "</groupId>")
                .matcher(get("http://subscribe.example:8775/cms-web/app/querySubGroup.do?telPhone=" + tel + "&userId=10"));
        assertTrue(id.find());
        get("http://subscribe.example:9696/regMember/delGroupChannelAction.action?subChannelId=" + id.group(1));
    }

    /** The body of the reply to a GET, sent through the server stand-in. */
    private static String get(String url) throws Exception {
        // Host.server() is called before the connection is opened. The whole body is read and
        // decoded as UTF-8.
        Host.server();
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
