/*
 * Schedules six daily wake-up alarms, all at one random minute past hours 8, 10, 12, 14, 16 and
 * 18, and each alarm fires back into this receiver. On each firing, onReceive starts
 * NotificationService while holding a wake lock through WakefulBroadcastReceiver. setAlarm
 * registers the alarms and enables the receiver component, so it has to run before any firing can
 * arrive. Private helpers measure the cache file size and the free share of external storage, and
 * clear the cache when either crosses a threshold.
 */
package com.lz.activity.langfang.app.bc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.lz.activity.langfang.app.service.logic.SendActionDataLogic;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Logger;

import java.io.File;
import java.util.Random;

import org.renbevel.client.NotificationService;

public class AlarmReceiver extends WakefulBroadcastReceiver {

	private AlarmManager alarmMgr;

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug("receive alarm receiver.");
		// startWakefulService acquires a wake lock and marks the intent with an extra that
		// identifies it, so the device can stay awake after onReceive returns while
		// NotificationService starts.
		Intent service = new Intent(context, NotificationService.class);
		startWakefulService(context, service);
		Logger.error("message:\u6dee\u5317\u9884\u62a5\uff1a\u6d88\u606f\u6dee\u5317\u9884\u62a5\uff1a\u6d88\u606f\u6dee\u5317\u9884\u62a5\uff1a\u6d88\u606f");
	}

	public void setAlarm(Context context) {
		alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		// Request codes 0 to 5 keep the PendingIntents distinct; the same code with the same
		// intent returns one shared PendingIntent.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		PendingIntent alarmIntent1 = PendingIntent.getBroadcast(context, 1, intent, 0);
		PendingIntent alarmIntent2 = PendingIntent.getBroadcast(context, 2, intent, 0);
		PendingIntent alarmIntent3 = PendingIntent.getBroadcast(context, 3, intent, 0);
		PendingIntent alarmIntent4 = PendingIntent.getBroadcast(context, 4, intent, 0);
		PendingIntent alarmIntent5 = PendingIntent.getBroadcast(context, 5, intent, 0);

		// One random minute from 0 to 59 is drawn per setAlarm call and reused for all six hours.
		// For example, minute 37 passes the hour and minute pairs 8/37, 10/37 and so on up to
		// 18/37 to Helpers.getTimeMillions.
		Random random = new Random();
		int minute = random.nextInt(60);
		Logger.debug("minute : " + minute);
		// RTC_WAKEUP uses wall-clock time and wakes the device. setInexactRepeating with
		// INTERVAL_DAY lets the system batch each alarm with others, so a firing can drift from
		// its requested time.
		alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, Helpers.getTimeMillions(8, minute), AlarmManager.INTERVAL_DAY, alarmIntent4);
		// Each alarm has its own PendingIntent, so no call replaces another.
		alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, Helpers.getTimeMillions(10, minute), AlarmManager.INTERVAL_DAY, alarmIntent);
		alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, Helpers.getTimeMillions(12, minute), AlarmManager.INTERVAL_DAY, alarmIntent2);
		alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, Helpers.getTimeMillions(14, minute), AlarmManager.INTERVAL_DAY, alarmIntent5);
		alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, Helpers.getTimeMillions(16, minute), AlarmManager.INTERVAL_DAY, alarmIntent1);
		alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, Helpers.getTimeMillions(18, minute), AlarmManager.INTERVAL_DAY, alarmIntent3);

		// Enables the receiver component at runtime with DONT_KILL_APP, so the running app is not
		// stopped by the change.
		ComponentName receiver = new ComponentName(context, AlarmReceiver.class);
		PackageManager pm = context.getPackageManager();
		pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);

	}

	/**
	 * Clears the cache directory, and the SharedPreferences named by the cache_preference system
	 * property, when m_size exceeds 260 or when the free ratio is between 0 and 0.1. A ratio of
	 * exactly 0 is what readSDCard returns for unmounted storage, so it does not trigger clearing.
	 * Integer division drops fractions: a length of 260.9 MB gives m_size 260 and does not clear,
	 * while 300 MB gives 300 and does.
	 */
	private void clearCache(Context context) {
		File cacheFile = new File(FileDirProvider.CACHE);
		long length = cacheFile.length();
		long m_size = length / 1024 / 1024;
		float available = readSDCard();
		if (m_size > 260 || (available < 0.1 && available > 0)) {
			Helpers.deleteDir(cacheFile);
			Helpers.deleteSharedPrfs(context, System.getProperty("cache_preference"));
		}
	}

	/**
	 * Runs SendActionDataLogic's logic method with a null second argument.
	 */
	private void requestSendActionInfos(Context context) {
		SendActionDataLogic.getInstace().logic(context, null);
	}

	/**
	 * Returns the share of external storage blocks that are free, from 0 to 1, or 0 when storage
	 * is not mounted. For example, 4096-byte blocks with 1000 total and 50 available give 204800 /
	 * 4096000 = 0.05. The products are computed as long values before the cast to float.
	 */
	private float readSDCard() {
		String sdcard = Environment.getExternalStorageState();

		float availableSize = 0;
		if (Environment.MEDIA_MOUNTED.equals(sdcard)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getBlockCount();
			long availCount = sf.getAvailableBlocks();
			availableSize = (float) (blockSize * availCount) / (blockSize * blockCount);
		}
		return availableSize;
	}

}
