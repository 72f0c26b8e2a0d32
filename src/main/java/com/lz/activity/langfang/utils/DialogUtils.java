package com.lz.activity.langfang.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 对话框工具类
 */
public class DialogUtils {

    /**
     * Builds, without showing it, a loading dialog with a spinner and the message; it cannot be
     * cancelled by the user, the caller dismisses it.
     */
    public static AlertDialog initLoadingDialog(Context context, String msg) {
        // 16 dp in pixels, e.g. density 2 gives 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(msg);
        textView.setPadding(padding, 0, 0, 0);
        layout.addView(textView);
        // Not cancellable, so neither back nor an outside tap closes it. The caller must call
        // show() and later dismiss().
        return new AlertDialog.Builder(context)
                .setView(layout)
                .setCancelable(false)
                .create();
    }
}
