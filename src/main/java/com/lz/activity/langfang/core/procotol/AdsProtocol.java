/*
 * Parses an XML ad feed with a pull parser into a map whose "pictures" key holds a list of
 * per-item maps. Each item start tag opens a fresh map, and each known child tag copies its text
 * under a key of the same name. The matching end tag appends the map to the list and resets it.
 * Unknown tags are skipped, and an empty feed yields an empty list under "pictures".
 */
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

public class AdsProtocol implements Protocol {
	/**
	 * Created eagerly and shared by every caller of getInstance; the field is public and not
	 * final, so it can be reassigned.
	 */
	public static AdsProtocol instance = new AdsProtocol();
	public static AdsProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
		Map< String, Object > picturesUrl=new HashMap< String, Object >();
		List<Map<String, Object>> picturesList= new ArrayList<Map<String, Object>>();
		// Stays null until the first item tag, so a known child tag outside an item would throw
		// NullPointerException on put.
		Map<String, Object> map = null;
		XmlPullParser AdParser = Xml.newPullParser();   
		AdParser.setInput(in, "utf-8");
	    int eventCode = AdParser.getEventType();
	    while(eventCode!=XmlPullParser.END_DOCUMENT)
	    {
	    	switch(eventCode){
	    	case XmlPullParser.START_DOCUMENT:
	    		break;
	    	case XmlPullParser.START_TAG:
	    		String tag = AdParser.getName();
	    		    if (tag.equals("item"))
	    		    map=new HashMap<String,Object>();
	    		    if (tag.equals("image"))
	    		    map.put("image", AdParser.nextText());
	    		    if (tag.equals("title"))
	                map.put("title", AdParser.nextText());
	    		    if (tag.equals("productId"))
		            map.put("productId", AdParser.nextText());
	    		    if (tag.equals("volumeId"))
			        map.put("volumeId", AdParser.nextText());
	    		    if (tag.equals("plateId"))
				    map.put("plateId", AdParser.nextText());
	    		    if (tag.equals("url"))
				    map.put("url", AdParser.nextText());
	    		    if (tag.equals("type"))
					map.put("type", AdParser.nextText());
	    		    if (tag.equals("position"))
					map.put("position", AdParser.nextText());			
	    		    if (tag.equals("adId"))
					map.put("adId", AdParser.nextText());
	    		break;
	    	case XmlPullParser.END_TAG:
	    		tag = AdParser.getName();
	    		// The null check skips an item end tag that has no open map; resetting to null
	    		// keeps one map from being added twice.
	    		if (tag.equals("item") && map !=null) {
	    			picturesList.add(map);
	    			map = null;
	    		}
	    		break;
	    	}
	    	eventCode = AdParser.next();
	  }
	    
	    picturesUrl.put("pictures", picturesList);
	    return picturesUrl;
  }
}
