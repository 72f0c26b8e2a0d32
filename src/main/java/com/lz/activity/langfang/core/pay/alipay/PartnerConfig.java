/*
 * Two parallel sets of Alipay merchant settings, one prefixed DZZQ and one unprefixed, each with a
 * partner ID, a seller ID, an RSA private key and the Alipay RSA public key, plus the plugin APK
 * file name.
 */
package com.lz.activity.langfang.core.pay.alipay;

public class PartnerConfig {

	public static final String DZZQ_PARTNER = "YOUR_DZZQ_PARTNER_ID";
	
	/**
	 * Seller is defined as the partner ID, so changing DZZQ_PARTNER changes both values.
	 */
	public static final String DZZQ_SELLER = DZZQ_PARTNER;
	
	public static final String  DZZQ_RSA_PRIVATE = "YOUR_DZZQ_RSA_PRIVATE_KEY";
	
	public static final String DZZQ_RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCa7CyfqJaGNRI7SV4/Mf9RHRorE+VPaGI8Vp76PoVfdP5n3TKLkrmAdnr4PC8bYItm4K2KQ304uV29WwMlPAujatOeNbaXbqUr2iNtxeYaqM1WO6HNqB+QbBnsLgbP0UaVEbPtnRpTGWTNR7rnJB5bCWo2VMPvIGF7FLbZk93WKQIDAQAB";
	
	public static final String PARTNER = "YOUR_PARTNER_ID";
	
	/**
	 * As with the DZZQ set, the seller always equals the partner ID.
	 */
	public static final String SELLER = PARTNER;
	
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	
	public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCqaNewPP8Y01pil9Kr4zqqfStXLD4PoE7d5GTWnVw/EAxQo+uWWMON6kyklFnKg67iFht7Mrtro2WvEw8XxtbxUKOW3dLq9oJ5XJuE4iyNok72H633O1UqfBRHKB1BothMT2j8xF0wR9AK/q8joFWBU9MgTJnKqDXHmDtv4YottQIDAQAB";
		
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin223_0309.apk";
}
