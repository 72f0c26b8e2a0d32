/*
 * Downloads the app package into the download folder through a queued request tagged 102, then
 * opens the system installer on the finished file. Each non-null intent acts as a toggle: a
 * running download is cancelled, otherwise a new request is queued when none exists or the last
 * one finished. The listener posts notification 102, shows a toast naming the error type on
 * failure, and on finish hands the path to installApk. installApk checks the file, and openFile
 * builds the install intent.
 */
package com.lz.activity.langfang.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.api.FileDirProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.utils.LogUtils;
import com.lz.activity.langfang.utils.ToastUtils;
import com.lz.activity.langfang.utils.UrlUtils;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.ServerError;
import com.yanzhenjie.nohttp.error.StorageReadWriteError;
import com.yanzhenjie.nohttp.error.StorageSpaceNotEnoughError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DownApkService extends IntentService {

    private static final String TAG = "DownApkService";

    private DownloadRequest mDownloadRequest;

    private final String CHANNEL_ID = "10013";
    private final String CHANNEL_NAME = "廊坊云报";


    public DownApkService() {
        super("DownApkService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // Started but not finished means a transfer is in progress, so this intent cancels it
            // instead of queueing a second one.
            if (mDownloadRequest != null && mDownloadRequest.isStarted() && !mDownloadRequest.isFinished()) {
                // 停止下载。
                mDownloadRequest.cancel();
            } else {
                // A request that exists but has neither started nor finished is left alone, so
                // repeated intents while it waits in the queue add nothing.
                if (mDownloadRequest == null || mDownloadRequest.isFinished()) {
                    // 要下载的文件名：
                    List<String> params = new ArrayList<>();
                    params.add(getResources().getString(R.string.ditch_test));
                    params.add(getResources().getString(R.string.filename));
                    // params is built in the same order as the two # placeholders: the ditch value
                    // first, then the file name.
                    String url = UrlUtils.combinaStr(ServerURLProvider.CDMA_SERVER + "/down.action?ditch=#&filename=#", params);
                    // what区分下载。
                        mDownloadRequest = NoHttp.createDownloadRequest(url, RequestMethod.GET, FileDirProvider.DOWNLOAD, true, true);
                        // 添加到请求队列。
                        CallServer.getInstance().download(102, mDownloadRequest, downloadListener);
               }
            }
            // NotificationCompat needs this channel on Android O and later before anything posted
            // with CHANNEL_ID can appear. Creating it again with the same ID on later intents does
            // not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                getNotificationManager().createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * Shared by every request this service queues. Each callback reuses notification ID 102, so a
     * later notification replaces the earlier one.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart(int what, boolean isResume, long beforeLength, Headers headers, long allCount) {
            // Percent already on disk when a resumed transfer starts. For example, 2,500,000 of
            // 10,000,000 bytes gives 25. The multiplication stays in long, and an allCount of 0
            // yields 0 instead of dividing by zero.
            int progress = allCount == 0 ? 0 : (int) (beforeLength * 100 / allCount);
            getNotificationManager().notify(102, getNotification("正在下载", updateProgress(progress, 0), progress));
        }


        @Override
        public void onDownloadError(int what, Exception exception) {
            // A progress of -1 makes getNotification drop the text and the bar, so only the
            // failure title shows.
            getNotificationManager().notify(102, getNotification("下载失败", "", -1));
            String message = getString(R.string.download_error);
            String messageContent;
            if (exception instanceof ServerError) {
                messageContent = getString(R.string.download_error_server);
            } else if (exception instanceof NetworkError) {
                messageContent = getString(R.string.download_error_network);
            } else if (exception instanceof StorageReadWriteError) {
                messageContent = getString(R.string.download_error_storage);
            } else if (exception instanceof StorageSpaceNotEnoughError) {
                messageContent = getString(R.string.download_error_space);
            } else if (exception instanceof TimeoutError) {
                messageContent = getString(R.string.download_error_timeout);
            } else if (exception instanceof UnKnownHostError) {
                messageContent = getString(R.string.download_error_un_know_host);
            } else if (exception instanceof URLError) {
                messageContent = getString(R.string.download_error_url);
            } else {
                messageContent = getString(R.string.download_error_un);
            }
            // message is a format string. The reason picked by the instanceof chain is substituted
            // into it.
            ToastUtils.showShort(String.format(Locale.getDefault(), message, messageContent));
        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {
        }

        @Override
        public void onFinish(int what, String filePath) {
            getNotificationManager().notify(102, getNotification("下载成功", "", 100));
            LogUtils.d(TAG, "Download finish, file path: " + filePath);
            // The service itself is the Context, which is why openFile must add
            // FLAG_ACTIVITY_NEW_TASK.
            installApk(DownApkService.this, filePath);
        }

        @Override
        public void onCancel(int what) {
        }

    };


    /**
     * Only the percentage is substituted into the download_progress format string.
     */
    private String updateProgress(int progress, long speed) {
        double speedKb = speed / 1024.0;
        DecimalFormat decimalFormat = new DecimalFormat("###0.00");
        String sProgress = getString(R.string.download_progress);
        return String.format(Locale.getDefault(), sProgress, progress);
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }


    /**
     * A missing path, a directory or an empty file is ignored without any message, so the
     * installer opens only for a non-empty regular file.
     */
    public void installApk(Context context, String fileName) {
        File file = new File(fileName);
        if (file.exists() && file.isFile() && file.length() > 0) {
            openFile(context, file);
        }
    }

    /**
     * Text and a determinate bar out of 100 are added only for positive progress. A fresh start at
     * 0 therefore shows just the title, even though onStart computed text for it.
     */
    private Notification getNotification(String title, String contentText, int progress) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,CHANNEL_ID);
        builder.setContentTitle(title);
        builder.setSmallIcon(R.drawable.app_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));
        builder.setWhen(System.currentTimeMillis());
        if (progress > 0) {
            builder.setContentText(contentText);
            builder.setProgress(100, progress, false);
        }
        builder.setAutoCancel(true);

        return builder.build();
    }

    /**
     * From Android N on, the file is exposed through a content URI with a read grant for the
     * installer. Older versions pass a plain file URI.
     */
    public void openFile(Context context, File file) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 由于没有在Activity环境下启动Activity,设置下面的标签
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority string must equal that of a FileProvider declared for the app;
            // otherwise getUriForFile throws.
            Uri apkUri = FileProvider.getUriForFile(context, "com.lz.activity.langfang.fileprovider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            Uri uri = Uri.fromFile(file);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //执行的数据类型
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }
}
