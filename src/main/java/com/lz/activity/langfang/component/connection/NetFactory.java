/*
 * Singleton that records the current network type and status and fans changes out to registered
 * listeners. getInstance creates both the instance and the static observer list. setNetStatus
 * reacts to the new status and then calls notifyObserver. Which callback each listener gets
 * depends on netType, so setNetType should have been called first.
 */
package com.lz.activity.langfang.component.connection;

import android.content.Context;
import android.util.Log;

import com.lz.activity.langfang.app.entry.BootActivity;

import java.util.ArrayList;

/**
 * 网络监听工厂
 *
 */
public class NetFactory implements INetListenerServer {

	private static ArrayList observers = null;
	private static NetFactory instance = null;

	private NetStatus netStatus;
	private NetType netType;
	String TAG = "NetFactory";
	private NetFactory() {
	}

	public static NetFactory getInstance() {
		if (instance == null) {
			synchronized (NetFactory.class) {
				if (instance == null) {
					instance = new NetFactory();
				}
				// The observer list is created alongside the instance; registerObserver and
				// removeObserver do nothing while it is null.
				observers = new ArrayList();
			}
		}
		return instance;
	}

	public void setNetType(NetType type) {
		Log.i(TAG, "Current net type is : " + type.toString());
		this.netType = type;
	}

	public void setNetStatus(final Context context,final NetStatus status) {
		Log.i(TAG, "设置网络状态为："
				+ status);
		this.netStatus = status;
		// When available, detection runs on a new thread and BootActivity is marked detected
		// afterwards. When unavailable, reading switches to offline. Either way, listeners are
		// notified right after on this thread.
		if(netStatus == NetStatus.avaliable){
			new Thread(){
				public void run() {
				AppNet.detectLinkedNet(context);
				BootActivity.setDetected(true);
				}
				
			}.start();
		}else if(netStatus == NetStatus.unavaliable){
			ReadFactory.getInstance().setStatus(context, ReadStatus.offline);
		}
		
		// 通知观察者
		sendNotify("");
	}

	public NetType getCurrentNetType() {
		return netType;
	}

	/**
	 * 注册观察者
	 *  
	 */
	public void registerObserver(INetListenerClient o) {
		if (observers != null) {
			synchronized (observers) {
				// indexOf stops the same listener from being registered twice.
				int i = observers.indexOf(o);
				if (i == -1) {
					observers.add(o);
				}
			}
		}
	}

	/**
	 * 删除网络监听客户端
	 *
	 */
	public void removeObserver(INetListenerClient o) {
		if (observers != null) {
			synchronized (observers) {
				int i = observers.indexOf(o);
				if (i != -1) {
					observers.remove(i);
				}
			}
		}
	}

	/**
	 * 向客户端发送通知
	 *
	 */
	public void notifyObserver(Object obj) {

		if (observers != null) {
			int size = observers.size();

			for (int i = 0; i < size; i++) {
				INetListenerClient netListenerClient = (INetListenerClient) observers
						.get(i);

				// Mobile calls net3GAviable, wifi calls netAviable, and cmnet, cmwap and none all
				// call netUnAviable.
				if (netType.equals(NetType.mobile)) {

					netListenerClient.net3GAviable(obj);
				} else if (netType.equals(NetType.wifi)) {

					netListenerClient.netAviable(obj);
				} else {

					netListenerClient.netUnAviable(obj);
				}
			}
		}

	}

	public void sendNotify(String content) {

		notifyObserver(content);
	}

}
