/*
 * Collects the text of every hotkey element, in document order, into a list stored under hotWords;
 * the key is there even when the list is empty.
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
 * 搜索热词 (getHotkeys): the hot search words, in order, under "hotWords".
 * <pre>{@code
 * <hotkeys>
 *   <hotkey>廊坊</hotkey>
 *   <hotkey>京津冀</hotkey>
 * </hotkeys>
 * }</pre>
 */
public class HotWordsProtocol implements Protocol {

	private static HotWordsProtocol instance = new HotWordsProtocol();

	private HotWordsProtocol() {
	}

	public static HotWordsProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
		Map<String, Object> data = new HashMap<String, Object>();
		List<String> hotWords = new ArrayList<String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// Only the element name is checked, so hotkey elements at any depth are taken.
			if (eventType == XmlPullParser.START_TAG && "hotkey".equals(parser.getName())) {
				// Duplicates are kept; nextText leaves the parser on the hotkey end tag, and the
				// loop's next call moves past it.
				hotWords.add(parser.nextText());
			}
			eventType = parser.next();
		}
		data.put("hotWords", hotWords);
		return data;
	}
}
