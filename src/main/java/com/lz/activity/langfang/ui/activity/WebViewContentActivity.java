/*
 * Hosts an article page on top of ContentViewActivity and adds a back button, a white status bar
 * and a share button that is driven by the article's JSON. onCreate runs a fixed sequence: it
 * inflates the layout, styles the status bar, looks up the two icons, wires the back button,
 * parses super.getJson() to build the share data, and finally calls super.showView(). The share
 * icon only gets a click listener when that JSON parses and holds all five expected keys. Tapping
 * it opens a OnekeyShare dialog filled from the parsed fields.
 */
package com.lz.activity.langfang.ui.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.NewsAcLifesParent;
import com.lz.activity.langfang.utils.LogUtils;
import com.lz.activity.langfang.utils.StatusBarUtils;
import com.belratix.newssdk.activity.ContentViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewContentActivity extends ContentViewActivity {
    private Context ctx;
    public WebViewContentActivity(String contenName) {
        super(contenName);
    }

    /**
     * Android creates activities through the no-argument constructor, so this is the one used at
     * launch. It passes an empty name to the superclass.
     */
    public WebViewContentActivity() {
        super("");
    }

    private ImageView miv_searchcontent_back;
    private ImageView iv_share;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getApplicationContext();
        setContentView(R.layout.belratix_app_content);
        setStatusBar();
        // initView must run before initListener and onLoaded, because both dereference the
        // ImageView fields it fills; calling them earlier would throw NullPointerException.
        initView();
        initListener();
        onLoaded(super.getJson());
        super.showView();
    }

    private void initView() {
        miv_searchcontent_back = (ImageView) findViewById(R.id.iv_back);
        iv_share = (ImageView) findViewById(R.id.iv_detail);
    }

    private void initListener() {
        miv_searchcontent_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public void onLoaded(String json) {
        LogUtils.d("onLoaded", "onLoadedjson===========" + json);
        // A null JSON leaves the share icon without a listener. Each getString throws
        // JSONException if its key is absent, so a payload missing, say, "shareimg" skips
        // shareClickListener and only prints the stack trace.
        if (json != null) {
            try {
                NewsAcLifesParent newsbean = new NewsAcLifesParent();
                JSONObject obj = new JSONObject(json);
                newsbean.id = obj.getString("itemid");
                newsbean.thumbnail = obj.getString("shareimg");
                newsbean.title = obj.getString("title");
                newsbean.url = obj.getString("shareurl");
                newsbean.Abstract = obj.getString("extract");
                shareClickListener(newsbean);
                // This re-attaches a back-button listener, replacing the one set in onCreate with
                // an identical one.
                initListener();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 设置分享按钮监听
    public void shareClickListener(final NewsAcLifesParent newsbean) {
        // Clickability is switched on explicitly, so taps reach the listener even if the layout
        // declares the icon non-clickable.
        iv_share.setClickable(true);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("onLoaded", "shareClickListener shareClickListener!!");
                showShare(newsbean.title, newsbean.thumbnail, newsbean.url, newsbean.Abstract);
            }
        });
    }


    /**
     * The same shareurl serves as both the title link and the shared link, and the text is the
     * article extract.
     */
    private void showShare(String title, String imagesUrl, String shareurl, String text) {
        LogUtils.d("onLoaded", "APP showShare=" + shareurl);
        LogUtils.d("onLoaded", "ttt APP imagesUrl=" + imagesUrl);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setDialogMode(true);
        oks.setTitle(title);
        oks.setTitleUrl(shareurl);
        oks.setText(text);
        // A null or empty image URL falls back to the app icon, decoded locally as a bitmap;
        // otherwise the image is shared by its URL.
        if (TextUtils.isEmpty(imagesUrl)) {
            oks.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon));
        } else {
            oks.setImageUrl(imagesUrl);
        }
        oks.setUrl(shareurl);
        oks.show(this);
    }

    //设置状态栏
    protected void setStatusBar() {
        StatusBarUtils.StatusBarLightMode(this);
        // The light-mode call runs first. On API 23 and above the white bar uses the
        // non-translucent variant; older releases use setColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setColorNoTranslucent(this, getResources().getColor(R.color.white));
        } else {
            StatusBarUtils.setColor(this, getResources().getColor(R.color.white));
        }
    }
}
