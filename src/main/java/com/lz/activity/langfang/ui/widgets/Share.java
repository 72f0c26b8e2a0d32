/*
 * Turns a JSON share request into a ShareSDK one-key share dialog. The public showShare parses the
 * string and passes uri, tt, text and img to a private overload. That overload sets up an
 * OnekeyShare with title, link, text, image URL and the bundled app icon, then shows it in dialog
 * mode.
 */
package com.lz.activity.langfang.ui.widgets;

import android.content.Context;
import android.graphics.BitmapFactory;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.utils.LogUtils;
import com.belratix.newssdk.sharesdk.NewsSDKShare;

import org.json.JSONException;
import org.json.JSONObject;

public class Share extends NewsSDKShare {

    public static final String TAG = "Share";

    @Override
    public void showShare(String josn, Context context) {

        LogUtils.d("halo", "showShare: " + josn);
        try {
            // Each getString throws JSONException when its key is missing, so all five keys must
            // be present and none has a default.
            JSONObject jsonObject = new JSONObject(josn);
            // shareType 必须存在，否则抛出 JSONException
            jsonObject.getString("shareType");
            String uri = jsonObject.getString("uri");
            String tt = jsonObject.getString("tt");
            String text = jsonObject.getString("text");
            String img = jsonObject.getString("img");
            // The argument order differs from the read order: title, image URL, link, context,
            // text.
            showShare(tt, img, uri, context, text);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 方法描述：显示分享Dialog
     */

    private void showShare(String title, String imagesUrl, String shareurl, Context context, String text) {
        LogUtils.d("onLoaded", "APP showShare=" + shareurl);
        LogUtils.d("onLoaded", "ttt APP imagesUrl=" + imagesUrl);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setDialogMode(true);
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(title);
        // The same link is used both as the title link and as the shared URL.
        oks.setTitleUrl(shareurl);
        oks.setText(text);

        oks.setImageUrl(imagesUrl);

        // The app icon is decoded on every call and passed as image data together with the image
        // URL.
        oks.setImageData(BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.app_icon));

        oks.setUrl(shareurl);
        oks.show(context);
    }
}
