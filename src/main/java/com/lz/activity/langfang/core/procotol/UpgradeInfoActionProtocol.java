/*
 * Gathers the text of every item element, in document order and at any depth, into the list under
 * messages, which is returned even when it stays empty. Other elements and text are passed over.
 */
package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 升级说明 (/releaseNote/{ditch}.txt): the release notes of the new version, one line per item,
 * under "messages".
 * <pre>{@code
 * <messages>
 *   <item>1. 新增报纸离线阅读</item>
 *   <item>2. 修复已知问题</item>
 * </messages>
 * }</pre>
 */
public class UpgradeInfoActionProtocol implements Protocol {

	private static UpgradeInfoActionProtocol instance = new UpgradeInfoActionProtocol();

	private UpgradeInfoActionProtocol() {
	}

	public static UpgradeInfoActionProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
		Map<String, Object> data = new HashMap<String, Object>();
		List<String> messages = new ArrayList<String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
				// nextText gives an empty string for an empty item and throws
				// XmlPullParserException if an item holds a child element.
				messages.add(parser.nextText());
			}
			eventType = parser.next();
		}
		data.put("messages", messages);
		return data;
	}
}
