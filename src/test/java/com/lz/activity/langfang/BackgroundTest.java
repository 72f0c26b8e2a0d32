package com.lz.activity.langfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lz.activity.langfang.database.dao.DownloadDao;
import com.lz.activity.langfang.service.DownApkService;
import com.lz.activity.langfang.service.DownLoadCenterService;
import com.lz.activity.langfang.service.LocationService;
import com.lz.activity.langfang.ui.activity.FragmentContainerActivity;
import com.lz.activity.langfang.ui.activity.GeneralContentActivity;
import com.lz.activity.langfang.ui.activity.MainActivity;
import com.lz.activity.langfang.ui.widgets.viewpager.TabLayoutView;
import com.lz.activity.langfang.utils.SharePrefrenceUtils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renbevel.client.NotificationService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The program's background jobs: push, location and the download services' notifications. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void pushedArticleShowsAsNotificationThatOpensIt() throws Exception {
        Host.start();
        int before = Host.push().clientCount();
        ServiceController<NotificationService> push = Host.runService(NotificationService.class);
        try {
            assertTrue("the push client connects", Host.push().awaitClients(before + 1, 15000));
            Host.push().push("levelType=1&articleId=1005");
            Host.waitFor("the push notification", () -> shadowOf(notifications).size() > 0);
            Notification shown = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals(R.drawable.app_icon, shown.getSmallIcon().getResId());
            assertEquals("廊坊临空经济区新签约项目十二个", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));

            shown.contentIntent.send();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(GeneralContentActivity.class.getName(), opened.getComponent().getClassName());
            GeneralContentActivity article = Robolectric.buildActivity(GeneralContentActivity.class, opened).setup().get();
            WebView page = find(article.getWindow().getDecorView(), WebView.class);
            assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/1005.html"));
        } finally {
            push.destroy();
        }
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void deviceCityIsStoredAndTheOpenDistrictPageFollowsIt() throws Exception {
        MainActivity main = Host.start();
        tab(main, 2).performClick();
        RecyclerView districts = main.findViewById(R.id.city_list);
        Host.waitFor("the district list", () -> districts.getAdapter().getItemCount() > 0);
        TextView city = main.findViewById(R.id.toolbar_city_district);
        assertEquals("廊坊市", city.getText().toString());

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.98);
        fix.setLongitude(116.84);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        CityGeocoder.place = new Address(Locale.CHINA);
        CityGeocoder.place.setLatitude(39.98);
        CityGeocoder.place.setLongitude(116.84);
        CityGeocoder.place.setAdminArea("河北省");
        CityGeocoder.place.setSubAdminArea("廊坊市");
        CityGeocoder.place.setLocality("三河市");
        Host.runService(LocationService.class);
        Host.waitFor("the stored city", () -> "三河市".equals(SharePrefrenceUtils.get(app, "citystr", "")));
        Host.waitFor("the district page's city", () -> "三河市".equals(city.getText().toString()));
    }

    @Test
    public void updateDownloadReportsItsProgressAndCompletion() throws Exception {
        Host.keepExternalStorage();
        Host.start();
        Host.pass(5000);
        Host.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        Host.runService(DownApkService.class);
        stepUntil("the download's start", () -> notifications.getActiveNotifications().length > 0);
        assertEquals("正在下载", title(shadowOf(notifications).getNotification(102)));
        stepUntil("the download's end", () -> "下载成功".equals(title(shadowOf(notifications).getNotification(102))));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void downloadCentreReportsTheIssueDownloadThroughANotification() throws Exception {
        MainActivity main = Host.start();
        tab(main, 1).performClick();
        Host.waitFor("the papers", () -> LzApplication.getDaoSession().getPaperDao().count() > 0);
        tab(main, 4).performClick();
        Host.pass(500);
        main.findViewById(R.id.tv_mine_download).performClick();
        FragmentContainerActivity screen = Host.follow(main, FragmentContainerActivity.class);
        View root = screen.getWindow().getDecorView();
        Host.waitFor("the paper list", () -> text(root, "廊坊日报") != null);
        itemOf(text(root, "廊坊日报")).performClick();
        Host.waitFor("the paper's issues", () -> text(root, "20240520") != null);
        itemOf(text(root, "20240520")).performClick();
        screen.findViewById(R.id.down_load_btn).performClick();

        Host.runService(DownLoadCenterService.class);
        Host.waitFor("the plates' notifications", () -> "下载成功".equals(title(shadowOf(notifications).getNotification(107))));
        Host.waitFor("the plates stored as downloaded", () -> LzApplication.getDaoSession().getDownloadDao().queryBuilder()
                .where(DownloadDao.Properties.Status.eq(2)).count() == 2);
    }

    /** Runs the main looper one task at a time until the condition holds, so each step can be seen. */
    private static void stepUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
    }

    private static String title(Notification notification) {
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** Whether the screen shows the text once a frame has been drawn. */
    private static boolean shows(Activity activity, String text) {
        Host.pass(50);
        return Host.visibleTexts(activity.getWindow().getDecorView()).contains(text);
    }

    /** The visible TextView under the root showing exactly this text, or null. */
    private static TextView text(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list item (the RecyclerView's child) that holds the view. */
    private static View itemOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The tab of MainActivity's bottom bar at the index. */
    private static View tab(MainActivity main, int index) {
        TabLayoutView tabs = main.findViewById(R.id.main_tabview);
        return tabs.getChildCount() == 1 ? ((ViewGroup) tabs.getChildAt(0)).getChildAt(index) : tabs.getChildAt(index);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The device's geocoder: the address of a place it knows, as a geocoding service would answer. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        static Address place;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return place != null && place.getLatitude() == latitude && place.getLongitude() == longitude
                    ? Collections.singletonList(place) : Collections.<Address>emptyList();
        }
    }
}
