// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): WXFileObject.
package com.tencent.mm.sdk.openapi;

/** A file to share. */
public class WXFileObject implements WXMediaMessage.IMediaObject {

    public String filePath;
}
