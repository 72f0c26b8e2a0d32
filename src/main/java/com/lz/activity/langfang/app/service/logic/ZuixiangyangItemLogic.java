/*
 * Loads item data from the server as a map. logic takes the registry's connection manager, adding
 * the default one if the registry has none. It then sends AppNet.getIpXyyb() plus
 * RequestURLProvider.ZUIXIANGYANG_ITEM combined with the params, and passes the response stream to
 * ZuixiangyangItemProtocol.
 */
package com.lz.activity.langfang.app.service.logic;

import android.content.Context;

import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.procotol.ZuixiangyangItemProtocol;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class ZuixiangyangItemLogic implements IServiceLogic{
	private ZuixiangyangItemLogic()
	{
		
	}
	
	private static ZuixiangyangItemLogic instance = new ZuixiangyangItemLogic();
	
	public static ZuixiangyangItemLogic getInstance()
	{
		return instance;
	}

	@Override
	public Object logic(Context ctx, List<?> params) {
		Map<String, Object> datas = null;
        ConnectionManager cm = (ConnectionManager) InstanceFactory.getInstance()
        .getInstance(DefaultConnectionManager.class);
        // The fallback registers the singleton, so this branch runs at most until the first logic
        // class has registered it.
        if(null == cm)
        {
        	cm = DefaultConnectionManager.getInstance();
        	InstanceFactory.getInstance().add(cm);
        }
        
        ConnectionHandler ch = cm.getConnectionHandler();
        InputStream in = null;
        try
        {
        	in = ch.sendRequest(AppNet.getIpXyyb() + Helpers.combinaStr(RequestURLProvider.ZUIXIANGYANG_ITEM, (List) params));
        	// The stream is closed only after parsing returns.
        	datas = ZuixiangyangItemProtocol.getInstance().parse(in);
        	if(in!=null)
    		{
    			in.close();
    		}
        }
        catch(RuntimeException e)
        {
        	e.printStackTrace();
        }
        catch (Exception e)
        {
        	e.printStackTrace();
		}
        // Null when any exception was caught, because the catch blocks only print it.
        return datas;
	}
}
