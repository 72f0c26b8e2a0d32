/*
 * Requests the news channel titles and returns them as a map parsed by
 * NewsChannelGetTitlesProtocol. Unlike the item-detail logic, it sends the request through the
 * shared ConnectionHandler instead of opening its own HTTP connection, and it passes the whole
 * param list unchanged into the title URL template.
 */
package com.lz.activity.langfang.app.service.logic;

import android.content.Context;

import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.procotol.NewsChannelGetTitlesProtocol;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务逻辑
 * 
 */
public class NewsChannelGetTitleLogic implements IServiceLogic {
	private NewsChannelGetTitleLogic() {
	}

	private static NewsChannelGetTitleLogic instance = new NewsChannelGetTitleLogic();

	public static NewsChannelGetTitleLogic getInstance() {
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
		ConnectionHandler connectionHandler = connectionManager.getConnectionHandler();

		try{
			// Every entry of param goes into the template in order. The raw cast to List means
			// element types are not checked at this point.
			String url = Helpers.combinaStr(
					ServerURLProvider.CHANNELNEWS_SERVER +  RequestURLProvider.GET_NEW_CHANNELTITLES, (List)param);
			Logger.info(this.getClass().getName() + url);
			// A null stream skips parsing and leaves dataMap null. Callers can therefore get null,
			// an empty map after an exception, or the parsed map.
			InputStream in = connectionHandler.sendRequest(url);
			if(in != null) {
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
