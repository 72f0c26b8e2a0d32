package com.lz.activity.langfang.core.service.setting;

/**
 * 设置项: the names under which the settings are stored.
 */
public enum SettingItemKey {
	/** 版面缓存: "1" unpacks each plate to the card before showing it, "0" reads it online. */
	cache;

	public static String enumToString(SettingItemKey key) {
		// Gives the stored name. A constant added to the enum needs its own case here, or it maps
		// to null.
		return key == cache ? "cache" : null;
	}
}
