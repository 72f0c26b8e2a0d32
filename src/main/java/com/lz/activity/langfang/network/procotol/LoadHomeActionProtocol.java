/*
 * Turns a products XML string into a map holding a list of Paper beans under "products" and the
 * serialId text under "serialId". A single pass over pull-parser events tracks the current Paper
 * and an isProduct flag. Product start and end tags open and close a bean, and the products end
 * tag publishes both map entries.
 */
package com.lz.activity.langfang.network.procotol;

import com.lz.activity.langfang.database.bean.Paper;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoadHomeActionProtocol implements Protocol {
	static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private static LoadHomeActionProtocol instance = new LoadHomeActionProtocol();

	private LoadHomeActionProtocol() {
	}

	public static LoadHomeActionProtocol getInstance() {
		return instance;
	}

	/**
	 * Returns null when no products tag appears. Malformed XML, number fields that cannot be
	 * parsed, and a printingDate that does not start with the yyyy-MM-dd pattern all escape as
	 * exceptions.
	 */
	@Override
	public Map<String, Object> parse(String in) throws XmlPullParserException,
			IOException, ParseException {
		Map<String, Object> data = null;
		boolean isProduct = false;
		List<Paper> papers = null;
		Paper paper = null;
		String serialId = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new StringReader(in));
		int eventCode = parser.getEventType();
		String tag;
		while (eventCode != XmlPullParser.END_DOCUMENT) {
			// The name is read once per event, before nextText moves the parser on to the field's
			// end tag.
			tag = parser.getName();
			switch (eventCode) {
			case XmlPullParser.START_TAG:
				if ("serialId".equals(tag)) {
					serialId = parser.nextText();
					// serialId also ends product mode, so field tags after it are ignored until
					// the next product tag opens.
					isProduct = false;
				}
				if ("products".equals(tag)) {// 创建产品列表
					// Both containers are replaced at each products start, so a second products
					// block starts with an empty list.
					data = new HashMap<String, Object>();
					papers = new ArrayList<Paper>();
				}
				if ("product".equals(tag)) {
					paper = new Paper();
					isProduct = true;
				}
				if (isProduct) {
					// Child tags count only while a product is open. The four facepath variants
					// all write the same image path, so whichever comes last inside the product
					// wins.
					if ("id".equals(tag))
						paper.setId(Long.valueOf(parser.nextText()));
					else if ("name".equals(tag))
						paper.setName(parser.nextText());
					else if ("pay".equals(tag))
						paper.setPay(Integer.valueOf(parser.nextText()));
					else if ("volumelId".equals(tag))
						paper.setVersionId(parser.nextText());
					else if ("volumelName".equals(tag))
						paper.setVersionName(parser.nextText());
					else if ("printingDate".equals(tag)) {
						// Only the date part is parsed, so the stored Date falls at midnight in
						// the default time zone.
						Date date = sdf.parse(parser.nextText());
						paper.setUpdateTime(date);
					} else if ("headline".equals(tag)) {
					} else if ("isExistRegion".equals(tag)) {
					} else if ("plateNum".equals(tag))
						paper.setPlateNum(Integer.valueOf(parser.nextText()));
					else if ("type".equals(tag))
						paper.setType(Integer.valueOf(parser.nextText()));
					else if ("facepath".equals(tag))
						paper.setImgPath(parser.nextText());
					else if ("facepathPhone".equals(tag))
						paper.setImgPath(parser.nextText());
					else if ("facepathIos".equals(tag))
						paper.setImgPath(parser.nextText());
					else if ("facepathPad".equals(tag))
						paper.setImgPath(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("product".equals(tag)) {
					isProduct = false;
					papers.add(paper);
				}
				if ("products".equals(tag)) {
					data.put("products", papers);
					// serialId is copied here, so a serialId that appears after products closes is
					// not recorded.
					data.put("serialId", serialId);
				}
				break;
			}
			eventCode = parser.next();
		}
		return data;
	}
}
