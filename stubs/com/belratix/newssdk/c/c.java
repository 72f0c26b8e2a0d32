// Stand-in for the belratix news SDK (com.belratix): keeps what the app configures; it reaches no network.
package com.belratix.newssdk.c;

import android.util.Log;

import com.belratix.newssdk.NewsAgent;

/** The SDK's log. */
public final class c {

    private static final String TAG = "NewsSDK";

    private c() {
    }

    /** Logs the message when the SDK is in debug mode. */
    public static void a(String message) {
        if (NewsAgent.isDebugMode()) {
            Log.d(TAG, message);
        }
    }
}
