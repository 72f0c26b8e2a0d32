// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): WbShareTransActivity, the share page; it records the share and reaches no network.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.web.param.ShareWebViewRequestParam;

/**
 * Shows the share it is started with (ShareWebViewRequestParam's extras) in a dialog in place of
 * the Weibo app or page, and keeps it (getLastShare). "分享" completes the share, "取消" (or
 * backing out) cancels it, and a share with neither text nor picture fails. The result goes back
 * to the screen named by the "startActivity" extra as "_weibo_resp_errcode", for
 * WbShareHandler.doResultIntent.
 */
public class WbShareTransActivity extends Activity {

    static final String RESP_ERRCODE = "_weibo_resp_errcode";
    static final int ERR_OK = 0;
    static final int ERR_CANCEL = 1;
    static final int ERR_FAIL = 2;

    private static Bundle lastShare;

    private boolean answered;

    /** The extras of the share shown most recently, or null. */
    public static synchronized Bundle getLastShare() {
        return lastShare;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String text = extras == null ? null : extras.getString(ShareWebViewRequestParam.KEY_TEXT);
        byte[] image = extras == null ? null : extras.getByteArray(ShareWebViewRequestParam.KEY_IMAGE);
        if (TextUtils.isEmpty(text) && image == null) {
            answer(ERR_FAIL);
            return;
        }
        synchronized (WbShareTransActivity.class) {
            lastShare = new Bundle(extras);
        }
        String title = extras.getString(ShareWebViewRequestParam.KEY_TITLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(TextUtils.isEmpty(title) ? "微博分享" : title)
                .setMessage(text)
                .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(ERR_OK);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(ERR_CANCEL);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        answer(ERR_CANCEL);
                    }
                });
        if (image != null) {
            Bitmap picture = BitmapFactory.decodeByteArray(image, 0, image.length);
            if (picture != null) {
                builder.setIcon(new BitmapDrawable(getResources(), picture));
            }
        }
        builder.show();
    }

    private void answer(int errCode) {
        if (answered) {
            return;
        }
        answered = true;
        String startActivity = getIntent().getStringExtra("startActivity");
        if (startActivity != null) {
            Intent back = new Intent();
            back.setClassName(this, startActivity);
            back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            back.putExtra(RESP_ERRCODE, errCode);
            startActivity(back);
        }
        finish();
    }
}
