/*
 * Reads an XML stream describing a region, its shadeContent details and its associateContent list
 * into one map with the keys mapRegion, mapShadeContent and listAssociateContent. parse1 is the
 * working entry point: it creates the outer map at the START_DOCUMENT event and fills the inner
 * maps and the list as start tags arrive. Each part is stored under its key when its end tag
 * closes. The String parse required by Protocol returns null. Parse and I/O errors propagate to
 * the caller.
 */
package com.lz.activity.langfang.network.procotol;

import com.lz.activity.langfang.database.bean.AssociateContent;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 功能简述：搜索返回的结果解析
 */
public class SearchRegionActionProtocol implements Protocol{

    private SearchRegionActionProtocol(){}
    private static SearchRegionActionProtocol instance=new SearchRegionActionProtocol();
    public static SearchRegionActionProtocol getInstance()
    {
        return instance;
    }

    /**
     * The stream is decoded as UTF-8 and read through to END_DOCUMENT; the outer map exists from
     * the START_DOCUMENT event onward.
     */
    public Map<String, Object> parse1(FileInputStream in) throws XmlPullParserException, IOException {
        Map<String,Object> mapRegionAll=null;
        Map<String,String> mapRegion= null;
        List<AssociateContent> listAssociateContent=null;
        AssociateContent associateContent=null;
        Map<String,String> mapShadeContent=null;

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(in, "UTF-8");

            int eventCode = parser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        // The map returned is created here; every later put goes into it, so the
                        // END_TAG handlers depend on this event having come first.
                        mapRegionAll=new HashMap<String, Object>();
                        break;
                    case XmlPullParser.START_TAG:
                        if("region".equals(parser.getName()))
                        {
                            // Each region start tag replaces the field map, so fields are written
                            // into the most recently opened region.
                            mapRegion=new HashMap<String, String>();
                        }else if ("region_id".equals(parser.getName())) {
                            // Region fields are stored as raw strings under the same names as
                            // their tags, with no number or date conversion.
                            mapRegion.put("region_id", parser.nextText());
                        }
                        else if ("region_height".equals(parser.getName())) {
                            mapRegion.put("region_height", parser.nextText());
                        }
                        else if ("region_width".equals(parser.getName())) {
                            mapRegion.put("region_width", parser.nextText());
                        }
                        else if ("region_startX".equals(parser.getName())) {
                            mapRegion.put("region_startX", parser.nextText());
                        }
                        else if ("region_startY".equals(parser.getName())) {
                            mapRegion.put("region_startY", parser.nextText());
                        }
                        else if ("region_title".equals(parser.getName())) {
                            mapRegion.put("region_title", parser.nextText());
                        }
                        else if ("associateType".equals(parser.getName())) {
                            mapRegion.put("associateType", parser.nextText());
                        }
                        else if ("region_startDate".equals(parser.getName())) {
                            mapRegion.put("region_startDate", parser.nextText());
                        }else if ("region_endDate".equals(parser.getName())) {
                            mapRegion.put("region_endDate", parser.nextText());
                        }
                        //解析图形不规则参数区域
                        if("shadeContent".equals(parser.getName()))
                        {
                            // Shade child tags are recorded only after a shadeContent tag has
                            // opened; before that mapShadeContent is null and the inner branch is
                            // skipped. This check is a separate if, not part of the region chain,
                            // so it runs for every start tag.
                            mapShadeContent=new HashMap<String, String>();
                        }
                        else if(mapShadeContent!=null)
                        {
                        	if ("shadeContent_id".equals(parser.getName())) {
                        		mapShadeContent.put("shadeContent_id", parser.nextText());
                        	}
                        	else if ("shadeContent_isupload".equals(parser.getName())) {
                        		mapShadeContent.put("shadeContent_isupload", parser.nextText());
                        	}
                        	else if ("shadeContent_content".equals(parser.getName())) {
                        		mapShadeContent.put("shadeContent_content", parser.nextText());
                        	}
                        	else if ("shadeContent_type".equals(parser.getName())) {
                        		mapShadeContent.put("shadeContent_type", parser.nextText());
                        	}
                        }
                        //解析图形不规则关联的内容详细信息
                        if("associateContents".equals(parser.getName()))
                        {
                            // Same pattern for associated content: the list exists only after an
                            // associateContents tag, and child fields are read only once an
                            // associateContent object exists.
                            listAssociateContent=new ArrayList<AssociateContent>();
                        }
                        if(listAssociateContent!=null)
                        {
                            if("associateContent".equals(parser.getName()))
                            {
                                associateContent=new AssociateContent();
                                // Leaves the switch at once, since a freshly created
                                // associateContent has no fields to read from its own tag.
                                break;
                            }
                            else if(associateContent!=null)
                            {
                                if("associateContent_id".equals(parser.getName()))
                                {
                                    associateContent.setAssociateContent_id(parser.nextText());
                                }
                                else if("associateContent_name".equals(parser.getName()))
                                {
                                    associateContent.setAssociateContent_name(parser.nextText());
                                }
                                else if("associateContent_path".equals(parser.getName()))
                                {
                                    associateContent.setAssociateContent_path(parser.nextText());
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if("associateContent".equals(parser.getName()))
                        {
                            // Each associateContent end tag appends the current object; three
                            // associateContent elements give a list of three.
                            listAssociateContent.add(associateContent);
                        }
                        else if("associateContents".equals(parser.getName()))
                        {
                            mapRegionAll.put("listAssociateContent", listAssociateContent);
                        }
                        else if("region".equals(parser.getName()))
                        {
                            // put replaces any earlier value, so if the stream holds two regions,
                            // only the second one's map is returned under mapRegion.
                            mapRegionAll.put("mapRegion", mapRegion);
                        }else if("shadeContent".equals(parser.getName()))
                        {
                            mapRegionAll.put("mapShadeContent", mapShadeContent);
                        }
                    default:
                        break;
                }
                eventCode = parser.next();
            }


        return mapRegionAll;
    }

	@Override
	public Object parse(String in) throws XmlPullParserException, IOException,
			ParseException {
		// Returns null for every input; the region data comes only from parse1.
		return null;
	}

}
