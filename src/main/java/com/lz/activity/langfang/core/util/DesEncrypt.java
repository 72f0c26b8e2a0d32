package com.lz.activity.langfang.core.util;

import com.lz.activity.langfang.utils.DesEncryptUtils;

/**
 * DES encryption of the SMS token, as the user centre expects it.
 */
public class DesEncrypt {

	/**
	 * Encrypts the text and returns it Base64-encoded; the work and its key are the program's
	 * DesEncryptUtils.
	 */
	public static String encode(String data) throws Exception {
		return DesEncryptUtils.encode(data);
	}
}
