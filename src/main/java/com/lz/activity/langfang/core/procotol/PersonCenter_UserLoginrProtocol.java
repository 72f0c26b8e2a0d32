/*
 * Parses a member-login reply into a map of the result code and description, plus a
 * PersonCenter_Member when the reply names a member. Each start tag is matched by name alone,
 * whatever its depth. Its text goes either into the map or into the member's matching field.
 */
package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import com.lz.activity.langfang.database.bean.PersonCenter_Member;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 会员登录 (memberLoginAction): "resCode" ("0" when logged in), "resDesc", and on success the
 * member's details as a PersonCenter_Member under "Member".
 * <pre>{@code
 * <memberInfo>
 *   <resCode>0</resCode><resDesc>登录成功</resDesc>
 *   <id>18</id><memName>...</memName><realName>...</realName><telPhone>13800000000</telPhone>
 *   <email>...</email><address>...</address><createTime>2014-11-26 10:00:00</createTime>
 * </memberInfo>
 * }</pre>
 */
public class PersonCenter_UserLoginrProtocol implements Protocol {

	private static PersonCenter_UserLoginrProtocol instance = new PersonCenter_UserLoginrProtocol();

	private PersonCenter_UserLoginrProtocol() {
	}

	public static PersonCenter_UserLoginrProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
		Map<String, Object> data = new HashMap<String, Object>();
		// Created before parsing so fields can be set as they arrive; it goes into the map only if
		// an id element was read.
		PersonCenter_Member member = new PersonCenter_Member();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("resCode".equals(name) || "resDesc".equals(name)) {
					data.put(name, parser.nextText());
				} else if ("id".equals(name)) {
					member.id = parser.nextText();
				} else if ("memName".equals(name)) {
					member.memName = parser.nextText();
				} else if ("realName".equals(name)) {
					member.realName = parser.nextText();
				} else if ("telPhone".equals(name)) {
					member.telPhone = parser.nextText();
				} else if ("email".equals(name)) {
					member.email = parser.nextText();
				} else if ("address".equals(name)) {
					member.address = parser.nextText();
				} else if ("createTime".equals(name)) {
					member.createTime = parser.nextText();
				} else if ("updateTime".equals(name)) {
					// Names absent from the sample reply, such as updateTime and ArrivedDays, are
					// still read when present.
					member.updateTime = parser.nextText();
				} else if ("ArrivedDays".equals(name)) {
					member.ArrivedDays = parser.nextText();
				}
			}
			eventType = parser.next();
		}
		if (member.id != null) {
			// An empty id element gives an empty string, which is not null, so Member is still
			// added; a reply without id leaves the key out.
			data.put("Member", member);
		}
		return data;
	}
}
