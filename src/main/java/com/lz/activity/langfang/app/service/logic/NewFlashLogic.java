/*
 * Loads one page of a paper's news flashes. The connection manager comes from InstanceFactory, or
 * is created and registered when absent. The URL is built from AppNet's linked base, the news
 * flash template and the params. NewFlashActionProtocol parses the reply into a map.
 */
package com.lz.activity.langfang.app.service.logic;

import android.content.Context;

import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.procotol.NewFlashActionProtocol;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 快讯列表: one page of a paper's news flashes (params: product id, topic id, start, length) from
 * getNewsFlash, as parsed by NewFlashActionProtocol ("items"); null when the request fails.
 */
public class NewFlashLogic implements IServiceLogic {

	private static NewFlashLogic instance = new NewFlashLogic();

	private NewFlashLogic() {
	}

	public static NewFlashLogic getInstance() {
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
			// Params are passed in the caller's order, so they must match the template's order:
			// product id, topic id, start, length. Swapping start and length would ask for the
			// wrong page.
			String url = Helpers.combinaStr(AppNet.getLinkedNet() + RequestURLProvider.NEW_FLASH, (List) params);
			InputStream in = handler.sendRequest(url);
			datas = NewFlashActionProtocol.getInstance().parse(in);
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Null covers every exception. An empty page still comes back as whatever map the
			// protocol builds, so null and empty mean different things.
			datas = null;
		}
		return datas;
	}
}
