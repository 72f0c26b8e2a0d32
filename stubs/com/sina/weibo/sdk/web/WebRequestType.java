// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): WebRequestType.
package com.sina.weibo.sdk.web;

/** What a Weibo web page is opened for. */
public enum WebRequestType {
    SHARE, AUTH
}
