package com.lz.activity.langfang.core.weibo.sina.nets;

/**
 * The sign-in page could not be loaded: the WebView's error text, its error code and the URL
 * that failed.
 */
public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	private final String failingUrl;

	public DialogError(String message, int errorCode, String failingUrl) {
		// The WebView's description becomes the message, so getMessage() shows it without the code
		// or URL.
		super(message);
		this.errorCode = errorCode;
		this.failingUrl = failingUrl;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getFailingUrl() {
		return failingUrl;
	}

	@Override
	public String toString() {
		// This gives the class name and message, then the error code and failing URL in brackets.
		return super.toString() + " (" + errorCode + ", " + failingUrl + ")";
	}
}
