// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): TextObject.
package com.sina.weibo.sdk.api;

/** The text of a share. */
public class TextObject {

    public String text;
}
