/*
 * Each start builds its own AMap client for a single fix with an address. The answer comes back
 * through onLocationChanged on this service, which saves the city to shared preferences, sends a
 * local broadcast and stops the service.
 */
package com.lz.activity.langfang.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lz.activity.langfang.utils.LogUtils;
import com.lz.activity.langfang.utils.SharePrefrenceUtils;

/**
 * 定位服务：定位一次得到所在城市，存为 "citystr" 并广播 "com.lz.activity.city_update"，然后停止
 */
public class LocationService extends Service implements AMapLocationListener {
    public static final String TAG = "LocationService";
    /**
     * The broadcast goes through LocalBroadcastManager, so only receivers registered with it
     * inside this app hear this action.
     */
    public static final String ACTION_CITY_UPDATE = "com.lz.activity.city_update";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Without the address lookup the fix carries no city; once-location makes the client
        // answer a single time.
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        AMapLocationClient client = new AMapLocationClient(getApplicationContext());
        client.setLocationOption(option);
        client.setLocationListener(this);
        client.startLocation();
        // If the process is killed before the answer arrives, the system does not restart the
        // service on its own.
        return START_NOT_STICKY;
    }

    /**
     * On success (error code 0) the city, e.g. "廊坊市", replaces the stored one and the district
     * page is told; a failure keeps the stored city. Either way the service stops.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null && location.getErrorCode() == 0 && location.getCity() != null) {
            LogUtils.d(TAG, "city: " + location.getCity());
            SharePrefrenceUtils.put(this, "citystr", location.getCity());
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_CITY_UPDATE));
        } else {
            LogUtils.e(TAG, "location failed: " + (location == null ? "null" : location.getErrorCode()));
        }
        stopSelf();
    }
}
