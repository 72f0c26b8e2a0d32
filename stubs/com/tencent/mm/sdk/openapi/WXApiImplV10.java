// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): WXApiImplV10, the IWXAPI that WXAPIFactory makes.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds WeChat through the package manager. A request handed to an installed WeChat is recorded
 * (getLastReq) instead of being sent to the WeChat app; nothing reaches a network.
 */
public class WXApiImplV10 implements IWXAPI {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** Meta-data of the WeChat app that holds its open API level. */
    private static final String SDK_VERSION_KEY = "com.tencent.mm.BuildInfo.OPEN_SDK_VERSION";
    private static final List<BaseReq> SENT = new ArrayList<>();

    private final Context context;
    private String appId;

    WXApiImplV10(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
    }

    /** The request handed over most recently, or null. */
    public static BaseReq getLastReq() {
        synchronized (SENT) {
            return SENT.isEmpty() ? null : SENT.get(SENT.size() - 1);
        }
    }

    /** The app id this handle was made or registered with. */
    public String getAppId() {
        return appId;
    }

    @Override
    public boolean registerApp(String appId) {
        if (!isWXAppInstalled()) {
            return false;
        }
        this.appId = appId;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public int getWXAppSupportAPI() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(WECHAT_PACKAGE, PackageManager.GET_META_DATA);
            return info.metaData == null ? 0 : info.metaData.getInt(SDK_VERSION_KEY, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || !isWXAppInstalled()) {
            return false;
        }
        synchronized (SENT) {
            SENT.add(req);
        }
        return true;
    }
}
