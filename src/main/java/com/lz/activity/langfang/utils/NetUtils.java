/*
 * Finds a local IP address by walking every network interface and each of its addresses. Loopback
 * addresses are skipped, and the first address of the asked family wins.
 */
package com.lz.activity.langfang.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络工具类
 */
public class NetUtils {

    /**
     * Returns the first non-loopback address of this device, IPv4 or IPv6 as asked, or "" when
     * there is none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (addr.isLoopbackAddress()) {
                        continue;
                    }
                    boolean isIPv4 = addr instanceof Inet4Address;
                    if (useIPv4 && isIPv4) {
                        return addr.getHostAddress();
                    }
                    if (!useIPv4 && !isIPv4) {
                        String ip = addr.getHostAddress();
                        // An IPv6 host address can carry a scope suffix after '%', e.g.
                        // "fe80::1%wlan0" becomes "FE80::1".
                        int zone = ip.indexOf('%');
                        return zone < 0 ? ip.toUpperCase() : ip.substring(0, zone).toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while listing interfaces is logged here and the method falls through to
            // the empty result.
            LogUtils.e("NetUtils", e.toString());
        }
        return "";
    }
}
