/*
 * Keeps one process-wide list of ServiceConnection objects so they can be unbound together. Each
 * connection passed to addConnection stays stored until release, which unbinds every stored
 * connection with the given Context and then empties the list, so a second release unbinds
 * nothing.
 */
package com.lz.activity.langfang.app.service;

import android.content.Context;
import android.content.ServiceConnection;

import java.util.ArrayList;
import java.util.List;

/**
 *服务绑定管理单例
 */
public class ServiceBoundManager {
	
	private static ServiceBoundManager instance = new ServiceBoundManager();
	
	private ServiceBoundManager() {
		
	}
	
	public static ServiceBoundManager getInstance() {
		return instance;
	}
	
	/**
	 *服务链接集合 
	 */
	private List<ServiceConnection> connections = new ArrayList<ServiceConnection>();
	
	/**
	 * 添加服务到集合
	 * 
	 * @param connection
	 */
	public void addConnection(ServiceConnection connection){
		this.connections.add(connection);
	}

	/**
	 * 释放服务
	 * 
	 *@param context
	 */
	public void release(Context context){
		for (ServiceConnection conn : this.connections) {
			context.unbindService(conn);
		}
		
		this.connections.clear();
	}
}
