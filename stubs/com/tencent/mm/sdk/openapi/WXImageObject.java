// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): WXImageObject.
package com.tencent.mm.sdk.openapi;

/** An image file to share. */
public class WXImageObject implements WXMediaMessage.IMediaObject {

    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }
}
