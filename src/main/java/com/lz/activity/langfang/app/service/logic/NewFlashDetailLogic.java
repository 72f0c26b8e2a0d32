/*
 * Loads one news flash by id. The shared connection manager is fetched from InstanceFactory, or
 * created and registered there. The request URL joins the currently linked network base from
 * AppNet with the detail template and the params. LoadFlashDetailProtocol.parseMap then turns the
 * reply into a field map for the caller.
 */
package com.lz.activity.langfang.app.service.logic;

import android.content.Context;

import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.procotol.LoadFlashDetailProtocol;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 快讯详情: one news flash (params: its id) from getNewsFlashById, its fields by name ("title",
 * "contents", "image", "date", ...) as LoadFlashDetailProtocol reads them; null when the request
 * fails.
 */
public class NewFlashDetailLogic implements IServiceLogic {

	private static NewFlashDetailLogic instance = new NewFlashDetailLogic();

	private NewFlashDetailLogic() {
	}

	public static NewFlashDetailLogic getInstance() {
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
			// The base is read from AppNet.getLinkedNet() at call time, so the same params go to
			// whichever server is linked when the request runs.
			String url = Helpers.combinaStr(AppNet.getLinkedNet() + RequestURLProvider.NEW_FLASH_DETAIL, (List) params);
			InputStream in = handler.sendRequest(url);
			datas = LoadFlashDetailProtocol.getInstance().parseMap(in);
			// Closing comes only after the parser has read the stream; closing earlier would leave
			// the parser nothing to read.
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Null only for an exception. A reply that parses into an empty map is still returned
			// as is, so callers must check for both.
			datas = null;
		}
		return datas;
	}
}
