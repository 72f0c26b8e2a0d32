package com.lz.activity.langfang.core.weibo.sina.nets;

/**
 * A Weibo call that the server refused, with the HTTP status of its reply (or -1 when none).
 */
public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int statusCode;

	public WeiboException(String message) {
		// -1 means no HTTP status. The sign-in dialog stores the server's error_code here instead.
		this(message, -1);
	}

	public WeiboException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
