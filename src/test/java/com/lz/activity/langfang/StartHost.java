package com.lz.activity.langfang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lz.activity.langfang.app.entry.BootActivity;
import com.lz.activity.langfang.app.entry.WelcomeActivity;
import com.lz.activity.langfang.ui.activity.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start's host part, run by {@link Start} under Robolectric: launches BootActivity as Android
 * would, allows its permissions, follows it to MainActivity, taps the chosen tab, prints the screen
 * and saves screenshots of the boot and the home screen. Given a component, it launches that one
 * instead, as am start -n does, and plays the older boot through to WelcomeActivity's tab.
 */
@RunWith(Host.OlderRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

    @Test
    public void start() throws Exception {
        // Read from the properties Start sets; shots go to ./shots unless start.shots says
        // otherwise.
        int tab = Integer.parseInt(System.getProperty("start.tab", "0"));
        String component = System.getProperty("start.activity", "");
        File dir = new File(System.getProperty("start.shots", "shots"));
        if (!component.isEmpty()) {
            startComponent(component, tab, dir);
            return;
        }
        MainActivity main = Host.start(new File(dir, "boot.png"));
        Host.tab(main, tab).performClick();
        Host.pass(1500);
        Host.waitFor("the tab's data", () -> true);
        Host.pass(1500);
        show(main, "MainActivity, tab " + tab, new File(dir, "boot.png"), new File(dir, "home-tab" + tab + ".png"));
    }

    private void startComponent(String component, int tab, File dir) throws Exception {
        Activity shown = Host.launch(component);
        Intent next = shadowOf(shown).peekNextStartedActivity();
        // Only followed when the launched activity finished at once and named an explicit
        // component.
        if (shown.isFinishing() && next != null && next.getComponent() != null) {
            // it handed over at once, as WelcomeActivity does to the boot when the app has not booted
            shown = Host.follow(shown, Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class));
        }
        File bootShot = null;
        if (shown instanceof BootActivity) {
            bootShot = new File(dir, "older-boot.png");
            // Removed first, so show() lists it only if this run wrote it.
            bootShot.delete();
            shown = Host.olderBoot((BootActivity) shown, bootShot);
        }
        String name = shown.getClass().getSimpleName();
        if (shown instanceof WelcomeActivity) {
            Host.olderTab((WelcomeActivity) shown, tab);
            // Shots are named after it, e.g. WelcomeActivity-tab3.png.
            name += "-tab" + tab;
        }
        Host.settle(3000);
        show(shown, name, bootShot, new File(dir, name + ".png"));
    }

    /** Prints the texts that the activity shows and saves its screenshot. */
    private void show(Activity activity, String what, File bootShot, File shot) throws Exception {
        Host.screenshot(activity, shot);
        System.out.println("== " + what + ":");
        for (String text : Host.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        // The boot shot is listed only if it exists.
        System.out.println("== screenshots: " + (bootShot != null && bootShot.exists() ? bootShot.getAbsolutePath() + " " : "")
                + shot.getAbsolutePath());
    }
}
