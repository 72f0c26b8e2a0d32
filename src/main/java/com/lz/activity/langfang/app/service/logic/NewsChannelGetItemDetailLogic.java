/*
 * Fetches the detail of one news item from the channel news server and returns it as a map parsed
 * by NewsLifesProtocol. The shared instance takes an ArrayList param, pulls the request path out
 * of it, and builds the URL from the server base plus that path, with the remaining entries
 * filling the template. It reads the response over its own HttpURLConnection. Any exception yields
 * an empty map, and a null stream leaves the result null.
 */
package com.lz.activity.langfang.app.service.logic;

import android.content.Context;

import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.procotol.NewsLifesProtocol;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务逻辑
 * 
 */
public class NewsChannelGetItemDetailLogic implements IServiceLogic {

	private NewsChannelGetItemDetailLogic() {
	}

	private static NewsChannelGetItemDetailLogic instance = new NewsChannelGetItemDetailLogic();

	public static NewsChannelGetItemDetailLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> param) {
		Map<String, Object> dataMap = null;

		// Reuses the connection manager held by InstanceFactory, and registers the default one
		// there when the lookup returns null.
		ConnectionManager connectionManager = (ConnectionManager)InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		if (connectionManager==null){
			connectionManager =DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		connectionManager.getConnectionHandler();

		// Element 2 is the request path; elements 0 and 2 are dropped, the rest fill the URL placeholders
		ArrayList<String> aList = (ArrayList)param;
		// Index 2 is read and removed before index 0, because removing index 0 first would shift
		// the path to index 1. For example, [a, b, path, c] becomes [b, c]. The caller's list is
		// changed in place and must hold at least three entries.
		String url_messages = aList.get(2);
		aList.remove(2);
		aList.remove(0);

		try {
			URL url = new URL(Helpers.combinaStr(ServerURLProvider.CHANNELNEWS_SERVER + url_messages, aList));
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setRequestProperty("Content-Type", "text/html;charset=UTF-8");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			InputStream in = conn.getInputStream();
			if (in != null) {
				dataMap = NewsLifesProtocol.getInstance().parse(in);
				in.close();
			}

		} catch (Exception e) {
			// Any exception, including a malformed URL or an HTTP error status thrown by
			// getInputStream, is reported as an empty map rather than null.
			dataMap = new HashMap<String, Object>();
			e.printStackTrace();
		}
		return dataMap;
	}
}
