package com.lz.activity.langfang.component.module.os;

import android.os.Environment;
import android.os.StatFs;

import com.lz.activity.langfang.core.FileDirProvider;

import java.io.File;

/**
 * 系统模块: the storage card the app keeps its files on.
 */
public class SystemModule {

	private static final String[] DIRS = { FileDirProvider.LOG, FileDirProvider.UPGRADE,
			FileDirProvider.DOWNLOAD, FileDirProvider.ETC, FileDirProvider.FAVOURITE, FileDirProvider.PIC,
			FileDirProvider.PAPER_LOGO_CACHE, FileDirProvider.WEATHER_CACHE, FileDirProvider.ADS_LOGO_CACHE,
			FileDirProvider.HOT_REGION_DATA_CACHE, FileDirProvider.HOT_REGION_FILE_CACHE,
			FileDirProvider.DOWNLOAD_CENTER, FileDirProvider.OFFLINE_CENTER_REGION_FILES,
			FileDirProvider.DOWNLOAD_CENTER_TEMP, FileDirProvider.PREVIEW };

	public boolean canUseSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free bytes on the card. */
	public long freeSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/** Creates the app's folders on the card; false when one cannot be made. */
	public boolean createFS() {
		for (String dir : DIRS) {
			File file = new File(dir);
			if (!file.isDirectory() && !file.mkdirs()) {
				return false;
			}
		}
		return true;
	}
}
