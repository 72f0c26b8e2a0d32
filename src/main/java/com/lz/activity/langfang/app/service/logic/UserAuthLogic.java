/*
 * Logs a customer in on the linked server and returns the parsed reply map. The connection manager
 * comes from InstanceFactory, or is created and registered there. The URL joins AppNet's linked
 * base, the customer auth template and the user name and password params. PreviewXMLProtocol
 * parses the reply; judging success is left to the caller.
 */
package com.lz.activity.langfang.app.service.logic;

import android.content.Context;

import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.procotol.PreviewXMLProtocol;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 客户认证: logs the customer (params: user name, password) in on the paper server
 * (previewAction) and returns its answer as parsed by PreviewXMLProtocol ("suc", "status", "ip");
 * null when it cannot be asked.
 */
public class UserAuthLogic implements IServiceLogic {

	private static UserAuthLogic instance = new UserAuthLogic();

	private UserAuthLogic() {
	}

	public static UserAuthLogic getInstance() {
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
			// Params fill the template in the caller's order, so the user name must come before
			// the password.
			String url = Helpers.combinaStr(AppNet.getLinkedNet() + RequestURLProvider.CUSTOMER_AUTH_URL, (List) params);
			InputStream in = handler.sendRequest(url);
			// The map is returned whatever its contents, so a refused login still arrives as a
			// non-null map.
			datas = PreviewXMLProtocol.getInstance().parse(in);
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Null only when the request or parsing throws, which lets callers tell "no answer"
			// apart from "answer says no".
			datas = null;
		}
		return datas;
	}
}
