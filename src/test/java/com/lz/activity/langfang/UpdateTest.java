/*
 * Drives the update check under Robolectric through Host: tapping 检查更新 on the fifth tab, or
 * waiting after start, should show a SweetAlertDialog when the server's version is newer. The
 * first test follows the confirm button through DownApkService to the install intent and the file
 * it shares. The others check the five-second delay and that only the check by hand reports an
 * up-to-date version. Any server version changed here is put back in a finally, so the other tests
 * still find version 31.
 */
package com.lz.activity.langfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.OpenableColumns;

import com.lz.activity.langfang.network.api.FileDirProvider;
import com.lz.activity.langfang.service.DownApkService;
import com.lz.activity.langfang.ui.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The update check: by hand from the 我的 tab and on its own after the start. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void aNewerVersionFoundByHandIsDownloadedAndHandedToTheInstaller() throws Exception {
        Host.keepExternalStorage();
        MainActivity main = Host.start();
        tapUpdate(main);
        Host.waitFor("the update dialog", () -> updateDialog() != null);
        List<String> texts = Host.visibleTexts(updateDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("发现新版本"));
        assertTrue(texts.toString(), String.join("\n", texts).contains("2. 数字报支持离线下载"));

        android.app.Application app = RuntimeEnvironment.getApplication();
        // Drains every activity started so far, so that the next one recorded after confirm is the
        // installer.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens started so far
        }
        updateDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Robolectric records a started service without running it, so Host runs DownApkService
        // here to make the download happen.
        Host.runService(DownApkService.class);
        Host.waitFor("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk reaches the installer as a content URI from the app's file provider, and the
        // flag lets the installer read it.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.lz.activity.langfang.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(FileDirProvider.DOWNLOAD, "langfang.apk");
        // Querying the shared URI checks that the provider serves the saved file: its name and
        // byte length must match langfang.apk on disk.
        try (Cursor shared = app.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals(apk.getName(), shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(apk.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
        try (InputStream in = new FileInputStream(apk)) {
            // The download must be a zip whose manifest text contains version code 31, the version
            // the server offers unless a test changes it.
            assertTrue(manifestOf(in).contains("versionCode=\"31\""));
        }
    }

    @Test
    public void theCheckOnStartComesFiveSecondsAfterTheMainScreen() throws Exception {
        Host.start();
        // At 4500 ms after start no dialog may show yet. The next 500 ms reach the five-second
        // mark, and only then is the dialog awaited.
        Host.pass(4500);
        assertNull(updateDialog());
        Host.pass(500);
        Host.waitFor("the update dialog", () -> updateDialog() != null);
        assertTrue(Host.visibleTexts(updateDialog().getWindow().getDecorView()).contains("发现新版本"));
    }

    @Test
    public void withNoNewerVersionOnlyTheCheckByHandSaysSo() throws Exception {
        // The server now reports 30, which this test expects the app not to treat as newer.
        Host.server().setVersion(30);
        try {
            MainActivity main = Host.start();
            Host.pass(5000);
            // The five seconds pass on the looper, but the check's reply comes back in real time,
            // so settle waits before asserting that nothing showed.
            settle();
            assertNull(ShadowToast.getTextOfLatestToast());
            assertNull(updateDialog());
            tapUpdate(main);
            Host.waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
            assertNull(updateDialog());
        } finally {
            Host.server().setVersion(31);
        }
    }

    /** Gives a request under way a second and a half of real time to come back and be handled. */
    private static void settle() throws Exception {
        long end = System.currentTimeMillis() + 1500;
        Host.waitFor("the time to pass", () -> System.currentTimeMillis() > end);
    }

    /** Taps the 我的 tab, then 检查更新. */
    private static void tapUpdate(MainActivity main) {
        Host.tapTab(main, 4);
        main.findViewById(R.id.tv_mine_update).performClick();
    }

    /** The update's SweetAlertDialog when it shows, or null. */
    private static Dialog updateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing SweetAlertDialog counts, so a dismissed one, or a latest dialog of
        // another type, also gives null.
        return dialog instanceof SweetAlertDialog && dialog.isShowing() ? dialog : null;
    }

    /** The AndroidManifest.xml inside the apk. */
    private static String manifestOf(InputStream apk) throws Exception {
        ZipInputStream zip = new ZipInputStream(apk);
        // Walks the entries in order and returns the first one named exactly AndroidManifest.xml,
        // decoded as UTF-8. An apk without one fails the test.
        for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
            if (e.getName().equals("AndroidManifest.xml")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                zip.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        }
        throw new AssertionError("no manifest in the apk");
    }
}
