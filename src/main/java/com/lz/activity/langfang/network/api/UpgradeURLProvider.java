/*
 * Holds one upgrade path whose two slots take versionId, then ditch.
 */
package com.lz.activity.langfang.network.api;

/**
 * 接口地址提供工具类
 */
public class UpgradeURLProvider extends URLProvider {

    public static String UPGRADE_URL = "/updateVersion/updateVersion.action?versionId=#&ditch=#";


    public UpgradeURLProvider() {
    }
}
