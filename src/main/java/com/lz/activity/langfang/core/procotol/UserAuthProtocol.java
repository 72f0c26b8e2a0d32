package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 付费阅读用户认证: the licence server's answer to a user check, register or lock request
 * (userservice2, useraddservice2, userLogin, userRegister), each text element under its own
 * name. resCode "0" is success; "permission", when given, is the reading licence (none,
 * loginNoPermission or loginHasPermission).
 * <pre>{@code
 * <result>
 *   <resCode>1</resCode>
 *   <resDesc>无阅读权限</resDesc>
 *   <permission>loginNoPermission</permission>
 * </result>
 * }</pre>
 */
public class UserAuthProtocol implements Protocol {

	private static UserAuthProtocol instance = new UserAuthProtocol();

	private UserAuthProtocol() {
	}

	public static UserAuthProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
		Map<String, Object> data = new HashMap<String, Object>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		String tag = null;
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				// Each element's text is stored under its own name, so a repeated name keeps its
				// last value.
				tag = parser.getName();
			} else if (eventType == XmlPullParser.TEXT && tag != null && !parser.isWhitespace()) {
				// Trimmed so that, for example, " 0 " from the server still compares equal to "0"
				// for resCode.
				data.put(tag, parser.getText().trim());
			} else if (eventType == XmlPullParser.END_TAG) {
				tag = null;
			}
			eventType = parser.next();
		}
		return data;
	}
}
