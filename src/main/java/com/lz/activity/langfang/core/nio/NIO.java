package com.lz.activity.langfang.core.nio;

import java.io.InputStream;
import java.net.URL;

/**
 * Reads the content of a URL.
 */
public interface NIO {

	/**
	 * NioException is the only checked exception an implementation may throw here.
	 */
	InputStream getInputStream(URL url) throws NioException;
}
