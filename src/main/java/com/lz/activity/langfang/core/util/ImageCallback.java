package com.lz.activity.langfang.core.util;

/**
 * Callback for the product and no-disk-cache image loaders; it is taken wherever their own nested
 * ImageCallback is.
 */
public interface ImageCallback extends AsyncProductImageLoaderWithCache.ImageCallback,
		AsyncImageLoaderWithOutCache.ImageCallback {
}
