/*
 * Sends a draw-lottery request built from RequestURLProvider.DRAW_LOTTERY and the caller's params,
 * then returns the map parsed by PrizeRecordDetailProtocol, or null on failure.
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

public class DrawLotteryLogic implements IServiceLogic {

	private static DrawLotteryLogic instance = new DrawLotteryLogic();
	
	private DrawLotteryLogic(){}
	
	public static DrawLotteryLogic getInstance(){
		return instance;
	}
	
	@Override
	public Object logic(Context context, List<?> params) {
		// Looks up the shared connection manager, registering the DefaultConnectionManager
		// singleton on first use.
		ConnectionManager cm = (ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		if(cm == null){
			cm = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(cm);
		}
		ConnectionHandler ch = cm.getConnectionHandler();
		InputStream is = null;
		Map<String,Object> data = new HashMap<String,Object>();
		try {
			// The base address comes from AppNet.getLinkedNet() at call time and is joined to the
			// DRAW_LOTTERY template before combinaStr applies params, cast to a raw List.
			String url = Helpers.combinaStr(AppNet.getLinkedNet() + RequestURLProvider.DRAW_LOTTERY, (List) params);
			is = ch.sendRequest(url);
			data = PrizeRecordDetailProtocol.getInstance().parse(is);
			if(is!= null){
				is.close();
			}
		}catch(Exception e){
			e.printStackTrace();
			// Null, not an empty map, is how a failed request reaches the caller.
			data = null;
		}
		return data;
	}
}
