/*
 * Fetches the picture shared for a plate from the linked server. The connection manager comes from
 * InstanceFactory, or is created and registered when absent. The URL joins AppNet's linked base,
 * the share picture template and the plate id param. LoadWeiBoSharePicProtocol parses the reply
 * into a map for the caller.
 */
package com.lz.activity.langfang.app.service.logic;

import android.content.Context;

import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.procotol.LoadWeiBoSharePicProtocol;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 分享图片: the picture shared for a plate (params: plate id) from queryPlateImgAction, as parsed by
 * LoadWeiBoSharePicProtocol (a Paper under "product" whose logo path is the picture); null when
 * the request fails.
 */
public class WeiboSharePicLogic implements IServiceLogic {

	private static WeiboSharePicLogic instance = new WeiboSharePicLogic();

	private WeiboSharePicLogic() {
	}

	public static WeiboSharePicLogic getInstance() {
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
			// The plate id fills the template. The base is read at call time, so the picture comes
			// from whichever server is linked at that moment.
			String url = Helpers.combinaStr(AppNet.getLinkedNet() + RequestURLProvider.WEIBO_SHARE_PIC, (List) params);
			InputStream in = handler.sendRequest(url);
			datas = LoadWeiBoSharePicProtocol.getInstance().parse(in);
			// Close comes after parsing, because the parser reads from the open stream.
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Null for any exception, so callers must check it before reading the picture path.
			datas = null;
		}
		return datas;
	}
}
