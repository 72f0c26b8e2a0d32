package com.lz.activity.langfang.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lz.activity.langfang.LzApplication;

/**
 * Toast 工具类，使用应用的 Context
 */
public class ToastUtils {

    /**
     * Shows a short toast; a call from a worker thread is posted to the main thread.
     */
    public static void showShort(final String msg) {
        // A Toast has to be made on a Looper thread; calls from other threads are posted to the
        // main one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The application context keeps no activity alive after it closes.
            Toast.makeText(LzApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LzApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
