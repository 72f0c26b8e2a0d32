package com.lz.activity.langfang;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.android.controller.ActivityController;

import com.lz.activity.langfang.app.entry.WelcomeActivity;
import com.lz.activity.langfang.app.entry.widget.MenuItem;
import com.lz.activity.langfang.app.service.DefaultApplicationServiceImpl;
import com.lz.activity.langfang.database.dao.NewsChannelTitleDao;
import com.lz.activity.langfang.subscribe.service.LzCommonService;
import com.lz.activity.langfang.ui.activity.BootActivity;
import com.lz.activity.langfang.ui.activity.MainActivity;
import com.lz.activity.langfang.ui.widgets.viewpager.TabLayoutView;
import com.yanzhenjie.permission.PermissionActivity;

import org.renbevel.client.XmppManager;
import org.renbevel.server.PushServer;

import stubserver.StubServer;

/**
 * Plays Android's part for the start and the tests: the server stand-in behind the JVM proxy
 * setting, the main looper, started activities, and what the screen shows.
 */
public final class Host {

    /** The device's ANDROID_ID: every device has one, and the app sends it as the device's id. */
    public static final String DEVICE_ID = "5b1e3c7a9d2f4068";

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
        // the device's own id, which Robolectric's device lacks (its settings start empty in each test)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                DEVICE_ID);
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

    /**
     * Launches the activity by an explicit intent, as `am start -n PACKAGE/CLASS` does, and
     * returns it created and shown.
     */
    public static Activity launch(String className) throws Exception {
        return launch(className, new android.os.Bundle());
    }

    /** As launch(className), with the extras given, as `am start -n PACKAGE/CLASS --es KEY VALUE` does. */
    public static Activity launch(String className, android.os.Bundle extras) throws Exception {
        server();
        controllers.clear();
        storageCard(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), className)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(extras);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(className).asSubclass(Activity.class), intent);
        controllers.put(controller.get(), controller);
        return controller.setup().get();
    }

    /** Puts a storage card in the given state, with 1 GiB free, as the older boot checks. */
    public static void storageCard(String state) {
        ShadowEnvironment.setExternalStorageState(state);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(),
                1 << 18, 1 << 18, 1 << 18);
    }

    /** The older version's start: app.entry.BootActivity launched by name, played to WelcomeActivity. */
    public static WelcomeActivity olderStart() throws Exception {
        return olderBoot((com.lz.activity.langfang.app.entry.BootActivity) launch(
                com.lz.activity.langfang.app.entry.BootActivity.class.getName()), null);
    }

    /**
     * Plays the user on the older boot screen: accepts the protocol, answers the shortcut
     * question, then lets the boot's timers run and follows its own intent to WelcomeActivity.
     * Saves a screenshot of the boot screen with its ad when bootShot is given.
     */
    public static WelcomeActivity olderBoot(com.lz.activity.langfang.app.entry.BootActivity boot, File bootShot)
            throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue("run the test with @RunWith(Host.OlderRunner.class)",
                Shadow.extract(new TabHost(app)) instanceof RealTabHost);
        answer(app.getString(R.string.accept));
        answer(app.getString(R.string.sure));
        ImageView ad = boot.findViewById(R.id.boot_iv);
        waitFor("the older BootActivity to open WelcomeActivity", () -> {
            pass(100);
            if (bootShot != null && ad.getDrawable() != null && !bootShot.exists()) {
                screenshot(boot, bootShot);
            }
            return shadowOf(boot).peekNextStartedActivity() != null;
        });
        // the application service the boot asked for, which the screens then bind to: Android
        // runs it once for the start and every bind (Robolectric runs no service of its own)
        Service service = runService(DefaultApplicationServiceImpl.class).get();
        Intent bind = new Intent(app, DefaultApplicationServiceImpl.class);
        shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(
                bind, bind.getComponent(), service.onBind(bind));
        WelcomeActivity welcome = follow(boot, WelcomeActivity.class);
        runService(LzCommonService.class);
        return welcome;
    }

    /**
     * Taps item N (0 to 7: news, e-paper, video, live, pictures, life, subscriptions, personal
     * centre) of WelcomeActivity's bottom menu, first scrolling the menu to it as a user does.
     */
    public static void olderTab(WelcomeActivity welcome, int n) {
        View item = find(welcome.getWindow().getDecorView(), false, view -> view instanceof MenuItem
                && String.valueOf(n).equals(view.getTag()));
        item.requestRectangleOnScreen(new Rect(0, 0, item.getWidth(), item.getHeight()), true);
        item.performClick();
        pass(100);
    }

    /** The dialog shown last that still shows, or null. */
    public static Dialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Taps the button that reads the text on the dialog that shows, as a user answers it. */
    public static void answer(String button) {
        Dialog dialog = shownDialog();
        View view = dialog == null ? null : find(dialog.getWindow().getDecorView(), button);
        if (view == null) {
            throw new AssertionError("no dialog shows a button " + button);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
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

    /** Lets the app's background work run for the real time given, running what it posts back. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            pass(100);
            Thread.sleep(20);
        }
    }

    /** The live worker threads that the class (an anonymous Thread in it or in its inner classes) started. */
    public static List<Thread> threadsOf(Class<?> type) {
        List<Thread> out = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getClass().getName().startsWith(type.getName() + "$")) {
                out.add(thread);
            }
        }
        return out;
    }

    /** Calls the page's "demo" bridge as the plate's script does. */
    public static void bridge(android.webkit.WebView page, String name, String... args) throws Exception {
        Object demo = shadowOf(page).getJavascriptInterface("demo");
        for (java.lang.reflect.Method method : demo.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                method.setAccessible(true);
                method.invoke(demo, (Object[]) args);
                return;
            }
        }
        throw new AssertionError("no @JavascriptInterface " + name + " on the demo bridge");
    }

    /** Taps a link of the page to the url: the page's client decides where it opens. */
    public static boolean tapLink(android.webkit.WebView page, String url) {
        android.net.Uri uri = android.net.Uri.parse(url);
        return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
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
     * The next activity that from started, handed to the running activity (one that follow
     * created) as a new intent, as Android does for a CLEAR_TOP or SINGLE_TOP start of it.
     */
    public static void deliver(Activity from, Activity running) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null
                || !running.getClass().getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected a start of " + running.getClass().getName() + " but got " + intent);
        }
        controllers.get(running).newIntent(intent);
        pass(100);
    }

    /**
     * The service the app last started of this type, created and started from the app's own intent
     * as Android would (Robolectric records service starts but does not run them).
     */
    public static <T extends android.app.Service> org.robolectric.android.controller.ServiceController<T> runService(Class<T> type) {
        Intent intent = null;
        for (Intent started : startedServices()) {
            if (started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
                intent = started;
            }
        }
        if (intent == null) {
            throw new AssertionError("the app started no " + type.getName());
        }
        return runService(type, intent);
    }

    /** The services the app has started so far, read while its own threads may start more. */
    public static List<Intent> startedServices() {
        while (true) {
            try {
                return shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
            } catch (java.util.ConcurrentModificationException e) {
                // a start came in while Robolectric copied its list: read it again
            }
        }
    }

    /** The service created and started from the intent, as Android runs a started service. */
    public static <T extends android.app.Service> org.robolectric.android.controller.ServiceController<T> runService(
            Class<T> type, Intent intent) {
        return Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /** Puts the device at the location, as its network provider last knew it (LocationService reads it). */
    public static void deviceAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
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

    /** The tab of MainActivity's bottom bar at the index. */
    public static View tab(MainActivity main, int index) {
        TabLayoutView tabs = main.findViewById(R.id.main_tabview);
        return tabs.getChildCount() == 1 ? ((ViewGroup) tabs.getChildAt(0)).getChildAt(index) : tabs.getChildAt(index);
    }

    /** Taps a tab of MainActivity's bottom bar. */
    public static void tapTab(MainActivity main, int index) {
        tab(main, index).performClick();
        pass(100);
    }

    /**
     * The first view under the root (the root too), in view order, that the test accepts, or null.
     * With visibleOnly, a view that is not VISIBLE is passed over with all it holds.
     */
    public static View find(View view, boolean visibleOnly, Predicate<View> wanted) {
        if (visibleOnly && view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), visibleOnly, wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type under the root (the root too), or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        return type.cast(find(root, false, type::isInstance));
    }

    /** The first TextView under the root showing exactly the text, or null. */
    public static View find(View root, String text) {
        return find(root, false, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
    }

    /** The list row (a RecyclerView's child) that shows the text. */
    public static View row(View root, String text) {
        View view = find(root, text);
        assertTrue(text, view != null);
        return itemOf(view);
    }

    /** The list item (the RecyclerView's child) that holds the view. */
    public static View itemOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A finger put down on the view at the first height, moved through the others and lifted at the last. */
    public static void drag(View layout, float... ys) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + ys.length * 20, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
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

    /**
     * Runs a test class of the older version with Android's parts that Robolectric's own shadows
     * do otherwise: {@link ThreadSleep} and the framework's TabHost ({@link RealTabHost}).
     */
    public static class OlderRunner extends RobolectricTestRunner {
        public OlderRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Class<?>[] getExtraShadows(FrameworkMethod method) {
            return new Class<?>[]{ThreadSleep.class, RealTabHost.class, RealTabSpec.class};
        }

        @Override
        protected void finallyAfterTest(FrameworkMethod method) {
            // the app's process ends with its test: see ThreadSleep
            System.setProperty(ThreadSleep.TEST, method.getName() + " ended " + System.nanoTime());
            super.finallyAfterTest(method);
        }
    }

    /**
     * An OlderRunner that gives each test a process of its own, as the older version expects: its
     * loaders, factories and caches are static and keep the screens of the run that made them, so
     * a second older start in the same classes would get the first one's views. Each test gets a
     * sandbox of its own, where the app's classes (and this class, with its server stand-ins) load
     * anew; the JVM-wide settings those stand-ins make are put back when the test ends, so the
     * tests after it reach their own.
     */
    public static class OlderProcessRunner extends OlderRunner {
        private static final String[] SETTINGS = {"http.proxyHost", "http.proxyPort", "https.proxyHost",
            "https.proxyPort", "http.nonProxyHosts", XmppManager.HOST_PROPERTY, XmppManager.PORT_PROPERTY,
            "javax.net.ssl.trustStore", "javax.net.ssl.trustStoreType", "javax.net.ssl.trustStorePassword"};
        private final java.util.Map<String, String> settings = new java.util.HashMap<>();
        private javax.net.ssl.SSLContext tls;

        public OlderProcessRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected org.robolectric.internal.bytecode.InstrumentationConfiguration createClassLoaderConfig(
                FrameworkMethod method) {
            // a configuration naming the test is the key of a sandbox of its own
            return new org.robolectric.internal.bytecode.InstrumentationConfiguration.Builder(
                    super.createClassLoaderConfig(method))
                    .doNotAcquireClass(method.getDeclaringClass().getName() + "#" + method.getName()).build();
        }

        @Override
        protected void beforeTest(org.robolectric.internal.bytecode.Sandbox sandbox, FrameworkMethod method,
                java.lang.reflect.Method bootstrappedMethod) throws Throwable {
            for (String key : SETTINGS) {
                settings.put(key, System.getProperty(key));
            }
            tls = javax.net.ssl.SSLContext.getDefault();
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }

        @Override
        protected void finallyAfterTest(FrameworkMethod method) {
            for (java.util.Map.Entry<String, String> setting : settings.entrySet()) {
                if (setting.getValue() == null) {
                    System.clearProperty(setting.getKey());
                } else {
                    System.setProperty(setting.getKey(), setting.getValue());
                }
            }
            javax.net.ssl.SSLContext.setDefault(tls);
            super.finallyAfterTest(method);
        }
    }

    /**
     * The framework's own TabHost: Robolectric's shadow adds the tab buttons to the host itself,
     * over the tabs' content, and never switches the content.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /** The framework's own tab of a TabHost (see {@link RealTabHost}). */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * SystemClock.sleep as on a device off the main thread: the thread really waits. On the main
     * thread it moves the main looper's clock, as Robolectric's does. The older version's services
     * pace their endless task loops with it; with Robolectric's alone those loops would spin and
     * race the clock. A thread of a test that has ended sleeps on for good, as the app's process
     * ends with its test; else it would spin once the next test puts Robolectric's sleep back.
     */
    @Implements(SystemClock.class)
    public static class ThreadSleep extends ShadowPausedSystemClock {
        /** System property naming the test under way; OlderRunner changes it when a test ends. */
        static final String TEST = "host.test";
        private static final ThreadLocal<String> testOfThread = new ThreadLocal<>();

        @Implementation
        protected static void sleep(long millis) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowPausedSystemClock.sleep(millis);
                return;
            }
            if (testOfThread.get() == null) {
                testOfThread.set(String.valueOf(System.getProperty(TEST)));
            }
            boolean interrupted = false;
            do {
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException e) {
                    interrupted = true; // SystemClock.sleep sleeps on and keeps the interrupt for later
                }
            } while (!testOfThread.get().equals(String.valueOf(System.getProperty(TEST))));
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The device's geocoder: the address of the place set last, as a geocoding service would answer.
     * A place with coordinates is found at those coordinates only; one without, at every location.
     */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        static Address place;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return place != null && (!place.hasLatitude()
                    || place.getLatitude() == latitude && place.getLongitude() == longitude)
                    ? Collections.singletonList(place) : Collections.<Address>emptyList();
        }
    }
}
