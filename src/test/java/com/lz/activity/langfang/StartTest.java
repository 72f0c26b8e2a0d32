/*
 * Runs the app's start under Robolectric through Host and checks three outcomes. The main screen
 * fills its channel tabs from the server, a failed boot sync still reaches MainActivity, and
 * Host.boot(false) leaves a SweetAlertDialog showing.
 */
package com.lz.activity.langfang;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lz.activity.langfang.ui.activity.MainActivity;

import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startReachesMainActivityWithTheServersNewsChannels() throws Exception {
        MainActivity main = Host.start();
        // Waits for 要闻 first, then reads the texts once to check the other two tabs.
        Host.waitFor("the news channel tabs", () -> Host.visibleTexts(main.getWindow().getDecorView()).contains("要闻"));
        List<String> texts = Host.visibleTexts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("推荐") && texts.contains("本地"));
    }

    @Test
    public void startGoesOnToMainActivityWhenTheBootSyncFails() throws Exception {
        // The test passes only if start returns without throwing; the finally puts the sync back
        // so later tests still get it.
        Host.server().lose("/client/syncLoadingAction.action");
        try {
            Host.start();
        } finally {
            Host.server().restore("/client/syncLoadingAction.action");
        }
    }

    @Test
    public void refusedPermissionsShowTheAlert() throws Exception {
        Host.boot(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof SweetAlertDialog && dialog.isShowing());
    }
}
