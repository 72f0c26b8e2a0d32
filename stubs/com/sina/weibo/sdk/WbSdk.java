// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): WbSdk, which holds the app's registration.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

/** Keeps the app key and redirect the app installs the SDK with. */
public final class WbSdk {

    private static AuthInfo authInfo;

    private WbSdk() {
    }

    public static synchronized void install(Context context, AuthInfo info) {
        // The context is ignored here; the library uses it to set itself up.
        authInfo = info;
    }

    /** What install() was given, or null before it. */
    public static synchronized AuthInfo getAuthInfo() {
        return authInfo;
    }
}
