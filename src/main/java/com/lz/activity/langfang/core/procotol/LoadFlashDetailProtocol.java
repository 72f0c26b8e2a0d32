package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import com.lz.activity.langfang.core.db.bean.FlashArticle;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 快讯详情 (getNewsFlashById): one news flash, in the item form of the flash list with its full
 * text in "contents". {@link #parse} gives the title and contents as a FlashArticle;
 * {@link #parseMap} gives every field by its element name.
 * <pre>{@code
 * <contact>
 *   <item>
 *     <newsFlashId>9706</newsFlashId><title>...</title><image>http://.../9706.jpg</image>
 *     <date>2014-11-26 00:00:00</date><source>...</source>
 *     <contents><![CDATA[<p>...</p>]]></contents>
 *   </item>
 * </contact>
 * }</pre>
 */
public class LoadFlashDetailProtocol implements Protocol {

	/**
	 * Only these elements of an item are read; any other child of it is passed over.
	 */
	private static final String[] FIELDS = { "newsFlashId", "title", "image", "date", "source", "contents" };

	private static LoadFlashDetailProtocol instance = new LoadFlashDetailProtocol();

	private LoadFlashDetailProtocol() {
	}

	public static LoadFlashDetailProtocol getInstance() {
		return instance;
	}

	/** Null when the reply holds no item. */
	@Override
	public FlashArticle parse(InputStream in) throws XmlPullParserException, IOException {
		Map<String, Object> data = parseMap(in);
		// An item holding none of FIELDS also gives an empty map, and so null.
		if (data.isEmpty()) {
			return null;
		}
		FlashArticle article = new FlashArticle();
		article.setTitle((String) data.get("title"));
		// A missing title or contents leaves that field null in the article.
		article.setContents((String) data.get("contents"));
		return article;
	}

	public Map<String, Object> parseMap(InputStream in) throws XmlPullParserException, IOException {
		Map<String, Object> data = new HashMap<String, Object>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		// Fields count only inside an item; same-named tags before it are ignored.
		boolean inItem = false;
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				if ("item".equals(name)) {
					inItem = true;
				} else if (inItem) {
					for (String field : FIELDS) {
						if (field.equals(name)) {
							data.put(name, parser.nextText());
							break;
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG && "item".equals(name)) {
				// Stops at the first item's end; later items and the rest of the stream are never
				// read.
				break;
			}
			eventType = parser.next();
		}
		return data;
	}
}
