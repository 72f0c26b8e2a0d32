/*
 * Base for network listeners; every subclass instance registers itself with NetFactory on
 * construction.
 */
package com.lz.activity.langfang.component.connection;

/**
 * 网络监听客户端
 *
 */
public abstract class INetListenerClient {

	protected INetListenerClient() {
		// Calling getInstance here also makes sure the observer list exists before registering.
		NetFactory.getInstance().registerObserver(this);
	}
	public abstract void netAviable(Object obj);
	
	public abstract void net3GAviable(Object obj);
	
	public abstract void netUnAviable(Object obj);
	
	
}
