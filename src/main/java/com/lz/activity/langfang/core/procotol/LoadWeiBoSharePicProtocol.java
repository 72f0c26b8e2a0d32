/*
 * Reads the share-picture XML and returns a map whose product entry is a Paper carrying the
 * facepathPad value as its logo path. A plate start tag creates the map and the Paper, child tags
 * fill it, and the plate end tag stores it.
 */
package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import com.lz.activity.langfang.core.db.bean.Paper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoadWeiBoSharePicProtocol implements Protocol{

	private static LoadWeiBoSharePicProtocol instance = new LoadWeiBoSharePicProtocol();
	private LoadWeiBoSharePicProtocol(){}
	
	public static LoadWeiBoSharePicProtocol getInstance() {
		return instance;
	}
	
	@Override
	public Map<String, Object> parse(InputStream inStream)
			throws XmlPullParserException, IOException {
		Map<String, Object> data = null;
		
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(inStream, "utf-8");
		Paper paper = null;
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// Read before the switch; for events other than tags, getName gives null, so no branch
			// matches.
			String tag = pullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if("plate".equals(tag)){
					data = new HashMap<String, Object>();
					paper = new Paper();
				}
				if("facepathPad".equals(tag)){
						paper.setLogoPath(pullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if("plate".equals(tag)){
					data.put("product", paper);
				}
				break;
			}
			eventType = pullParser.next();
		}
		
		// Null when no plate element appears.
		return data;
	}

}
