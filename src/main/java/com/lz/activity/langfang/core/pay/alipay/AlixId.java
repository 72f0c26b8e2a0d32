/*
 * Integer request codes offset from BASE_ID: pay is 6, install check is 7.
 */
package com.lz.activity.langfang.core.pay.alipay;

public final class AlixId {
	
	public static final int BASE_ID = 5;
	
	public static final int RQF_PAY = BASE_ID + 1;
	
	public static final int RQF_INSTALL_CHECK = BASE_ID + 2;
}
