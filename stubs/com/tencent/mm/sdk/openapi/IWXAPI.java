// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): IWXAPI, the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

/** Talks to the WeChat app on this device. */
public interface IWXAPI {

    /** Registers this app with WeChat under its app id; false when WeChat is not installed. */
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** The open API level of the installed WeChat, or 0 when there is none. */
    int getWXAppSupportAPI();

    /** Hands a request (such as a share) to WeChat; false when it could not be handed over. */
    boolean sendReq(BaseReq req);
}
