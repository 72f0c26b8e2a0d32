/*
 * Parses a news-flash page into a list of Topic.Item entries stored under items, one entry per
 * item element. The loop creates the list at the items tag, starts an entry at each item start tag
 * and fills it from the child tags that follow. Each entry is appended at its item end tag, and
 * the stream is closed once the document end is reached.
 */
package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import com.lz.activity.langfang.core.db.bean.Topic;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewFlashActionProtocol implements Protocol {

	private static NewFlashActionProtocol instance = new NewFlashActionProtocol();

	private NewFlashActionProtocol() {

	}

	public static NewFlashActionProtocol getInstance() {
		return instance;
	}

	// <contact>
	// <pageTotal>1</pageTotal>
	// <items>
	// <item>
	// <title>...</title>
	// <image>...</image>
	// <abstract>...</abstract>
	// <date>2014-11-26 00:00:00</date>
	// <source>...</source>
	// <isEnd>0</isEnd>
	// <newsFlashId>9706</newsFlashId>
	// </item>

	@Override
	public Map<String, Object> parse(InputStream inStream)
			throws XmlPullParserException, IOException {
		// Always returns a map. It is empty when the stream is null; otherwise it contains items,
		// which maps to null if no items element appeared.
		Map<String, Object> datas = new HashMap<String, Object>();
		if (null != inStream) {
			List<Topic.Item> items = null;
			Topic.Item  item = null;

			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inStream, "utf-8");
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("items".equals(pullParser.getName())) {
						items = new ArrayList<Topic.Item>();
					}
					if ("item".equals(pullParser.getName())) {
						item = new Topic.Item();
					} else if ("newsFlashId".equals(pullParser.getName())) {
						item.setNewsFlashId(pullParser.nextText());
					} else if ("image".equals(pullParser.getName())) {
						item.setImage(pullParser.nextText());
					} else if ("title".equals(pullParser.getName())) {
						// Entities are decoded again after the parser's own decoding, for text
						// that arrives double-escaped; "&amp;" goes first, so "&amp;lt;" ends up
						// as "<".
						item.setTitle(pullParser.nextText().replace("&amp;", "&")
										.replace("&lt;", "<")
										.replace("&gt;", ">")
										.replace("&quot;", "\"")
										.replace("&apos;", "'"));
					} else if ("abstract".equals(pullParser.getName())) {
						// Decoded in the same order as the title.
						item.setAbstractContent(pullParser.nextText().replace(
								"&amp;", "&").replace("&lt;", "<").replace(
								"&gt;", ">").replace("&quot;", "\"").replace(
								"&apos;", "'"));
					} else if ("isEnd".equals(pullParser.getName())) {
						item.setIdEnd(pullParser.nextText());
					} else if ("date".equals(pullParser.getName())) {
						item.setDate(pullParser.nextText());
					} else if ("source".equals(pullParser.getName())) {
						item.setSource(pullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("item".equals(pullParser.getName())) {
						items.add(item);
					}
					break;

				default:
					break;
				}
				eventType = pullParser.next();
			}

			// Reached only when the loop finishes normally; if the parser throws, this method
			// leaves the stream open for the caller to close.
			if (inStream != null) {
				inStream.close();
			}

			datas.put("items", items);
		}
		return datas;
	}
}
