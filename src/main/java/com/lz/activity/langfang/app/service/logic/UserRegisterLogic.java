/*
 * Registers a user on the linked server and returns the full parsed reply. WendaoUserRegisterLogic
 * sends the same request but reduces the reply to a flag. The connection manager comes from
 * InstanceFactory or is created and registered there. The URL joins AppNet's linked base, the
 * register template and the params, and UserAuthProtocol parses the reply.
 */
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
 * 微道用户注册: registers the user (params: user name, MD5 of the password) on the paper server
 * (userRegister) and returns its answer as parsed by UserAuthProtocol; null when it cannot be
 * asked.
 */
public class UserRegisterLogic implements IServiceLogic {

	private static UserRegisterLogic instance = new UserRegisterLogic();

	private UserRegisterLogic() {
	}

	public static UserRegisterLogic getInstance() {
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
			// Same URL as WendaoUserRegisterLogic. Here the caller receives resCode and every
			// other field, rather than just a success flag.
			String url = Helpers.combinaStr(AppNet.getLinkedNet() + RequestURLProvider.USER_REGISTER, (List) params);
			InputStream in = handler.sendRequest(url);
			datas = UserAuthProtocol.getInstance().parse(in);
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Null means no answer. A map with a non-"0" resCode means the server answered and
			// refused.
			datas = null;
		}
		return datas;
	}
}
