/*
 * Contract for the singleton parsers here: each turns a server response string into its own result
 * type.
 */
package com.lz.activity.langfang.network.procotol;

import java.io.IOException;
import java.text.ParseException;

import org.xmlpull.v1.XmlPullParserException;

public interface Protocol {
    /**
     * 解析服务器返回的字符串数据,得到所需的数据结构
     */
    public Object parse(String in) throws XmlPullParserException, IOException, ParseException;
}
