// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): WbShareCallback.
package com.sina.weibo.sdk.share;

/** Told how a Weibo share ended. */
public interface WbShareCallback {

    void onWbShareSuccess();

    void onWbShareFail();

    void onWbShareCancel();
}
