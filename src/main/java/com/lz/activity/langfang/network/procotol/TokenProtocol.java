/*
 * Turns the XML reply to a token request into a map with the keys token, resCode and resDesc by
 * walking it with a pull parser; a single instance is made when the class loads.
 */
package com.lz.activity.langfang.network.procotol;

import com.lz.activity.langfang.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 功能简述：获取短信验证码所需的 token (tokenVal)
 */
public class TokenProtocol implements Protocol {

    private static TokenProtocol instance = new TokenProtocol();

    private TokenProtocol() {
    }

    public static TokenProtocol getInstance() {
        return instance;
    }

    /**
     * Returns the tokenVal element as "token", with resCode and resDesc. A missing element, or a
     * reply that does not parse, leaves its value null in the map.
     */
    @Override
    public Map<String, Object> parse(String in) {
        Map<String, Object> map = new HashMap<String, Object>();
        String tokenVal = null, resCode = null, resDesc = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // The text goes in as UTF-8 bytes and is read back as UTF-8, so non-ASCII text such as
            // a Chinese resDesc comes through unchanged; a null reply fails here, and the catch
            // below absorbs that.
            parser.setInput(new ByteArrayInputStream(in.getBytes("UTF-8")), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String nodeName = parser.getName();
                    if ("resCode".equals(nodeName)) {
                        resCode = parser.nextText();
                    } else if ("resDesc".equals(nodeName)) {
                        resDesc = parser.nextText();
                    } else if ("tokenVal".equals(nodeName)) {
                        tokenVal = parser.nextText();
                    }
                }
                // Elements other than these three are passed over; the loop ends only at the end
                // of the document.
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtils.e("TokenProtocol", "" + e.getLocalizedMessage());
        }
        // The map key is token, not the element name tokenVal.
        map.put("token", tokenVal);
        map.put("resCode", resCode);
        map.put("resDesc", resDesc);
        return map;
    }
}
