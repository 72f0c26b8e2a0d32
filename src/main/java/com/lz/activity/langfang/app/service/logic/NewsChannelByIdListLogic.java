/*
 * Sends a channel news request whose path the caller has already built, by appending it directly
 * to the CHANNELNEWS_SERVER base. The shared connection manager comes from InstanceFactory or is
 * created and registered there. The URL is logged and sent, and the reply stream is parsed by
 * NewsChannelGetNewsSetProtocol. Only this request checks for a missing stream before parsing.
 */
package com.lz.activity.langfang.app.service.logic;

import android.content.Context;

import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.procotol.NewsChannelGetNewsSetProtocol;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 频道新闻列表: params[0] is a request path of the news server (a channel's list, refresh or
 * more, its ads, or one pushed article), asked under CHANNELNEWS_SERVER and parsed by
 * NewsChannelGetNewsSetProtocol ("newChannelNewsSet", "newChannelNewsSet_Top"). Null when the
 * request fails.
 */
public class NewsChannelByIdListLogic implements IServiceLogic {

	private static NewsChannelByIdListLogic instance = new NewsChannelByIdListLogic();

	private NewsChannelByIdListLogic() {
	}

	public static NewsChannelByIdListLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> params) {
		ConnectionManager connectionManager = (ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		if (connectionManager == null) {
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		ConnectionHandler handler = connectionManager.getConnectionHandler();
		Map<String, Object> datas = null;
		try {
			// Plain concatenation, with no template filling or encoding. params.get(0) must
			// therefore already be a complete path and query relative to the server base.
			String url = ServerURLProvider.CHANNELNEWS_SERVER + params.get(0);
			// The class name is logged directly followed by the URL, with no separator between
			// them.
			Logger.info(this.getClass().getName() + url);
			InputStream in = handler.sendRequest(url);
			// A null stream skips parsing and leaves the result null, the same as a failed
			// request.
			if (in != null) {
				datas = NewsChannelGetNewsSetProtocol.getInstance().parse(in);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Null for any exception, so callers cannot tell a network failure from a parse
			// failure.
			datas = null;
		}
		return datas;
	}
}
