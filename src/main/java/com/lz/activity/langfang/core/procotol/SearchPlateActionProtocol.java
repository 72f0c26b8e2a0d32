package com.lz.activity.langfang.core.procotol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 版面查询接口 (searchPlateAction): the volumes and plates of a paper's issue. The reply has the
 * same form as the second home page's, so it is read by {@link LoadSecondHomeActionProtocol} and
 * gives the same keys: listSubject, listVolumel, listPlates, listRegionFiles, ttSize, fSize,
 * regionSrc.
 * <pre>{@code
 * <contact>
 *   <volumels><volumel><id>31</id><name>第2014-11-26期</name><publishDate>2014-11-26</publishDate></volumel></volumels>
 *   <plates>
 *     <plate><id>101</id><name>A01</name><path>http://.../A01.html</path><thumbnail>http://.../A01.png</thumbnail>
 *       <productName>廊坊日报</productName><isExistRegion>1</isExistRegion>
 *       <regions><region><id>7</id><left>10</left><top>20</top><width>300</width><height>200</height><path>http://.../7.html</path></region></regions>
 *       <articles><article><serialNo>1</serialNo><title>...</title></article></articles>
 *     </plate>
 *   </plates>
 *   <regionFiles><regionFile>http://.../7.html</regionFile></regionFiles>
 *   <totalSize>2048</totalSize><filesSize>2048</filesSize>
 *   <regionSrc>http://.../region_31.zip</regionSrc>
 * </contact>
 * }</pre>
 */
public class SearchPlateActionProtocol implements Protocol {

	/**
	 * Made once when the class loads. The private constructor keeps this the only instance.
	 */
	private static SearchPlateActionProtocol instance = new SearchPlateActionProtocol();

	private SearchPlateActionProtocol() {
	}

	public static SearchPlateActionProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
		// The reply has the same form as the second home page's, so that parser is reused as is.
		// Any change to LoadSecondHomeActionProtocol also changes what this protocol returns.
		return LoadSecondHomeActionProtocol.getInstance().parse(in);
	}
}
