/*
 * Sends a request to the URL given as the only execute argument, reads the XML reply with a pull
 * parser, and keeps only the text of the resCode and resDesc elements. Both values go into a map
 * that is handed to the listener on the UI thread; any IO, parse or connection error produces null
 * instead.
 */
package com.lz.activity.langfang.app.entry.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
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

public class LoadEditTask extends AsyncTask<String, Void, Map<String, String>> {

	Message message = new Message();
	DataDownloadListener dataDownloadListener;
	Context context;

	public LoadEditTask(Context context) {
		this.context = context;
	}

	@Override
	protected Map<String, String> doInBackground(String... params) {
		InputStream in;
		try {
			ConnectionHandler connectionHandler = DefaultConnectionManager
					.getInstance().getConnectionHandler();
			Logger.debug("params[0]:" + params[0]);
			in = connectionHandler.sendRequest(params[0]);
			XmlPullParser parser;
			parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			// Walks every event up to END_DOCUMENT; if a tag appears twice, the last value wins,
			// and a missing tag leaves its key mapped to null.
			int eventCode = parser.getEventType();
			String resCode = null;
			String resDesc = null;
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if ("resCode".equals(tagName)) {
						resCode = parser.nextText();
					}
					if ("resDesc".equals(tagName)) {
						resDesc = parser.nextText();
					}

				}
				eventCode = parser.next();
			}
			Logger.debug("resDesc:" + resDesc);
			Map<String, String> map = new HashMap<String, String>();
			map.put("resCode", resCode);
			map.put("resDesc", resDesc);
			return map;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (ConnectionException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Map<String, String> result) {
		// setDataDownloadListener must be called before the task finishes, and the listener must
		// accept null, which is what arrives when the request or the parsing failed.
		dataDownloadListener.dataDownloadedSuccessfully(result);
		super.onPostExecute(result);
	}

	/**
	 * Receives the resCode/resDesc map, or null on failure.
	 */
	public interface DataDownloadListener {
		void dataDownloadedSuccessfully(Map<String, String> data);
	}

	public void setDataDownloadListener(
			DataDownloadListener dataDownloadListener) {
		this.dataDownloadListener = dataDownloadListener;
	}

}
