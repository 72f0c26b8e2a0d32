/*
 * Handles a read_status_changed broadcast by copying ReadFactory's current read status into the
 * cache pool under the key read_status. The write is skipped when the cached value, turned back
 * into a ReadStatus through stringToEnum, already equals the current status.
 */
package com.lz.activity.langfang.app.bc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lz.activity.langfang.component.connection.ReadFactory;
import com.lz.activity.langfang.component.connection.ReadStatus;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.util.InstanceFactory;

/**
 * 阅读状态变更
 * 
 */
public class ReadStatusReceiver extends BroadcastReceiver {
	public static final String READ_STATUS_CHANGED = "read_status_changed";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(READ_STATUS_CHANGED)) {
			if (action.equals(READ_STATUS_CHANGED)) {
				InstanceFactory factory = InstanceFactory.getInstance();
				// The cache manager is looked up by class through InstanceFactory. If that lookup
				// returns null, nothing is cached and only the final log line runs.
				CacheManager cacheManager = (CacheManager) factory.getInstance(DefaultCacheManager.class);
				if (cacheManager != null) {
					Object object = cacheManager.getCachePool().get("read_status");
					if (object != null) {
						Log.i("ReadStatus", "Read status cache is : " + object.toString());
						// The cached object's string form is converted back to the enum so it can
						// be compared with == against the live status.
						ReadStatus status = ReadStatus.stringToEnum(object.toString());
						// 状态未变化，不再处理
						if (status == ReadFactory.getInstance().getStatus()) {
							return;
						}
					}
					// This is reached when nothing was cached or the status differs. It stores the
					// ReadStatus object itself, not its string.
					cacheManager.getCachePool().put("read_status", ReadFactory.getInstance().getStatus());
				}
				Log.i("ReadStatusReceiver", "接收到改变阅读状态广播，将改为：" + ReadFactory.getInstance().getStatus());
			}
		}
	}
}
