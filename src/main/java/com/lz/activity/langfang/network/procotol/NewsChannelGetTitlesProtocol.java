/*
 * Turns the server's channel-list XML into a map holding one list of NewsChannelTitle objects
 * under the key newChanneltitles. A single shared instance, reached through getInstance, does the
 * work in parse, which walks the pull-parser events once. A list start tag creates the list, and a
 * Channel start tag creates the object that later field tags fill. The Channel end tag appends
 * that object and the list end tag publishes the list. Parse errors and bad numbers propagate to
 * the caller.
 */
package com.lz.activity.langfang.network.procotol;

import com.lz.activity.langfang.database.bean.NewsChannelTitle;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 功能简述：新闻频道获取频道协议解析对象
 */
public class NewsChannelGetTitlesProtocol implements Protocol {

    private NewsChannelGetTitlesProtocol() {
    }

    /**
     * Created eagerly when the class loads; parse keeps all its state in locals, so this one
     * instance can be shared.
     */
    private static NewsChannelGetTitlesProtocol instance = new NewsChannelGetTitlesProtocol();

    public static NewsChannelGetTitlesProtocol getInstance() {
        return instance;
    }


    @Override
    public Map<String, Object> parse(String in) throws XmlPullParserException, IOException {
        // Holds the channel being filled; each field tag writes into whichever object the last
        // Channel start tag created.
        NewsChannelTitle newsChannelTitle = null;
        Map<String, Object> datas = new HashMap<String, Object>();
        // A null input skips parsing and yields an empty map with no newChanneltitles key.
        if (in != null) {
            ArrayList<NewsChannelTitle> newsChannelTitles = null;
            Date date = new Date();
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new ByteArrayInputStream(in.getBytes()), "UTF-8");
            int eventCode = parser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_TAG:
                        if ("list".equals(parser.getName())) {
                            newsChannelTitles = new ArrayList<NewsChannelTitle>();
                        } else if ("Channel".equals(parser.getName())) {
                            newsChannelTitle = new NewsChannelTitle();
                        } else if ("id".equals(parser.getName())) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the loop's next call moves past it without reaching the
                            // END_TAG case.
                            newsChannelTitle.id = parser.nextText();
                        } else if ("updateTime".equals(parser.getName())) {
                            newsChannelTitle.updateTime = parser.nextText();
                        } else if ("desces".equals(parser.getName())) {
                            newsChannelTitle.desces = parser.nextText();
                        } else if ("name".equals(parser.getName())) {
                            newsChannelTitle.name = parser.nextText();
                        } else if ("parentId".equals(parser.getName())) {
                            newsChannelTitle.parentId = parser.nextText();
                        } else if ("parentIdInput".equals(parser.getName())) {
                            newsChannelTitle.parentIdInput = parser.nextText();
                        } else if ("sequenceNo".equals(parser.getName())) {
                            // Numeric fields are set only when the text is non-empty, so an empty
                            // sequenceNo element leaves the field at its default; non-numeric text
                            // throws NumberFormatException out of parse.
                            String sequenceNo = parser.nextText();
                            if (sequenceNo != null && sequenceNo.length() > 0)
                                newsChannelTitle.sequenceNo = Integer.parseInt(sequenceNo);
                        } else if ("thumbnail".equals(parser.getName())) {
                            newsChannelTitle.thumbnail = parser.nextText();
                        } else if ("type".equals(parser.getName())) {
                            String type = parser.nextText();
                            if (type!=null && type.length()>0)
                                newsChannelTitle.type = Integer.parseInt(type);
                        } else if ("url".equals(parser.getName())) {
                            newsChannelTitle.url = parser.nextText();
                        } else if ("status".equals(parser.getName())) {
                            String status = parser.nextText();
                            if (status!=null && status.length()>0)
                                newsChannelTitle.status = Integer.parseInt(status);
                        }else if ("templetType".equals(parser.getName())) {
                            String templetType = parser.nextText();
                            if (templetType!=null && templetType.length()>0)
                                newsChannelTitle.templetType = Integer.parseInt(templetType);
                        }else if ("dataType".equals(parser.getName())) {
                            String dataType = parser.nextText();
                            if (dataType!=null && dataType.length()>0)
                                newsChannelTitle.dataType = Integer.parseInt(dataType);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Each Channel end tag appends the current object; a Channel with id 7 and
                        // sequenceNo 3 adds one title whose id is the text 7 and whose sequenceNo
                        // is the int 3.
                        if ("Channel".equals(parser.getName())) {
                            newsChannelTitles.add(newsChannelTitle);
                        }
                        // The list goes into the map only when its end tag arrives, so a document
                        // with no list end tag returns a map without the key.
                        if ("list".equals(parser.getName())) {
                            datas.put("newChanneltitles", newsChannelTitles);
                        }
                        break;
                    default:
                        break;
                }
                eventCode = parser.next();
            }
        }
        return datas;
    }
}
