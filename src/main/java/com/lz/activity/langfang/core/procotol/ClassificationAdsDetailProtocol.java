/*
 * Parses one classified-ad detail XML document into an AdvertisementItem, stored under the
 * "adsItem" key. Fields are read from the id, name, big_pic, summary, phone and storeid tags once
 * an ads_item start tag has been seen. The method returns null if the document has no ads_item
 * element.
 */
package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import com.lz.activity.langfang.app.service.AdvertisementItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ClassificationAdsDetailProtocol implements Protocol {
	public static ClassificationAdsDetailProtocol instance = new ClassificationAdsDetailProtocol();
	public static ClassificationAdsDetailProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in)
			throws XmlPullParserException, IOException {
		Map<String, Object> data = null;
		XmlPullParser parse = null;
		AdvertisementItem adsItem = null;
		boolean  isAdver = false;
		parse = Xml.newPullParser();
		parse.setInput(in, "utf-8");
		int eventCode = parse.getEventType();
		while (eventCode!=XmlPullParser.END_DOCUMENT) {
			// getName is null for non-tag events, which is why the comparisons below call equals
			// on the literal rather than on name.
			String name = parse.getName();
			switch (eventCode) {
			case XmlPullParser.START_TAG:
				if ("ads_item".equals(name)) {
					// Each ads_item start replaces both data and adsItem, so a document with
					// several items keeps only the last one.
					data = new HashMap<String, Object>();
					adsItem = new AdvertisementItem();
					isAdver = true;
				}
				// isAdver is never reset, so tags after the first item's end tag still write into
				// the current adsItem.
				if (isAdver) {
					if ("id".equals(name)) {
						// The id text must be a decimal integer; otherwise Integer.valueOf throws
						// NumberFormatException and parsing stops.
						adsItem.id = Integer.valueOf(parse.nextText());
					} else if ("name".equals(name)) {
						adsItem.name = parse.nextText();
					} else if ("big_pic".equals(name)) {
						adsItem.big_pic=  parse.nextText();
					} else if ("summary".equals(name)) {
						adsItem.summary = parse.nextText();
					}else if ("phone".equals(name)) {
						adsItem.phone = parse.nextText();
					}else if ("storeid".equals(name)) {
						adsItem.storeid = parse.nextText();
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("ads_item".equals(name)) {
					// The item is stored only at its end tag; a document cut off before that
					// returns a map without "adsItem".
					data.put("adsItem", adsItem);
				}
				break;
			}
			eventCode = parse.next();
		}
		return data;
	}

}
