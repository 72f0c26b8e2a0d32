/*
 * Registers a user with the licence server and reduces the reply to a yes/no flag. The connection
 * manager is looked up in the shared InstanceFactory registry, and on first use it is created and
 * registered there so later lookups can find it. Its handler sends the request built from the
 * licence server's URL template and the params. UserAuthProtocol then turns the reply stream into
 * a map, and only its result code is kept.
 */
package com.lz.activity.langfang.app.service.logic;

import android.content.Context;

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
 * 大众证券报用户注册: registers the user (params: user id, password) with the paid papers'
 * licence server (useraddservice2); true only when the server answers resCode "0".
 */
public class DzzqbUserRegisterLogic implements IServiceLogic {

	/**
	 * Eager singleton; the private constructor below means callers reach it only through
	 * getInstance.
	 */
	private static DzzqbUserRegisterLogic instance = new DzzqbUserRegisterLogic();

	private DzzqbUserRegisterLogic() {
	}

	public static DzzqbUserRegisterLogic getInstance() {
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
		Boolean ok = false;
		try {
			String url = Helpers.combinaStr(RequestURLProvider.DZZQB_USER_REGISTER, (List) params);
			InputStream in = handler.sendRequest(url);
			Map<String, Object> datas = UserAuthProtocol.getInstance().parse(in);
			// Success needs both a parsed map and a resCode of exactly "0". A missing code or any
			// other value, such as "1", gives false.
			ok = datas != null && "0".equals(datas.get("resCode"));
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in building the URL, sending, parsing or closing becomes false, so
			// callers never see an exception.
			ok = false;
		}
		return ok;
	}
}
