/*
 * Checks that the older boot activity, started by name, runs through to the welcome screen and its
 * tabs, and that without mounted storage the boot stops at an alert. The first test reads what the
 * boot leaves behind from shared preferences, the cache directory, a static flag and singletons
 * obtained through InstanceFactory. It then waits for background work before walking the tabs. The
 * second test launches the boot directly, removes the storage card and answers two prompts before
 * looking for the alert.
 */
package com.lz.activity.langfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.lz.activity.langfang.app.entry.BootActivity;
import com.lz.activity.langfang.app.entry.WelcomeActivity;
import com.lz.activity.langfang.component.module.DefaultModuleManager;
import com.lz.activity.langfang.component.module.setting.SettingModule;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.service.setting.SettingItemKey;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.SharePrefrenceUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The older version's start, app.entry.BootActivity, launched by name as the host starts it. */
@RunWith(Host.OlderProcessRunner.class)
public class OlderStartTest {

    @Test
    public void olderStartBootsAndOpensWelcomeActivityWhoseEightTabsShowTheirScreens() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        Context app = RuntimeEnvironment.getApplication();
        // the boot's ad from the server stand-in, its network check, modules and settings
        assertEquals("http://boot-server.example:9696/upload/boot/boot_ad.jpg",
                SharePrefrenceUtil.getString(app, "loadingFilePath"));
        // The image is expected under the last path segment of the stored URL, inside the cache
        // directory.
        assertTrue(new File(FileDirProvider.CACHE, "boot_ad.jpg").isFile());
        assertTrue(BootActivity.detected);
        DefaultModuleManager modules = (DefaultModuleManager) InstanceFactory.getInstance()
                .getInstance(DefaultModuleManager.class);
        // The cache setting is held as the string "1", looked up by the key text that enumToString
        // gives for the enum value.
        assertEquals("1", ((SettingModule) modules.getModule(SettingModule.class))
                .getSettings(SettingItemKey.enumToString(SettingItemKey.cache)));

        // news, e-paper, video, live, pictures, life, subscriptions (none yet: the empty list), personal centre
        String[] shows = {"推荐", "廊坊都市报", "航拍廊坊：城市新画卷", "廊坊文化旅游节开幕式", "人民公园月季花展",
                "廊坊必吃的十家老字号", null, "点击登录"};
        View screen = welcome.getWindow().getDecorView();
        // the live tab shows the list the start stores
        DBHelperImpl db = (DBHelperImpl) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
        // The tabs are walked only after this wait, so the live tab has all three stored entries
        // to show.
        Host.waitFor("the start's live list", () -> db.getAll_lives().size() == 3);
        // the start's download threads end once their lists are stored
        Host.waitFor("the start's download threads to end", () -> Host.threadsOf(WelcomeActivity.class).isEmpty());
        for (int n = 0; n < shows.length; n++) {
            Host.olderTab(welcome, n);
            // The entry is copied into its own local because the lambda can capture only
            // effectively final variables, and n changes on each pass.
            String text = shows[n];
            // A null entry stands for a tab with no text to find, so that tab passes once its
            // groups list view is in the hierarchy.
            Host.waitFor("tab " + n + " to show " + text, () -> text != null ? Host.visibleTexts(screen).contains(text)
                    : Host.find(screen, true, view -> view.getId() == R.id.listView_groups) != null);
        }
    }

    @Test
    public void withoutAStorageCardTheBootStopsAtItsAlert() throws Exception {
        BootActivity boot = (BootActivity) Host.launch(BootActivity.class.getName());
        Host.storageCard(Environment.MEDIA_REMOVED);
        Context app = RuntimeEnvironment.getApplication();
        Host.answer(app.getString(R.string.accept));
        Host.answer(app.getString(R.string.sure));
        String alert = app.getString(R.string.mediaMountError);
        Host.waitFor("the storage card alert", () -> {
            // No dialog may be showing yet, so a null result counts as not found and the wait
            // polls again.
            Dialog dialog = Host.shownDialog();
            return dialog != null && Host.visibleTexts(dialog.getWindow().getDecorView()).contains(alert);
        });
        // Nothing queued to start means the boot never moved on past the alert.
        assertNull(shadowOf(boot).peekNextStartedActivity());
    }
}
