// Stand-in for AMap location (com.amap.api.location): the device location from LocationManager, the address from Geocoder.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Locates the device: takes the last location the GPS and network providers know (as the
 * option's mode allows), looks up its address with Geocoder when asked, and reports the result
 * to the listener on the main thread, once or every interval until stopLocation().
 */
public class AMapLocationClient {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private volatile boolean started;

    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final AMapLocation location = locate();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            report(location);
                        }
                    });
                }
            }, "AMapLocationClient");
            thread.setDaemon(true);
            thread.start();
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Starts locating; the first result follows shortly. */
    public void startLocation() {
        started = true;
        mainHandler.removeCallbacks(locateTask);
        mainHandler.post(locateTask);
    }

    /** Stops repeated locating; no further results are reported. */
    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacks(locateTask);
    }

    private void report(AMapLocation location) {
        if (!started) {
            return;
        }
        if (option.isOnceLocation()) {
            started = false;
        } else {
            mainHandler.postDelayed(locateTask, Math.max(1000, option.getInterval()));
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    /** Works out one result; runs off the main thread, as the address lookup may block. */
    private AMapLocation locate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new AMapLocation("lbs", AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
        }
        Location fix = lastKnownLocation();
        if (fix == null) {
            return new AMapLocation("lbs", AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "定位失败，GPS和网络均无可用的位置");
        }
        AMapLocation location = new AMapLocation(fix);
        if (!option.isNeedAddress()) {
            return location;
        }
        if (!Geocoder.isPresent()) {
            return new AMapLocation(fix.getProvider(), AMapLocation.ERROR_CODE_FAILURE_CONNECTION, "逆地理编码不可用");
        }
        List<Address> addresses;
        try {
            addresses = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
        } catch (IOException e) {
            return new AMapLocation(fix.getProvider(), AMapLocation.ERROR_CODE_FAILURE_CONNECTION, "逆地理编码失败：" + e.getMessage());
        }
        if (addresses == null || addresses.isEmpty()) {
            return new AMapLocation(fix.getProvider(), AMapLocation.ERROR_CODE_FAILURE_LOCATION, "未找到该位置的地址");
        }
        Address address = addresses.get(0);
        String province = address.getAdminArea();
        // Municipalities such as 北京市 have no city below the province.
        String city = !TextUtils.isEmpty(address.getLocality()) ? address.getLocality()
                : !TextUtils.isEmpty(address.getSubAdminArea()) ? address.getSubAdminArea() : province;
        location.setAddress(province, city, address.getSubLocality());
        return location;
    }

    /** The newest last-known fix among the providers the mode allows, or the GPS one if GPS comes first. */
    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        List<String> providers = new ArrayList<>();
        if (option.getLocationMode() != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.getLocationMode() != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        Location best = null;
        for (String provider : providers) {
            Location fix;
            try {
                // getLastKnownLocation only returns the fix the platform has cached and asks for
                // no new one, so when no app has located the device recently this stub reports
                // error 13, unlike the AMap SDK, which actively requests a fresh position.
                fix = manager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                fix = null;
            }
            if (fix == null) {
                continue;
            }
            if (option.isGpsFirst() && LocationManager.GPS_PROVIDER.equals(provider)) {
                return fix;
            }
            if (best == null || fix.getTime() > best.getTime()) {
                best = fix;
            }
        }
        return best;
    }
}
