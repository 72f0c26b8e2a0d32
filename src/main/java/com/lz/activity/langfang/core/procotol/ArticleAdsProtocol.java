/*
 * Parses an XML article-ad feed into a map whose "ads" key holds a list of per-ad maps, ordered by
 * ascending numeric position. Each ad start tag opens a map, and the imagePath, url, detailsId and
 * position children fill it. The end tag appends the map. A selection sort then copies the ads, in
 * order, into the result list.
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

public class ArticleAdsProtocol implements Protocol {
	private ArticleAdsProtocol() {}
	private static ArticleAdsProtocol instance = new ArticleAdsProtocol();
	public static ArticleAdsProtocol getInstance() {
		return instance;
	}
	@Override
	public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
		Map< String, Object > ads = new HashMap< String, Object >();
		List< Map<String, Object> > adsList= new ArrayList< Map<String, Object> >();
		Map<String, Object> map = null;
		
		XmlPullParser parser = Xml.newPullParser();   
		parser.setInput(in, "utf-8");
	    int eventCode = parser.getEventType();
	    while(eventCode!=XmlPullParser.END_DOCUMENT) {
	    	switch(eventCode) {
	    	case XmlPullParser.START_DOCUMENT:
	    		break;
	    	case XmlPullParser.START_TAG:
	    		String tag = parser.getName();
	    		// Child tags are expected only inside an ad; before the first ad, map is null and
	    		// put would throw.
	    		if (tag.equals("ad")) {
	    			map = new HashMap< String, Object >();
	    		} else if(tag.equals("imagePath")) {
	    			map.put("imagePath", parser.nextText());
	    		} else if(tag.equals("url")) {
	    			map.put("url", parser.nextText());
	    		} else if(tag.equals("detailsId")) {
	                // The detailsId text is stored under the shorter key "id".
	                map.put("id", parser.nextText());
	    		} else if(tag.equals("position")) {
	    			map.put("position", parser.nextText());	
	    		}
	    		break;
	    	case XmlPullParser.END_TAG:
	    		if (parser.getName().equals("ad") && map !=null) {
	    			adsList.add(map);
	    		}
	    		break;
	    	}
	    	eventCode = parser.next();
	  }
	    
	  // order the ads by ascending "position" (selection sort)
	  List<Map<String,Object>> orderPicturesList = new ArrayList<Map<String,Object>>();
	  if (adsList.size()>0){
		  // For zero ads this branch is skipped and "ads" maps to an empty list.
		  Map<String,Object>[] pictureMaps = new HashMap[adsList.size()];
		  if (adsList.size()>1){
			  int i = 0,j = 0,k = 0;
			  for (i=0;i<adsList.size();i++){
				  pictureMaps[i]=adsList.get(i);
			  }
	    	
			  // Selection sort: each pass finds the smallest remaining position and swaps it to
			  // index i. With positions [3,1,2], pass 0 swaps 3 and 1 to give [1,3,2], and pass 1
			  // swaps 3 and 2 to give [1,2,3]. The sort is not stable, so ads with equal positions
			  // may change order.
			  for (i=0;i<=pictureMaps.length-2;i++){
	    		k=i;
	    		for (j=i+1;j<=pictureMaps.length-1;j++){
	    			// Every ad needs a position that parses as an integer; a missing one throws
	    			// NullPointerException and a non-numeric one throws NumberFormatException.
	    			if (Integer.valueOf(pictureMaps[j].get("position").toString()) < Integer.valueOf(pictureMaps[k].get("position").toString())){
	    				k=j;
	    			}
	    			}
	    		if (k!=i){
	    			Map<String,Object> tempMap= pictureMaps[i];
	    			pictureMaps[i]=pictureMaps[k];
	    			pictureMaps[k]=tempMap;
	    		}
	    	}
			  for (i=0;i<pictureMaps.length;i++){
				  orderPicturesList.add(pictureMaps[i]);
	    	}	
	        
		  } else if (adsList.size()==1){
			  // A single ad needs no sorting, so the parsed list is returned as is, without its
			  // position being checked.
			  orderPicturesList = adsList;
	       }
	  }
	  
	  ads.put("ads", orderPicturesList);
	  return ads;
  }
}
