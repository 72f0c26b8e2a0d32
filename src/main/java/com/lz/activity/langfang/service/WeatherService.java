/*
 * Re-parses the cached weather JSON each time it starts, and sets an alarm that starts it again
 * three hours later, which keeps it running periodically. A successful request 109 is parsed, and
 * its raw text is cached only when it yields a Weather object.
 */
package com.lz.activity.langfang.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.lz.activity.langfang.database.bean.Weather;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.procotol.WeatherToGson;
import com.lz.activity.langfang.utils.LogUtils;
import com.lz.activity.langfang.utils.SharePrefrenceUtils;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class WeatherService extends Service implements HttpListener<String> {

    public static final String TAG = "WeatherService";
    private Request<String> weatherRequest;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateWeather();

        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // 1000 × 60 × 60 × 3 = 10,800,000 ms, three hours, which fits in an int.
        int alarmtime = 1000 * 60 * 60 * 3;
        long triggerAtTime = SystemClock.elapsedRealtime() + alarmtime;
        Intent i = new Intent(this, WeatherService.class);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, i, 0);
        // The same component and request code 0 give an equal PendingIntent. Cancelling it first
        // leaves at most one pending alarm.
        manager.cancel(pendingIntent);
        // Elapsed realtime counts time since boot, including sleep, and the wakeup type wakes the
        // device to start the service.
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
        return super.onStartCommand(intent, flags, startId);
    }

    private void updateWeather() {
        // Null when nothing is cached. The parsed result is not kept.
        String weatherCache = (String) SharePrefrenceUtils.get(this, "weather", null);
        if (weatherCache != null) {
            WeatherToGson.handleWeatherToGson(weatherCache);
        }
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what) {
            case 109:
                String weather = response.get();
                LogUtils.d(TAG, weather);
                Weather weatherObj = WeatherToGson.handleWeatherToGson(weather);
                // Only text that parses into a Weather object replaces the cache, so bad responses
                // never overwrite good data.
                if (weatherObj != null) {
                    SharePrefrenceUtils.put(this, "weather", response.get());
                }
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {

    }

}
