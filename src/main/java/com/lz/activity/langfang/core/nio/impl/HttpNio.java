/*
 * Implements NIO, but getInputStream returns null for every URL passed.
 */
package com.lz.activity.langfang.core.nio.impl;

import com.lz.activity.langfang.core.nio.NIO;

import java.io.InputStream;
import java.net.URL;

public class HttpNio implements NIO {

	@Override
	public InputStream getInputStream(URL url) {
		return null;
	}

}
