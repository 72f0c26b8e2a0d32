package com.lz.activity.langfang.app.service.logic;

import android.content.Context;

import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.procotol.UserAuthProtocol;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 微道用户阅读认证: asks the paper server's licence check (userLogin; params: user name, MD5 of
 * the password, and the paper and volume ids when a paid paper is opened) whether the user may
 * read, and returns its answer as parsed by UserAuthProtocol (its "permission" is the reading
 * licence); null when it cannot be asked.
 */
public class WendaoUserAuthLogic implements IServiceLogic {

	private static WendaoUserAuthLogic instance = new WendaoUserAuthLogic();

	private WendaoUserAuthLogic() {
	}

	public static WendaoUserAuthLogic getInstance() {
		return instance;
	}

	/**
	 * The params list varies in length: two, or four with the paper and volume ids. It is passed
	 * on without checks.
	 */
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
			// The password param must already be MD5-hashed; it is sent as given.
			String url = Helpers.combinaStr(AppNet.getLinkedNet() + RequestURLProvider.USER_AUTH, (List) params);
			InputStream in = handler.sendRequest(url);
			datas = UserAuthProtocol.getInstance().parse(in);
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Null only says the check did not complete; the licence itself is read from
			// "permission" in a returned map.
			datas = null;
		}
		return datas;
	}
}
