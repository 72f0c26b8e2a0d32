/*
 * Singleton parser that turns an XML stream of activity entries into NewsActivitys objects. An
 * <activitiesSet> start tag creates the list, each <activities> start tag starts a new item, and
 * child tags copy their text into the item's string fields. Each </activities> appends the item
 * and puts the list again under "newsLifesArrayList"; on </activitiesSet> the last item parsed is
 * also stored under "activitiesSet". Parse and I/O errors inside the loop are caught and return
 * whatever was collected so far, and a null stream gives an empty map.
 */
package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import com.lz.activity.langfang.database.bean.NewsActivitys;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewsActivitysProtocol implements Protocol {
	// 提供自身的一个静态实例
	private static NewsActivitysProtocol instance = new NewsActivitysProtocol();

	private NewsActivitysProtocol() {
	}

	public static NewsActivitysProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream is)
			throws XmlPullParserException, IOException {
		Map<String, Object> datas = new HashMap<String, Object>();
		// 1.数据模型
		NewsActivitys newsItem = null;
		ArrayList<NewsActivitys> newsLifesArrayList = null;

		if (is != null) {

			// 2.数据解析
			XmlPullParser xmlParser = Xml.newPullParser();
			xmlParser.setInput(is, "utf-8");

			// 3.数据获取
			int eventCode = xmlParser.getEventType();

			// The try sits inside the loop, so an error at any event ends the parse at once with
			// the partial result rather than null.
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				try {
					switch (eventCode) {

					case XmlPullParser.START_TAG:

						String startName = xmlParser.getName();

						if ("activitiesSet".equals(startName)) { // 解析到根节点的时候，
							newsLifesArrayList = new ArrayList<NewsActivitys>();
						} else if ("activities".equals(startName)) {
							newsItem = new NewsActivitys();
							// Skips the field chain for the item tag itself; tags before the first
							// <activities> are dropped because newsItem is still null.
							break;
						}

						if (newsItem != null) {
							if ("id".equals(startName)) {
								newsItem.id = xmlParser.nextText();
							} else if ("name".equals(startName)) {
								newsItem.name = xmlParser.nextText();
							} else if ("type".equals(startName)) {
								newsItem.type = xmlParser.nextText().toString();
							} else if ("activityimg".equals(startName)) {
								newsItem.activityimg = xmlParser.nextText();
							} else if ("activitydesc".equals(startName)) {
								newsItem.activitydesc = xmlParser.nextText();
							} else if ("activitybegin".equals(startName)) {
								newsItem.activitybegin = xmlParser.nextText();
							} else if ("activityend".equals(startName)) {
								newsItem.activityend = xmlParser.nextText();
							} else if ("styleUrlFile".equals(startName)) {
								newsItem.styleUrlFile = xmlParser.nextText();
							} else if ("appUrlFile".equals(startName)) {
								newsItem.appUrlFile = xmlParser.nextText();
							} else if ("updatetime".equals(startName)) {
								// The tag is matched case-sensitively as lowercase "updatetime"
								// and stored in updateTime.
								newsItem.updateTime = xmlParser.nextText();
							} else if ("isTop".equals(startName)) {
								newsItem.isTop = xmlParser.nextText().toString();
							} else if ("activityThumb".equals(startName)) {
								newsItem.activityThumb = xmlParser.nextText().toString();
							}
						}
						break;

					case XmlPullParser.END_TAG:

						String endName = xmlParser.getName();
						if ("activities".equals(endName)) {
							newsLifesArrayList.add(newsItem);
							// Putting the list on every item close means the key is present once
							// one item completes, even if the stream fails before
							// </activitiesSet>.
							datas.put("newsLifesArrayList", newsLifesArrayList);
						} else if ("activitiesSet".equals(endName)) {
							// Stores only the most recent item, not the list; with no items parsed
							// it maps to null.
							datas.put("activitiesSet", newsItem);
						}
						break;
					default:
						break;
					}
					eventCode = xmlParser.next();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					return datas;
				} catch (IOException e) {
					e.printStackTrace();
					return datas;
				}
			}
		}
		return datas;
	}
}
