package com.lz.activity.langfang.core.weibo.tengxun.sdk.model;

/**
 * How a Tencent Weibo call ended: done, or refused because the token is no longer accepted
 * (the reply's "ret" 3), or failed for another reason.
 */
public class ModelResult {

	private final boolean success;

	private final boolean expires;

	/**
	 * WeiboAPI never sets both: success is "ret" 0 and expires is "ret" 3.
	 */
	public ModelResult(boolean success, boolean expires) {
		this.success = success;
		this.expires = expires;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isExpires() {
		return expires;
	}
}
