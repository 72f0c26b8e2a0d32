/*
 * Holds the reading mode, online by default, as an eager singleton. setStatus always stores the
 * new mode. It then broadcasts "read_status_changed" unless the cached "read_status" entry already
 * equals it. It never writes that cache entry itself.
 */
package com.lz.activity.langfang.component.connection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.util.InstanceFactory;

public class ReadFactory
{
	private static ReadFactory instance = new ReadFactory();

	private ReadStatus status = ReadStatus.online;

	private ReadFactory()
	{

	}

	public static ReadFactory getInstance()
	{
		return instance;
	}

	public synchronized void setStatus(Context context, ReadStatus status)
	{
		this.status = status;
		CacheManager cm = (CacheManager) InstanceFactory.getInstance().getInstance(
				DefaultCacheManager.class);
		if (cm != null)
		{
			// Without a cache manager or a cached entry, the broadcast always goes out.
			Object sta = cm.getCachePool().get("read_status");
			if (sta != null)
			{
				Log.i("ReadStatus", "Read status cache is : " + sta.toString());
				ReadStatus preStatus = ReadStatus.stringToEnum(sta.toString());
				// Example: a cached "offline" with status offline returns without broadcasting; a
				// cached "online" with offline broadcasts.
				if (preStatus == status)
				{
					return;
				}
			}
		}
		Log.i("ReadStatus", "Read status has changed to : " + status.toString());
		// The broadcast intent carries no extras, so receivers must call getStatus to learn the
		// new mode.
		Intent bc = new Intent("read_status_changed");
		context.sendBroadcast(bc);
	}

	public ReadStatus getStatus()
	{
		return status;
	}

}
