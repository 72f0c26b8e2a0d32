/*
 * Reads an article reply into a flat map of id, title and content strings, taken from elements of
 * those names wherever they appear.
 */
package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 报纸文章正文 (getArticleContentAction, the url of a search result): the article's id, title and
 * its HTML text under "content".
 * <pre>{@code
 * <article>
 *   <id>5012</id>
 *   <title>...</title>
 *   <content><![CDATA[<p>...</p>]]></content>
 * </article>
 * }</pre>
 */
public class LoadArticleDetailProtocol implements Protocol {

	private static LoadArticleDetailProtocol instance = new LoadArticleDetailProtocol();

	private LoadArticleDetailProtocol() {
	}

	public static LoadArticleDetailProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
		// A missing element leaves its key out, so callers get null from get rather than an empty
		// string.
		Map<String, Object> data = new HashMap<String, Object>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("id".equals(name) || "title".equals(name) || "content".equals(name)) {
					// Values stay Strings, id included. If a name appears twice, the later text
					// replaces the earlier. An element that holds child elements makes nextText
					// throw, and the exception leaves parse.
					data.put(name, parser.nextText());
				}
			}
			eventType = parser.next();
		}
		return data;
	}
}
