// Stand-in for the Tencent QQ SDK (com.tencent.tauth): Tencent, QQ share; it records the share and reaches no network.
package com.tencent.tauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds QQ through the package manager. shareToQQ keeps the share (getLastShare) and shows it in a
 * dialog in place of the QQ app: "分享" completes it and "取消" (or backing out) cancels it, and the
 * listener is told which.
 */
public class Tencent {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** Request code of a share's result from the QQ app. */
    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int ERROR_PARAM = -6;
    private static final int ERROR_JSON = -4;

    private static Bundle lastShare;

    private final String appId;
    private AlertDialog shareDialog;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * The context is ignored in this stub, while the QQ SDK's createInstance uses it to set up the
     * instance.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** The share handed over most recently, or null. */
    public static synchronized Bundle getLastShare() {
        return lastShare;
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Shares params ("title", "summary", "targetUrl", "imageUrl") from the given screen. */
    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        if (activity == null || params == null) {
            listener.onError(new UiError(ERROR_PARAM, "传入参数有误!", null));
            return;
        }
        synchronized (Tencent.class) {
            lastShare = new Bundle(params);
            lastShare.putString("appId", appId);
        }
        StringBuilder message = new StringBuilder();
        for (String key : new String[]{"title", "summary", "targetUrl"}) {
            String part = params.getString(key);
            if (!TextUtils.isEmpty(part)) {
                if (message.length() > 0) {
                    message.append("\n\n");
                }
                message.append(part);
            }
        }
        // The listener hears from this dialog's buttons directly. A share through the QQ app
        // answers through onActivityResult and onActivityResultData instead, so this stub's shares
        // never reach onActivityResultData.
        shareDialog = new AlertDialog.Builder(activity)
                .setTitle("分享到QQ")
                .setMessage(message)
                .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            listener.onComplete(new JSONObject().put("ret", 0));
                        } catch (JSONException e) {
                            listener.onError(new UiError(ERROR_JSON, e.getMessage(), null));
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    /** Closes the share dialog if it is still open, as its screen is going away. */
    public void releaseResource() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        shareDialog = null;
    }

    /**
     * Hands the QQ app's reply to a share (request code 10103) to the listener: a cancelled
     * result, an error ("key_error_code", "key_error_msg", "key_error_detail") or the JSON reply
     * in "key_response".
     *
     * @return whether the result was a share's
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE || listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        int errorCode = data.getIntExtra("key_error_code", 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra("key_error_msg"), data.getStringExtra("key_error_detail")));
            return true;
        }
        String response = data.getStringExtra("key_response");
        try {
            listener.onComplete(new JSONObject(response == null ? "{}" : response));
        } catch (JSONException e) {
            listener.onError(new UiError(ERROR_JSON, "服务器返回数据格式有误!", response));
        }
        return true;
    }
}
