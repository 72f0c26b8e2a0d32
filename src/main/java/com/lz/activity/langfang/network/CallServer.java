package com.lz.activity.langfang.network;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.lz.activity.langfang.utils.DialogUtils;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.download.SyncDownloadExecutor;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Queues the app's requests and downloads on small thread pools and hands every result back on
 * the main thread.
 */
public class CallServer {

    /**
     * Each queue runs at most three jobs at once; later ones wait their turn in order.
     */
    private static final int POOL_SIZE = 3;

    /**
     * Made on first use; getInstance is synchronized so two threads never build two servers.
     */
    private static CallServer instance;

    /**
     * Separate pools, so long downloads never hold up ordinary requests.
     */
    private final ExecutorService requestQueue = Executors.newFixedThreadPool(POOL_SIZE, new QueueThreadFactory("request"));
    private final ExecutorService downloadQueue = Executors.newFixedThreadPool(POOL_SIZE, new QueueThreadFactory("download"));

    private CallServer() {
    }

    public static synchronized CallServer getInstance() {
        if (instance == null) {
            instance = new CallServer();
        }
        return instance;
    }

    /**
     * Queues a request. The answer goes to callback.onSucceed (any HTTP answer; check
     * responseCode()) or callback.onFailed (the server was not reached) on the main thread.
     *
     * @param what      passed back to the callback to tell requests apart
     * @param context   the screen that asks; the loading dialog shows on it
     * @param canCancel whether the user may cancel the loading dialog, which cancels the request
     * @param isLoading whether to show a loading dialog until the answer arrives
     */
    public <T> void request(final int what, final Request<T> request, final Context context, final HttpListener<T> callback,
                            boolean canCancel, boolean isLoading) {
        // This runs on the caller's thread before queueing, which must be the main thread because
        // it shows a dialog. The result is null when no dialog is wanted or the context is not a
        // live Activity.
        final AlertDialog loading = isLoading ? showLoading(context, request, canCancel) : null;
        requestQueue.execute(new Runnable() {
            @Override
            public void run() {
                // Blocks this pool thread until the answer or failure comes back.
                final Response<T> response = NoHttp.startRequestSync(request);
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog closes first, even when the request was cancelled or nobody
                        // listens.
                        dismissLoading(loading, context);
                        // A cancelled request, including one cancelled from the dialog, never
                        // reaches the callback.
                        if (request.isCanceled() || callback == null) {
                            return;
                        }
                        if (response.isSucceed()) {
                            callback.onSucceed(what, response);
                        } else {
                            callback.onFailed(what, response);
                        }
                    }
                });
            }
        });
    }

    /**
     * Queues a download; the listener hears about it on the main thread.
     *
     * @param what passed back to the listener to tell downloads apart
     */
    public void download(final int what, final DownloadRequest request, DownloadListener listener) {
        // Wrapped so that every download event reaches the caller's listener on the main thread.
        final DownloadListener mainListener = new MainThreadDownloadListener(listener);
        downloadQueue.execute(new Runnable() {
            @Override
            public void run() {
                // Blocks the download thread for the whole transfer.
                SyncDownloadExecutor.INSTANCE.execute(what, request, mainListener);
            }
        });
    }

    /** Shows the app's loading dialog when the context is a screen still on show. */
    private AlertDialog showLoading(Context context, final Request<?> request, boolean canCancel) {
        // A dialog needs a live Activity window. An application context or a finishing screen gets
        // none, and the request still runs.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        AlertDialog dialog = DialogUtils.initLoadingDialog(context, "正在加载中...");
        // With canCancel false, back and outside touches cannot close the dialog.
        dialog.setCancelable(canCancel);
        if (canCancel) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    request.cancel();
                }
            });
        }
        dialog.show();
        return dialog;
    }

    /**
     * The Activity cast is only reached with a dialog, and showLoading makes one only for an
     * Activity.
     */
    private static void dismissLoading(AlertDialog dialog, Context context) {
        // A dialog whose screen is already gone has no window left to remove.
        if (dialog == null || !dialog.isShowing() || ((Activity) context).isDestroyed()) {
            return;
        }
        dialog.dismiss();
    }

    private static void runOnMain(Runnable runnable) {
        // Always posts, never runs inline, even when already on the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Passes each download event on to the main thread. */
    private static class MainThreadDownloadListener implements DownloadListener {

        /**
         * All events go to the same main queue in arrival order, so the listener hears them in the
         * order the download sent them.
         */
        private final DownloadListener listener;

        MainThreadDownloadListener(DownloadListener listener) {
            this.listener = listener;
        }

        @Override
        public void onStart(final int what, final boolean isResume, final long rangeSize, final Headers responseHeaders,
                            final long allCount) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(what, isResume, rangeSize, responseHeaders, allCount);
                }
            });
        }

        @Override
        public void onDownloadError(final int what, final Exception exception) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadError(what, exception);
                }
            });
        }

        @Override
        public void onProgress(final int what, final int progress, final long fileCount, final long speed) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(what, progress, fileCount, speed);
                }
            });
        }

        @Override
        public void onFinish(final int what, final String filePath) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(what, filePath);
                }
            });
        }

        @Override
        public void onCancel(final int what) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel(what);
                }
            });
        }
    }

    /** Daemon threads, so a waiting queue never keeps the process alive. */
    private static class QueueThreadFactory implements ThreadFactory {

        private final String name;
        /**
         * Numbers the threads per queue, e.g. CallServer-request-1 to CallServer-request-3.
         */
        private final AtomicInteger count = new AtomicInteger();

        QueueThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "CallServer-" + name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
