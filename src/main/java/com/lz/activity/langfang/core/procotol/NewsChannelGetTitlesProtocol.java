/*
 * Singleton parser that reads a channel list XML into NewsChannelTitle objects and returns them
 * under "newChanneltitles". A <list> start tag creates the list and <Channel> starts a new title.
 * Child tags fill string fields, or integer fields when their text is non-empty, and </Channel>
 * appends the title. At </list> the list is stored and its size logged. Parse, I/O and number
 * format errors are not caught here and propagate to the caller; a null stream returns an empty
 * map.
 */
package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import com.lz.activity.langfang.database.bean.NewsChannelTitle;
import com.lz.activity.langfang.core.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewsChannelGetTitlesProtocol implements Protocol {

	/**
	 * Created eagerly; each parse call creates its own parser and list, so the single instance
	 * carries no per-call data.
	 */
	private static NewsChannelGetTitlesProtocol instance = new NewsChannelGetTitlesProtocol();

	 private NewsChannelGetTitlesProtocol(){}
	
		  public static NewsChannelGetTitlesProtocol getInstance(){      
		        return instance;    
	    } 

	@Override
	public Map<String, Object> parse(InputStream is)
			throws XmlPullParserException, IOException {
		Map<String, Object> datas = new HashMap<String, Object>();
		// 1.数据模型
		if (is != null) {
			ArrayList<NewsChannelTitle> newsChanneltitles = null;
			Date updateTime = new Date();
			NewsChannelTitle title = null;

			// 2.数据解析
			XmlPullParser xmlParser = Xml.newPullParser();
			xmlParser.setInput(is, "utf-8");
			

			// 3.数据获取
			int eventCode = xmlParser.getEventType();
			
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_TAG:

					// getName is called for each comparison rather than stored; its value stays
					// fixed until next() is called, so every test sees the same tag.
					if ("list".equals(xmlParser.getName())) { // 解析到根节点的时候，
						newsChanneltitles =  new ArrayList<NewsChannelTitle>();;
					} else if ("Channel".equals(xmlParser.getName())) {
						title = new NewsChannelTitle();
						// Leaves the case for the Channel tag itself; the child tags that follow
						// fill this title.
						break;
					}

					// No null check on title, so child tags must appear inside a <Channel>.
					if ("id".equals(xmlParser.getName())) {
						title.id = xmlParser.nextText();
					} else if ("updateTime".equals(xmlParser.getName())) {
						title.updateTime = xmlParser.nextText();
					} else if ("desces".equals(xmlParser.getName())) {
						title.desces = xmlParser.nextText();
					} else if ("name".equals(xmlParser.getName())) {
						title.name = xmlParser.nextText();
					} else if ("parentId".equals(xmlParser.getName())) {
						title.parentId = xmlParser.nextText();
					} else if ("parentIdInput".equals(xmlParser.getName())) {
						title.parentIdInput = xmlParser.nextText();
					} else if ("sequenceNo".equals(xmlParser.getName())) {
						String sequenceNo = xmlParser.nextText();
						// Empty text keeps the field default; non-numeric text throws
						// NumberFormatException out of parse.
						if (sequenceNo != null && sequenceNo.length() > 0)
							title.sequenceNo = Integer.parseInt(sequenceNo);
					} else if ("thumbnail".equals(xmlParser.getName())) {
						title.thumbnail  = xmlParser.nextText();
					}else if ("type".equals(xmlParser.getName())) {
						String type = xmlParser.nextText();
						if (type != null && type.length() > 0)
							title.type = Integer
									.parseInt(type);
					} else if ("url".equals(xmlParser.getName())) {
						title.url = xmlParser.nextText();
					} else if ("status".equals(xmlParser.getName())) {
						String status = xmlParser.nextText();
						if (status != null && status.length() > 0)
							title.status = Integer
									.parseInt(status);
					} else if ("templetType".equals(xmlParser.getName())) {
						String templetType = xmlParser.nextText();
						if (templetType != null && templetType.length() > 0)
							title.templetType = Integer
									.parseInt(templetType);
					}

					break;

				case XmlPullParser.END_TAG:
					if ("Channel".equals(xmlParser.getName())) {
						newsChanneltitles.add(title);
					}
					// Checked separately from the Channel test, though a tag name matches at most
					// one of them.
					if ("list".equals(xmlParser.getName())) {
						datas.put("newChanneltitles", newsChanneltitles);
						// Logging the size requires that <list> opened before it closed, so the
						// list is non-null.
						Logger.info("newChanneltitles:"+newsChanneltitles.size());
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
