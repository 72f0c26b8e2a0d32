/*
 * Opens the URL passed in the "url" intent extra in a WebView with JavaScript and DOM storage
 * enabled. A toolbar sized from the screen height holds back and close controls. The progress bar
 * is hidden when a page finishes loading. Back steps through the WebView history before it closes
 * the activity.
 */
package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.util.Resolution;

public class LiveActivity extends Activity implements OnClickListener{
	private WebView webView = null;
	private ProgressBar progressBar = null;
	private Button back = null;
	private String url = "";
	private TextView finish = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_layout);
		url = getIntent().getStringExtra("url");
		System.out.println(url);
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.top_toolbar);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int)(Resolution.getInstance().getScreenHeight()*0.093));
		relativeLayout.setLayoutParams(lp);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		TextView label = (TextView)relativeLayout.findViewById(R.id.serviceName);
		label.setText("直播");
		finish = (TextView)findViewById(R.id.finish);
		finish.setOnClickListener(this);
		back = (Button)findViewById(R.id.back);
		back.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.live);
		WebSettings s = webView.getSettings();
		s.setJavaScriptEnabled(true);
		s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setAllowFileAccess(false);// 设置不允许访问文件数据
        s.setPluginState(PluginState.ON);//设置是否支持打开插件
        s.setDomStorageEnabled(true);//可以读取JS中的存储。默认是false
		webView.setHorizontalScrollBarEnabled(false);//水平不显示
		webView.setVerticalScrollBarEnabled(false); //垂直不显示
		s.setRenderPriority(RenderPriority.HIGH);
		// Set to false here, but the later call sets it to true, and the last call wins.
		s.setUseWideViewPort(false);
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        s.setLoadWithOverviewMode(true);
        s.setUseWideViewPort(true);
        s.setLoadsImagesAutomatically(true);
        
        // Mixed-content settings exist only from API 21, so older devices keep their default.
        if(Build.VERSION.SDK_INT >= 21) {
            s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
		webView.loadUrl(url);
		// Returning false keeps link navigation inside this WebView rather than handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}
			

		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView's resources when the activity is destroyed.
		if(webView != null){
			webView.destroy();
		}
	}
	@Override
	public void onClick(View v) {
		// Views are compared by identity, so only these two exact instances trigger navigation.
		if(v == back){
			// Back goes to the previous page while history exists, and closes the screen only from
			// the first page.
			if(webView.canGoBack()){
				webView.goBack();
			}else{
				finish();
			}
			
		}else if(v == finish){
			finish();
		}
	}
}
