/*
 * Requests the detail of one prize record and returns the map parsed by PrizeRecordDetailProtocol.
 * The URL is the linked server plus the prize detail path, with every param entry filled into the
 * template. The request goes through the shared ConnectionHandler. Among these logics it is the
 * one that reports an exception as null rather than an empty map.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务逻辑
 * 
 */
public class PrizeRecordDetailLogic implements IServiceLogic {
	private PrizeRecordDetailLogic() {
	}

	private static PrizeRecordDetailLogic instance = new PrizeRecordDetailLogic();

	public static PrizeRecordDetailLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> param) {
		Map<String, Object> datas = null;

		ConnectionManager connectionManager = (ConnectionManager)InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		if (connectionManager==null){
			connectionManager =DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		ConnectionHandler connectionHandler = connectionManager.getConnectionHandler();
		new HashMap<String, Object>();
		InputStream in;
		try {
	
			// The base comes from AppNet.getLinkedNet, as in the paper and plate logics, not from
			// the channel news server that the title logics use.
			String pServerUrl = AppNet.getLinkedNet()
					+ RequestURLProvider.PRIZE_RECORD_DETAIL;		
			pServerUrl = Helpers.combinaStr(pServerUrl, (List) param);
			
			in = connectionHandler.sendRequest(pServerUrl);
			datas= PrizeRecordDetailProtocol.getInstance().parse(in);
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from URL building, the request, parsing or closing makes the result
			// null, so callers must check for null.
			datas = null;
		}		
		return  datas;
	}	
}
