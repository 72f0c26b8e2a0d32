/*
 * Fetches an article's body from a full URL supplied by the caller and parses it through
 * ParseFactory. Unlike the template-based requests, nothing is prepended or filled in:
 * params.get(0) is sent as it stands. The connection manager is taken from InstanceFactory, or
 * created and registered there when absent.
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
 * 文章正文: the text of a paper article (params: its url, from a search result) as parsed by
 * LoadArticleDetailProtocol ("content"); null when the request fails.
 */
public class LoadArticleDetailServiceLogic extends AbstractServiceLogic {

	private static LoadArticleDetailServiceLogic instance = new LoadArticleDetailServiceLogic();

	private LoadArticleDetailServiceLogic() {
	}

	public static LoadArticleDetailServiceLogic getInstance() {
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
			// toString() lets a first param that is not a String be used by its string form. An
			// empty params list throws IndexOutOfBoundsException here, which the catch turns into
			// null.
			InputStream in = handler.sendRequest(params.get(0).toString());
			datas = ParseFactory.getInstance().parseArticleDetailIS(in);
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Null stands for every failure, whether in sending, parsing or closing.
			datas = null;
		}
		return datas;
	}
}
