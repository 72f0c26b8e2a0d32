package com.lz.activity.langfang.core.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The cache in memory; the pool may be read and changed from any thread.
 */
public class DefaultCacheManager implements CacheManager {
	/**
	 * Single calls are synchronized, but iterating the pool or its views needs a synchronized
	 * block on the pool.
	 */
	private final Map<String, Object> cachePool = Collections.synchronizedMap(new HashMap<String, Object>());

	@Override
	public Map<String, Object> getCachePool() {
		// Returns the pool itself, not a copy.
		return cachePool;
	}
}
