/*
 * Requests the convenient-service listing from a fixed URL on the LINSHI_HUAIBEIHUANGYE server and
 * returns the map produced by ConvenientServiceProtocol, or null on any failure; params is not
 * used.
 */
package com.lz.activity.langfang.app.service.logic;

import android.content.Context;

import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.procotol.ConvenientServiceProtocol;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConvenientServiceLogic implements IServiceLogic {

	private static ConvenientServiceLogic instance = new ConvenientServiceLogic();
	
	private ConvenientServiceLogic(){}
	
	public static ConvenientServiceLogic getInstance(){
		return instance;
	}
	
	@Override
	public Object logic(Context context, List<?> params) {
		// Takes the manager registered in InstanceFactory, or registers the
		// DefaultConnectionManager singleton when none is there yet.
		ConnectionManager cm = (ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		if(cm == null){
			cm = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(cm);
		}
		ConnectionHandler ch = cm.getConnectionHandler();
		InputStream is = null;
		Map<String,Object> data = new HashMap<String,Object>();
		try {
			// No placeholders are filled here, so every call requests the same URL.
			String url = ServerURLProvider.LINSHI_HUAIBEIHUANGYE +  RequestURLProvider.CONVENIENT_SERVICE;
			is = ch.sendRequest(url);
			data = ConvenientServiceProtocol.getInstance().parse(is);
			if(is!= null){
				is.close();
			}
		}catch(Exception e){
			e.printStackTrace();
			// The initial empty map is always overwritten: by the parsed result on success, or by
			// null here on error.
			data = null;
		}
		return data;
	}

}
