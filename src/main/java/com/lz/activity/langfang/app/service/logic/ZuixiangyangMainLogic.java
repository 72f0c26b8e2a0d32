/*
 * Requests the main listing from the server and parses it into a map. The connection manager comes
 * from InstanceFactory and is created and registered there if absent. The URL is
 * AppNet.getIpXyyb() followed by RequestURLProvider.ZUIXIANGYANG_MAIN combined with the caller's
 * params. ZuixiangyangMainProtocol reads the response stream.
 */
package com.lz.activity.langfang.app.service.logic;

import android.content.Context;
import android.util.Log;

import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.procotol.ZuixiangyangMainProtocol;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class ZuixiangyangMainLogic implements IServiceLogic
{

	private ZuixiangyangMainLogic()
	{

	}

	private static ZuixiangyangMainLogic instance = new ZuixiangyangMainLogic();

	public static ZuixiangyangMainLogic getInstance()
	{
		return instance;
	}

	@Override
	public Object logic(Context ctx, List<?> params)
	{
		Map<String, Object> datas = null;
		ConnectionManager cm = (ConnectionManager) InstanceFactory.getInstance()
				.getInstance(DefaultConnectionManager.class);
		// Registering the default manager here lets later calls skip this branch.
		if (null == cm)
		{
			cm = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(cm);
		}

		ConnectionHandler ch = cm.getConnectionHandler();
		InputStream in = null;

		try
		{
			// Built only for the log line; the request rebuilds the identical URL.
			String urlStr = AppNet.getIpXyyb() + Helpers.combinaStr(RequestURLProvider.ZUIXIANGYANG_MAIN, (List) params);
			Log.i("videoUrl=", urlStr);
			in = ch.sendRequest(AppNet.getIpXyyb() + Helpers.combinaStr(RequestURLProvider.ZUIXIANGYANG_MAIN, (List) params));

			datas = ZuixiangyangMainProtocol.getInstance().parse(in);
			if (in != null)
			{
				in.close();
			}
		} catch (RuntimeException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// Stays null if sending, parsing or closing threw, since both catches just print the
		// trace.
		return datas;
	}

}
