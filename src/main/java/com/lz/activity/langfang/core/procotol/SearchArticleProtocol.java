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
 * 搜索结果 (toSearch): the hits under "result", each a map of its fields by element name. type 0
 * is a paper article (ArticleId, Title, Abstract, Date, ProductId, ProductName, VolumeId,
 * PlateId, Topic, url of its text), 1 a news flash (NewsFlashId, Title, Content, Image, Date,
 * ProductId, ProductName), 2 an outside link (Title, Abstract, Date, url).
 * <pre>{@code
 * <result>
 *   <article><type>0</type><ArticleId>5012</ArticleId><Title>...</Title><Abstract>...</Abstract>
 *     <Date>2014-11-26</Date><ProductId>1</ProductId><ProductName>廊坊日报</ProductName><VolumeId>31</VolumeId>
 *     <PlateId>101</PlateId><Topic></Topic><url>http://.../getArticleContentAction.action?articleId=5012</url></article>
 *   <article><type>1</type><NewsFlashId>9706</NewsFlashId><Title>...</Title><Content>...</Content>
 *     <Image>http://.../9706.jpg</Image><Date>2014-11-26</Date><ProductId>1</ProductId><ProductName>...</ProductName></article>
 * </result>
 * }</pre>
 */
public class SearchArticleProtocol implements Protocol {

	private static SearchArticleProtocol instance = new SearchArticleProtocol();

	private SearchArticleProtocol() {
	}

	public static SearchArticleProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
		Map<String, Object> data = new HashMap<String, Object>();
		// Stays null until <result> opens; a reply without that root gives an empty map.
		List<Map<String, String>> result = null;
		Map<String, String> article = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				if ("result".equals(name)) {
					result = new ArrayList<Map<String, String>>();
				} else if ("article".equals(name)) {
					article = new HashMap<String, String>();
				} else if (article != null) {
					// Every child is kept by tag name, so the differing fields of types 0, 1 and 2
					// need no separate code; type stays a string such as "0".
					article.put(name, parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// An article closed when no result list exists is not kept.
				if ("article".equals(name) && result != null) {
					result.add(article);
					article = null;
				} else if ("result".equals(name)) {
					// Put at the root's end tag, so an empty <result/> gives an empty list, with
					// hits in reply order.
					data.put("result", result);
				}
			}
			eventType = parser.next();
		}
		return data;
	}
}
