// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): ShareWebViewRequestParam, what a web share carries.
package com.sina.weibo.sdk.web.param;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.web.WebRequestType;

/** Collects a share for the Weibo share page and writes it into the page's intent extras. */
public class ShareWebViewRequestParam {

    /** The share page's title. */
    public static final String KEY_TITLE = "_weibo_specify_title";
    /** The text to share. */
    public static final String KEY_TEXT = "_weibo_message_text";
    /** The picture to share, as image file bytes. */
    public static final String KEY_IMAGE = "_weibo_message_image";

    private final AuthInfo authInfo;
    private final WebRequestType type;
    private final String callback;
    private final int launchType;
    private final String specifyTitle;
    private final String url;
    private Context context;
    private String hashKey;
    private String packageName;
    private String token;
    private WeiboMultiMessage multiMessage;

    public ShareWebViewRequestParam(AuthInfo authInfo, WebRequestType type, String callback, int launchType,
            String specifyTitle, String url, Context context) {
        this.authInfo = authInfo;
        this.type = type;
        this.callback = callback;
        this.launchType = launchType;
        this.specifyTitle = specifyTitle;
        this.url = url;
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setHashKey(String hashKey) {
        this.hashKey = hashKey;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMultiMessage(WeiboMultiMessage multiMessage) {
        this.multiMessage = multiMessage;
    }

    /** Writes the share into bundle. */
    public void fillBundle(Bundle bundle) {
        if (authInfo != null) {
            bundle.putString("_weibo_appKey", authInfo.getAppKey());
            bundle.putString("_weibo_redirect_url", authInfo.getRedirectUrl());
            bundle.putString("_weibo_scope", authInfo.getScope());
        }
        bundle.putString("_weibo_request_type", type == null ? null : type.name());
        bundle.putString("_weibo_callback", callback);
        bundle.putInt("_weibo_launch_type", launchType);
        bundle.putString(KEY_TITLE, specifyTitle);
        bundle.putString("_weibo_url", url);
        bundle.putString("packagename", packageName != null || context == null ? packageName : context.getPackageName());
        bundle.putString("key_hash", hashKey);
        bundle.putString("token", token);
        if (multiMessage != null) {
            if (multiMessage.textObject != null) {
                bundle.putString(KEY_TEXT, multiMessage.textObject.text);
            }
            if (multiMessage.imageObject != null) {
                bundle.putByteArray(KEY_IMAGE, multiMessage.imageObject.imageData);
            }
        }
    }
}
