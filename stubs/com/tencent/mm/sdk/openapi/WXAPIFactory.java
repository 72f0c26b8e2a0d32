// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/** Makes the IWXAPI handle. */
public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiImplV10(context, appId);
    }

    /** checkSignature asks WeChat's signature to be checked; this stand-in checks none. */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiImplV10(context, appId);
    }
}
