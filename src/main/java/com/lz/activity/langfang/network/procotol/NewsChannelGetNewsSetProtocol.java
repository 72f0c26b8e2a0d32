/*
 * Parses a news-channel XML string into two lists of NewsChannelNews items. Each Article start tag
 * begins a new item, the tags inside it fill its fields, and the Article end tag files it.
 * Advertisements go to one list, pinned items go to the front of the other list, and all remaining
 * items go to the end of that list. Both lists enter the result map only when the list end tag is
 * reached.
 */
package com.lz.activity.langfang.network.procotol;

import com.lz.activity.langfang.database.bean.NewsChannelNews;
import com.lz.activity.langfang.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NewsChannelGetNewsSetProtocol implements Protocol {

	private static NewsChannelGetNewsSetProtocol instance = new NewsChannelGetNewsSetProtocol();

	private NewsChannelGetNewsSetProtocol() {
	}

	public static NewsChannelGetNewsSetProtocol getInstance() {
		return instance;
	}

	/**
	 * A null input returns an empty map. XML, I/O and number-format errors are logged and return
	 * null. The two lists are stored under newChannelNewsSet and newChannelNewsSet_Top.
	 */
	@Override
	public Map<String, Object> parse(String in) {
		Map<String, Object> datas = new HashMap<String, Object>();
		if (in != null) {
			try {
				ArrayList<NewsChannelNews> newsTopSet = new ArrayList<NewsChannelNews>();
				ArrayList<NewsChannelNews> newsSet = new ArrayList<NewsChannelNews>();
				// A placeholder item takes any field tags that come before the first Article, so
				// the setters never run on null.
				NewsChannelNews newsItem = new NewsChannelNews();
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();
				// The string is turned into bytes and decoded by the parser as UTF-8.
				parser.setInput(new ByteArrayInputStream(in.getBytes()), "UTF-8");
				int eventCode = parser.getEventType();
				while (eventCode != XmlPullParser.END_DOCUMENT) {
					switch (eventCode) {
						case XmlPullParser.START_TAG:
							String tagName = parser.getName();
							if ("Article".equals(tagName)) {
								newsItem = new NewsChannelNews();
							} else if ("artId".equals(tagName)) {
								newsItem.setId(parser.nextText());
							} else if ("isTop".equals(tagName)) {
								String istop = parser.nextText();
								// Numeric fields are parsed only when their text is non-empty, so
								// an empty tag leaves the item's current value. Non-numeric text
								// throws NumberFormatException and fails the whole parse.
								if (istop != null && istop.length() > 0) {
									newsItem.setIsTop(Integer.parseInt(istop));
								}
							} else if ("isAds".equals(tagName)) {
								String isAds = parser.nextText();
								if (isAds != null && isAds.length() > 0) {
									newsItem.setIsAds(Integer.parseInt(isAds));
								}
							} else if ("adsPictureAddress".equals(tagName)) {
								newsItem.setAdsPictureAddress(parser.nextText());
							} else if ("linkTo".equals(tagName)) {
								newsItem.setLinkTo(parser.nextText());
							} else if ("url".equals(tagName)) {
								newsItem.setUrl(parser.nextText());
							} else if ("channelId".equals(tagName)) {
								newsItem.setChannelId(parser.nextText());
							} else if ("status".equals(tagName)) {
								String status = parser.nextText();

								if (status != null && status.length() > 0) {
									newsItem.setStatus(Integer.parseInt(status));
								}
							} else if ("createTime".equals(tagName)) {
								newsItem.setCreateTime(parser.nextText());
							} else if ("updateTime".equals(tagName)) {
								newsItem.setUpdateTime(parser.nextText());
							} else if ("hasImg".equals(tagName)) {
								String hasImg = parser.nextText();
								if (hasImg != null && hasImg.length() > 0) {
									newsItem.setHasImg(Integer.parseInt(hasImg));
								}
							} else if ("sequenceNo".equals(tagName)) {
								String sequenceNo = parser.nextText();
								if (sequenceNo != null && sequenceNo.length() > 0) {
									newsItem.setSequenceNo(Integer.parseInt(sequenceNo));
								}
							} else if ("title".equals(tagName)) {
								// title, thumbnail, price and prePrice are also set only when
								// non-empty. Other text fields take whatever text is present, even
								// an empty string.
								String title = parser.nextText();
								if (title != null && title.length() > 0) {
									newsItem.setTitle(title);
								}
							} else if ("thumbnail".equals(tagName)) {
								String thumbnail = parser.nextText();
								if (thumbnail != null && thumbnail.length() > 0) {
									newsItem.setThumbnail(thumbnail);
								}
							} else if ("summary".equals(tagName)) {
								newsItem.setAbstract(parser.nextText());
							} else if ("price".equals(tagName)) {
								String price = parser.nextText();
								if (price != null && price.length() > 0) {
									newsItem.setPrice(price);
								}
							} else if ("prePrice".equals(tagName)) {
								String prePrice = parser.nextText();
								if (prePrice != null && prePrice.length() > 0) {
									newsItem.setPrePrice(prePrice);
								}
							} else if ("publishTime".equals(tagName)) {
								newsItem.setPublishTime(parser.nextText());
							} else if ("address".equals(tagName)) {
								newsItem.setAddress(parser.nextText());
							} else if ("company".equals(tagName)) {
								newsItem.setCompany(parser.nextText());
							} else if ("imageSet".equals(tagName)) {
								newsItem.setImageSet(parser.nextText());
							} else if ("labelList".equals(tagName)) {
								newsItem.setLabelList(parser.nextText());
							} else if ("commentCount".equals(tagName)) {
								String commentCount = parser.nextText();
								if (commentCount != null && commentCount.length() > 0) {
									newsItem.setCommentCount(Integer.parseInt(commentCount));
								}
							} else if ("salesCount".equals(tagName)) {
								String salesCount = parser.nextText();
								if (salesCount != null && salesCount.length() > 0) {
									newsItem.setSalesCount(Integer.parseInt(salesCount));
								}
							} else if ("score".equals(tagName)) {
								newsItem.setScore(parser.nextText());
							} else if ("auther".equals(tagName)) {
								newsItem.setAuthor(parser.nextText());
							} else if ("category".equals(tagName)) {
								newsItem.setCategory(parser.nextText());
							} else if ("channeName".equals(tagName)) {
								newsItem.setChannelName(parser.nextText());
							}
							break;
						case XmlPullParser.END_TAG:
							tagName = parser.getName();
							if ("Article".equals(tagName)) {
								// Ads take priority: an item with isAds 1 goes to the top list
								// even when isTop is also 1.
								if (newsItem.getIsAds() == 1) {
									newsTopSet.add(newsItem);
								} else if (newsItem.getIsTop() == 1) {
									// Inserting at index 0 puts pinned items first, but in reverse
									// document order. For articles A (pinned), B and C (pinned),
									// the list becomes C, A, B.
									newsSet.add(0, newsItem);
								} else {
									newsSet.add(newsItem);
								}
							}
							// Without a list end tag the map stays empty, even though items were
							// parsed.
							if ("list".equals(tagName)) {
								if (newsSet != null) {
									datas.put("newChannelNewsSet", newsSet);
								}
								if (newsTopSet != null) {
									datas.put("newChannelNewsSet_Top", newsTopSet);
								}
							}
							break;
					}
					eventCode = parser.next();
				}
				return datas;
			} catch (XmlPullParserException e) {
				LogUtils.e("NewsChannelGetNewsSetProtocol:error" + e.getDetail());
				e.printStackTrace();
			} catch (IOException e) {
				LogUtils.e("NewsChannelGetNewsSetProtocol:error" + e.getLocalizedMessage());
				e.printStackTrace();
			} catch (NumberFormatException e) {
				LogUtils.e("NewsChannelGetNewsSetProtocol:errorNumberFormatException"
						+ e.getLocalizedMessage());
				e.printStackTrace();
			}
			// Reached only after one of the caught exceptions has been logged.
			return null;
		}
		return datas;
	}
}
