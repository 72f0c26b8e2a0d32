/*
 * Observer contract: NetFactory adds, removes and notifies INetListenerClient objects.
 */
package com.lz.activity.langfang.component.connection;

/**
 * 网络监听服务器
 *
 */
public interface INetListenerServer {

	public void registerObserver(INetListenerClient o);      //注册观察者
	
	public void removeObserver(INetListenerClient o);        //移除观察者
	
	public void notifyObserver(Object obj);                         //向观察者发送通知

	
	
}
