/*
 * Constant custom-scheme URIs and the uid query key. PaperWeiboActivity matches the scheme of
 * URLS_SCHEMA to accept incoming links.
 */
package com.lz.activity.langfang.core.weibo;

public class DefineWeiboAutoLink {

	public static final String TRENDS_SCHEMA = "devdiv://sina_profile1";

	public static final String MENTIONS_SCHEMA = "devdiv://sina_profile";
	
	public static final String URLS_SCHEMA = "devdiv://sina_profileurllangfangphone";

	public static final String PARAM_UID ="uid";
	
}
