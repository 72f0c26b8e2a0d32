/*
 * Shows a web page inside a themed layout whose header bar and back button are hidden, with
 * previous and forward image buttons that step through the WebView history. onCreateView inflates
 * the layout, stores the views in fields, attaches the shared click listener and then calls
 * initData. initData configures the WebView, installs a progress handler that retries stalled
 * loads and a link handler that keeps navigation in this view, then starts the first load.
 * getInstace returns one shared static instance.
 */
package com.lz.activity.langfang.app.entry.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

public class ForumFragment extends Fragment {

	/**
	 * Created once when the class loads, so getInstace returns the same object on every call.
	 */
	static ForumFragment pictureFragment = new ForumFragment();
	private WebView webView = null;
	private WebSettings mWebSetting;
	private ProgressBar bar;
	private View feedback;
	private ImageView next;
	private ImageView pre;

	public static ForumFragment getInstace() {
		return pictureFragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 此句用来统一设置主题
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(),
				R.style.StyledIndicators);
		feedback = inflater.cloneInContext(contextThemeWrapper).inflate(
				R.layout.paper_webweibo, container, false);
		RelativeLayout feedbackTop = (RelativeLayout) feedback
				.findViewById(R.id.more_wonderfulTop);
		// 此页面设置顶部
		feedbackTop.setVisibility(View.GONE);

		// The header height is 9.3% of the screen height, truncated by the int cast; a 1920 px
		// screen gives 178 px. It is set even though the header is hidden.
		feedbackTop.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (Resolution.getInstance()
						.getScreenHeight() * .093)));

		webView = (WebView) feedback.findViewById(R.id.moreWonder_web);
		webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);

		bar = (ProgressBar) feedback.findViewById(R.id.processbar);

		feedback.findViewById(R.id.more_wonderfulbackBtn).setVisibility(View.GONE);

		TextView textView = (TextView) feedback.findViewById(R.id.weibo_title);
		textView.setText(R.string.forum);

		pre = (ImageView) feedback.findViewById(R.id.forummain_previous);
        next = (ImageView) feedback.findViewById(R.id.forummain_forward);
		// Both arrows start hidden because the history is empty; the link handler and the listener
		// reveal them as navigation happens.
		pre.setVisibility(View.INVISIBLE);
		next.setVisibility(View.INVISIBLE);
		pre.setOnClickListener(listener);
		next.setOnClickListener(listener);

		initData();
		return feedback;
	}
	
	private void initData() {
		mWebSetting = webView.getSettings();
		mWebSetting.setBuiltInZoomControls(true);
		mWebSetting.setSupportZoom(true);
		mWebSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebSetting.setPluginState(WebSettings.PluginState.ON);
		mWebSetting.setUseWideViewPort(true);
		mWebSetting.setLoadsImagesAutomatically(true);// 图片显示
		mWebSetting.setJavaScriptEnabled(true);
		mWebSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSetting.setLoadWithOverviewMode(true);
		webView.setPressed(false);
		webView.setWebChromeClient(new WebChromeClient() {
			// Per-client state: reloadtime counts automatic reloads for the current load, isStart
			// is when timing began, and loaded records that the last load reached 100.
			int reloadtime = 0;
			long isStart = System.currentTimeMillis();
			boolean loaded = false;

			@Override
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
				// Example: progress 40 reported 3.5 s after isStart with reloadtime 0 triggers a
				// reload, sets the count to 1 and restarts the timer. After three reloads no more
				// happen until the next load resets the count. The check runs only when a progress
				// callback arrives.
				if ((newProgress < 100) && (reloadtime < 3)
						&& ((System.currentTimeMillis() - isStart) > 3000)) {// 三秒后自动reload
					view.reload();
					reloadtime += 1;
					isStart = System.currentTimeMillis();
				}

			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				super.shouldOverrideUrlLoading(view, url);
				// 标志绑定webview，不用系统webview没办法控制提前退出退出

                webView.loadUrl(url);
				pre.setEnabled(true);
				if(pre.getVisibility()== View.INVISIBLE)
				{
					pre.setVisibility(View.VISIBLE);
				}

				return true;

			}
		});
		
		
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				webView.loadUrl("http://bbs.forum-host.example/forum.php?mobile=yes");//		论坛前缀是bbs
				
			}
		});

	}
	
	
	/**
	 * Assigned during construction, so it already exists when onCreateView attaches it to both
	 * arrows.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.forummain_forward:
					webView.goForward();
					// Forward hides itself once the history has no further entry, and previous is
					// revealed because a page now lies behind.
					if(!webView.canGoForward())
					{
						next.setVisibility(View.INVISIBLE);
                        next.setEnabled(false);
					}
					pre.setEnabled(true);
					if(pre.getVisibility()== View.INVISIBLE)
					{
						pre.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.forummain_previous:
					webView.goBack();
					// Mirrors the forward case: previous hides at the start of the history, and
					// forward becomes available.
					if(!webView.canGoBack())
					{
						pre.setEnabled(false);
						pre.setVisibility(View.INVISIBLE);
					}
					next.setEnabled(true);
					if(next.getVisibility()== View.INVISIBLE)
					{
						next.setVisibility(View.VISIBLE);
					}
					break;
			}

		}
	};
}
