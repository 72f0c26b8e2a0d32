/*
 * Fetches one page of classification-store entries from the LINSHI_HUAIBEIHUANGYE server and
 * returns them as the map built by ClassificationStoreProtocol, or null when the request or the
 * parse fails.
 */
package com.lz.activity.langfang.app.service.logic;

import android.content.Context;

import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.procotol.ClassificationStoreProtocol;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassificationStoreLogic implements IServiceLogic {

	private static ClassificationStoreLogic instance = new ClassificationStoreLogic();
	
	private ClassificationStoreLogic(){}
	
	public static ClassificationStoreLogic getInstance(){
		return instance;
	}
	
	@Override
	public Object logic(Context context, List<?> params) {
		// Reuses the connection manager registered in InstanceFactory; on first use it falls back
		// to the DefaultConnectionManager singleton and registers it, so later lookups find the
		// same one.
		ConnectionManager cm = (ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		if(cm == null){
			cm = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(cm);
		}
		ConnectionHandler ch = cm.getConnectionHandler();
		InputStream is = null;
		Map<String,Object> data = new HashMap<String,Object>();
		try {
			// The template has # slots for cid, page.currentPage and page.pageSize, and params is
			// handed to combinaStr with it to supply them, cast to a raw List.
			String	url = Helpers.combinaStr(ServerURLProvider.LINSHI_HUAIBEIHUANGYE + "/client/queryConvenience4PageAction.action?cid=#&page.currentPage=#&page.pageSize=#", (List) params);
			is = ch.sendRequest(url);
			data = ClassificationStoreProtocol.getInstance().parse(is);
			if(is!= null){
				is.close();
			}
		}catch(Exception e){
			e.printStackTrace();
			// Any exception, a failed request as well as a failed parse, makes the result null, so
			// callers cannot rely on getting an empty map.
			data = null;
		}
		return data;
	}
}
