/*
 * Asks the linked server for a member's prize records. The connection manager comes from
 * InstanceFactory, or is created and registered when absent. The URL is built from AppNet's linked
 * base, the prize record template and the params, and the reply is parsed by
 * PrizeRecordDetailProtocol into a map.
 */
package com.lz.activity.langfang.app.service.logic;

import android.content.Context;

import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.procotol.PrizeRecordDetailProtocol;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 兑奖记录: the prizes a member has won (params: member id) from queryExchangesAction, as parsed by
 * PrizeRecordDetailProtocol ("prizes"); null when the request fails.
 */
public class PrizeRecordLogic implements IServiceLogic {

	private static PrizeRecordLogic instance = new PrizeRecordLogic();

	private PrizeRecordLogic() {
	}

	public static PrizeRecordLogic getInstance() {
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
			// The member id param is inserted through the template. The base is read at call time,
			// so a change of linked network affects the next call.
			String url = Helpers.combinaStr(AppNet.getLinkedNet() + RequestURLProvider.PRIZE_RECORD, (List) params);
			InputStream in = handler.sendRequest(url);
			datas = PrizeRecordDetailProtocol.getInstance().parse(in);
			// The null check guards only the close, not the parse above it.
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure gives null, never a partly filled map.
			datas = null;
		}
		return datas;
	}
}
