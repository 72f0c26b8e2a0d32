// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): WeiboMultiMessage.
package com.sina.weibo.sdk.api;

/** What a Weibo share holds: text and picture, either of which may be missing. */
public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
