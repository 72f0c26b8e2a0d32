/*
 * Fetches and parses the main subscription data. logic() reuses or registers the shared connection
 * manager and takes a ConnectionHandler from it. It builds a URL from AppNet.getIpXyyb() plus
 * RequestURLProvider.ZUIXIANGYANG_MAIN filled with param, sends it, and parses the stream with
 * SubscribeMainProtocol. It returns the parsed map, or null when any exception escapes before
 * parsing finishes.
 */
package com.lz.activity.langfang.subscribe.task;

import android.content.Context;
import android.util.Log;

import com.lz.activity.langfang.app.service.logic.IServiceLogic;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.subscribe.protocol.SubscribeMainProtocol;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class SubscribeMainLogic implements IServiceLogic {
	private static SubscribeMainLogic instance = new SubscribeMainLogic();

	private SubscribeMainLogic() {
	}

	public static SubscribeMainLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> param) {
		ConnectionManager connectionManager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);
		if (connectionManager == null) {
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		// 连接获取对象
		ConnectionHandler ch = connectionManager.getConnectionHandler();
		Map<String, Object> datas = null;
		try {
			// Built here only for logging; the request builds the same string again, so both
			// expressions must stay identical.
			String videoUrl = AppNet.getIpXyyb() + Helpers.combinaStr(RequestURLProvider.ZUIXIANGYANG_MAIN, (List) param);
			System.out.println("123" + videoUrl);
			Log.i("videoUrl=", videoUrl);
			InputStream input = ch.sendRequest(AppNet.getIpXyyb()
					+ Helpers.combinaStr(RequestURLProvider.ZUIXIANGYANG_MAIN, (List) param));
			datas = SubscribeMainProtocol.getInstance().parse(input);
			if (input != null) {
				// Closed only after parsing has read it.
				input.close();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}

}
