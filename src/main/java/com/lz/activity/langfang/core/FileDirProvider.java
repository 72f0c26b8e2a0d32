/*
 * Builds the app's storage paths as string constants under a "wendao" folder in the external
 * storage root, evaluated once when the class loads. Dot-prefixed folders (.cache, .etc, .offline,
 * .preview) hold cache, download, offline and preview data. The deprecated constants name older
 * top-level folders.
 */
package com.lz.activity.langfang.core;

import android.os.Environment;

/**
 * 文件路径<br/>
 * 文件的创建应放在此类顶部的文本路径常量进行组建
 */
public class FileDirProvider {
	/**
	 * Read once at class initialization; a later change in the external storage location is not
	 * reflected in any constant built from ROOT.
	 */
	public static final String ROOT = Environment.getExternalStorageDirectory()
	+ "/wendao";

	public static final String LOG = ROOT + "/log";

	public static final String UPGRADE = ROOT + "/upgrade";

	public static final String CACHE = ROOT + "/.cache";

	/**
	 * Nested inside the cache folder: ROOT/.cache/.download.
	 */
	public static final String DOWNLOAD = CACHE + "/.download";

	public static final String ETC = ROOT + "/.etc";

	public static final String FAVOURITE = ROOT + "/favourite";

	public static final String PIC = ROOT + "/pic";

	//dataCache
	public static final String PAPER_LOGO_CACHE = CACHE + "/paper_logo_cache";
	public static final String WEATHER_CACHE = CACHE + "/weather";
	public static final String ADS_LOGO_CACHE = CACHE + "/ads_logo_cache";
	public static final String HOT_REGION_CACHE = CACHE + "/hot_region_cache";
	/**
	 * Both hot-region subfolders hang off HOT_REGION_CACHE, e.g.
	 * ROOT/.cache/hot_region_cache/datas.
	 */
	public static final String HOT_REGION_DATA_CACHE = HOT_REGION_CACHE + "/datas";
	public static final String HOT_REGION_FILE_CACHE = HOT_REGION_CACHE + "/files";

	public static final String OFFLINE_CENTER = ROOT + "/.offline";
	/**
	 * Download and temp folders both sit under the hidden offline folder ROOT/.offline.
	 */
	public static final String DOWNLOAD_CENTER = OFFLINE_CENTER + "/download";

	public static final String OFFLINE_CENTER_REGION_FILES = OFFLINE_CENTER + "/regionFiles";
	public static final String DOWNLOAD_CENTER_TEMP = OFFLINE_CENTER + "/temp";

	public static final String PREVIEW = CACHE + "/.preview";

	// @formatter:off
	/* 向过期的储存空间添加文件时,不要在此添加静态变量 */
	// @formatter:on

	@Deprecated
	public static final String DeprecatedCache = ROOT + "/cache";

	@Deprecated
	public static final String DeprecatedDownload = ROOT + "/download";

	@Deprecated
	public static final String DeprecatedTmp = ROOT + "/tmp";

	@Deprecated
	public static final String DeprecatedFavourite = ROOT + "/favourite";

	@Deprecated
	public static final String DeprecatedMenuCache = ROOT + "/nav_menu";

	@Deprecated
	public static final String DeprecatedOffline = ROOT + "/offline";

	@Deprecated
	public static final String DeprecatedRemind = ROOT + "/remind";

}
