package com.lz.activity.langfang;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: plays the host's part in Robolectric. Arguments: the tab to show (MainActivity's 0-4,
 * or WelcomeActivity's 0-7), then the activity to launch by name, if any.
 */
public final class Start {

    private Start() {
    }

    public static void main(String[] args) {
        // Tab 0 when none is given.
        System.setProperty("start.tab", args.length > 0 ? args[0] : "0");
        // Maven passes ${activity} on unexpanded when no -Dactivity is given
        if (args.length > 1 && !args[1].startsWith("${")) {
            System.setProperty("start.activity", args[1]);
        }
        // Runs the host's single test; failures are printed with their traces.
        Result result = JUnitCore.runClasses(StartHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exits 0 only when it passed, so callers can rely on the status.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
