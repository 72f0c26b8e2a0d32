/*
 * Singleton parser for an article list XML that produces NewsChannelNews items split into a main
 * list and a list of ad entries. Each <Article> start tag creates an item, and later child tags
 * either fill string fields directly or, for numeric fields, use Integer.parseInt when the text is
 * non-empty. On </Article> the item is routed by its isAds and isTop flags. At </list> the main
 * list goes under "newChannelNewsSet" only if non-empty, and the ad list under
 * "newChannelNewsSet_Top" whenever one was created. A null stream returns an empty map; a parse,
 * I/O or number format error is logged and returns null.
 */
package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.core.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewsChannelGetNewsSetProtocol implements Protocol {
	// 提供自身的一个静态实例
	private static NewsChannelGetNewsSetProtocol instance = new NewsChannelGetNewsSetProtocol();

	private NewsChannelGetNewsSetProtocol() {
	}

	public static NewsChannelGetNewsSetProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream is) {
		Map<String, Object> datas = new HashMap<String, Object>();
		// 1.数据模型
		if (is != null) {

			NewsChannelNews newsItem = null;
			ArrayList<NewsChannelNews> newsSet = null;
			ArrayList<NewsChannelNews> newsTopSet = null;

			// 2.数据解析
			XmlPullParser xmlParser = Xml.newPullParser();
			// setInput is inside the try, so a stream the parser cannot take also ends in the
			// logged null result instead of a thrown exception.
			try {
				xmlParser.setInput(is, "utf-8");
				// 3.数据获取
				int eventCode = xmlParser.getEventType();
				while (eventCode != XmlPullParser.END_DOCUMENT) {
					switch (eventCode) {
					case XmlPullParser.START_TAG:

						String startName = xmlParser.getName();

						if ("list".equals(startName)) { // 解析到根节点的时候，

							newsSet = new ArrayList<NewsChannelNews>();
						} else if ("Article".equals(startName)) {
							newsItem = new NewsChannelNews();
							// Ends this START_TAG case; the article's child fields arrive as later
							// events.
							break;
						} else if ("artId".equals(startName)) {
							newsItem.id = xmlParser.nextText();
						} else if ("isTop".equals(startName)) {
							String istop = xmlParser.nextText();
							// An empty tag leaves the field at its default; non-numeric text
							// throws NumberFormatException, which is caught below.
							if (istop != null && istop.length() > 0)
								newsItem.isTop = Integer.parseInt(istop);
						} else if ("isAds".equals(startName)) {
							String isAds = xmlParser.nextText();
							if (isAds != null && isAds.length() > 0)
								newsItem.isAds = Integer.parseInt(isAds);
						} else if ("adsPictureAddress".equals(startName)) {
							newsItem.adsPictureAddress = xmlParser
									.nextText();
						} else if ("linkTo".equals(startName)) {
							newsItem.linkTo = xmlParser.nextText();
						} else if ("url".equals(startName)) {
							newsItem.url = xmlParser.nextText();
						} else if ("channelId".equals(startName)) { // 频道ID
							newsItem.channelId = xmlParser.nextText();
						} else if ("status".equals(startName)) {
							String status = xmlParser.nextText();
							if (status != null && status.length() > 0)
								newsItem.status = Integer.parseInt(status);
						} else if ("createTime".equals(startName)) {
							newsItem.createTime = xmlParser.nextText();
						} else if ("updateTime".equals(startName)) {
							newsItem.updateTime = xmlParser.nextText();
						} else if ("hasImg".equals(startName)) {
							String hasImg = xmlParser.nextText();
							if (hasImg != null && hasImg.length() > 0)
								newsItem.hasImg = Integer.parseInt(hasImg);
						} else if ("sequenceNo".equals(startName)) {
							String sequenceNo = xmlParser.nextText();
							if (sequenceNo != null && sequenceNo.length() > 0)
								newsItem.sequenceNo = Integer
										.parseInt(sequenceNo);
						} else if ("title".equals(startName)) { // 文章标题
							newsItem.title = xmlParser.nextText();
						} else if ("thumbnail".equals(startName)) { // 文章的缩率图地址
							newsItem.thumbnail = xmlParser.nextText();
						} else if ("summary".equals(startName)) { // 文章摘要
							// The tag is "summary" but the value is stored in the Abstract field.
							newsItem.Abstract = xmlParser.nextText();
						} else if ("price".equals(startName)) { // 现价
							String price = xmlParser.nextText();
							// Empty price text keeps the item's existing price instead of
							// overwriting it with an empty string.
							if (price != null && price.length() > 0)
								newsItem.price = price;
						} else if ("prePrice".equals(startName)) { // 前价
							String prePrice = xmlParser.nextText();
							if (prePrice != null && prePrice.length() > 0)
								newsItem.prePrice = prePrice;
						} else if ("publishTime".equals(startName)) { // 解析出新闻发布时间
							newsItem.publishTime = xmlParser.nextText();
						} else if ("address".equals(startName)) { // 地址
							newsItem.address = xmlParser.nextText();
						} else if ("company".equals(startName)) { // 公司
							newsItem.company = xmlParser.nextText();
						} else if ("imageSet".equals(startName)) {// 图片集合
							newsItem.imageSet = xmlParser.nextText();
						} else if ("labelList".equals(startName)) {// 标签集合
							newsItem.labelList = xmlParser.nextText();
						} else if ("commentCount".equals(startName)) { // 评论数
							String commentCount = xmlParser.nextText();
							if (commentCount != null
									&& commentCount.length() > 0)
								newsItem.commentCount = Integer
										.parseInt(commentCount);
						} else if ("salesCount".equals(startName)) { // 销量
							String salesCount = xmlParser.nextText();
							if (salesCount != null && salesCount.length() > 0)
								newsItem.salesCount = Integer
										.parseInt(salesCount);
						} else if ("score".equals(startName)) {// 分数
							newsItem.score = xmlParser.nextText();
						} else if ("auther".equals(startName)) { // 作者
							newsItem.auther = xmlParser.nextText();
						} else if ("category".equals(startName)) {
							newsItem.category = xmlParser.nextText();
						} else if ("channeName".equals(startName)) { // 频道名
							newsItem.channelName = xmlParser.nextText();
						}
						break;

					case XmlPullParser.END_TAG:

						String endName = xmlParser.getName();
						if ("Article".equals(endName)) {
							// Routing: isAds=1 with isTop=1 goes to both lists, isAds=1 with any
							// other isTop goes only to newsTopSet, and any other isAds goes only
							// to newsSet. For example, three articles with isAds 0, 1, 1 and isTop
							// 0, 0, 1 give a newsSet of two (first, third) and a newsTopSet of two
							// (second, third).
							if (newsItem.isAds==1) {
								//广告内容
								if (newsTopSet==null)
									newsTopSet = new ArrayList<NewsChannelNews>();
								newsTopSet.add(newsItem);
								if (newsItem.isTop==1) {
									newsSet.add(newsItem);
								}
							}else {
								newsSet.add(newsItem);
							}
						} else if ("list".equals(endName)) {
							// An empty main list is left out of the map, so callers see a missing
							// key rather than an empty list.
							if (newsSet != null && newsSet.size() > 0) {
								datas.put("newChannelNewsSet", newsSet);
							}
							if (newsTopSet != null) {
								datas.put("newChannelNewsSet_Top", newsTopSet);
							}
						}
						break;
					default:
						break;
					}
					eventCode = xmlParser.next();
				}
				// Returned only after END_DOCUMENT; each catch below falls through to set datas to
				// null.
				return datas;
			} catch (XmlPullParserException e) {
				Logger.error("NewsChannelGetNewsSetProtocol:error"
						+ e.getDetail());
				e.printStackTrace();
			} catch (IOException e) {
				Logger.error("NewsChannelGetNewsSetProtocol:error"
						+ e.getLocalizedMessage());
				e.printStackTrace();
			} catch (NumberFormatException e) {
				Logger.error("NewsChannelGetNewsSetProtocol:errorNumberFormatException"
						+ e.getLocalizedMessage());
				e.printStackTrace();
			}
			datas = null;
		}
		return datas;
	}
}
