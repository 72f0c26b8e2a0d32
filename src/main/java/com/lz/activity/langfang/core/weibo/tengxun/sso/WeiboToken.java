/*
 * Holds the authorization data returned by a Tencent Weibo sign-in, as public mutable fields that
 * callers read directly.
 */
package com.lz.activity.langfang.core.weibo.tengxun.sso;

/**
 * 功    能：用WeiboToken来封装授权信息
 * 
 *
 */
public class WeiboToken {
	public String openID;
	public String accessToken;
	public String refreshToken;
	/**
	 * WeiBoActivity saves this as EXPIRES_IN and adds it to a time in seconds in its expiry check.
	 */
	public long expiresIn;
	public String omasKey;
	public String omasToken;
}
