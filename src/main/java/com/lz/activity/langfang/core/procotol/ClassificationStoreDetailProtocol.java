/*
 * Parses a store-detail reply into a map holding the store as a StoreItem and its advertisements
 * as a list. One pass over the pull events keeps a current store and a current ad; ad fields go
 * through ClassificationAdsProtocol.readAdsField, and store fields are read here. After the pass,
 * when a store was found, each ad takes the store's address and the list is added; a reply without
 * a store_item gives an empty map.
 */
package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import com.lz.activity.langfang.app.service.AdvertisementItem;
import com.lz.activity.langfang.app.service.StoreItem;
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
 * 商家详情 (queryStoreByIdAction): the store under "storeItem" and its advertisements under
 * "adsItems"; isverify "1" marks a verified store.
 * <pre>{@code
 * <store>
 *   <store_item><id>3</id><name>...</name><icon>http://.../3.png</icon><address>...</address><tel>0316-0000000</tel>
 *     <big_pic>http://.../3_big.png</big_pic><isverify>1</isverify><districtName>广阳区</districtName>
 *     <bussinessCicleName>...</bussinessCicleName><phone>0316-0000000</phone><summary>...</summary></store_item>
 *   <ads><ads_item><id>8</id><name>...</name><big_pic>...</big_pic><summary>...</summary><phone>...</phone><storeid>3</storeid></ads_item></ads>
 * </store>
 * }</pre>
 */
public class ClassificationStoreDetailProtocol implements Protocol {

	private static ClassificationStoreDetailProtocol instance = new ClassificationStoreDetailProtocol();

	private ClassificationStoreDetailProtocol() {
	}

	public static ClassificationStoreDetailProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
		Map<String, Object> data = new HashMap<String, Object>();
		List<AdvertisementItem> adsItems = new ArrayList<AdvertisementItem>();
		StoreItem store = null;
		AdvertisementItem adsItem = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				if ("store_item".equals(name)) {
					store = new StoreItem();
				} else if ("ads_item".equals(name)) {
					adsItem = new AdvertisementItem();
				} else if (adsItem != null) {
					ClassificationAdsProtocol.readAdsField(parser, name, adsItem);
				} else if (store != null) {
					// Store tags are matched by name; an unknown name is passed over without
					// reading its text, and the loop walks through its content event by event.
					if ("id".equals(name)) {
						store.id = Helpers.stringToInt(parser.nextText());
					} else if ("name".equals(name)) {
						store.name = parser.nextText();
					} else if ("icon".equals(name)) {
						store.icon = parser.nextText();
					} else if ("address".equals(name)) {
						store.address = parser.nextText();
					} else if ("tel".equals(name)) {
						store.tel = parser.nextText();
					} else if ("content".equals(name)) {
						store.content = parser.nextText();
					} else if ("big_pic".equals(name)) {
						store.big_pic = parser.nextText();
					} else if ("isverify".equals(name)) {
						store.isverify = parser.nextText();
					} else if ("districtName".equals(name)) {
						store.districtName = parser.nextText();
					} else if ("bussinessCicleName".equals(name)) {
						store.bussinessCicleName = parser.nextText();
					} else if ("phone".equals(name)) {
						store.phone = parser.nextText();
					} else if ("summary".equals(name)) {
						store.summary = parser.nextText();
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if ("store_item".equals(name)) {
					// A second store_item would replace the first under this key.
					data.put("storeItem", store);
					store = null;
				} else if ("ads_item".equals(name)) {
					adsItems.add(adsItem);
					adsItem = null;
				}
			}
			eventType = parser.next();
		}
		if (data.containsKey("storeItem")) {
			// a store's advertisement has no address of its own but the store's
			for (AdvertisementItem ad : adsItems) {
				// When the store has no address element, this sets null on every ad.
				ad.address = ((StoreItem) data.get("storeItem")).address;
			}
			// adsItems is added only here, so callers get it only together with storeItem.
			data.put("adsItems", adsItems);
		}
		return data;
	}
}
