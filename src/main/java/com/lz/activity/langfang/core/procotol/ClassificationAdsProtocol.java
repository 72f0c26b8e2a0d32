/*
 * Turns an advertisement-page XML reply into a map holding one list of AdvertisementItem objects.
 * parse walks the pull events once, starting an item at each ads_item and handing every other
 * start tag inside it to readAdsField, which ClassificationStoreDetailProtocol also calls for a
 * store's ads. All parse state lives in locals, so the one shared instance keeps nothing between
 * calls.
 */
package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import com.lz.activity.langfang.app.service.AdvertisementItem;
import com.lz.activity.langfang.core.util.Helpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 分类广告列表 (queryAdversAction): one page of advertisements under "adsItems", each in the
 * ads_item form of the advertisement detail.
 * <pre>{@code
 * <ads>
 *   <ads_item><id>8</id><name>...</name><icon>http://.../8_s.png</icon><big_pic>http://.../8.png</big_pic>
 *     <summary>...</summary><phone>0316-0000000</phone><storeid>3</storeid></ads_item>
 * </ads>
 * }</pre>
 */
public class ClassificationAdsProtocol implements Protocol {

	/**
	 * Built when the class loads; getInstance hands out this one object.
	 */
	private static ClassificationAdsProtocol instance = new ClassificationAdsProtocol();

	private ClassificationAdsProtocol() {
	}

	public static ClassificationAdsProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
		Map<String, Object> data = new HashMap<String, Object>();
		List<AdvertisementItem> adsItems = new ArrayList<AdvertisementItem>();
		// Null outside an ads_item, so tags before the first item or between items are ignored.
		AdvertisementItem adsItem = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				if ("ads_item".equals(name)) {
					adsItem = new AdvertisementItem();
				} else if (adsItem != null) {
					// readAdsField calls nextText, which leaves the parser on the field's end tag,
					// so the parser.next() below moves past it and that end tag never reaches the
					// checks here.
					readAdsField(parser, name, adsItem);
				}
			} else if (eventType == XmlPullParser.END_TAG && "ads_item".equals(name)) {
				adsItems.add(adsItem);
				adsItem = null;
			}
			eventType = parser.next();
		}
		// The key is always present; a reply with no ads_item gives an empty list.
		data.put("adsItems", adsItems);
		return data;
	}

	/**
	 * Reads one field of an ads_item, when the tag is one; summary and phone also fill the
	 * Convenience content and tel that the advertisement detail screen shows.
	 */
	static void readAdsField(XmlPullParser parser, String name, AdvertisementItem adsItem)
			throws XmlPullParserException, IOException {
		if ("id".equals(name)) {
			adsItem.id = Helpers.stringToInt(parser.nextText());
		} else if ("name".equals(name)) {
			adsItem.name = parser.nextText();
		} else if ("icon".equals(name)) {
			adsItem.icon = parser.nextText();
		} else if ("big_pic".equals(name)) {
			adsItem.big_pic = parser.nextText();
		} else if ("summary".equals(name)) {
			adsItem.summary = adsItem.content = parser.nextText();
		} else if ("phone".equals(name)) {
			adsItem.phone = adsItem.tel = parser.nextText();
		} else if ("storeid".equals(name)) {
			adsItem.storeid = parser.nextText();
		}
	}
}
