/*
 * Parses an XML stream of Article elements into NewsChannelNews objects, filling each from its
 * artId, adsPictureAddress, linkTo, url, updateTime, createTime, title, thumbnail and summary
 * child tags. The static parse walks pull-parser events: an Article start tag opens an item, field
 * tags set its values from their text, and an Article end tag appends it. It returns an empty list
 * when no Article appears, and null if anything throws.
 */
package com.lz.activity.langfang.subscribe.protocol;

import android.util.Xml;

import com.lz.activity.langfang.app.service.NewsChannelNews;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ParseArticle {
	
	private static ParseArticle instance = new ParseArticle();
	public static ParseArticle getInstance(){
		return instance;
	}
	
	public static List<NewsChannelNews> parse(InputStream inStream) {//解析xml
		List<NewsChannelNews> contents = new ArrayList<NewsChannelNews>();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(inStream, "UTF-8");
			int eventType = parser.getEventType();
			NewsChannelNews content = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					contents = new ArrayList();
					break;
				case XmlPullParser.START_TAG:
					// A new Article start tag replaces any item not yet closed; only items closed
					// by an Article end tag, matched case-insensitively, reach the list.
					if (parser.getName().equals("Article")) {
						content = new NewsChannelNews();
					}
					if ("artId".equals(parser.getName())) {
						content.setId(parser.nextText());
					} 
					if ("adsPictureAddress".equals(parser.getName())) {
						content.setAdsPictureAddress(parser.nextText());
					}
					if ("linkTo".equals(parser.getName())) {
						content.setlinkTo(parser.nextText());
					}
					if ("url".equals(parser.getName())) {
						content.setUrl(parser.nextText());
					}
					if ("updateTime".equals(parser.getName())) {
						content.setupdateTime(parser.nextText());
					}
					if ("createTime".equals(parser.getName())) {
						content.setcreateTime(parser.nextText());
					}
					if ("title".equals(parser.getName())) {
						content.settitle(parser.nextText());
					}
					// The thumbnail text is unescaped once more after the parser has decoded it,
					// so a value sent as "&amp;amp;" comes out as "&".
					if ("thumbnail".equals(parser.getName())) {
						content.setthumbnail(parser.nextText()
								.replace("&amp;", "&").replace("&lt;", "<")
								.replace("&gt;", ">").replace("&quot;", "\"")
								.replace("&apos;", "'"));
					}
					if ("summary".equals(parser.getName())) {
						// The summary text is stored through setAbstract.
						content.setAbstract(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Article")
							&& content != null) {
						contents.add(content);
						content = null;
					}
					break;
				}
				eventType = parser.next();
			}
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception, including a field tag seen before the first Article, the partial
			// list is discarded and null is returned.
			contents = null;
		}
		return contents;
	}
}
