/*
 * Reads one picture set in a single pull-parser walk: a journal start tag creates the item, each
 * picture start tag creates a Picture that collects path and content, and the picture's end tag
 * adds it to the item's list. The item is stored under journalitem only when the journal element
 * closes, so a reply without a journal element gives an empty map.
 */
package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import com.lz.activity.langfang.core.db.bean.XiangYangJournalItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 图集详情 (queryJournalByIdAction): one picture set with its pictures, under "journalitem";
 * picture paths are paths on the client server.
 * <pre>{@code
 * <journal>
 *   <title>...</title>
 *   <pictures>
 *     <picture><path>/upload/journal/12_1.jpg</path><content>...</content></picture>
 *   </pictures>
 * </journal>
 * }</pre>
 */
public class XiangyangMakingItemProtocol implements Protocol {

	private static XiangyangMakingItemProtocol instance = new XiangyangMakingItemProtocol();

	private XiangyangMakingItemProtocol() {
	}

	public static XiangyangMakingItemProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
		Map<String, Object> datas = new HashMap<String, Object>();
		XiangYangJournalItem item = null;
		XiangYangJournalItem.Picture picture = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				if ("journal".equals(name)) {
					item = new XiangYangJournalItem();
				} else if ("picture".equals(name)) {
					picture = new XiangYangJournalItem.Picture();
				} else if (picture != null) {
					if ("path".equals(name)) {
						picture.setPath(parser.nextText());
					} else if ("content".equals(name)) {
						picture.setContent(parser.nextText());
					}
				} else if (item != null && "title".equals(name)) {
					item.setTitle(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// A picture is attached only after a journal start tag has created the item; it is
				// then cleared so fields after it cannot change it.
				if ("picture".equals(name) && item != null) {
					item.getPlist().add(picture);
					picture = null;
				} else if ("journal".equals(name)) {
					datas.put("journalitem", item);
				}
			}
			eventType = parser.next();
		}
		return datas;
	}
}
