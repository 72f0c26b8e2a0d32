/*
 * Server kinds, each mapped to a ServerURLProvider address.
 */
package com.lz.activity.langfang.component.connection;

import com.lz.activity.langfang.core.ServerURLProvider;

/**
 * 服务器
 *
 */
public enum Server {
	cdma_server,evdo_server,other;
	
	public final static  String emnuToString(Server server){
		
		// cdma_server and evdo_server give their constants; other gives null.
		return server.equals(cdma_server)?ServerURLProvider.CDMA_SERVER:(server.equals(evdo_server)?ServerURLProvider.EVDO_SERVER:null);
	}
}
