// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): WXWebpageObject.
package com.tencent.mm.sdk.openapi;

/** A web page to share. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
