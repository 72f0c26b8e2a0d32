/*
 * Fetches one remote data set and turns it into a map. logic first gets the shared connection
 * manager from the InstanceFactory registry. It builds a URL from AppNet.getIpXyyb() plus
 * RequestURLProvider.XIANGYANG_MAKING_MAIN filled with the caller's params, then sends it through
 * the manager's ConnectionHandler. The response stream is parsed by XiangyangMakingMainProtocol.
 * The class keeps no state and is an eager singleton reached through getInstance.
 */
package com.lz.activity.langfang.app.service.logic;

import android.content.Context;
import android.util.Log;

import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.procotol.XiangyangMakingMainProtocol;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class XiangyangMakingMainLogic implements IServiceLogic {
	
	private XiangyangMakingMainLogic()
	{
		
	}
	
	private static XiangyangMakingMainLogic instance = new XiangyangMakingMainLogic();
	
	public static XiangyangMakingMainLogic getInstance()
	{
		return instance;
	}

	@Override
	public Object logic(Context ctx, List<?> params) {
		Map<String, Object> datas = null;
        ConnectionManager cm = (ConnectionManager) InstanceFactory.getInstance()
        .getInstance(DefaultConnectionManager.class);
        // If the registry has no manager yet, the DefaultConnectionManager singleton is added, so
        // later lookups by any logic class find it.
        if(null == cm)
        {
        	cm = DefaultConnectionManager.getInstance();
        	InstanceFactory.getInstance().add(cm);
        }
        
        ConnectionHandler ch = cm.getConnectionHandler();
        
        InputStream in = null;
        try
        {
            // This string is built only so it can be logged; the request below builds the same URL
            // again.
            String xml = AppNet.getIpXyyb() + Helpers.combinaStr(RequestURLProvider.XIANGYANG_MAKING_MAIN, (List) params);
            Log.i("picUrl=", xml);
        	in = ch.sendRequest(AppNet.getIpXyyb() + Helpers.combinaStr(RequestURLProvider.XIANGYANG_MAKING_MAIN, (List) params));
        	
        	datas = XiangyangMakingMainProtocol.getInstance().parse(in);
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
        // Null if the request, parsing or closing threw, since every exception is printed and
        // swallowed; otherwise the map from the protocol parser.
        return datas;
	}

}
