/*
 * Parses an XML stream of NewMedium records with a pull parser and returns them in a map under the
 * key "newMedium". Each <NewMedium> start tag begins a new record, child tags copy their text into
 * its fields, and the closing tag appends it to the list created at <list>. The list goes into the
 * map when </list> is reached. The returned map is the instance field, so repeated calls on one
 * instance write to and return the same map. A null stream yields an empty map, and a parse or I/O
 * failure yields null.
 */
package com.lz.activity.langfang.core.procotol;

import android.content.Context;
import android.util.Xml;

import com.lz.activity.langfang.app.service.NewMedium;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewMediumProtocol implements com.lz.activity.langfang.core.procotol.Protocol {
	Context context;

	/**
	 * 构造函数赋值context
	 */
	public NewMediumProtocol(Context context) {
		this.context = context;
	}

	/**
	 * Shared across every parse call on this instance; a later parse overwrites the "newMedium"
	 * entry instead of starting a fresh map.
	 */
	Map<String, Object> map = new HashMap<String, Object>();

	@Override
	public Map<String, Object> parse(InputStream is)
			throws XmlPullParserException, IOException {
		Map<String, Object> datas = new HashMap<String, Object>();

		if (is != null) {
			// 2.数据解析
			XmlPullParser xmlParser = Xml.newPullParser();
			xmlParser.setInput(is, "utf-8");
			// 3.数据获取
			int eventCode = xmlParser.getEventType();

			NewMedium newMedium = null;
			List<NewMedium> newMediums = null;
			try {
				while (eventCode != XmlPullParser.END_DOCUMENT) {
					switch (eventCode) {
					case XmlPullParser.START_TAG:

						String startName = xmlParser.getName();
						if ("list".equals(startName)) {
							newMediums = new ArrayList<NewMedium>();
						} else if ("NewMedium".equals(startName)) {
							newMedium = new NewMedium();
							// Breaking here skips the field chain for the record tag itself; its
							// child tags reach the chain on later events because newMedium is then
							// non-null.
							break;
						}

						// Child tags seen before the first <NewMedium> are ignored, because
						// newMedium is still null.
						if (newMedium != null) {
							if ("version".equals(startName)) {
								newMedium.version = xmlParser.nextText();
							} else if ("imagePath".equals(startName)) {
								newMedium.imagePath = xmlParser.nextText();
							} else if ("name".equals(startName)) { // 泛社名
								newMedium.name = xmlParser.nextText();
							} else if ("url".equals(startName)) { // 泛社地址
								newMedium.url = xmlParser.nextText();
							} else if ("type".equals(startName)) {
								newMedium.type = xmlParser.nextText();
							} else if ("thumbNail".equals(startName)) { // 泛社智媒缩略图地址
								newMedium.thumbNail = xmlParser.nextText();
							}
						}
						break;

					case XmlPullParser.END_TAG:

						String endName = xmlParser.getName();
						if ("NewMedium".equals(endName)) {
							// Requires that <list> opened before any record closes, since
							// newMediums is only created there.
							newMediums.add(newMedium);
						} else if ("list".equals(endName)){
							map.put("newMedium", newMediums);
						}
						break;
					default:
						break;
					}
					eventCode = xmlParser.next();
				}
				// datas is replaced by the shared map, so the fresh HashMap created at the top is
				// returned only when is is null.
				datas = map;
				return datas;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached only after a caught parse or I/O error, so callers can tell failure (null)
			// from a null stream (empty map).
			return null;
		}

		return datas;
	}

}
