/*
 * Parses a subscription XML stream into SubscribeItem objects, one per Group element, filling
 * uniqueId, groupId and groupName from the text of its id, groupId and groupName child tags. The
 * static parse walks pull-parser events: a Group start tag opens a new item, the child tags set
 * its fields, and the Group end tag appends it to the list. The singleton instance holds no state.
 */
package com.lz.activity.langfang.subscribe.protocol;

import android.util.Xml;

import com.lz.activity.langfang.subscribe.bean.SubscribeItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/** 下载当前用户的订阅请求接口  */
public class DownLoadMySubscribeProtol {
	private static DownLoadMySubscribeProtol instance = new DownLoadMySubscribeProtol();
	private DownLoadMySubscribeProtol(){
		
	}
	public static DownLoadMySubscribeProtol getInstance(){
		return instance;
	}

	public static List<SubscribeItem> parse(InputStream inStream) {
		List<SubscribeItem> subscribeItems = new ArrayList<SubscribeItem>();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(inStream, "UTF-8");
			int eventType = parser.getEventType();
			SubscribeItem subscribe = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					subscribeItems = new ArrayList();
					break;
				case XmlPullParser.START_TAG:
					// The start tag match is case-sensitive, while the end tag check below uses
					// equalsIgnoreCase.
					if (parser.getName().equals("Group")) {
						subscribe = new SubscribeItem();
					}
					if ("id".equals(parser.getName())) {
						subscribe.setUniqueId(parser.nextText());
					}
					if ("groupId".equals(parser.getName())) {
						subscribe.setGroupId(parser.nextText());
					}
					if ("groupName".equals(parser.getName())) {
						subscribe.setGroupName(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Group")
							&& subscribe != null) {
						subscribeItems.add(subscribe);
						subscribe = null;
					}
					break;
				}
				eventType = parser.next();
			}
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including an id, groupId or groupName tag seen before the first Group,
			// ends parsing and returns null rather than a partial list.
			subscribeItems = null;
		}
		return subscribeItems;
	}
}
