// Stand-in for AMap location (com.amap.api.location): the device location from LocationManager, the address from Geocoder.
package com.amap.api.location;

import android.location.Location;

/** A location result: the position and its address, or an error code (non-zero) with its reason. */
public class AMapLocation extends Location {

    /** Everything worked. */
    public static final int LOCATION_SUCCESS = 0;
    /** The address of the position could not be looked up (no network for the geocoder). */
    public static final int ERROR_CODE_FAILURE_CONNECTION = 4;
    /** The address lookup found nothing for the position. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 6;
    /** The app lacks the location permission. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /** The device has no location from GPS or the network. */
    public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String province = "";
    private String city = "";
    private String district = "";

    AMapLocation(Location location) {
        super(location);
    }

    AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** The province, e.g. "河北省"; empty when unknown. */
    public String getProvince() {
        return province;
    }

    /** The city, e.g. "廊坊市"; empty when unknown. */
    public String getCity() {
        return city;
    }

    /** The district, e.g. "广阳区"; empty when unknown. */
    public String getDistrict() {
        return district;
    }

    void setAddress(String province, String city, String district) {
        this.province = province == null ? "" : province;
        this.city = city == null ? "" : city;
        this.district = district == null ? "" : district;
    }
}
