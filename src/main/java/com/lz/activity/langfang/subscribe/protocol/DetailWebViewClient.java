package com.lz.activity.langfang.subscribe.protocol;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Test 的网页加载: keeps links inside the page's WebView and shows the loading bar while a page
 * loads.
 */
public class DetailWebViewClient extends WebViewClient {

	/**
	 * Reads the page's loadingBar field directly.
	 */
	private Test test;

	public DetailWebViewClient(Test test) {
		this.test = test;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true means this WebView handled the link itself, so no other app opens it.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Shown at every page start, redirects included.
		test.loadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		test.loadingBar.setVisibility(View.GONE);
	}
}
