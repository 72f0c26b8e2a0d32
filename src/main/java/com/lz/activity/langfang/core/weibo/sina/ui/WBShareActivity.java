/*
 * Shares a title, a link and the app icon to Sina Weibo through the SDK's WbShareHandler. onCreate
 * reads the title, URL, picture path and share type from the intent and registers the handler. The
 * first onResume builds a WeiboMultiMessage and starts WbShareTransActivity with a web share
 * request packed into its extras. When Weibo returns, onNewIntent passes the intent to the
 * handler, which calls one of the three WbShareCallback methods; each shows a toast and finishes.
 */
package com.lz.activity.langfang.core.weibo.sina.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.util.HelperPicture;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.share.WbShareTransActivity;
import com.sina.weibo.sdk.web.WebRequestType;
import com.sina.weibo.sdk.web.param.ShareWebViewRequestParam;

import java.io.File;
import java.lang.ref.SoftReference;

public class WBShareActivity extends Activity implements WbShareCallback {

    // 定义日志标签
    public static final String TAG = "Sina_WeiBo";

    public static final String KEY_SHARE_TYPE = "key_share_type";
    public static final int SHARE_CLIENT = 1;
    public static final int SHARE_ALL_IN_ONE = 2;
    private int mShareType = SHARE_CLIENT;// 默认SHARE_CLIENT

    private String mTitle = "";

    private String mURL = "";
    private String mThumbnail = "";

    public static final String EXTRA_WEIBO_TITLE = "com.weibo.android.title";// 记录title
    public static final String EXTRA_WEIBO_URL = "com.weibo.android.url";// 记录url
    public static final String EXTRA_PIC_URI = "com.weibo.android.pic.uri"; // 图片路径

    private String picturePath;

    // 微博分享处理器
    private WbShareHandler shareHandler;

    // 分享界面是否已经唤起
    private boolean mShareStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取传递过来的分享类型
        mShareType = getIntent().getIntExtra(KEY_SHARE_TYPE, SHARE_CLIENT);// 默认SHARE_CLIENT

        mTitle = getIntent().getStringExtra(EXTRA_WEIBO_TITLE);// 记录title
        mURL = getIntent().getStringExtra(EXTRA_WEIBO_URL);// 记录url
        mThumbnail = getIntent().getStringExtra(EXTRA_PIC_URI); // 图片路径
        Log.d(TAG, "data = " + mTitle + " " + mURL);

        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        shareHandler.setProgressColor(0xff33b5e5);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The handler reads the share result from the returning intent and calls onWbShareSuccess,
        // onWbShareFail or onWbShareCancel on this activity.
        super.onNewIntent(intent);
        // 从第三方向微博 client 发送消息后，点击返回第三方应用时
        shareHandler.doResultIntent(intent, this);
    }




    // 获取当前页面的控件
    private void initViews() {

        String picUri = getIntent().getStringExtra(EXTRA_PIC_URI);// 图片路径
        if (picUri != null) {
            // 自带图片就显示

            picturePath = picUri;

            // The preview is drawn only for a non-empty path whose file exists; any other path
            // leaves share_picture unchanged.
            if (!TextUtils.isEmpty(picturePath)) {
                File file = new File(picturePath);
                if (file.exists()) {
                    Bitmap pictureBitmap = HelperPicture.getBtimap(picturePath);

                    //存储一个 Bitmap的软引用
                    SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(
                            pictureBitmap);
                    //得到图片控件
                    ImageView image = (ImageView) findViewById(R.id.share_picture);
                    //把bitmap 保存到Drawable中
                    Drawable drawable = new BitmapDrawable(softBitmap.get());

                    image.setBackgroundDrawable(drawable);
                }
            }
        }

    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     */
    private void sendMultiMessage() {
        // 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = getTextObj();

        // The image sent is always the app icon, not the file at mThumbnail or picturePath.
        weiboMessage.imageObject = getImageObj();

        Intent startIntent = new Intent(this, WbShareTransActivity.class);
        String startDetail = getClass().getName();// 返回当前的类名
        String gotoDetail = "com.sina.weibo.sdk.web.WeiboSdkWebActivity";

        String startActivity = getPackageName();// 获取包名
        String weiboLableName = "微博分享";

        String startAction = "com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY";
        String url = "";
        WebRequestType requestType = WebRequestType.SHARE;
        // Carries the SDK's stored auth info, the SHARE request type and this context; fillBundle
        // below copies it into the start intent's extras.
        ShareWebViewRequestParam webParam = new ShareWebViewRequestParam(
                WbSdk.getAuthInfo(), requestType, url, 1, weiboLableName, null,
                this);
        webParam.setContext(this);
        webParam.setHashKey("");
        webParam.setPackageName(startActivity);
        // The stored token is added only when one exists and is non-empty, so a share can start
        // without login.
        Oauth2AccessToken oauth2AccessToken = AccessTokenKeeper.readAccessToken(this);
           if (oauth2AccessToken != null && !TextUtils.isEmpty(oauth2AccessToken.getToken())) {
            webParam.setToken(oauth2AccessToken.getToken());
        }
        webParam.setMultiMessage(weiboMessage);
        Bundle exBundle = new Bundle();
        webParam.fillBundle(exBundle);
        startIntent.putExtras(exBundle);

        // These extras name this class as the starter, plus the action and the SDK web activity
        // that WbShareTransActivity is given.
        startIntent.putExtra("startFlag", 0);
        startIntent.putExtra("startActivity", startDetail);
        startIntent.putExtra("startAction", startAction);
        startIntent.putExtra("gotoActivity", gotoDetail);

        startActivity(startIntent);
    }

    @Override
    public void onWbShareSuccess() {
        Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onWbShareFail() {
        Toast.makeText(this,
                getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: ",
                Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onWbShareCancel() {
        Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        // A null title or URL is concatenated as "null", e.g. title "News" and URL "u" give
        // "News——来自廊坊云报的分享 u".
        textObject.text = mTitle + "——来自廊坊云报的分享 " + mURL;
        return textObject;
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();

        // Decoded from resources on every call; the picture extra is not used here.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
        imageObject.setImageObject(bmp);
        return imageObject;
    }



    @Override
    protected void onResume() {
        super.onResume();
        // The share is started only on the first resume of this screen.
        if (!mShareStarted) {
            // The flag is set before sending, so a resume when the Weibo screen returns does not
            // start a second share.
            mShareStarted = true;
            sendMultiMessage();
        }
    }

}
