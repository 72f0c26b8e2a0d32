package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 预览客户认证 (previewAction): the server's answer to a customer login, each element under its
 * own name: "suc" ("true" when the account is accepted), "status" and "ip".
 * <pre>{@code
 * <preview>
 *   <suc>false</suc>
 *   <status>0</status>
 *   <ip></ip>
 * </preview>
 * }</pre>
 */
public class PreviewXMLProtocol implements Protocol {

	private static PreviewXMLProtocol instance = new PreviewXMLProtocol();

	private PreviewXMLProtocol() {
	}

	public static PreviewXMLProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
		Map<String, Object> data = new HashMap<String, Object>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				// A missing element leaves no key; an empty one, like <ip></ip>, maps to an empty
				// string.
				if ("suc".equals(name) || "status".equals(name) || "ip".equals(name)) {
					// Values stay as text, so "suc" must be compared with the string "true".
					data.put(name, parser.nextText());
				}
			}
			eventType = parser.next();
		}
		return data;
	}
}
