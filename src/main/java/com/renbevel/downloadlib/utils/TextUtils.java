/*
 * Reports whether a string is null or equal to the empty string.
 */
package com.renbevel.downloadlib.utils;

public class TextUtils {
	
	public static boolean isEmpty(String msg) {
		return msg == null ? true : msg.equals("") ? true : false;
	}
	
	
}
