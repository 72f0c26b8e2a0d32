// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): SendMessageToWX.
package com.tencent.mm.sdk.openapi;

/** Sending a message to WeChat. */
public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    /** Shares a message into a chat (WXSceneSession) or the Moments timeline (WXSceneTimeline). */
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
