package com.lz.activity.langfang.core.weibo.tengxun.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class QQUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Percent-encodes str in UTF-8 as OAuth does: spaces as %20, "*" as %2A and "~" left as it is.
	 */
	public static String encode(String str) {
		// Null encodes the same as an empty string.
		if (str == null) {
			return "";
		}
		try {
			// Example: "a b*~" becomes "a%20b%2A~".
			return URLEncoder.encode(str, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
