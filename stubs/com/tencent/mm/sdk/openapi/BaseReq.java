// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): BaseReq.
package com.tencent.mm.sdk.openapi;

/** A request to WeChat. */
public abstract class BaseReq {

    /** The caller's id for this request. */
    public String transaction;
}
