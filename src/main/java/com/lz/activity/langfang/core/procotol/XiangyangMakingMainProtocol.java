/*
 * Reads a page of picture sets: the journals start tag creates the list, each journal element
 * becomes a XiangYangJournal filled with id, title and thumbnail as text, and its end tag appends
 * it to the list. The journals key is always put, but maps to null when the reply has no journals
 * element, so a caller has to test for null rather than for an empty list.
 */
package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import com.lz.activity.langfang.core.db.bean.XiangYangJournal;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 图集列表 (queryJournalsAction): the picture sets of a page under "journals"; thumbnails are
 * paths on the client server.
 * <pre>{@code
 * <journals>
 *   <journal><id>12</id><title>...</title><thumbnail>/upload/journal/12.jpg</thumbnail></journal>
 * </journals>
 * }</pre>
 */
public class XiangyangMakingMainProtocol implements Protocol {

	private static XiangyangMakingMainProtocol instance = new XiangyangMakingMainProtocol();

	private XiangyangMakingMainProtocol() {
	}

	public static XiangyangMakingMainProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
		Map<String, Object> datas = new HashMap<String, Object>();
		List<XiangYangJournal> journals = null;
		XiangYangJournal journal = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				if ("journals".equals(name)) {
					journals = new ArrayList<XiangYangJournal>();
				} else if ("journal".equals(name)) {
					journal = new XiangYangJournal();
				} else if (journal != null) {
					if ("id".equals(name)) {
						journal.setId(parser.nextText());
					} else if ("title".equals(name)) {
						journal.setTitle(parser.nextText());
					} else if ("thumbnail".equals(name)) {
						journal.setThumbnail(parser.nextText());
					}
				}
			} else if (eventType == XmlPullParser.END_TAG && "journal".equals(name) && journals != null) {
				journals.add(journal);
				// Cleared so that fields after this journal cannot change it.
				journal = null;
			}
			eventType = parser.next();
		}
		datas.put("journals", journals);
		return datas;
	}
}
