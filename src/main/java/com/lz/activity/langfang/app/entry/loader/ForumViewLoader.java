/*
 * Shows a web forum page inside the parent, with in-app back and forward arrows that follow the
 * WebView history. loader inflates the layout, adds it to the parent, blanks the WebView and hides
 * both arrows. It then calls initData, which sets up the WebView, installs a progress client that
 * retries stalled loads and a link client that keeps navigation in the same view, and finally
 * loads the start page.
 */
package com.lz.activity.langfang.app.entry.loader;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.util.Resolution;

public class ForumViewLoader extends AbstractViewLoader {
	private static ForumViewLoader instance = new ForumViewLoader();
	private View feedback;
	private WebView webView = null;
	private ProgressBar bar;
	private WebSettings mWebSetting;
	private ImageView pre;
	private ImageView next;

	private ForumViewLoader() {
	}

	public static ForumViewLoader getInstance() {
		return instance;
	}

	@Override
	public void loader(String key) {
		feedback = View.inflate(context, R.layout.paper_webweibo, null);
		parent.addView(feedback, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		RelativeLayout feedbackTop = (RelativeLayout) feedback.findViewById(R.id.more_wonderfulTop);
		feedbackTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		webView = (WebView) feedback.findViewById(R.id.moreWonder_web);
		// Clears any earlier content before the real page is loaded.
		webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		bar = (ProgressBar) feedback.findViewById(R.id.processbar);
		feedback.findViewById(R.id.more_wonderfulbackBtn).setVisibility(View.GONE);
		TextView titleView = (TextView) feedback.findViewById(R.id.weibo_title);
		titleView.setText(R.string.forum);
		pre = (ImageView) feedback.findViewById(R.id.forummain_previous);
		next = (ImageView) feedback.findViewById(R.id.forummain_forward);
		// Both arrows start hidden because there is no history yet; navigation reveals them.
		pre.setVisibility(View.INVISIBLE);
		next.setVisibility(View.INVISIBLE);
		pre.setOnClickListener(listener);
		next.setOnClickListener(listener);
		initData();
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		mWebSetting = webView.getSettings();
		mWebSetting.setBuiltInZoomControls(true);
		mWebSetting.setSupportZoom(true);
		mWebSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

		mWebSetting.setPluginState(WebSettings.PluginState.ON);

		mWebSetting.setUseWideViewPort(true);
		mWebSetting.setLoadsImagesAutomatically(true);

		mWebSetting.setJavaScriptEnabled(true);
		mWebSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSetting.setLoadWithOverviewMode(true);
		webView.setPressed(false);
		webView.setWebChromeClient(new WebChromeClient() {

			// reloadtime counts retries for the current navigation, isStart marks when the current
			// attempt began, and loaded records that the last page reached 100%.
			int reloadtime = 0;
			long isStart = System.currentTimeMillis();
			boolean loaded = false;

			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress >= 0) {
					bar.setVisibility(View.VISIBLE);
					bar.setProgress(newProgress);
				}

				if (newProgress == 100) {
					bar.setVisibility(View.INVISIBLE);
					loaded = true;
				} else if (loaded) {
					loaded = false;
					reloadtime = 0;
					isStart = System.currentTimeMillis();
				}
				// A load still below 100% more than 3000 ms after it began is reloaded, at most
				// three times per navigation. The check runs only when progress is reported.
				if (newProgress < 100 && reloadtime < 3) {
					if (System.currentTimeMillis() - isStart > 3000) {
						view.reload();
						reloadtime++;
						isStart = System.currentTimeMillis();
					}
				}
			}

		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				super.shouldOverrideUrlLoading(view, url);
				webView.loadUrl(url);
				pre.setEnabled(true);
				if (pre.getVisibility() == View.INVISIBLE) {
					pre.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});

		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// This is posted through runOnUiThread, so the context must be an Activity.
				webView.loadUrl("http://forum.example/forum.php");
			}
		});
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// After going forward there is always a page to go back to, so the back arrow is
			// shown; the forward arrow hides once forward history runs out.
			case R.id.forummain_forward:
				webView.goForward();
				if (!webView.canGoForward() ) {
					next.setVisibility(View.INVISIBLE);
					next.setEnabled(false);
				}
				pre.setEnabled(true);
				if (pre.getVisibility() == View.INVISIBLE) {
					pre.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.forummain_previous:
				// This mirrors forward: the back arrow hides at the start of history, and the
				// forward arrow is shown again.
				webView.goBack();
				if (!webView.canGoBack()
) {
					pre.setEnabled(false);
					pre.setVisibility(View.INVISIBLE);
				}
				next.setEnabled(true);
				if (next.getVisibility() == View.INVISIBLE) {
					next.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}
	};

	void oldCoding() {
	}

}
