/*
 * Parses an XML feed of live broadcasts into Live objects with a pull parser, walking the events
 * once. The start of the document creates the list, and each broadcastLive start tag opens a new
 * Live. Known child tags fill its fields from their text, and the matching end tag adds it to the
 * list. The singleton instance holds no state, since parse is static.
 */
package com.lz.activity.langfang.app.entry.task;

import android.util.Xml;

import com.lz.activity.langfang.core.db.bean.Live;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class LiveProtocol {
	private static LiveProtocol instance = new LiveProtocol();

	private LiveProtocol() {

	}

	public static LiveProtocol getInstance() {
		return instance;
	}

	public static List<Live> parse(InputStream inputStream) {
		List<Live> lives=null;
        XmlPullParser xmlPullParser=Xml.newPullParser();
        Live live=null;
		try {
			xmlPullParser.setInput(inputStream,"UTF-8");
			 int event =xmlPullParser.getEventType();
			 
			 while(event!=XmlPullParser.END_DOCUMENT){
				  switch (event)
			        {
			        case XmlPullParser.START_DOCUMENT:
			        	lives= new ArrayList<Live>();
			        	break;
			        case XmlPullParser.START_TAG:
			        	if (xmlPullParser.getName().equals("broadcastLive")) { 
			        		live=new Live(); 
			        	}
		        	    // A field tag seen outside any broadcastLive element meets a null live and
		        	    // throws, and the catch turns that into a null result.
		        	    if ("name".equals(xmlPullParser.getName())) {
		        		  live.setName(xmlPullParser.nextText()); 
		        	    }	
		        	    if ("thumbnail".equals(xmlPullParser.getName())) {
		        		  live.setThumbnail(xmlPullParser.nextText()); 
		        	    }
		        	    if ("url".equals(xmlPullParser.getName())) {
			        		  live.setUrl(xmlPullParser.nextText()); 
			        	}
		        	    if ("userId".equals(xmlPullParser.getName())) {
			        		  live.setUserId(xmlPullParser.nextText()); 
			        	}
		        	    if ("status".equals(xmlPullParser.getName())) {
			        		  live.setStatus(xmlPullParser.nextText());
			        	}
		        	    if ("createTime".equals(xmlPullParser.getName())) {
			        		  live.setCreateTime(xmlPullParser.nextText()); ;
			        	}
		        	    if ("updateTime".equals(xmlPullParser.getName())) {
			        		  live.setUpdateTime(xmlPullParser.nextText());
			        	}
		        	    if ("ori_thumbnail".equals(xmlPullParser.getName())) {
			        		  live.setOriThumbnail(xmlPullParser.nextText());
			        	}
			        	break;
			        case XmlPullParser.END_TAG:
			        	// Only a Live that is still open gets added; it is then cleared so the
			        	// next element starts fresh.
			        	if (xmlPullParser.getName().equalsIgnoreCase("broadcastLive"))
			              {
			        		if(live!=null) 
			        		 {
			        		  lives.add(live);  
			        		  live = null;
			        		 }
			              } 
			         	break;
			        }
				  event =xmlPullParser.next();	 
			 }
			 if(inputStream!=null){
				 inputStream.close();
			 }
			 
		} catch (Exception e) {
			// Any failure discards the partial list and returns null; the input stream is closed
			// only on the successful path.
			lives=null;
			e.printStackTrace();
		}
		return lives;
	}
}
