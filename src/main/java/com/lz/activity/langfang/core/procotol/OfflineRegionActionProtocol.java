package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 离线热区数据: the hot regions of a downloaded plate, read from the xml file beside its offline
 * page (the plate's page path with "htm" made "xml", unpacked from the regionSrc zip).
 * Each regionInfo holds what {@link SearchRegionActionProtocol} reads online; the result maps
 * each region_id to that region's map (mapRegion, mapShadeContent, listAssociateContent).
 * <pre>{@code
 * <regions>
 *   <regionInfo>
 *     <region><region_id>7</region_id>...<associateType>text</associateType></region>
 *     <shadeContent>...</shadeContent>
 *     <associateContents><associateContent>...</associateContent></associateContents>
 *   </regionInfo>
 *   <regionInfo>...</regionInfo>
 * </regions>
 * }</pre>
 */
public class OfflineRegionActionProtocol implements Protocol {

	private static OfflineRegionActionProtocol instance = new OfflineRegionActionProtocol();

	private OfflineRegionActionProtocol() {
	}

	public static OfflineRegionActionProtocol getInstance() {
		return instance;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
		Map<String, Object> data = new HashMap<String, Object>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG && "regionInfo".equals(parser.getName())) {
				Map<String, Object> region = SearchRegionActionProtocol.getInstance().readRegion(parser, "regionInfo");
				Map<String, String> mapRegion = (Map<String, String>) region.get("mapRegion");
				if (mapRegion != null && mapRegion.get("region_id") != null) {
					data.put(mapRegion.get("region_id"), region);
				}
			}
			eventType = parser.next();
		}
		return data;
	}
}
