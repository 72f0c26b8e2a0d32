package com.lz.activity.langfang.core.weibo.sina.nets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Sina Weibo app registration (app key and redirect URL) and its sign-in: an OAuth2
 * authorize page in a WebView dialog, whose redirect carries the token.
 */
public class Weibo {

	/** Base of the Weibo API calls. */
	public static final String SERVER = "http://api.weibo.example/2/";

	public static final String URL_OAUTH2_ACCESS_AUTHORIZE = "http://open.weibo.example/oauth2/authorize";

	/** Set by the share screen from the current network; it decides the picture quality of uploads. */
	public static boolean isWifi = false;

	private static Weibo instance;

	private String appKey;

	private String redirectUrl;

	/**
	 * There is one shared instance. Every call overwrites its key and redirect URL, so the latest
	 * registration wins.
	 */
	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		instance.appKey = appKey;
		instance.redirectUrl = redirectUrl;
		return instance;
	}

	/**
	 * Opens the sign-in page. Its redirect ends the dialog: with "access_token" it is passed to
	 * onComplete, with "error=access_denied" it is a cancel, and another "error" is a
	 * WeiboException; closing the dialog is a cancel too.
	 */
	public void authorize(Context context, final WeiboDialogListener listener) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("client_id", appKey);
		params.put("response_type", "token");
		params.put("redirect_uri", redirectUrl);
		params.put("display", "mobile");
		// This is copied so the client matches the redirect URL in force when this dialog opened.
		final String redirect = redirectUrl;
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			// This is set by the first outcome. Later redirects and errors are ignored, so the
			// listener hears once.
			private boolean done;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleRedirect(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Some redirects reach onPageStarted without shouldOverrideUrlLoading. Stopping
				// keeps the redirect page itself from loading.
				if (handleRedirect(url)) {
					view.stopLoading();
					return;
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (done) {
					return;
				}
				done = true;
				dialog.dismiss();
				listener.onError(new DialogError(description, errorCode, failingUrl));
			}

			private boolean handleRedirect(String url) {
				// The redirect URL is matched as a prefix, so any query or fragment after it still
				// counts.
				if (done || redirect == null || !url.startsWith(redirect)) {
					return false;
				}
				done = true;
				dialog.dismiss();
				Bundle values = Utility.parseUrl(url);
				String error = values.getString("error");
				// No "error" counts as success, even if access_token is absent.
				if (error == null) {
					listener.onComplete(values);
				} else if ("access_denied".equals(error)) {
					listener.onCancel();
				} else {
					// The code stays -1 when error_code is missing or not a number. parseInt(null)
					// throws NumberFormatException.
					int code = -1;
					try {
						code = Integer.parseInt(values.getString("error_code"));
					} catch (NumberFormatException e) {
					}
					listener.onWeiboException(new WeiboException(error, code));
				}
				return true;
			}
		});
		dialog.setContentView(webView);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				// This covers cancelling, such as with Back. The dismiss() calls above do not
				// reach here.
				listener.onCancel();
			}
		});
		webView.loadUrl(URL_OAUTH2_ACCESS_AUTHORIZE + "?" + Utility.encodeUrl(params));
		dialog.show();
	}
}
