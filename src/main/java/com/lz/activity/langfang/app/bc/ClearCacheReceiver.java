/*
 * Empties the in-memory cache pool held by DefaultApplicationServiceImpl, logging its size before
 * and after, then asks that service to stop and kills the current process.
 */
package com.lz.activity.langfang.app.bc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lz.activity.langfang.app.service.DefaultApplicationServiceImpl;
import com.lz.activity.langfang.core.util.Logger;

public class ClearCacheReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug("begin receive ClearCacheReceiver.");
		Log.e("receiver", "" + DefaultApplicationServiceImpl.cacheManager.getCachePool().size());
		DefaultApplicationServiceImpl.cacheManager.getCachePool().clear();
		Log.e("receiver", "" + DefaultApplicationServiceImpl.cacheManager.getCachePool().size());
		Logger.debug("end receive ClearCacheReceiver.");
		Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
		context.stopService(service);
		// killProcess on the app's own pid ends the whole process right after the stop request, so
		// all other in-memory state in the app is lost along with the cache.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
