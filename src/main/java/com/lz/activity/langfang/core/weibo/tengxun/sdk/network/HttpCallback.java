/*
 * Receives the outcome of an asynchronous network request as an untyped object, so each caller
 * decides how to read it.
 */
package com.lz.activity.langfang.core.weibo.tengxun.sdk.network;

/**
 * 功    能：请求回调接口
 * 
 *
 */
public interface HttpCallback {
    /**
     * WeiBoActivity casts a non-null object to ModelResult, and for a null object it only resets
     * its dialog and send button.
     */
    public void onResult(Object object);
}
