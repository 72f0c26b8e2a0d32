/*
 * Parses a page of convenience entries into a map holding a list of Convenience objects under
 * storeItems. The list is created at the conveniences start tag. Each convenience is filled from
 * its child elements and appended at its end tag, and the list goes into the map at the closing
 * conveniences tag.
 */
package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import com.lz.activity.langfang.core.db.bean.Convenience;
import com.lz.activity.langfang.core.util.Helpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 便民信息列表 (queryConvenience4PageAction): one page of a class's entries under "storeItems".
 * <pre>{@code
 * <conveniences>
 *   <convenience><id>3</id><name>...</name><icon>http://.../3.png</icon><address>...</address>
 *     <tel>0316-0000000</tel><content>...</content></convenience>
 * </conveniences>
 * }</pre>
 */
public class ClassificationStoreProtocol implements Protocol {

	private static ClassificationStoreProtocol instance = new ClassificationStoreProtocol();

	private ClassificationStoreProtocol() {
	}

	public static ClassificationStoreProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
		Map<String, Object> data = new HashMap<String, Object>();
		// Stays null until the conveniences root opens; a reply without that root gives an empty
		// map.
		List<Convenience> storeItems = null;
		Convenience item = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				if ("conveniences".equals(name)) {
					storeItems = new ArrayList<Convenience>();
				} else if ("convenience".equals(name)) {
					item = new Convenience();
				} else if (item != null) {
					if ("id".equals(name)) {
						item.id = Helpers.stringToInt(parser.nextText());
					} else if ("name".equals(name)) {
						item.name = parser.nextText();
					} else if ("icon".equals(name)) {
						item.icon = parser.nextText();
					} else if ("address".equals(name)) {
						item.address = parser.nextText();
					} else if ("tel".equals(name)) {
						item.tel = parser.nextText();
					} else if ("content".equals(name)) {
						item.content = parser.nextText();
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if ("convenience".equals(name) && storeItems != null) {
					storeItems.add(item);
					item = null;
				} else if ("conveniences".equals(name)) {
					// An empty conveniences element stores an empty list, which differs from the
					// missing key of a reply with no root.
					data.put("storeItems", storeItems);
				}
			}
			eventType = parser.next();
		}
		return data;
	}
}
