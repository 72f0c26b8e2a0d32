/*
 * Extracts upgrade message text from XML by joining the text of every item element in document
 * order. The input must not be null, and parse or I/O errors go to the caller.
 */
package com.lz.activity.langfang.network.procotol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 功能简述：升级相关消息描述
 */
public class UpgradeInfoActionProtocol implements Protocol{
	 private UpgradeInfoActionProtocol(){
		 
	 }
	 private static UpgradeInfoActionProtocol instance=new UpgradeInfoActionProtocol();
	 public static UpgradeInfoActionProtocol getInstance()
	 {
	    	return instance;
	    }
	@Override
	public String parse(String in) throws XmlPullParserException, IOException
	{
		 String messages="";
		 XmlPullParserFactory factory= XmlPullParserFactory.newInstance();
         XmlPullParser parser=factory.newPullParser();
         InputStream is=new ByteArrayInputStream(in.getBytes());
         parser.setInput(is, "utf-8");
         int eventCode=parser.getEventType();
         while(eventCode!=XmlPullParser.END_DOCUMENT)
         {
        	 switch(eventCode)
        	 {
        	 	case XmlPullParser.START_TAG:
        	 		if("item".equals(parser.getName()))
        	 		{
        	 			// Texts are appended with no separator, so items a and b give ab; a
        	 			// document without item tags returns an empty string.
        	 			messages+=parser.nextText();
        	 		}
        	 	 break;
        	 	default:
        	 		break;
        	 }
        	 eventCode=parser.next();
         }
         return messages;
	}
}
