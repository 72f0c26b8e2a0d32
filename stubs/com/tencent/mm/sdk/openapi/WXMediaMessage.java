// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): WXMediaMessage.
package com.tencent.mm.sdk.openapi;

/** What is shared: title, description, thumbnail and one media object. */
public class WXMediaMessage {

    /** A web page, image or file to share. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    /** The thumbnail, encoded as an image file. */
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
