/*
 * Implements the Protocol parse contract for a channel-list XML stream, returning a map whose
 * "channels" entry holds one CmsChannel per Channel element. A list start tag creates the list, a
 * Channel start tag creates a channel, field tags fill the most recent channel, and each Channel
 * end tag appends it. Unlike the other parsers here, pull-parser and IO exceptions propagate to
 * the caller instead of being caught.
 */
package com.lz.activity.langfang.subscribe.protocol;

import android.util.Xml;

import com.lz.activity.langfang.core.procotol.Protocol;
import com.lz.activity.langfang.subscribe.bean.CmsChannel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SubscribeMainProtocol implements Protocol {

	private static SubscribeMainProtocol instance = new SubscribeMainProtocol();

	private SubscribeMainProtocol() {
	}

	public static SubscribeMainProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream is)
			throws XmlPullParserException, IOException {
		Map<String, Object> datas = new HashMap<String, Object>();
		// A null stream yields an empty map with no "channels" key.
		if (is != null) {
			List<CmsChannel> channels = null;
			CmsChannel channel = null;
			// 创建pull解析器
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			int eventCode = parser.getEventType();
			

			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// Each start tag matches at most one branch of this chain; templetType is
					// matched but its text is ignored.
					if ("list".equals(parser.getName())) {
						channels = new ArrayList<CmsChannel>();
					} else if ("Channel".equals(parser.getName())) {
						channel = new CmsChannel();
					} else if ("id".equals(parser.getName())) {
						channel.setId(parser.nextText());
					} else if ("name".equals(parser.getName())) {
						channel.setName(parser.nextText());
					} else if ("parentId".equals(parser.getName())) {
						channel.setParentId(parser.nextText());
					} else if ("sequenceNo".equals(parser.getName())) {
						channel.setSequenceNo(parser.nextText());
					} else if ("thumbnail".equals(parser.getName())) {
						channel.setThumbail(parser.nextText()
								.replace("&amp;", "&").replace("&lt;", "<")
								.replace("&gt;", ">").replace("&quot;", "\"")
								.replace("&apos;", "'"));
					} else if ("type".equals(parser.getName())) {
						channel.setType(parser.nextText());
					} else if ("url".equals(parser.getName())) {
						channel.setUrl(parser.nextText());
					} else if ("status".equals(parser.getName())) {
						channel.setStatus(parser.nextText());
					} else if ("templetType".equals(parser.getName())) {
					}
					break;

				case XmlPullParser.END_TAG:
					if ("Channel".equals(parser.getName())) {
						// The channel stays current after being added, so a field tag between this
						// end tag and the next Channel start would change an item already in the
						// list.
						channels.add(channel);
					}
					break;
				}
				eventCode = parser.next();
			}
			if (is != null) {
				is.close();
			}
			// If no list tag appeared, the "channels" entry is stored as null.
			datas.put("channels", channels);

		}
		return datas;
	}

}
