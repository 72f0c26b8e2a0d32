/*
 * Turns a channel news XML string into a map holding a list of NewsChannelNews beans plus the
 * smallest and largest createTime strings seen. The shared instance's parse method walks the
 * document with an XmlPull parser. Each Article start tag begins a fresh bean, the following child
 * tags fill its fields, and the Article end tag adds it to the list, with top items placed first.
 * Results are published into the map only when the closing list tag is reached, and a parse or
 * number error makes parse return null instead.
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

/**
 * 指定频道新闻协议解析类
 */
public class DistrctChannelNewsProtocol implements Protocol {

	/**
	 * Created eagerly when the class loads; parse keeps all of its state in locals, so one
	 * instance serves every call.
	 */
	private static DistrctChannelNewsProtocol instance = new DistrctChannelNewsProtocol();

	private DistrctChannelNewsProtocol() {
	}

	public static DistrctChannelNewsProtocol getInstance() {
		return instance;
	}

	/**
	 * Returns an empty map for null input and null when the XML or a numeric field cannot be
	 * parsed. Otherwise the map has the keys newChannelNewsSet, lasterTime and newestime only if a
	 * closing list tag was seen.
	 */
	@Override
	public Map<String, Object> parse(String in) {
		Map<String, Object> datas = new HashMap<String, Object>();
		if (in != null) {

			try {
				ArrayList<NewsChannelNews> newsSet = new ArrayList<NewsChannelNews>();
				// Placeholder bean so that field tags appearing before the first Article have
				// somewhere to go; those values are discarded when the first Article tag replaces
				// it.
				NewsChannelNews newsItem = new NewsChannelNews();
				String LasterTime = null;
				String NewestTime = null;

				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();// 创建pull解析器工厂
				XmlPullParser parser = factory.newPullParser(); // 创建解析器
				parser.setInput(new ByteArrayInputStream(in.getBytes()), "UTF-8");

				int eventCode = parser.getEventType(); // 获得事件类型
				while (eventCode != XmlPullParser.END_DOCUMENT) { // 解析到文档结束
					switch (eventCode) {
					case XmlPullParser.START_TAG: // 判断当前事件是否为标签元素事件
						String parserGetName = parser.getName();
						if ("Article".equals(parserGetName)) {
							newsItem = new NewsChannelNews();
						} else if ("artId".equals(parserGetName)) {
							newsItem.setId(parser.nextText());
						} else if ("isTop".equals(parserGetName)) {
							String istop = parser.nextText();
							// Empty numeric text is skipped, leaving the bean's default;
							// non-numeric text throws NumberFormatException, which is caught
							// below.
							if (istop != null && istop.length() > 0) {
								newsItem.setIsTop(Integer.parseInt(istop));
							}
						} else if ("isAds".equals(parserGetName)) {
							String isAds = parser.nextText();
							if (isAds != null && isAds.length() > 0) {
								newsItem.setIsAds(Integer.parseInt(isAds));
							}
						} else if ("adsPictureAddress".equals(parserGetName)) {
							newsItem.setAdsPictureAddress(parser.nextText());
						} else if ("linkTo".equals(parserGetName)) {
							newsItem.setLinkTo(parser.nextText());
						} else if ("url".equals(parserGetName)) {
							newsItem.setUrl(parser.nextText());
						} else if ("channelId".equals(parserGetName)) {
							newsItem.setChannelId(parser.nextText());
						} else if ("status".equals(parserGetName)) {
							String status = parser.nextText();
							if (status != null && status.length() > 0) {
								newsItem.setStatus(Integer.parseInt(status));
							}
						} else if ("createTime".equals(parserGetName)) {
							String time = parser.nextText();
							newsItem.setCreateTime(time);
							// LasterTime keeps the lexicographically smallest createTime, since a
							// string that compares at or below the current one replaces it; with
							// times 0930, 0815, 1002 it ends at 0815.
							if (LasterTime == null) {
								LasterTime = time;
							} else {
								int result = LasterTime.compareTo(time);
								if (result >= 0) {
									LasterTime = time;
								}
							}
							// NewestTime mirrors this and keeps the largest string, 1002 in the
							// same example; both comparisons use plain string order, so they match
							// time order only if every createTime has the same fixed-width format.
							if (NewestTime == null) {
								NewestTime = time;
							} else {
								int result = NewestTime.compareTo(time);
								if (result <= 0) {
									NewestTime = time;
								}
							}

						} else if ("updateTime".equals(parserGetName)) {
							newsItem.setUpdateTime(parser.nextText());
						} else if ("hasImg".equals(parserGetName)) {
							String hasImg = parser.nextText();
							if (hasImg != null && hasImg.length() > 0) {
								newsItem.setHasImg(Integer.parseInt(hasImg));
							}
						} else if ("sequenceNo".equals(parserGetName)) {
							String sequenceNo = parser.nextText();
							if (sequenceNo != null && sequenceNo.length() > 0) {
								newsItem.setSequenceNo(Integer.parseInt(sequenceNo));
							}
						} else if ("title".equals(parserGetName)) {
							// Title and thumbnail are only overwritten by non-empty text, so an
							// empty tag keeps whatever the bean already held.
							String title = parser.nextText();
							if (title != null && title.length() > 0) {
								newsItem.setTitle(title);
							}
						} else if ("thumbnail".equals(parserGetName)) {
							String thumbnail = parser.nextText();
							if (thumbnail != null && thumbnail.length() > 0) {
								newsItem.setThumbnail(thumbnail);
							}
						} else if ("summary".equals(parserGetName)) {
							newsItem.setAbstract(parser.nextText());
						}

						// 群购基础信息==============
						else if ("price".equals(parserGetName)) {
							String price = parser.nextText();
							if (price != null && price.length() > 0) {
								newsItem.setPrice(price);
							}
						} else if ("prePrice".equals(parserGetName)) {
							String prePrice = parser.nextText();
							if (prePrice != null && prePrice.length() > 0) {
								newsItem.setPrePrice(prePrice);
							}
						} else if ("publishTime".equals(parserGetName)) {
							newsItem.setPublishTime(parser.nextText());
						} else if ("address".equals(parserGetName)) {
							newsItem.setAddress(parser.nextText());
						} else if ("company".equals(parserGetName)) {
							newsItem.setCompany(parser.nextText());
						} else if ("imageSet".equals(parserGetName)) {
							newsItem.setImageSet(parser.nextText());
						} else if ("labelList".equals(parserGetName)) {
							newsItem.setLabelList(parser.nextText());
						} else if ("commentCount".equals(parserGetName)) {
							String commentCount = parser.nextText();
							if (commentCount != null && commentCount.length() > 0) {
								newsItem.setCommentCount(Integer.parseInt(commentCount));
							}
						} else if ("salesCount".equals(parserGetName)) {
							String salesCount = parser.nextText();
							if (salesCount != null && salesCount.length() > 0) {
								newsItem.setSalesCount(Integer.parseInt(salesCount));
							}
						} else if ("score".equals(parserGetName)) {
							newsItem.setScore(parser.nextText());
						} else if ("auther".equals(parserGetName)) {
							newsItem.setAuthor(parser.nextText());
						} else if ("category".equals(parserGetName)) {
							newsItem.setCategory(parser.nextText());
						} else if ("channeName".equals(parserGetName)) {
							newsItem.setChannelName(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG: // 判断当前事件是否为结束标签事件
						// 标签结束时将数据放入集合中

						String parserGetName2 = parser.getName();
						if ("Article".equals(parserGetName2)) {
							// Top items go to the front, so several top items end up in reverse
							// document order: tops A then B give [B, A, ...], while other items
							// keep document order after them.
							if (newsItem.getIsTop() == 1) {
								newsSet.add(0, newsItem);
							} else {
								newsSet.add(newsItem);
							}
						}
						// Results enter the map only here, so input without a closing list tag
						// yields an empty map even if articles were parsed.
						if ("list".equals(parserGetName2)) {
							if (newsSet != null) {
								datas.put("newChannelNewsSet", newsSet);
								datas.put("lasterTime", LasterTime);
								datas.put("newestime", NewestTime);
							}
						}

						break;
					}
					eventCode = parser.next(); // 进入下一个元素并触发相应事件
				}

				return datas;
			} catch (XmlPullParserException e) {
				LogUtils.e("NewsChannelGetNewsSetProtocol:error" + e.getDetail());
				e.printStackTrace();
			} catch (IOException e) {
				LogUtils.e("NewsChannelGetNewsSetProtocol:error" + e.getLocalizedMessage());
				e.printStackTrace();
			} catch (NumberFormatException e) {
				LogUtils.e("NewsChannelGetNewsSetProtocol:errorNumberFormatException" + e.getLocalizedMessage());
				e.printStackTrace();
			}
			return null;
		} else {
			return datas;
		}

	}

}
