package com.lz.activity.langfang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;

import com.lz.activity.langfang.database.dao.NewsChannelTitleDao;
import com.lz.activity.langfang.ui.activity.BootActivity;
import com.lz.activity.langfang.ui.activity.MainActivity;
import com.yanzhenjie.permission.PermissionActivity;

import org.renbevel.client.XmppManager;
import org.renbevel.server.PushServer;

import stubserver.StubServer;

/**
 * Plays Android's part for the start and the tests: the server stand-in behind the JVM proxy
 * setting, the main looper, started activities, and what the screen shows.
 */
public final class Host {

    private static StubServer server;
    private static PushServer push;
    /** The controllers of the activities follow created, for returnTo; a new boot forgets them. */
    private static final java.util.Map<Activity, ActivityController<?>> controllers = new java.util.HashMap<>();

    private Host() {
    }

    /**
     * Starts the server stand-ins on free local ports and points the app at them: its HTTP through
     * the JVM proxy setting, its push client through the push.host and push.port settings.
     */
    public static synchronized StubServer server() throws IOException {
        if (server == null) {
            server = new StubServer();
            int port = server.start(0);
            for (String scheme : new String[]{"http", "https"}) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", String.valueOf(port));
            }
            System.setProperty("http.nonProxyHosts", "");
            push = new PushServer(0);
            System.setProperty(XmppManager.HOST_PROPERTY, "127.0.0.1");
            System.setProperty(XmppManager.PORT_PROPERTY, String.valueOf(push.getPort()));
        }
        return server;
    }

    /** The push server stand-in that the app's push client connects to. */
    public static PushServer push() throws IOException {
        server();
        return push;
    }

    /**
     * Launches BootActivity from the launcher, taps "allow" (or "deny") on the permission request it
     * makes, lets the boot run and returns it.
     */
    public static BootActivity boot(boolean allow) throws Exception {
        server();
        controllers.clear();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), BootActivity.class);
        BootActivity boot = Robolectric.buildActivity(BootActivity.class, launch).setup().get();
        PermissionActivity ask = follow(boot, PermissionActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        shadowOf(ask).getNextStartedActivity(); // the system's permission dialog, answered below
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
        return boot;
    }

    /** The start as a user sees it: the boot screen, then MainActivity once the boot has its data. */
    public static MainActivity start() throws Exception {
        return start(null);
    }

    /** The start, saving a screenshot of the boot screen with its ad when bootShot is given. */
    public static MainActivity start(File bootShot) throws Exception {
        BootActivity boot = boot(true);
        waitFor("the boot's news and life channel titles", () -> titles("APP_LFNEWS_CHANNEL") > 0
                && titles("APP_LFLIFE_CHANNEL") > 0);
        if (bootShot != null) {
            ImageView ad = boot.findViewById(R.id.boot_iv);
            waitFor("the boot's ad image", () -> {
                pass(100);
                return ad.getDrawable() != null;
            });
            screenshot(boot, bootShot);
        }
        waitFor("BootActivity to open MainActivity", () -> {
            pass(100);
            return shadowOf(boot).peekNextStartedActivity() != null;
        });
        return follow(boot, MainActivity.class);
    }

    private static long titles(String parentId) {
        return LzApplication.getDaoSession().getNewsChannelTitleDao().queryBuilder()
                .where(NewsChannelTitleDao.Properties.ParentIdInput.eq(parentId)).count();
    }

    /** Runs the main looper, letting background work post back, until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Lets time pass on the main looper, running what was posted for later. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next activity that the given one started, created and shown as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null
                || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected a start of " + type.getName() + " but got " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.put(controller.get(), controller);
        return controller.setup().get();
    }

    /**
     * Back on an activity (one that follow created) after the screen it opened has closed: Android
     * pauses and stops it while the other screen shows, then restarts and resumes it.
     */
    public static void returnTo(Activity activity) {
        controllers.get(activity).pause().stop().restart().start().resume();
        pass(100);
    }

    /**
     * The service the app last started of this type, created and started from the app's own intent
     * as Android would (Robolectric records service starts but does not run them).
     */
    public static <T extends android.app.Service> org.robolectric.android.controller.ServiceController<T> runService(Class<T> type) {
        Intent intent = null;
        for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
                intent = started;
            }
        }
        if (intent == null) {
            throw new AssertionError("the app started no " + type.getName());
        }
        return Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /**
     * Puts the device's external storage back where the app's FileDirProvider paths point: they are
     * fixed once per JVM when the class loads, as on a device, but Robolectric gives each test a new
     * external storage directory (which FileProvider's external-path roots follow).
     */
    public static void keepExternalStorage() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                new File(com.lz.activity.langfang.network.api.FileDirProvider.ROOT).getParentFile().toPath());
    }

    /** The texts of the visible TextViews under the root, top to bottom, then left to right. */
    public static List<String> visibleTexts(View root) {
        List<TextView> views = new ArrayList<>();
        collect(root, views);
        views.sort((a, b) -> {
            int[] la = new int[2];
            int[] lb = new int[2];
            a.getLocationOnScreen(la);
            b.getLocationOnScreen(lb);
            return la[1] != lb[1] ? Integer.compare(la[1], lb[1]) : Integer.compare(la[0], lb[0]);
        });
        List<String> texts = new ArrayList<>();
        for (TextView view : views) {
            String text = view.getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        return texts;
    }

    private static void collect(View view, List<TextView> out) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        View root = view.getRootView();
        if (at[0] >= root.getWidth() || at[0] + view.getWidth() <= 0
                || at[1] >= root.getHeight() || at[1] + view.getHeight() <= 0) {
            return; // off screen: another page of a pager, or list items below the fold
        }
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
