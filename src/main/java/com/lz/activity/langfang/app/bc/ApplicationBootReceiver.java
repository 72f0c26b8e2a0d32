/*
 * Marks the network as available in NetFactory, but only for the first broadcast this process
 * receives, and only if that broadcast's action is application_boot.
 */
package com.lz.activity.langfang.app.bc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lz.activity.langfang.component.connection.NetFactory;
import com.lz.activity.langfang.component.connection.NetStatus;

/**
 * 监听程序启动广播
 * 
 */
public class ApplicationBootReceiver extends BroadcastReceiver {
	/**
	 * This flag is static, so it lasts for the process. It is set before the action check, so a
	 * first broadcast with any other action also blocks later application_boot broadcasts.
	 */
	private static boolean loading = false;
	public static final String APPLICATION_BOOT = "application_boot";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!loading) {
			loading = true;
			//当程序启动后，将网络置为可用
			if (intent.getAction().equals(APPLICATION_BOOT)) {
				Log.i("ApplicationBootReceiver", "Application has booted");
				NetFactory.getInstance().setNetStatus(context, NetStatus.avaliable);
			}
		}
	}
}
