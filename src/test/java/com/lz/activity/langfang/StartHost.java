package com.lz.activity.langfang;

import com.lz.activity.langfang.ui.activity.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start's host part, run by {@link Start} under Robolectric: launches BootActivity as Android
 * would, allows its permissions, follows it to MainActivity, taps the chosen tab, prints the screen
 * and saves screenshots of the boot and the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

    @Test
    public void start() throws Exception {
        int tab = Integer.parseInt(System.getProperty("start.tab", "0"));
        File dir = new File(System.getProperty("start.shots", "shots"));
        MainActivity main = Host.start(new File(dir, "boot.png"));
        Host.tab(main, tab).performClick();
        Host.pass(1500);
        Host.waitFor("the tab's data", () -> true);
        Host.pass(1500);
        File shot = new File(dir, "home-tab" + tab + ".png");
        Host.screenshot(main, shot);
        System.out.println("== MainActivity, tab " + tab + ":");
        for (String text : Host.visibleTexts(main.getWindow().getDecorView())) {
            System.out.println(text);
        }
        System.out.println("== screenshots: " + new File(dir, "boot.png").getAbsolutePath() + " " + shot.getAbsolutePath());
    }
}
