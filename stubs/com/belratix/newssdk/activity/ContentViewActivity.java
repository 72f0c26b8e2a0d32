// Stand-in for the belratix news SDK (com.belratix): keeps what the app configures; it reaches no network.
package com.belratix.newssdk.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen that shows one piece of SDK content. It is started with the item's JSON in the
 * "json" extra; the app's subclass sets its own layout and calls showView() to load the item's
 * page ("url", else "shareurl") into the layout's WebView (one is added if the layout has none).
 */
public class ContentViewActivity extends Activity {

    public static final String EXTRA_JSON = "json";

    private final String contentName;

    public ContentViewActivity(String contentName) {
        this.contentName = contentName;
    }

    /** The item's JSON this screen was started with, or null. */
    public String getJson() {
        return getIntent() == null ? null : getIntent().getStringExtra(EXTRA_JSON);
    }

    /** Loads the item's page into the screen's WebView. */
    public void showView() {
        if (!TextUtils.isEmpty(contentName)) {
            setTitle(contentName);
        }
        String json = getJson();
        if (json == null) {
            return;
        }
        String url;
        try {
            JSONObject item = new JSONObject(json);
            url = item.optString("url", item.optString("shareurl", ""));
        } catch (JSONException e) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        WebView webView = findWebView(content);
        if (webView == null) {
            webView = new WebView(this);
            ViewGroup parent = content.getChildCount() > 0 && content.getChildAt(0) instanceof ViewGroup
                    ? (ViewGroup) content.getChildAt(0) : content;
            parent.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    private static WebView findWebView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof WebView) {
                return (WebView) child;
            }
            if (child instanceof ViewGroup) {
                WebView found = findWebView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
