/*
 * Shows a web page in a WebView under a top bar with a back button and a progress bar. The address
 * comes from the uid query parameter of an incoming devdiv-scheme intent URI, or from a uid string
 * extra when the query lacks it. It is loaded only if it is an http or https URL. onCreate builds
 * the views, reads the data, then configures the WebView and posts the load, so initComponents
 * must run before setComponentListeners.
 */
package com.lz.activity.langfang.core.weibo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.util.Resolution;

public class PaperWeiboActivity extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.paper_webweibo);
		super.onCreate(savedInstanceState);
		initComponents();
		initDatas();
		setComponentListeners();
	}

	private Button backBt;
	private RelativeLayout moreWonderfulTop;
	private TextView title ;
	private ProgressBar bar;
	private WebView webView;
	private String weibo_url;
	
	

	protected void initComponents() {
		backBt = (Button) findViewById(R.id.more_wonderfulbackBtn);
		moreWonderfulTop = (RelativeLayout) findViewById(R.id.more_wonderfulTop);
		// The top bar height is 9.3% of the screen height reported by Resolution. For example,
		// 1920 px gives 178.56, which is truncated to 178 px.
		moreWonderfulTop.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT , (int) (Resolution.getInstance().getScreenHeight()*0.093)));
		title = (TextView) findViewById(R.id.weibo_title);
		title.setTextColor(Color.RED);
		bar = (ProgressBar) findViewById(R.id.processbar);
		webView = (WebView) findViewById(R.id.moreWonder_web);
		backBt.setOnClickListener(listen);
	}

	/**
	 * 初始化数据
	 */
	protected void initDatas() {
		//获取autolink 传递过来的数据 格式为devdiv://sina_profile?uid=xxxxx
		Uri uri = getIntent().getData();

		// Only the scheme is compared, and all three schema constants share the scheme devdiv, so
		// a link built on any of them passes. With no URI or another scheme, weibo_url stays null
		// and nothing is loaded.
		if (uri != null && PROFILE_URI.getScheme().equals(uri.getScheme())) {
			weibo_url = uri.getQueryParameter(DefineWeiboAutoLink.PARAM_UID);

			if(weibo_url==null){
				weibo_url = getIntent().getStringExtra(DefineWeiboAutoLink.PARAM_UID);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private static final Uri PROFILE_URI = Uri.parse(DefineWeiboAutoLink.URLS_SCHEMA);
	private View.OnClickListener listen = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more_wonderfulbackBtn:
				// Back first walks the WebView's history. The WebView is destroyed only when the
				// page has no earlier entry and the screen is left.
				if(webView.canGoBack()){  
					webView.goBack();
				}else{
					if (webView != null) {
						webView.destroy();
					}
					onDestroy();
					finish();
				}
				break;
			}
		}
	};

	static int time = 1;
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	protected void setComponentListeners() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		
		webSettings.setDomStorageEnabled(true);//启用DOM存储

		//取消水平、垂直滚动条显示
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);

		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);        
		//设置此属性，可任意比例缩放
		webSettings.setUseWideViewPort(false); 
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setBuiltInZoomControls(true);  
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);//设置webview推荐使用的窗口。设置为true
		webSettings.setLoadsImagesAutomatically(true); 

		// The load is queued on the view's message queue. A null or non-http(s) weibo_url loads
		// nothing.
		webView.post(new Runnable() {
			@Override
			public void run() {
				if (URLUtil.isNetworkUrl(weibo_url)) {
					webView.loadUrl(weibo_url);
				}
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			int reloadtime = 0;
			long isStart = System.currentTimeMillis();
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs from 0 to 100. The bar is shown and updated on every report, then
				// hidden once loading reaches 100.
				if (newProgress >= 0) {
					// 显示
					bar.setVisibility(View.VISIBLE);

					// 设置当前进度
					bar.setProgress(newProgress);
				}
				if (newProgress == 100) {
					// 隐藏ProgressBar
					bar.setVisibility(View.INVISIBLE);
				}

				// Counts progress reports arriving more than 3000 ms after this client was
				// created, up to a cap of 3. isStart is set only once, when the client is built.
				if (reloadtime<3&&(System.currentTimeMillis() - isStart > 3000)) {
					reloadtime++;
				}
			}
		});

		//我的webViewClient
		webView.setWebViewClient(new WebViewClient() {

			private int count = 0;

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

				// mailto and tel links open an external app through ACTION_VIEW. A missing handler
				// is caught and logged.
				if (url.startsWith("mailto:") || url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else if (URLUtil.isNetworkUrl(url)) {
					// http(s) links are reloaded in this same WebView on a later pass of the
					// message queue.
					view.post(new Runnable() {
						@Override
						public void run() {
							view.loadUrl(url);
						}
					});
				} 
				// Returning true tells the WebView the URL was handled, so links of any other
				// scheme are dropped without loading.
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// The hit test reflects the last touched element. On a phone-number hit, the
				// finished page's URL is opened with ACTION_VIEW, and any exception is caught and
				// logged.
				WebView.HitTestResult hitTestResult = webView.getHitTestResult();  
				try{
					if (hitTestResult.getType() == WebView.HitTestResult.PHONE_TYPE)  
					{  
						Intent intent = new Intent(Intent.ACTION_VIEW);  
						intent.setData( Uri.parse(url));  
						PaperWeiboActivity.this.getApplicationContext().startActivity(intent);  
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}

			//加载开始
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The back key skips the history walk and leaves at once, destroying the WebView first.
		if (webView != null) {
			webView.destroy();
		}
		onDestroy();
		finish();
	}
	
}
