// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): WbShareHandler.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.WbSdk;

/** Reads the share result that WbShareTransActivity sends back to the sharing screen. */
public class WbShareHandler {

    private int progressColor;

    /** activity is the sharing screen; the result comes back to it as a new intent. */
    public WbShareHandler(Activity activity) {
    }

    /** Whether the app has installed the SDK (WbSdk.install) and so can share. */
    public boolean registerApp() {
        return WbSdk.getAuthInfo() != null;
    }

    /** The colour of the share page's progress bar. */
    public void setProgressColor(int color) {
        progressColor = color;
    }

    /**
     * Tells callback how the share ended, from the intent's "_weibo_resp_errcode" (0 success,
     * 1 cancel, 2 failure); an intent without it is no share result.
     */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (callback == null || extras == null) {
            return;
        }
        switch (extras.getInt(WbShareTransActivity.RESP_ERRCODE, -1)) {
            case WbShareTransActivity.ERR_OK:
                callback.onWbShareSuccess();
                break;
            case WbShareTransActivity.ERR_CANCEL:
                callback.onWbShareCancel();
                break;
            case WbShareTransActivity.ERR_FAIL:
                callback.onWbShareFail();
                break;
            default:
                break;
        }
    }
}
