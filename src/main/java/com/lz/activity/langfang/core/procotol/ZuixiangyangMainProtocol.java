/*
 * Reads a page of videos: the videos start tag creates the list, each video element becomes a
 * ZuixiangYangVideo with id, title and thumbnail as text, and its end tag appends it. The videos
 * key is always put but holds null when the reply has no videos element.
 */
package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import com.lz.activity.langfang.core.db.bean.ZuixiangYangVideo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 视频列表 (queryVideosAction): the videos of a page under "videos"; thumbnails are paths on the
 * client server.
 * <pre>{@code
 * <videos>
 *   <video><id>5</id><title>...</title><thumbnail>/upload/video/5.jpg</thumbnail></video>
 * </videos>
 * }</pre>
 */
public class ZuixiangyangMainProtocol implements Protocol {

	private static ZuixiangyangMainProtocol instance = new ZuixiangyangMainProtocol();

	private ZuixiangyangMainProtocol() {
	}

	public static ZuixiangyangMainProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
		Map<String, Object> datas = new HashMap<String, Object>();
		List<ZuixiangYangVideo> videos = null;
		ZuixiangYangVideo video = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				if ("videos".equals(name)) {
					videos = new ArrayList<ZuixiangYangVideo>();
				} else if ("video".equals(name)) {
					video = new ZuixiangYangVideo();
				} else if (video != null) {
					if ("id".equals(name)) {
						video.setId(parser.nextText());
					} else if ("title".equals(name)) {
						video.setTitle(parser.nextText());
					} else if ("thumbnail".equals(name)) {
						video.setThumbnail(parser.nextText());
					}
				}
			} else if (eventType == XmlPullParser.END_TAG && "video".equals(name) && videos != null) {
				// A video is added only once the list exists, and the cursor is then cleared so
				// stray fields after it are ignored.
				videos.add(video);
				video = null;
			}
			eventType = parser.next();
		}
		datas.put("videos", videos);
		return datas;
	}
}
