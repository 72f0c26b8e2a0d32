package com.lz.activity.langfang.core.cache;

import java.util.Map;

/**
 * Keeps objects the screens share while the app runs (views, lists, pictures), by name.
 */
public interface CacheManager {

	/**
	 * Entries are keyed by name, so a put under a name already in use replaces the earlier object.
	 */
	Map<String, Object> getCachePool();
}
