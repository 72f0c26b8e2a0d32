/*
 * Reads a stream of broadcastLive XML records into a list of Live beans using Android's pull
 * parser. Each broadcastLive start tag opens a new bean, the child tags fill its fields from their
 * text, and the matching end tag appends the bean to the list.
 */
package com.lz.activity.langfang.network.procotol;

import android.util.Xml;

import com.lz.activity.langfang.database.bean.Live;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class LiveProtocol {

	private static LiveProtocol instance = new LiveProtocol();

	public static LiveProtocol getInstance() {
		return instance;
	}

	private LiveProtocol() {

	}

	/**
	 * Decodes the stream as UTF-8 and closes it only after a successful pass. Any exception during
	 * parsing makes the method return null instead of a partial list.
	 */
	public static List<Live> parse(InputStream in) {
		List<Live> liveList = null;
		Live live = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");
			int eventCode = parser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					// The list is created at START_DOCUMENT, so a stream with no records still
					// returns an empty list rather than null.
					liveList = new ArrayList<Live>();
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("broadcastLive")) {
						live = new Live();
					}
					// nextText leaves the parser on the field's own end tag, so the later name
					// checks in this branch see the same name and cannot match again.
					if ("name".equals(parser.getName())) {
						live.setName(parser.nextText());
					}
					if ("thumbnail".equals(parser.getName())) {
						live.setThumbnail(parser.nextText());
					}
					if ("url".equals(parser.getName())) {
						live.setUrl(parser.nextText());
					}
					if ("userId".equals(parser.getName())) {
						live.setUserId(parser.nextText());
					}
					if ("status".equals(parser.getName())) {
						live.setStatus(parser.nextText());

					}
					if ("createTime".equals(parser.getName())) {
						live.setCreateTime(parser.nextText());
					}
					if ("updateTime".equals(parser.getName())) {
						live.setUpdateTime(parser.nextText());
					}
					if ("ori_thumbnail".equals(parser.getName())) {
						live.setOri_thumbnail(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("broadcastLive")) {
						if (live != null) {
							liveList.add(live);
							live = null;
						}
					}
					break;
				}
				eventCode = parser.next();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Records collected before the error are dropped, so callers get either the whole list
			// or null.
			liveList = null;
		}
		return liveList;
	}
}
