/*
 * Unlocks an account on the licence server and returns the parsed reply map as it is, leaving the
 * caller to read its codes. The connection manager comes from InstanceFactory, or is created and
 * registered there when absent. The lock service URL is filled with a copy of the caller's params
 * plus one extra value, sent through the handler, and the reply is parsed with UserAuthProtocol.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 大众证券报用户解锁: unlocks the user's account on the paid papers' licence server (userservice2
 * with islock=0; params: user id, password) and returns its answer as parsed by
 * UserAuthProtocol; null when it cannot be asked.
 */
public class DzzqbUserUnlockLogic implements IServiceLogic {

	private static DzzqbUserUnlockLogic instance = new DzzqbUserUnlockLogic();

	private DzzqbUserUnlockLogic() {
	}

	public static DzzqbUserUnlockLogic getInstance() {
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
			// Copying first leaves the caller's list unchanged, and a List<?> could not take an
			// add anyway.
			List<Object> query = new ArrayList<Object>(params);
			// Appended after the caller's values, so [id, pwd] becomes [id, pwd, "0"] before the
			// URL is built.
			query.add("0");
			InputStream in = handler.sendRequest(Helpers.combinaStr(RequestURLProvider.DZZQB_USER_LOCK, query));
			datas = UserAuthProtocol.getInstance().parse(in);
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception yields null, so null means no answer at all, as opposed to a map that
			// carries a failure code.
			datas = null;
		}
		return datas;
	}
}
