package com.lz.activity.langfang;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start: plays the host's part in Robolectric. Argument: the MainActivity tab to show, 0-4. */
public final class Start {

    private Start() {
    }

    public static void main(String[] args) {
        System.setProperty("start.tab", args.length > 0 ? args[0] : "0");
        Result result = JUnitCore.runClasses(StartHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
