/*
 * Turns a hot-region reply into a map of up to three parts by walking the pull parser's events
 * once. parse opens a UTF-8 parser and hands it to readRegion with no end tag, so the walk runs to
 * the end of the document. Start tags of the containers (region, shadeContent, associateContents,
 * associateContent) create their objects, and later field elements are stored only while the
 * matching object exists. End tags of the containers put the finished part into the result.
 * readRegion starts wherever the parser stands, so passing a closing tag name makes it read just
 * one block of a larger document.
 */
package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import com.lz.activity.langfang.database.bean.AssociateContent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 热区查询接口 (searchRegionAction, searchPreviewRegionAction): one hot region of a plate. Gives
 * "mapRegion" (region_* fields and associateType), "mapShadeContent" (shadeContent_* fields) and
 * "listAssociateContent"; a key is present only when its element was in the reply.
 * <pre>{@code
 * <regionInfo>
 *   <region><region_id>7</region_id><region_height>200</region_height><region_width>300</region_width>
 *     <region_startX>10</region_startX><region_startY>20</region_startY><region_title>...</region_title>
 *     <associateType>text</associateType><region_startDate>2014-11-26</region_startDate><region_endDate>2014-11-26</region_endDate></region>
 *   <shadeContent><shadeContent_id>7</shadeContent_id><shadeContent_isupload>0</shadeContent_isupload>
 *     <shadeContent_content>...</shadeContent_content><shadeContent_type>text</shadeContent_type></shadeContent>
 *   <associateContents><associateContent><associateContent_id>7</associateContent_id>
 *     <associateContent_name>...html</associateContent_name><associateContent_path>http://.../7.html</associateContent_path>
 *   </associateContent></associateContents>
 * </regionInfo>
 * }</pre>
 */
public class SearchRegionActionProtocol implements Protocol {

	private static SearchRegionActionProtocol instance = new SearchRegionActionProtocol();

	private SearchRegionActionProtocol() {
	}

	public static SearchRegionActionProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		// A null endTag never equals a tag name, so only END_DOCUMENT stops this walk.
		return readRegion(parser, null);
	}

	/**
	 * Reads region parts from the parser's position up to the end tag named endTag (or to the end
	 * of the document when endTag is null).
	 */
	Map<String, Object> readRegion(XmlPullParser parser, String endTag)
			throws XmlPullParserException, IOException {
		Map<String, Object> data = new HashMap<String, Object>();
		Map<String, String> mapRegion = null;
		Map<String, String> mapShadeContent = null;
		List<AssociateContent> listAssociateContent = null;
		AssociateContent associateContent = null;
		// Starts from the current event, which is START_DOCUMENT when called from parse.
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				if ("region".equals(name)) {
					mapRegion = new HashMap<String, String>();
				} else if ("shadeContent".equals(name)) {
					mapShadeContent = new HashMap<String, String>();
				} else if ("associateContents".equals(name)) {
					listAssociateContent = new ArrayList<AssociateContent>();
				} else if ("associateContent".equals(name)) {
					associateContent = new AssociateContent();
				} else if (associateContent != null && name.startsWith("associateContent_")) {
					if ("associateContent_id".equals(name)) {
						// nextText reads the text and leaves the parser on this field's end tag,
						// so the loop's next() moves past it and field end tags never reach the
						// END_TAG branch.
						associateContent.setAssociateContent_id(parser.nextText());
					} else if ("associateContent_name".equals(name)) {
						associateContent.setAssociateContent_name(parser.nextText());
					} else if ("associateContent_path".equals(name)) {
						associateContent.setAssociateContent_path(parser.nextText());
					}
				} else if (mapShadeContent != null && name.startsWith("shadeContent_")) {
					mapShadeContent.put(name, parser.nextText());
				} else if (mapRegion != null && (name.startsWith("region_") || "associateType".equals(name))) {
					mapRegion.put(name, parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Checked first, so the closing tag that ends the walk is not stored as a part
				// even when it is one of the container names.
				if (name.equals(endTag)) {
					break;
				} else if ("region".equals(name)) {
					data.put("mapRegion", mapRegion);
				} else if ("shadeContent".equals(name)) {
					data.put("mapShadeContent", mapShadeContent);
				} else if ("associateContent".equals(name) && listAssociateContent != null) {
					// An associateContent is listed only once an associateContents list exists;
					// clearing it afterwards makes the next one start fresh.
					listAssociateContent.add(associateContent);
					associateContent = null;
				} else if ("associateContents".equals(name)) {
					// The list is put when its closing tag is seen; for the sample it holds one
					// AssociateContent whose id is 7.
					data.put("listAssociateContent", listAssociateContent);
				}
			}
			eventType = parser.next();
		}
		return data;
	}
}
