// Stand-in for ShareSDK OnekeyShare (cn.sharesdk.onekeyshare): a local share dialog that records the share; it reaches no network.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Collects what to share and shows it in a dialog. "分享" completes the share and "取消" (or
 * backing out) cancels it; either way a toast says so and the share is kept as the last share.
 */
public class OnekeyShare {

    private static OnekeyShare lastShare;

    private boolean ssoDisabled;
    private boolean dialogMode;
    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private Bitmap imageData;
    private String url;
    private String comment;
    private String site;
    private String siteUrl;
    private boolean shared;
    private boolean canceled;

    /** The share shown most recently, or null. */
    public static synchronized OnekeyShare getLastShare() {
        return lastShare;
    }

    /** Share through the web page rather than the platforms' own apps. */
    public void disableSSOWhenAuthorize() {
        // Only recorded and never read, so the dialog is the same either way, unlike ShareSDK,
        // which then skips the platforms' apps.
        ssoDisabled = true;
    }

    /** Show the platforms in a dialog rather than a full page. */
    public void setDialogMode(boolean dialogMode) {
        // Only recorded and never read: this stub always shows an AlertDialog, while ShareSDK
        // switches between dialog and full page.
        this.dialogMode = dialogMode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    /** True once the user completed the share. */
    public boolean isShared() {
        return shared;
    }

    /** True once the user cancelled the share. */
    public boolean isCanceled() {
        return canceled;
    }

    /** Shows the share dialog on the given screen. */
    public void show(final Context context) {
        synchronized (OnekeyShare.class) {
            lastShare = this;
        }
        StringBuilder message = new StringBuilder();
        for (String part : new String[]{title, text, url != null ? url : titleUrl}) {
            if (!TextUtils.isEmpty(part)) {
                if (message.length() > 0) {
                    message.append("\n\n");
                }
                message.append(part);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("分享")
                .setMessage(message)
                .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shared = true;
                        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancel(context);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancel(context);
                    }
                });
        if (imageData != null) {
            builder.setIcon(new BitmapDrawable(context.getResources(), imageData));
        }
        builder.show();
    }

    private void cancel(Context context) {
        canceled = true;
        Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
    }
}
