package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 奖品 (queryPrizeByIdAction, drawLotteryAction, queryExchangesAction): the prizes of the reply
 * under "prizes", each a map of its fields by element name; "prize" is the first of them. Text
 * elements outside a prize (resCode, resDesc) are kept under their own names.
 * <pre>{@code
 * <result>
 *   <resCode>0</resCode><resDesc>...</resDesc>
 *   <prizes>
 *     <prize><id>4</id><name>...</name><picture>http://.../4.png</picture><time>2014-11-26 10:00:00</time><status>0</status></prize>
 *   </prizes>
 * </result>
 * }</pre>
 */
public class PrizeRecordDetailProtocol implements Protocol {

	private static PrizeRecordDetailProtocol instance = new PrizeRecordDetailProtocol();

	private PrizeRecordDetailProtocol() {
	}

	public static PrizeRecordDetailProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
		Map<String, Object> data = new HashMap<String, Object>();
		List<Map<String, String>> prizes = new ArrayList<Map<String, String>>();
		Map<String, String> prize = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// Read before the branch; it is null on text events.
			String name = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				if ("prize".equals(name)) {
					prize = new HashMap<String, String>();
				} else if (prize != null) {
					// Every child of a prize is kept under its tag name, so new fields need no
					// change here; a repeated tag keeps its last text.
					prize.put(name, parser.nextText());
				} else if ("resCode".equals(name) || "resDesc".equals(name)) {
					data.put(name, parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG && "prize".equals(name)) {
				prizes.add(prize);
				prize = null;
			}
			eventType = parser.next();
		}
		// "prizes" is always present, possibly empty; "prize" is added only when at least one was
		// read.
		data.put("prizes", prizes);
		if (!prizes.isEmpty()) {
			data.put("prize", prizes.get(0));
		}
		return data;
	}
}
