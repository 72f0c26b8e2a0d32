/*
 * Parses the classification-list reply into a map holding Classification objects under
 * classifications. It follows the pull-event pattern of the convenience list: the root creates the
 * list, each classification element is filled with id, name and icon and appended when it closes,
 * and the root's end tag stores the list.
 */
package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import com.lz.activity.langfang.core.db.bean.Classification;
import com.lz.activity.langfang.core.util.Helpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 便民服务分类 (queryClassificationsAction): the classes of the yellow pages under
 * "classifications".
 * <pre>{@code
 * <classifications>
 *   <classification><id>2</id><name>餐饮美食</name><icon>http://.../2.png</icon></classification>
 * </classifications>
 * }</pre>
 */
public class ConvenientServiceProtocol implements Protocol {

	private static ConvenientServiceProtocol instance = new ConvenientServiceProtocol();

	private ConvenientServiceProtocol() {
	}

	public static ConvenientServiceProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
		Map<String, Object> data = new HashMap<String, Object>();
		// Null until the classifications root opens; without that root the map stays empty.
		ArrayList<Classification> classifications = null;
		Classification classification = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				if ("classifications".equals(name)) {
					classifications = new ArrayList<Classification>();
				} else if ("classification".equals(name)) {
					classification = new Classification();
				} else if (classification != null) {
					if ("id".equals(name)) {
						// The id text goes through Helpers.stringToInt; name and icon are kept as
						// raw strings.
						classification.id = Helpers.stringToInt(parser.nextText());
					} else if ("name".equals(name)) {
						classification.name = parser.nextText();
					} else if ("icon".equals(name)) {
						classification.icon = parser.nextText();
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if ("classification".equals(name) && classifications != null) {
					classifications.add(classification);
					// Resetting to null stops stray id, name or icon tags between entries from
					// overwriting the last entry.
					classification = null;
				} else if ("classifications".equals(name)) {
					data.put("classifications", classifications);
				}
			}
			eventType = parser.next();
		}
		return data;
	}
}
