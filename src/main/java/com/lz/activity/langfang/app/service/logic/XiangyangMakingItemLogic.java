package com.lz.activity.langfang.app.service.logic;

import android.content.Context;

import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.procotol.XiangyangMakingItemProtocol;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 图集详情: one picture set (params: its id) from the client server's queryJournalByIdAction, as
 * parsed by XiangyangMakingItemProtocol ("journalitem"); null when the request fails.
 */
public class XiangyangMakingItemLogic implements IServiceLogic {

	private static XiangyangMakingItemLogic instance = new XiangyangMakingItemLogic();

	private XiangyangMakingItemLogic() {
	}

	public static XiangyangMakingItemLogic getInstance() {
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
			String url = AppNet.getIpXyyb() + Helpers.combinaStr(RequestURLProvider.XIANGYANG_MAKING_ITEM, (List) params);
			InputStream in = handler.sendRequest(url);
			datas = XiangyangMakingItemProtocol.getInstance().parse(in);
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			datas = null;
		}
		return datas;
	}
}
