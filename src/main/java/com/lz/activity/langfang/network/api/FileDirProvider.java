/*
 * Builds the app's storage paths as strings, all rooted at ROOT on external storage; nothing here
 * creates the directories.
 */
package com.lz.activity.langfang.network.api;

import android.os.Environment;

/**
 * 文件目录地址提供类
 */
public class FileDirProvider {

    /**
     * Computed once when the class loads, from the external storage directory at that moment;
     * every path below is derived from it.
     */
    public static final String ROOT = Environment.getExternalStorageDirectory() + "/wendao3";

    public static final String LOG = ROOT + "/log";
    public static final String UPGRADE = ROOT + "/upgrade";
    /**
     * A leading dot hides a directory in Unix-style file listings; DOWNLOAD and PREVIEW sit under
     * this hidden cache too.
     */
    public static final String CACHE = ROOT + "/.cache";
    public static final String DOWNLOAD = CACHE + "/.download";
    public static final String ETC = ROOT + "/.etc";
    public static final String FAVOURITE = ROOT + "/favourite";
    public static final String PIC = ROOT + "/pic";


    public static final String PAPER_LOGO_CACHE = CACHE + "/paper_logo_cache";
    public static final String WEATHER_CACHE = CACHE + "/weather";
    public static final String ADS_LOGO_CACHE = CACHE + "/ads_logo_cache";

    public static final String HOT_REGION_CACHE = CACHE + "/hot_region_cache";
    public static final String HOT_REGION_DATA_CACHE = HOT_REGION_CACHE + "/datas";
    public static final String HOT_REGION_FILE_CACHE = HOT_REGION_CACHE + "/files";

    //离线中心文件目录
    public static final String OFFLINE_CENTER = ROOT + "/.offline";
    /**
     * Offline downloads, finished files and the zip-extraction temp area all sit under the hidden
     * offline directory.
     */
    public static final String DOWNLOAD_CENTER = OFFLINE_CENTER + "/download";
    public static final String OFFLINE_CENTER_REGION_FILES = OFFLINE_CENTER + "/regionFiles";//下载完成整期叠图文件，及数据文件
    public static final String DOWNLOAD_CENTER_TEMP = OFFLINE_CENTER + "/temp";//用于解压zip包

    /**
     * 电子报预览页文件临时路径
     */
    public static final String PREVIEW = CACHE + "/.preview";


    public FileDirProvider() {
    }
}
