/*
 * Tests the program's background work. A push sent through Host.push() to NotificationService must
 * show a notification whose intent opens article 1005. LocationService, helped by the
 * PlaceGeocoder shadow, must store the device's city under "citystr" and retitle the district
 * page. DownApkService and DownLoadCenterService must report their progress in notifications 102
 * and 107. stepUntil runs the main looper one task at a time, so a passing state such as 正在下载 is
 * seen before the task that ends it runs.
 */
package com.lz.activity.langfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lz.activity.langfang.database.dao.DownloadDao;
import com.lz.activity.langfang.service.DownApkService;
import com.lz.activity.langfang.service.DownLoadCenterService;
import com.lz.activity.langfang.service.LocationService;
import com.lz.activity.langfang.ui.activity.FragmentContainerActivity;
import com.lz.activity.langfang.ui.activity.GeneralContentActivity;
import com.lz.activity.langfang.ui.activity.MainActivity;
import com.lz.activity.langfang.utils.SharePrefrenceUtils;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The program's background jobs: push, location and the download services' notifications. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app and the notification manager are looked up again for each test instance.
     */
    private final NotificationManager notifications =
            (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void pushedArticleShowsAsNotificationThatOpensIt() throws Exception {
        Host.start();
        // The client count is read first, so the wait is for one more connection than before.
        int before = Host.push().clientCount();
        ServiceController<NotificationService> push = Host.runService(NotificationService.class);
        try {
            // The push client gets up to 15000 ms to connect.
            assertTrue("the push client connects", Host.push().awaitClients(before + 1, 15000));
            // The payload names level 1 and article 1005.
            Host.push().push("levelType=1&articleId=1005");
            Host.waitFor("the push notification", () -> shadowOf(notifications).size() > 0);
            Notification shown = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals(R.drawable.app_icon, shown.getSmallIcon().getResId());
            assertEquals("廊坊临空经济区新签约项目十二个", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));

            // Sending the content intent only records the started activity, so the next lines
            // build that activity from the recorded intent.
            shown.contentIntent.send();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(GeneralContentActivity.class.getName(), opened.getComponent().getClassName());
            GeneralContentActivity article = Robolectric.buildActivity(GeneralContentActivity.class, opened).setup().get();
            WebView page = Host.find(article.getWindow().getDecorView(), WebView.class);
            // The article page's URL is shown in the failure message and must end with the pushed
            // id.
            assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/1005.html"));
        } finally {
            // The push service is destroyed even when an assertion fails.
            push.destroy();
        }
    }

    @Test
    @Config(shadows = Host.PlaceGeocoder.class)
    public void deviceCityIsStoredAndTheOpenDistrictPageFollowsIt() throws Exception {
        MainActivity main = Host.start();
        Host.tab(main, 2).performClick();
        RecyclerView districts = main.findViewById(R.id.city_list);
        Host.waitFor("the district list", () -> districts.getAdapter().getItemCount() > 0);
        TextView city = main.findViewById(R.id.toolbar_city_district);
        // Before any location arrives, the district page is titled 廊坊市.
        assertEquals("廊坊市", city.getText().toString());

        Host.deviceAt(39.98, 116.84);
        // The shadow geocoder answers with this address, so LocationService reads the city 三河市
        // from its locality.
        Host.PlaceGeocoder.place = new Address(Locale.CHINA);
        Host.PlaceGeocoder.place.setLatitude(39.98);
        Host.PlaceGeocoder.place.setLongitude(116.84);
        Host.PlaceGeocoder.place.setAdminArea("河北省");
        Host.PlaceGeocoder.place.setSubAdminArea("廊坊市");
        Host.PlaceGeocoder.place.setLocality("三河市");
        Host.runService(LocationService.class);
        // The city is stored first, then the already open district page shows it.
        Host.waitFor("the stored city", () -> "三河市".equals(SharePrefrenceUtils.get(app, "citystr", "")));
        Host.waitFor("the district page's city", () -> "三河市".equals(city.getText().toString()));
    }

    @Test
    public void updateDownloadReportsItsProgressAndCompletion() throws Exception {
        Host.keepExternalStorage();
        Host.start();
        // Startup is given 5000 ms before the wait for the update dialog starts.
        Host.pass(5000);
        Host.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The SweetAlert library's own confirm button id is used, not the app's R.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        Host.runService(DownApkService.class);
        // stepUntil is used instead of waitFor so that notification 102's 正在下载 title is read
        // before later tasks replace it.
        stepUntil("the download's start", () -> notifications.getActiveNotifications().length > 0);
        assertEquals("正在下载", title(shadowOf(notifications).getNotification(102)));
        stepUntil("the download's end", () -> "下载成功".equals(title(shadowOf(notifications).getNotification(102))));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // Completion starts a view intent with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void downloadCentreReportsTheIssueDownloadThroughANotification() throws Exception {
        MainActivity main = Host.start();
        Host.tab(main, 1).performClick();
        // The papers tab must store the papers first, because the download centre lists them from
        // there.
        Host.waitFor("the papers", () -> LzApplication.getDaoSession().getPaperDao().count() > 0);
        Host.tab(main, 4).performClick();
        // The pass lets the 我的 tab lay out before its download entry is tapped.
        Host.pass(500);
        main.findViewById(R.id.tv_mine_download).performClick();
        FragmentContainerActivity screen = Host.follow(main, FragmentContainerActivity.class);
        View root = screen.getWindow().getDecorView();
        Host.waitFor("the paper list", () -> text(root, "廊坊日报") != null);
        // itemOf gives the clickable item that holds the text; the paper is tapped first, then one
        // of its issues.
        Host.itemOf(text(root, "廊坊日报")).performClick();
        Host.waitFor("the paper's issues", () -> text(root, "20240520") != null);
        Host.itemOf(text(root, "20240520")).performClick();
        screen.findViewById(R.id.down_load_btn).performClick();

        Host.runService(DownLoadCenterService.class);
        Host.waitFor("the plates' notifications", () -> "下载成功".equals(title(shadowOf(notifications).getNotification(107))));
        // Both plates of the issue must reach status 2 in the Download table.
        Host.waitFor("the plates stored as downloaded", () -> LzApplication.getDaoSession().getDownloadDao().queryBuilder()
                .where(DownloadDao.Properties.Status.eq(2)).count() == 2);
    }

    /** Runs the main looper one task at a time until the condition holds, so each step can be seen. */
    private static void stepUntil(String what, Callable<Boolean> condition) throws Exception {
        // The condition gets 15000 ms of wall time.
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // While the looper is idle, a short sleep gives other threads time to post work;
            // otherwise one queued task runs and the condition is checked again.
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
    }

    private static String title(Notification notification) {
        // A missing notification gives null, so the callers' equals checks stay false instead of
        // failing.
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** The visible TextView under the root showing exactly this text, or null. */
    private static TextView text(View view, String text) {
        return (TextView) Host.find(view, true, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }
}
