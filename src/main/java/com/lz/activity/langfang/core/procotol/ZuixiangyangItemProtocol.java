/*
 * Reads one video's details: the video start tag creates the item, the title, original,
 * createTime, content and path elements inside it set the matching fields as text, and the video
 * end tag stores the item under video. Without a video element the map stays empty.
 */
package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import com.lz.activity.langfang.core.db.bean.ZuixiangYangVideoItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 视频详情 (queryVideoByIdAction): one video under "video"; original is its picture's path on the
 * client server, path the address the player opens.
 * <pre>{@code
 * <video>
 *   <title>...</title><original>/upload/video/5_big.jpg</original><createTime>2014-11-26 10:00</createTime>
 *   <content>...</content><path>http://.../5.mp4</path>
 * </video>
 * }</pre>
 */
public class ZuixiangyangItemProtocol implements Protocol {

	private static ZuixiangyangItemProtocol instance = new ZuixiangyangItemProtocol();

	private ZuixiangyangItemProtocol() {
	}

	public static ZuixiangyangItemProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
		Map<String, Object> datas = new HashMap<String, Object>();
		ZuixiangYangVideoItem item = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				if ("video".equals(name)) {
					item = new ZuixiangYangVideoItem();
				} else if (item != null) {
					if ("title".equals(name)) {
						item.setTitle(parser.nextText());
					} else if ("original".equals(name)) {
						item.setOriginal(parser.nextText());
					} else if ("createTime".equals(name)) {
						// createTime is kept as the server's text, for example 2014-11-26 10:00,
						// and is not parsed as a date.
						item.setCreateTime(parser.nextText());
					} else if ("content".equals(name)) {
						item.setContent(parser.nextText());
					} else if ("path".equals(name)) {
						item.setPath(parser.nextText());
					}
				}
			} else if (eventType == XmlPullParser.END_TAG && "video".equals(name)) {
				// The item is not cleared here; a later video element makes a new item, and its
				// end tag replaces this entry, so the last video wins.
				datas.put("video", item);
			}
			eventType = parser.next();
		}
		return datas;
	}
}
