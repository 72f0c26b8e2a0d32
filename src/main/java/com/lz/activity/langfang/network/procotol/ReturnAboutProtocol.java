/*
 * Turns an XML reply string into a map holding resCode and resDesc by walking it with a pull
 * parser; one instance is made when the class loads and is shared through getInstance.
 */
package com.lz.activity.langfang.network.procotol;

import com.lz.activity.langfang.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 功能简述：用户中心操作的返回结果 (resCode, resDesc)
 */
public class ReturnAboutProtocol implements Protocol {

    private static ReturnAboutProtocol instance = new ReturnAboutProtocol();

    private ReturnAboutProtocol() {
    }

    public static ReturnAboutProtocol getInstance() {
        return instance;
    }

    /**
     * Reads the resCode and resDesc elements. A missing element, or a reply that does not parse,
     * leaves its value null in the map; resCode "0" means success.
     */
    @Override
    public Map<String, Object> parse(String in) {
        Map<String, Object> map = new HashMap<String, Object>();
        String resCode = null, resDesc = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new ByteArrayInputStream(in.getBytes("UTF-8")), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String nodeName = parser.getName();
                    if ("resCode".equals(nodeName)) {
                        // nextText leaves the parser on the end tag, so the next() below steps
                        // past this element; a second resCode later in the reply overwrites this
                        // one.
                        resCode = parser.nextText();
                    } else if ("resDesc".equals(nodeName)) {
                        resDesc = parser.nextText();
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Joining with an empty string turns a null message into the text "null"; values read
            // before the failure stay set.
            LogUtils.e("ReturnAboutProtocol", "" + e.getLocalizedMessage());
        }
        // Both keys are put whatever happened above, so callers can read them without checking
        // that the key exists.
        map.put("resCode", resCode);
        map.put("resDesc", resDesc);
        return map;
    }
}
