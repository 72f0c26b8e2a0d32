/*
 * Turns an XML article-list stream into a map whose "newChannelNewsSet" entry holds the parsed
 * NewsChannelNews beans. A single shared instance is handed out by getInstance, and parse keeps
 * all its working state in locals, so calls don't share data. The parser walks events in order: a
 * list start tag creates the result list, each Article start tag creates a bean that later field
 * elements fill from their text, and the Article end tag appends it. Any XML, I/O or number-format
 * failure makes parse return null instead of a map.
 */
package com.lz.activity.langfang.app.entry.task;

import android.util.Xml;

import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.core.procotol.Protocol;
import com.lz.activity.langfang.core.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ArticleParse implements Protocol {

	/**
	 * Created eagerly when the class loads; getInstance always returns this same object.
	 */
	private static ArticleParse instance = new ArticleParse();

	private ArticleParse() {

	}

	public static ArticleParse getInstance() {

		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream inputStream) {
		// A null stream gives an empty map, while a failed parse gives null, so callers can tell
		// "no input" from "bad input".
		Map<String, Object> datas = new HashMap<String, Object>();
		if (inputStream == null) {
			return datas;
		}
		// newsSet is created at the list start tag and newsChannelNews at each Article start tag;
		// every field element below writes into the most recently started bean.
		ArrayList<NewsChannelNews> newsSet = null;
		ArrayList<NewsChannelNews> newsTopSet = null;
		NewsChannelNews newsChannelNews = null;
		int hasTop = 0;
		try {
			XmlPullParser xmlParser = Xml.newPullParser();
			// The stream is decoded as UTF-8, the encoding passed to setInput.
			xmlParser.setInput(inputStream, "utf-8");
			int eventCode = xmlParser.getEventType();
			// Each nextText call below consumes the element's text and leaves the parser on its
			// end tag, so the END_TAG case only sees elements that were not read with nextText,
			// such as list and Article.
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					// Tag names are matched exactly and case-sensitively; unmatched tags are
					// skipped, but their child elements are still visited.
					String parserGetName = xmlParser.getName();
					if ("list".equals(parserGetName)) {
						newsSet = new ArrayList<NewsChannelNews>();
					} else if ("Article".equals(parserGetName)) {
						newsChannelNews = new NewsChannelNews();
					} else if ("artId".equals(parserGetName)) {
						newsChannelNews.id = xmlParser.nextText();
					} else if ("isTop".equals(parserGetName)) {
						String istop = xmlParser.nextText();
						// Numeric fields follow one rule: empty text leaves the bean's existing
						// value, while non-numeric text throws NumberFormatException. For example,
						// "1" sets isTop to 1, "" leaves it unchanged, and "x" makes the whole
						// parse return null.
						if (istop != null && istop.length() > 0) {
							newsChannelNews.isTop = Integer.parseInt(istop);
						}
					} else if ("isAds".equals(parserGetName)) {
						String isAds = xmlParser.nextText();
						if (isAds != null && isAds.length() > 0) {
							newsChannelNews.isAds = Integer.parseInt(isAds);
						}
					} else if ("adsPictureAddress".equals(parserGetName)) {
						newsChannelNews.adsPictureAddress = xmlParser
								.nextText();
					} else if ("linkTo".equals(parserGetName)) {
						newsChannelNews.linkTo = xmlParser.nextText();
					} else if ("url".equals(parserGetName)) {
						newsChannelNews.url = xmlParser.nextText();
					} else if ("channelId".equals(parserGetName)) {
						newsChannelNews.channelId = xmlParser.nextText();
					} else if ("status".equals(parserGetName)) {
						String status = xmlParser.nextText();
						if (status != null && status.length() > 0) {
							newsChannelNews.status = Integer.parseInt(status);
						}
					} else if ("createTime".equals(parserGetName)) {
						newsChannelNews.createTime = xmlParser.nextText();
					} else if ("updateTime".equals(parserGetName)) {
						newsChannelNews.updateTime = xmlParser.nextText();
					} else if ("hasImg".equals(parserGetName)) {
						String hasImg = xmlParser.nextText();
						if (hasImg != null && hasImg.length() > 0) {
							newsChannelNews.hasImg = Integer.parseInt(hasImg);
						}
					} else if ("sequenceNo".equals(parserGetName)) {
						String sequenceNo = xmlParser.nextText();
						if (sequenceNo != null && sequenceNo.length() > 0) {
							newsChannelNews.sequenceNo = Integer
									.parseInt(sequenceNo);
						}
					} else if ("title".equals(parserGetName)) {
						newsChannelNews.title = xmlParser.nextText();
					} else if ("thumbnail".equals(parserGetName)) {
						newsChannelNews.thumbnail = xmlParser.nextText();
					} else if ("summary".equals(parserGetName)) {
						// The summary element's text is stored in the Abstract field.
						newsChannelNews.Abstract = xmlParser.nextText();
					} else if ("price".equals(parserGetName)) {
						String price = xmlParser.nextText();
						if (price != null && price.length() > 0) {
							// price and prePrice stay strings; empty text leaves any earlier value
							// in place instead of overwriting it with "".
							newsChannelNews.price = price;
						}
					} else if ("prePrice".equals(parserGetName)) {
						String prePrice = xmlParser.nextText();
						if (prePrice != null && prePrice.length() > 0) {
							newsChannelNews.prePrice = prePrice;
						}
					} else if ("publishTime".equals(parserGetName)) {
						newsChannelNews.publishTime = xmlParser.nextText();
					} else if ("address".equals(parserGetName)) {
						newsChannelNews.address = xmlParser.nextText();
					} else if ("company".equals(parserGetName)) {
						newsChannelNews.company = xmlParser.nextText();
					} else if ("imageSet".equals(parserGetName)) {
						newsChannelNews.imageSet = xmlParser.nextText();
					} else if ("labelList".equals(parserGetName)) {
						newsChannelNews.labelList = xmlParser.nextText();

					} else if ("commentCount".equals(parserGetName)) {
						String commentCount = xmlParser.nextText();
						if (commentCount != null && commentCount.length() > 0) {
							newsChannelNews.commentCount = Integer
									.parseInt(commentCount);
						}
					} else if ("salesCount".equals(parserGetName)) {
						String salesCount = xmlParser.nextText();
						if (salesCount != null && salesCount.length() > 0) {
							newsChannelNews.salesCount = Integer
									.parseInt(salesCount);
						}
					} else if ("score".equals(parserGetName)) {
						newsChannelNews.score = xmlParser.nextText();
					} else if ("auther".equals(parserGetName)) {
						newsChannelNews.auther = xmlParser.nextText();
					} else if ("category".equals(parserGetName)) {
						newsChannelNews.category = xmlParser.nextText();
					} else if ("channeName".equals(parserGetName)) {
						// Only an element spelled "channeName" fills channelName, so the feed must
						// use that exact tag.
						newsChannelNews.channelName = xmlParser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					parserGetName = xmlParser.getName();
					// The bean is appended by reference when its Article closes; fields read after
					// that point would still change the stored object.
					if ("Article".equals(parserGetName)) {
						// 每次是一条新闻
						newsSet.add(newsChannelNews);
					}
					if ("list".equals(parserGetName)) {
						// An empty list is not stored, so a document with no articles yields a map
						// without the "newChannelNewsSet" key.
						if (newsSet != null && newsSet.size() > 0) {
							datas.put("newChannelNewsSet", newsSet);
						}
						if (hasTop != 0) {
							datas.put("newChannelNewsSet_Top", newsTopSet);
						}
					}
					break;
				default:
					break;
				}
				// Advances past the current event; after a nextText call, this moves beyond the
				// field's end tag.
				eventCode = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			// Any failure throws away articles already parsed; datas becomes null rather than
			// holding a partial list.
			Logger.error("NewsChannelGetNewsSetProtocol:error"
					+ e.getDetail());
			datas = null;
			e.printStackTrace();
		} catch (IOException e) {
			Logger.error("NewsChannelGetNewsSetProtocol:error"
					+ e.getLocalizedMessage());
			e.printStackTrace();
			datas = null;
		} catch (NumberFormatException e) {
			// Raised by any numeric field (isTop, isAds, status, hasImg, sequenceNo, commentCount,
			// salesCount) whose text isn't an integer.
			Logger.error("NewsChannelGetNewsSetProtocol:errorNumberFormatException"
					+ e.getLocalizedMessage());
			e.printStackTrace();
			datas = null;
		}
		return datas;
	}
}
