/*
 * Keeps NetFactory's network status and type in step with the device. On each broadcast,
 * getCurrentState asks ConnectivityManager for the active network and records the type as none,
 * mobile or wifi. onReceive then sets the status to avaliable or unavaliable from its result.
 * getCurrentState is public, so it also updates the type when called outside a broadcast.
 */
package com.lz.activity.langfang.app.bc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lz.activity.langfang.component.connection.NetFactory;
import com.lz.activity.langfang.component.connection.NetStatus;
import com.lz.activity.langfang.component.connection.NetType;

/**
 * 监听系统网络
 * 
 */
public class DeviceNetStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 当系统网络发生变化时，根据当前网络状态更新factory中的状态
		if (getCurrentState(context)) {
			NetFactory.getInstance().setNetStatus(context, NetStatus.avaliable);
		} else {
			NetFactory.getInstance().setNetStatus(context, NetStatus.unavaliable);
		}
	}

	/**
	 * 检查当前是否有可用网络，并记录网络类型
	 * 
	 * @param context
	 * @return 有活动网络时返回true
	 */
	public boolean getCurrentState(Context context) {

		// get the ConnectivityManager
		ConnectivityManager connManager = null;
		connManager = (ConnectivityManager) context.getSystemService((Context.CONNECTIVITY_SERVICE));

		// using the ConnectivityManager to check for Network Connection
		NetworkInfo currNetworkInfo = connManager.getActiveNetworkInfo();

		// With no active network, the type becomes none and onReceive sets the status to
		// unavaliable.
		if (currNetworkInfo == null) {
			NetFactory.getInstance().setNetType(NetType.none);
			return false;
		}

		try {
			// The type becomes mobile whenever the device reports a mobile interface, connected or
			// not. A device with no mobile interface gets null here and keeps whatever type
			// NetFactory held before.
			if (connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
				NetFactory.getInstance().setNetType(NetType.mobile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		NetworkInfo wifiNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
			// Wifi overrides mobile when the wifi interface is connected.
			NetFactory.getInstance().setNetType(NetType.wifi);
		}
		// Returns true whenever some network is active, even when neither check above changed the
		// type.
		return true;
	}
}
