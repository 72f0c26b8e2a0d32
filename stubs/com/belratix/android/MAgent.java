// Stand-in for the belratix news SDK (com.belratix): keeps what the app configures; it reaches no network.
package com.belratix.android;

import android.util.Log;

import java.util.UUID;

/** The SDK's device agent: the id the recommendation requests carry. */
public final class MAgent {

    private static final String TAG = "MAgent";

    private static boolean debugMode;
    private static String uuid;

    private MAgent() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** The id the recommendation requests carry, made the first time it is asked for in this process. */
    public static synchronized String getUuid() {
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            if (debugMode) {
                Log.d(TAG, "uuid " + uuid);
            }
        }
        return uuid;
    }
}
