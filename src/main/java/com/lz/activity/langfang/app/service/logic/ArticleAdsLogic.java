/*
 * Downloads the image ads for an article and returns the map produced by ArticleAdsProtocol, or
 * null when the request or parsing fails. The connection manager is taken from InstanceFactory,
 * and if none is registered yet, the DefaultConnectionManager singleton is registered there for
 * later callers.
 */
package com.lz.activity.langfang.app.service.logic;

import android.content.Context;

import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.procotol.ArticleAdsProtocol;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 文章图片广告后台任务处理
 */
public class ArticleAdsLogic implements IServiceLogic{
	
	private static ArticleAdsLogic instance = new ArticleAdsLogic();
	
	private ArticleAdsLogic() {
		
	}
	
	public static ArticleAdsLogic getInstance() {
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
		Map<String, Object> datas = null;
		
		try {
			// Only the request path template is combined with params; the base from
			// AppNet.getLinkedNet() is prepended to the result.
			InputStream in = handler.sendRequest(AppNet.getLinkedNet() + Helpers.combinaStr(RequestURLProvider.ARTICLE_ADS, (List)params));
			datas = ArticleAdsProtocol.getInstance().parse(in);
			if(in != null){ 
				in.close(); in = null;
			}
		} catch (ConnectionException e) {
			e.printStackTrace();
		} catch (RuntimeException e){
			e.printStackTrace();
		}  catch (Exception e) {
			e.printStackTrace();
		}
		// null here means the request or parse failed; exceptions are printed, not rethrown.
		return datas;
	}
}
