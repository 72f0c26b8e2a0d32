/*
 * Provides one shared entry point for turning XML input streams into maps. Each method hands the
 * stream to a single protocol class's singleton parser and returns that parser's map unchanged.
 * XmlPullParserException and IOException from the parser pass straight through to the caller.
 */
package com.lz.activity.langfang.app.entry.factory;

import com.lz.activity.langfang.core.procotol.AdsProtocol;
import com.lz.activity.langfang.core.procotol.HotWordsProtocol;
import com.lz.activity.langfang.core.procotol.LoadArticleDetailProtocol;
import com.lz.activity.langfang.core.procotol.LoadHomeActionProtocol;
import com.lz.activity.langfang.core.procotol.LoadSecondHomeActionProtocol;
import com.lz.activity.langfang.core.procotol.PreviewXMLProtocol;
import com.lz.activity.langfang.core.procotol.SearchArticleProtocol;
import com.lz.activity.langfang.core.procotol.SearchPlateActionProtocol;
import com.lz.activity.langfang.core.procotol.SearchRegionActionProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class ParseFactory {
	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static ParseFactory instance = new ParseFactory();

	private ParseFactory() {

	}

	public static ParseFactory getInstance() {
		return instance;
	}

	/**
	 * The paper stream is parsed by the home-action protocol, so its map keys are whatever that
	 * protocol produces.
	 */
	public Map<String, Object> parsePaperIS(InputStream is)
			throws XmlPullParserException, IOException {
		return LoadHomeActionProtocol.getInstance().parse(is);
	}


	/**
	 * Default-plate data is parsed by the second-home protocol.
	 */
	public Map<String, Object> parseDefaultPlateIS(InputStream is)
			throws XmlPullParserException, IOException {
		return LoadSecondHomeActionProtocol.getInstance().parse(is);
	}

    public Map<String, Object> parsePlateIS(InputStream is)
            throws XmlPullParserException, IOException {
        return SearchPlateActionProtocol.getInstance().parse(is);
    }
    public Map<String, Object> parseHotRegionIS(InputStream is)
            throws XmlPullParserException, IOException {
        return SearchRegionActionProtocol.getInstance().parse(is);
    }
    public Map<String,Object> parsePreviewIS(InputStream is)
            throws XmlPullParserException, IOException{
        return PreviewXMLProtocol.getInstance().parse(is);
    }
    public Map<String,Object> parseUserSearchIS(InputStream is)
            throws XmlPullParserException, IOException{
        return SearchArticleProtocol.getInstance().parse(is);
    }

    public Map<String,Object> parseArticleDetailIS(InputStream is)
            throws XmlPullParserException, IOException{
        return LoadArticleDetailProtocol.getInstance().parse(is);
    }

    /**
     * Ads picture data goes to AdsProtocol, and hot words (below) go to HotWordsProtocol.
     */
    public Map<String,Object> parserAdsPictureIs(InputStream is)
            throws XmlPullParserException, IOException{
        return AdsProtocol.getInstance().parse(is);
    }

	   public Map<String,Object> parserHotWordIs(InputStream is)
	            throws XmlPullParserException, IOException{
	        return HotWordsProtocol.getInstance().parse(is);
	    }
}
