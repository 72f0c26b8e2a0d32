package com.lz.activity.langfang.core.weibo.tengxun.sdk.model;

/**
 * The signed-in Tencent Weibo account that API calls are made as.
 */
public class AccountModel {

	private final String accessToken;

	public AccountModel(String accessToken) {
		// This is sent as access_token on every call made with this account.
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
