/*
 * Fetches the paper channel titles from a fixed URL with no parameters and parses them with the
 * same NewsChannelGetTitlesProtocol used for news titles. It opens its own HttpURLConnection and
 * declares gb2312 in its request headers, where the news detail logic declares UTF-8. An exception
 * gives an empty map, and a null stream gives null.
 */
package com.lz.activity.langfang.app.service.logic;

import android.content.Context;

import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.procotol.NewsChannelGetTitlesProtocol;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务逻辑
 *
 */
public class PapersChannelGetTitleLogic implements IServiceLogic {
	private PapersChannelGetTitleLogic() {
	}

	private static PapersChannelGetTitleLogic instance = new PapersChannelGetTitleLogic();

	public static PapersChannelGetTitleLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> param) {
		Map<String, Object> dataMap = null;

		ConnectionManager connectionManager = (ConnectionManager)InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		if (connectionManager==null){
			connectionManager =DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		connectionManager.getConnectionHandler();

		try{
			// param is not read. The URL is always the channel news server base plus the paper
			// titles path.
			URL url = new URL(ServerURLProvider.CHANNELNEWS_SERVER + RequestURLProvider.GET_PAPER_CHANNELTITLES);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setRequestProperty("Content-Type", "text/html;charset=gb2312");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "gb2312");
			// getInputStream throws on an HTTP error status, and the catch below turns that into
			// an empty map.
			InputStream in = conn.getInputStream();
			if (in != null) {
				dataMap = NewsChannelGetTitlesProtocol.getInstance().parse(in);
				in.close();
			}
		}catch (Exception e) {
			dataMap = new HashMap<String, Object>();
			e.printStackTrace();
		}
		return dataMap;
	}
}
