/*
 * Holds one Alipay server URL as a shared string constant.
 */
package com.lz.activity.langfang.core.pay.alipay;

public class  Constant {
	
	public static final String server_url = "https://msp.alipay.com/x.htm";
}
