/*
 * Singleton parser that reads an article XML stream into NewsLifes objects. An <articlesSet> start
 * tag creates the list, each <articles> start tag starts an item, child tags copy their text into
 * the item's string fields, and </articles> adds the item to the list. The list is stored only
 * when </articlesSet> closes, so a stream without that tag yields an empty map. Parse and I/O
 * exceptions propagate to the caller, and a null stream returns an empty map.
 */
package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import com.lz.activity.langfang.app.service.NewsLifes;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewsLifesProtocol implements Protocol {
	// 提供自身的一个静态实例
	private static NewsLifesProtocol instance = new NewsLifesProtocol();

	private NewsLifesProtocol() {
	}

	public static NewsLifesProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream is)
			throws XmlPullParserException, IOException {
		Map<String, Object> datas = new HashMap<String, Object>();

		if (is != null) {
			// 1.数据模型
			NewsLifes newsItem = null;
			ArrayList<NewsLifes> newsLifesArrayList = null;

			// 2.数据解析
			XmlPullParser xmlParser = Xml.newPullParser();
			xmlParser.setInput(is, "utf-8");

			// 3.数据获取
			int eventCode = xmlParser.getEventType();

			while (eventCode != XmlPullParser.END_DOCUMENT) {

				switch (eventCode) {

				case XmlPullParser.START_TAG:

					String startName = xmlParser.getName();

					if ("articlesSet".equals(startName)) { // 解析到根节点的时候，
						newsLifesArrayList = new ArrayList<NewsLifes>();
					} else if ("articles".equals(startName)) {
						newsItem = new NewsLifes();
						// Skips the field chain for the item tag; the item's fields come from the
						// events that follow.
						break;
					}

					// Tags before the first <articles> are ignored because no item exists yet.
					if (newsItem != null) {
						if ("id".equals(startName)) {
							newsItem.id = xmlParser.nextText();
						} else if ("title".equals(startName)) { // 文章标题
							newsItem.title = xmlParser.nextText();
						} else if ("publishTime".equals(startName)) { // 解析出新闻发布时间
							newsItem.publishTime = xmlParser.nextText();
						} else if ("channelId".equals(startName)) { // 频道ID
							newsItem.channelId = xmlParser.nextText();
						} else if ("channelName".equals(startName)) { // 频道名
							newsItem.channelName = xmlParser.nextText();
						} else if ("thumbnail".equals(startName)) { // 文章的缩率图地址
							newsItem.thumbnail = xmlParser.nextText();
						} else if ("abstract".equals(startName)) { // 文章摘要
							// The tag "abstract" is stored in the Abstract field, since abstract
							// is a Java keyword and cannot be a field name.
							newsItem.Abstract = xmlParser.nextText();
						} else if ("price".equals(startName)) {
							newsItem.price = xmlParser.nextText();
						} else if ("address".equals(startName)) {
							newsItem.address = xmlParser.nextText();
						}else if ("category".equals(startName)) {
							newsItem.category = xmlParser.nextText();
						}else if ("url".equals(startName)) {
							newsItem.url = xmlParser.nextText();
						}else if ("templetType".equals(startName)) { // 模板类型
							// templetType is kept as the raw text, with no integer parsing.
							newsItem.templetType = xmlParser.nextText();
						}
					}
					break;

				case XmlPullParser.END_TAG:

					String endName = xmlParser.getName();
					if ("articles".equals(endName)) {
						// Completed items are collected into the list.
						newsLifesArrayList.add(newsItem);
					} else if ("articlesSet".equals(endName)) {
						// The key "newsLifesArrayList" holds the list of all parsed items.
						datas.put("newsLifesArrayList", newsLifesArrayList);
					}
					break;
				default:
					break;
				}
				eventCode = xmlParser.next();
			}
		}
		return datas;
	}
}
