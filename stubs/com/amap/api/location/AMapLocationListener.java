// Stand-in for AMap location (com.amap.api.location): the device location from LocationManager, the address from Geocoder.
package com.amap.api.location;

public interface AMapLocationListener {

    /** A location result on the main thread; getErrorCode() is 0 when it holds a location. */
    void onLocationChanged(AMapLocation location);
}
