/*
 * Shows a web page in a WebView inside parent, with a top-bar button that opens either a first-use
 * screen or an email chooser. Back and forward arrows follow the WebView's history. Every page
 * load, the first one and each link the user taps, goes through a LoadThread that posts a what-0
 * message to handler, which calls loadUrl. The touch listener posts what-1 so the WebView takes
 * focus, and a WebChromeClient drives the progress bar and retries slow loads.
 */
package com.lz.activity.langfang.app.entry.loader;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.BaoiaoFirstActivity;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.util.SharePrefrenceUtil;
import com.lz.activity.langfang.core.util.ToastTools;

/**
 * The constructor is private, so the eagerly created static instance is the only one.
 */
public class WeiBoWebViewLoader extends AbstractViewLoader{

    private ImageView pre,next;
    private WebView webView = null;
    private ProgressBar bar;
    private WebSettings mWebSetting;
    private static WeiBoWebViewLoader instance = new WeiBoWebViewLoader();
    private View feedback = null;

    private WeiBoWebViewLoader() {
    }

    public static WeiBoWebViewLoader getInstance() {
        return instance;
    }

    @Override
    public void loader(String key) {
        feedback = View
                .inflate(context, R.layout.baoliaopaper_webweibo, null);

        // The view is added to parent without clearing its existing children.
        parent.addView(feedback,new LinearLayout.LayoutParams(-1,-1));

        RelativeLayout feedbackTop = (RelativeLayout) feedback.
                findViewById(R.id.more_wonderfulTop);
        feedbackTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.093)));

        webView =(WebView) feedback.findViewById(R.id.moreWonder_web);
        // Starts the view on an empty page; the real page arrives later through handler.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        bar = (ProgressBar) feedback.findViewById(R.id.processbar);

        Button baoliaoBut = (Button) feedback.findViewById(R.id.more_wonderfulbackBtn);
        baoliaoBut.setVisibility(View.VISIBLE);
        baoliaoBut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Without a connection this only shows a toast; it does not return, so the branch
                // below still runs.
                if (!Helpers.isWireStateNoTip(context)) {
                    ToastTools.showToast(context, R.string.loadNoInternet);
                }
                // The preference defaults to true when it was never stored, so BaoiaoFirstActivity
                // opens until isfirstuse reads false.
                if(SharePrefrenceUtil.getBoolean(context, "isfirstuse", true)){
                    context.startActivity(new Intent(context, BaoiaoFirstActivity.class));
                }else{
                    Intent i= new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type limits the chooser to apps that handle email
                    // messages.
                    i.setType("message/rfc822");
                    i.putExtra(Intent.EXTRA_EMAIL , new String[]{"tips@newsdesk.example"});
                    i.putExtra(Intent.EXTRA_SUBJECT, "我要报料");
                    i.putExtra(Intent.EXTRA_TEXT   , "报料内容：");
                    context.startActivity(Intent.createChooser(i,context.getResources().getString(R.string.choseEmail)));
                }
            }
        });

        TextView weibo_title = (TextView) feedback.findViewById(R.id.weibo_title);
        weibo_title.setText(R.string.sinaweibo);


        //前进 后退
        pre = (ImageView) feedback.findViewById(R.id.forummain_previous);
        next = (ImageView) feedback.findViewById(R.id.forummain_forward);
        // Both arrows stay hidden until there is history: the link handler reveals the back arrow,
        // and going back reveals the forward arrow.
        pre.setVisibility(View.INVISIBLE);
        next.setVisibility(View.INVISIBLE);

        pre.setOnClickListener(listener);
        next.setOnClickListener(listener);

        initData();
    }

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

        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        // Focus is requested only when it is missing, and returning false leaves
                        // the event to the WebView so scrolling and taps still work.
                        if (!v.hasFocus()) {
                            handler.sendEmptyMessage(1);
                        }
                        break;
                }
                return false;
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {
            // The reload counter is set once, when the client is created, and never reset. The
            // start time is taken when a load begins; a load still unfinished after 3 seconds is
            // reloaded, up to 3 times in total.
            int reloadtime=0;
            long isStart = System.currentTimeMillis();
            boolean loading = false;

            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress >= 0) {
                    bar.setVisibility(View.VISIBLE);
                    bar.setProgress(progress);
                }

                // Progress 100 ends a load and hides the bar; the first lower value after that
                // starts a new load and stamps isStart.
                if(progress==100) {
                    bar.setVisibility(View.INVISIBLE);
                    loading = false;
                } else if (!loading) {
                    loading = true;
                    isStart = System.currentTimeMillis();
                }
                // 超过3秒后最多重新加载3次
                if (loading && reloadtime < 3
                        && System.currentTimeMillis() - isStart > 3000) {
                    // The timeout is checked only when a progress event arrives. For example, a
                    // load starts at progress 10 at 0 ms; an event at 60 arriving at 3500 ms
                    // exceeds 3000, so the page reloads, reloadtime becomes 1 and the clock
                    // restarts. After the third reload no more are made.
                    view.reload();
                    reloadtime++;
                    isStart = System.currentTimeMillis();
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself, so the URL is
                // loaded through LoadThread and handler instead. The back arrow is enabled because
                // the current page will be in history.
                super.shouldOverrideUrlLoading(view, url);
                new Thread(new LoadThread(view, url)).start();
                pre.setEnabled(true);
                if(pre.getVisibility()==View.INVISIBLE){
                    pre.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });


        // The start page takes the same thread-and-handler path as tapped links.
        new Thread(new LoadThread(webView, "http://weibo.cn/citypaper?topnav=1&wvr=5&topsug=1")).start();
    }

    // 通过handler把url交给主线程加载
    class LoadThread implements Runnable {
        WebView view;
        String url;

        public LoadThread(WebView view, String url) {
            this.view = view;
            this.url = url;
        }

        @Override
        public void run() {
            // Message what 0 tells handler to load url; sendMessage hands it to the handler's
            // thread, so loadUrl runs there and not on this worker.
            Message message = handler.obtainMessage();
            message.what = 0;
            message.obj = url;
            handler.sendMessage(message);
        }

    }
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.forummain_previous:
                    Log.e("ddddddddddddddddddddddddddddddddddddd",webView.canGoBackOrForward(1)+"");
                    // After stepping back, the back arrow hides when no earlier page remains, and
                    // the forward arrow is shown because the page just left is now ahead.
                    webView.goBack();
                    if(!webView.canGoBack()){
                        pre.setEnabled(false);
                        pre.setVisibility(View.INVISIBLE);
                    }
                    next.setEnabled(true);
                    if(next.getVisibility()==View.INVISIBLE){
                        next.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.forummain_forward:
                    // This mirrors the back case: forward hides when nothing is ahead, and back is
                    // shown.
                    webView.goForward();
                    if(!webView.canGoForward()){
                        next.setVisibility(View.INVISIBLE);
                        next.setEnabled(false);
                    }
                    pre.setEnabled(true);
                    if(pre.getVisibility()==View.INVISIBLE){
                        pre.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * It is created with the no-argument constructor, so it is bound to the Looper of the thread
     * that creates this loader. what 0 carries a URL in obj, what 1 asks the WebView for focus,
     * and other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String url = (String) msg.obj;
                    webView.loadUrl(url);
                    break;
                case 1:
                    webView.requestFocus();
                    break;
                default:
                    break;
            }
        }
    };

    void oldCoding(){
    }
}
