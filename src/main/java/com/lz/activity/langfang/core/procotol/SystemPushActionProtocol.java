/*
 * Collects system push notices and updated papers from one XML reply in a single pass over
 * pull-parser events. Three cursor objects, message, product and volumel, are created at their
 * start tags, filled by the plain text elements that follow, and handed on at their end tags: a
 * message to messages, a volumel to its product's volumels, a product to products. Because product
 * and volumel share the field names id and name, which object a field fills depends on which
 * cursors are still open.
 */
package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import com.lz.activity.langfang.core.db.bean.PushMessage;
import com.lz.activity.langfang.core.db.bean.PushUpdatePaper;
import com.lz.activity.langfang.core.db.bean.Volumel;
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
 * 系统推送 (getProductsChangeDetail): "num" (the count shown as the notice tip), "messages" (the
 * notices; associateId, associateVolumelId and associatePlateId name the plate a notice opens, "0"
 * for none) and "products" (papers with new issues and their volumels). Both lists are always
 * given, empty when the reply has none.
 * <pre>{@code
 * <contact>
 *   <num>1</num>
 *   <messages>
 *     <message><msgId>12</msgId><text>...</text><associateId>1</associateId>
 *       <associateVolumelId>31</associateVolumelId><associatePlateId>101</associatePlateId></message>
 *   </messages>
 *   <products>
 *     <product><id>1</id><name>廊坊日报</name><date>2014-11-26</date>
 *       <volumels><volumel><id>31</id><name>第2014-11-26期</name><publishDate>2014-11-26</publishDate></volumel></volumels>
 *     </product>
 *   </products>
 * </contact>
 * }</pre>
 */
public class SystemPushActionProtocol implements Protocol {

	private static SystemPushActionProtocol instance = new SystemPushActionProtocol();

	private SystemPushActionProtocol() {
	}

	public static SystemPushActionProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
		Map<String, Object> data = new HashMap<String, Object>();
		// Created before parsing, so both lists are returned even when the reply has no message or
		// product.
		List<PushMessage> messages = new ArrayList<PushMessage>();
		List<PushUpdatePaper> products = new ArrayList<PushUpdatePaper>();
		PushMessage message = null;
		PushUpdatePaper product = null;
		Volumel volumel = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				// num is read with nextText and kept as a String, not a number; when the element
				// is missing the map has no num key.
				if ("num".equals(name)) {
					data.put("num", parser.nextText());
				} else if ("message".equals(name)) {
					message = new PushMessage();
				} else if ("product".equals(name)) {
					product = new PushUpdatePaper();
				} else if ("volumel".equals(name)) {
					volumel = new Volumel();
				} else if (message != null) {
					if ("msgId".equals(name)) {
						message.setMsgId(parser.nextText());
					} else if ("text".equals(name)) {
						message.setText(parser.nextText());
					} else if ("associateId".equals(name)) {
						message.setAssociateId(parser.nextText());
					} else if ("associateVolumelId".equals(name)) {
						message.setAssociateVolumelId(parser.nextText());
					} else if ("associatePlateId".equals(name)) {
						message.setAssociatePlateId(parser.nextText());
					}
				} else if (volumel != null) {
					// In the sample, id 31 arrives while a volumel is open and fills the volumel;
					// id 1 came earlier, before any volumel start tag, so it went to the product.
					if ("id".equals(name)) {
						volumel.setId(Helpers.stringToInt(parser.nextText()));
					} else if ("name".equals(name)) {
						volumel.setName(parser.nextText());
					} else if ("publishDate".equals(name)) {
						volumel.setPublishDate(parser.nextText());
					}
				} else if (product != null) {
					if ("id".equals(name)) {
						product.setId(Helpers.stringToInt(parser.nextText()));
					} else if ("name".equals(name)) {
						product.setName(parser.nextText());
					} else if ("date".equals(name)) {
						product.setDate(parser.nextText());
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if ("message".equals(name)) {
					messages.add(message);
					message = null;
				} else if ("volumel".equals(name) && product != null) {
					product.getVolumels().add(volumel);
					volumel = null;
				} else if ("product".equals(name)) {
					products.add(product);
					product = null;
				}
			}
			eventType = parser.next();
		}
		data.put("messages", messages);
		data.put("products", products);
		return data;
	}
}
