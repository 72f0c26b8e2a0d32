/*
 * Runs a search whose complete URL the caller supplies, and parses the reply with ParseFactory's
 * user search parser. No base address or template is added here: params.get(0) is sent unchanged.
 * The connection manager comes from InstanceFactory or is created and registered there.
 */
package com.lz.activity.langfang.app.service.logic;

import android.content.Context;

import com.lz.activity.langfang.app.entry.factory.ParseFactory;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果: the search (params: the whole toSearch url) as parsed by SearchArticleProtocol
 * ("result"); null when the request fails.
 */
public class SearchResultServiceLogic extends AbstractServiceLogic {

	private static SearchResultServiceLogic instance = new SearchResultServiceLogic();

	private SearchResultServiceLogic() {
	}

	public static SearchResultServiceLogic getInstance() {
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
			// The caller must build and encode the whole query. An empty params list throws here
			// and ends as null.
			InputStream in = handler.sendRequest(params.get(0).toString());
			datas = ParseFactory.getInstance().parseUserSearchIS(in);
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Null marks any failed search.
			datas = null;
		}
		return datas;
	}
}
