package com.lz.activity.langfang.core.weibo.tengxun.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lz.activity.langfang.core.weibo.tengxun.sdk.Util;

import java.util.Properties;

/**
 * Signs in to Tencent Weibo on its OAuth2 authorize page when the Tencent Weibo app is missing.
 * The page's redirect carries the token, which is saved as the app sign-in saves it, and the
 * screen closes.
 */
public class WebViewAuthorActivity extends Activity {

	private static final String AUTHORIZE_URL = "http://open.t.qq.example/cgi-bin/oauth2/authorize";

	private String redirectUri;

	private String clientId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Properties config = Util.getConfig();
		// Either value is null when config.properties lacks it. A null redirect URI means no
		// redirect is ever caught.
		clientId = config.getProperty("APP_KEY");
		redirectUri = config.getProperty("REDIRECT_URI");
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleRedirect(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// A redirect may reach either hook. Stopping keeps the redirect page itself from
				// loading.
				if (handleRedirect(url)) {
					view.stopLoading();
					return;
				}
				super.onPageStarted(view, url, favicon);
			}
		});
		setContentView(webView);
		webView.loadUrl(Uri.parse(AUTHORIZE_URL).buildUpon()
				.appendQueryParameter("client_id", clientId)
				.appendQueryParameter("response_type", "token")
				.appendQueryParameter("redirect_uri", redirectUri)
				.build().toString());
	}

	/** Saves the token of a redirect whose fragment holds "access_token", and closes the screen. */
	private boolean handleRedirect(String url) {
		if (redirectUri == null || !url.startsWith(redirectUri)) {
			return false;
		}
		// The token is in the fragment, and a leading "?" lets Uri read it as a query. For
		// example, "cb#access_token=t&expires_in=60" becomes "?access_token=t&expires_in=60".
		Uri values = Uri.parse("?" + (url.indexOf('#') < 0 ? "" : url.substring(url.indexOf('#') + 1)));
		String accessToken = values.getQueryParameter("access_token");
		// Without a token nothing is saved, but the screen still closes.
		if (accessToken != null) {
			Util.saveSharePersistent(this, "ACCESS_TOKEN", accessToken);
			// A missing parameter saves null, which removes the key, so later reads give "".
			Util.saveSharePersistent(this, "EXPIRES_IN", values.getQueryParameter("expires_in"));
			Util.saveSharePersistent(this, "OPEN_ID", values.getQueryParameter("openid"));
			Util.saveSharePersistent(this, "REFRESH_TOKEN", values.getQueryParameter("refresh_token"));
			Util.saveSharePersistent(this, "CLIENT_ID", clientId);
			// The time is stored in whole seconds; for example, 12,345,678 ms saves "12345".
			Util.saveSharePersistent(this, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000));
		}
		finish();
		return true;
	}
}
