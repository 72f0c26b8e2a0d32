/*
 * Loads the page named by the intent extra "url" in a WebView under a toolbar that shows the extra
 * "channelname". BaseActivity calls initViews before loadData. That order means the settings and
 * the client below are in place before the first page loads, so links followed from it stay in
 * this view.
 */
package com.lz.activity.langfang.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.ui.base.BaseActivity;

/**
 * A web page (a live broadcast or a video) under a toolbar with the channel's name.
 */
public class WebDetailActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView textView_title;
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_detail;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        toolbar = (Toolbar) findView(R.id.toolbar);
        textView_title = (TextView) findView(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        textView_title.setText(getIntent().getStringExtra("channelname"));

        webView = (WebView) findView(R.id.web_detail);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        // A wide viewport together with overview mode lays the page out at its declared width and
        // then zooms out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Links open in this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request is loaded in this same WebView. Returning true tells the WebView the
                // navigation is already handled, so it does not load the page a second time.
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });
    }

    @Override
    protected void loadData() {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
