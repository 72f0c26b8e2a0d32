/*
 * Fetches a list of classified ads and returns the map from ClassificationAdsProtocol, or null if
 * building the URL, the request or parsing throws. If InstanceFactory has no ConnectionManager,
 * the DefaultConnectionManager singleton is used and registered for later calls.
 */
package com.lz.activity.langfang.app.service.logic;

import android.content.Context;

import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.procotol.ClassificationAdsProtocol;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类广告后台任务处理
 */
public class ClassificationAdsLogic implements IServiceLogic{
	
	private static ClassificationAdsLogic instance = new ClassificationAdsLogic();
	
	private ClassificationAdsLogic() {
		
	}
	
	public static ClassificationAdsLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> params) {
		ConnectionManager connectionManager = (ConnectionManager)InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		
		if(connectionManager == null){
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		
		ConnectionHandler handler = connectionManager.getConnectionHandler();
		Map<String, Object> datas = new HashMap<String, Object>();
		InputStream in = null;
		try {
			// The full URL, base plus CLASSIFICATION_ADS, is what combinaStr combines with params.
			String url = Helpers.combinaStr(AppNet.getLinkedNet() + RequestURLProvider.CLASSIFICATION_ADS, (List)params);
			in = handler.sendRequest(url);
			datas = ClassificationAdsProtocol.getInstance().parse(in);
			if(in != null)in.close();
		}catch (Exception e) {
			e.printStackTrace();
			// Any exception discards the initial empty map, so callers see null rather than an
			// empty result.
			datas = null;
		}
		return datas;
	}
}
