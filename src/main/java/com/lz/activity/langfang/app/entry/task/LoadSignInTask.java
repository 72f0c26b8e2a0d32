/*
 * Sends one request and pulls the sign-in reply out of the returned XML. It reads the resCode,
 * resDesc and ArrivedDays elements into a map and hands that map to a listener on the UI thread.
 * The listener must be set with setDataDownloadListener before the task finishes, because
 * onPostExecute calls it unconditionally.
 */
package com.lz.activity.langfang.app.entry.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Xml;

import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoadSignInTask extends AsyncTask<String, Void, Map<String, String>> {

	/**
	 * Receives the parsed reply, or null when the request or parsing failed.
	 */
	public static interface DataDownloadListener {
		void dataDownloadedSuccessfully(Map<String, String> s);
	}

	DataDownloadListener dataDownloadListener;
	Context context;

	public LoadSignInTask(Context context) {
		this.context = context;
	}

	@Override
	protected Map<String, String> doInBackground(String... params) {
		try {
			ConnectionHandler handler = DefaultConnectionManager.getInstance().getConnectionHandler();
			Logger.debug("params[0]:" + params[0]);
			// params[0] is the full request address passed to the connection handler.
			InputStream in = handler.sendRequest(params[0]);

			XmlPullParser parser = Xml.newPullParser(); // 得到一个xml的解析器
			parser.setInput(in, "utf-8");
			String resCode = null;
			String resDesc = null;
			String ArrivedDays = null;
			int eventType = parser.getEventType();
			// Walks every parse event up to the end of the document; nextText reads an element's
			// text, and if a tag repeats, its last value wins.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tagName = parser.getName(); // 获取标签的名字
					if ("resCode".equals(tagName)) {
						resCode = parser.nextText();
					}
					if ("resDesc".equals(tagName)) {
						resDesc = parser.nextText();
					}
					if ("ArrivedDays".equals(tagName)) {
						ArrivedDays = parser.nextText();
					}
				}
				eventType = parser.next(); // 进入下一个元素并触发相应事件
			}

			Logger.debug("resDesc:" + resDesc);
			// The map always holds all three keys; a tag missing from the reply leaves its value
			// null.
			Map<String, String> map = new HashMap<String, String>();
			map.put("resCode", resCode);
			map.put("resDesc", resDesc);
			map.put("ArrivedDays", ArrivedDays);
			return map;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (ConnectionException e) {
			e.printStackTrace();
		}

		// Reached after any of the caught failures, so the listener receives null.
		return null;
	}

	@Override
	protected void onPostExecute(Map<String, String> result) {
		dataDownloadListener.dataDownloadedSuccessfully(result);
		super.onPostExecute(result);
	}

	public void setDataDownloadListener(DataDownloadListener dataDownloadListener) {
		this.dataDownloadListener = dataDownloadListener;
	}

}
