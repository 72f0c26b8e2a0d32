package com.lz.activity.langfang.core.procotol;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 协议解析接口: reads a server reply and gives the structure its callers read; each parser picks
 * its own concrete return type.
 */
public interface Protocol {

	/**
	 * An implementation may narrow the return type, as LoadFlashDetailProtocol does with
	 * FlashArticle.
	 */
	public Object parse(InputStream in) throws XmlPullParserException, IOException;
}
