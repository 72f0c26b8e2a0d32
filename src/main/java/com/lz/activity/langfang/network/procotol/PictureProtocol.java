/*
 * Reads journal XML into a list of PictureItem objects, filling id, title and createTime, and
 * returns it in a map under the key journals. parse runs through the pull-parser events on one
 * shared instance from getInstance. A journals start tag creates the list, each journal start tag
 * creates a new item, and each journal end tag appends that item. Parse and I/O errors are printed
 * and turn the result into null, while a null input gives an empty map.
 */
package com.lz.activity.langfang.network.procotol;

import com.lz.activity.langfang.database.bean.PictureItem;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PictureProtocol implements Protocol
{
	private PictureProtocol()
	{
	}
	private static PictureProtocol instance=new PictureProtocol();
	public static PictureProtocol getInstance()
	{
		return instance;
	}
	@Override
	public Map<String, Object> parse(String in)
	{
		Map<String, Object> datas = new HashMap<String, Object>();
		if (in != null) {
			PictureItem pictureItem = null;
			List<PictureItem> pictureItems = null;
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(new StringReader(in));
				int eventCode = parser.getEventType();
				while (eventCode != XmlPullParser.END_DOCUMENT) {
					switch (eventCode) {
					case XmlPullParser.START_TAG:
						String startTag = parser.getName();
						if("journals".equals(startTag))
						{
							pictureItems = new ArrayList<PictureItem>();
							// Each break ends the switch for this event, so only the first
							// matching tag name is handled.
							break;
						}
						if("journal".equals(parser.getName()))
						{
							pictureItem = new PictureItem();
							break;
						}
						if("id".equals(parser.getName()))
						{
							pictureItem.setId(parser.nextText());
							break;
						}
						if("title".equals(parser.getName()))
						{
							pictureItem.setTitle(parser.nextText());
							break;
						}
						if("createTime".equals(parser.getName()))
						{
							pictureItem.setCreateTime(parser.nextText());
							break;
						}
						if("thumbnail".equals(parser.getName()))
						{
						}
						break;
					case XmlPullParser.END_TAG:
						String endParser = parser.getName();
						if("journal".equals(endParser))
						{
							pictureItems.add(pictureItem);
						}
						break;
					}
					eventCode = parser.next();
				}
				// Reached only after the whole document is read; if no journals tag appeared, the
				// stored value is null.
				datas.put("journals", pictureItems);
				return datas;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			datas = null;
		}
		return datas;
	}
	
}
