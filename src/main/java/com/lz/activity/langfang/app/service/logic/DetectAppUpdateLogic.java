/*
 * Checks the server for a newer build of the app, posts an upgrade notification, and downloads the
 * new APK while showing a progress notification. logic() compares the installed versionCode with
 * the number the server returns for the ditch_test channel and, when the server's is higher,
 * returns release notes plus the new version string. downloadAPK() then starts a ThreadDownLoad
 * task that streams the file and reports through a Handler. The singleton's fields are shared
 * across these calls: apkNameString comes from logic() and names the downloaded file, and progress
 * gates new downloads. Every notification uses id 7, so each replaces the last.
 */
package com.lz.activity.langfang.app.service.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.service.DefaultApplicationServiceImpl;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.procotol.UpgradeInfoActionProtocol;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class DetectAppUpdateLogic extends AbstractServiceLogic {

    private static DetectAppUpdateLogic instance = new DetectAppUpdateLogic();

    private DetectAppUpdateLogic() {
    }

    public static DetectAppUpdateLogic getInstance() {
        return instance;
    }

    /**
     * Percent last reported by the download Handler, reset to 0 when a download succeeds or fails;
     * downloadAPK starts a new task only while it is 0.
     */
    private int progress = 0;
    private NotificationCompat.Builder builder;
    private NotificationManager nfm;
    /**
     * Filled by logic() from the app_name resource; downloadAPK builds the APK file name from it,
     * so calling downloadAPK before logic yields a name starting with "-".
     */
    private String apkNameString = "";
    int version = 0;

    @Override
    public Object logic(Context context, List<?> params) {

        // Stays 0 when the package lookup fails, so any positive server version then counts as
        // newer.
        int curVersionCode = 0;
        try {
            apkNameString = context.getResources().getString(R.string.app_name);
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            curVersionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        context.getAssets();
        ConnectionManager cm = (ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
        if (cm == null) {
            cm = DefaultConnectionManager.getInstance();
            InstanceFactory.getInstance().add(cm);
        }
        InputStream is = null;
        ConnectionHandler connectionHandler = cm.getConnectionHandler();
        String nersionCodeStr = "";
        try {
            //查看版本号
            List<String> listParams = new ArrayList<String>();
            // The ditch_test resource selects the channel whose latest version code is queried.
            listParams.add(context.getResources().getString(R.string.ditch_test));
            is = connectionHandler.sendRequest(AppNet.getLinkedNet() + Helpers.combinaStr("/updateVersion/getVersionByDitch.action?ditch=#", listParams));
            byte buf[] = new byte[1024];
            // A single read of at most 1024 bytes; the rest of buf stays zero.
            is.read(buf);
            if (is != null) {
                is.close();
            }
            //版本号
            nersionCodeStr = new String(buf, "utf-8").trim();
            if (!nersionCodeStr.equals("")) {
                version = Integer.parseInt(nersionCodeStr);
            } else {
                version = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure here, such as a null stream, a network error or a non-numeric body that
            // makes parseInt throw, ends the check and returns null instead of a list.
            return null;
        }
        Logger.debug("new version is :" + nersionCodeStr + " , old version is :" + curVersionCode);
        Logger.debug("DetectApp:" + AppNet.getLinkedNet() + Helpers.combinaStr("/releaseNote/#.txt", new String[]{context.getResources().getString(R.string.ditch_test)}));
        // Result list: empty when no update is available; otherwise the release-note map, when it
        // could be fetched, followed by a map holding newVersion, so the version entry is always
        // last.
        List<Map> data = new ArrayList<Map>();
        if (version > curVersionCode)//有新版本则提示更新
        {
            Map<String, Object> map = null;
            try {
                //获取版本更新的相关说明
                is = connectionHandler.sendRequest(AppNet.getLinkedNet() + Helpers.combinaStr("/releaseNote/#.txt", new String[]{context.getResources().getString(R.string.ditch_test)}));
                map = UpgradeInfoActionProtocol.getInstance().parse(is);
            } catch (ConnectionException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Release notes are optional: a failed fetch or parse leaves map null and the list
            // then holds only the version entry.
            if (map != null)
                data.add(map);
            Context con = context.getApplicationContext();
            // Tapping the notification sends reqCode 7 and the new version string to
            // DefaultApplicationServiceImpl; FLAG_ONE_SHOT lets this PendingIntent fire only once.
            Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
            intent.putExtra("reqCode", 7);
            intent.putExtra("newVersion", nersionCodeStr);
            PendingIntent intentnfm = PendingIntent.getService(con, 7, intent, PendingIntent.FLAG_ONE_SHOT);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification n2 = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.app_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
                    .setContentTitle("软件升级")
                    .setContentText("发现新版本，建议立即更新使用。")
                    .setContentIntent(intentnfm)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .build();
            // Id 7 is shared with the download notifications, so starting a download replaces this
            // prompt.
            manager.notify(7, n2);
            Map newVersion = new HashMap();
            newVersion.put("newVersion", nersionCodeStr);
            data.add(newVersion);
        }
        return data;
    }

    /**
     * Message.what codes for the download Handler; DOWNLOAD_COMPLETE is the per-step progress
     * update carrying the percent in arg1, not the end of the download.
     */
    final private int DOWNLOAD_SUCCESS = 0;
    final private int DOWNLOAD_FALL = 1;
    final private int DOWNLOAD_COMPLETE = 2;


    public void downloadAPK(Context context) {

        Log.d("updateapp", "downloadAPK: 正在下载");

        Context con = context.getApplicationContext();
        Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
        intent.putExtra("reqCode", 0);
        // While the download runs, tapping its notification sends reqCode 0 to
        // DefaultApplicationServiceImpl.
        PendingIntent intentnfm = PendingIntent.getService(con, 7, intent, PendingIntent.FLAG_ONE_SHOT);
        ConnectionManager cm = (ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
        if (cm == null) {
            cm = DefaultConnectionManager.getInstance();
            InstanceFactory.getInstance().add(cm);
        }
        try {
            List<String> listParams = new ArrayList<String>();
            // These supply the ditch and filename values for the down.action query built below.
            listParams.add(con.getResources().getString(R.string.ditch_test));
            listParams.add(con.getResources().getString(R.string.filename));
            // The target is named after the installed versionName, not the new one: app_name "X"
            // with versionName "1.0" gives FileDirProvider.UPGRADE + "/X-1.0.apk".
            File file = new File(FileDirProvider.UPGRADE + "/" + apkNameString + "-" + context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionName + ".apk");
            Helpers.createNewFile(file);
            nfm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            builder = new NotificationCompat.Builder(context);
            builder.setContentTitle("《" + apkNameString + "》正在下载")
                    .setSmallIcon(R.drawable.app_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
                    .setContentText("正在下载 ")
                    .setProgress(100, 0, false)
                    .setContentIntent(intentnfm)
                    .setWhen(System.currentTimeMillis());
            Logger.debug("url=" + AppNet.getLinkedNet() + Helpers.combinaStr("/down.action?ditch=#&filename=#", listParams));
            //开启更新线程
            if (progress == 0) {
                new ThreadDownLoad(context, AppNet.getLinkedNet() + Helpers.combinaStr("/down.action?ditch=#&filename=#", listParams), file, nfm, builder, intentnfm).execute();
            }

            nfm.notify(7, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * AsyncTask that downloads the APK off the main thread, posts progress through its Handler,
     * and on completion turns the number of bytes written into a success or failure message.
     */
    class ThreadDownLoad extends AsyncTask<Object, Integer, Long> {
        String downloadUrl;
        File saveFile;
        NotificationCompat.Builder notification;
        NotificationManager notificationManager;
        PendingIntent intentnfm;
        Context context;

        ThreadDownLoad(Context con, String downloadUrl, File updateFile, NotificationManager n, NotificationCompat.Builder nf, PendingIntent p) {
            this.context = con;
            this.downloadUrl = downloadUrl;
            this.saveFile = updateFile;
            notification = nf;
            this.notificationManager = n;
            this.intentnfm = p;
        }

        @Override
        protected Long doInBackground(Object... params) {
            long downloadFileSize = 0;
            Log.d("apk_url:", downloadUrl);
            try {
                downloadFileSize = downloadUpdateFile(downloadUrl, saveFile);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return downloadFileSize;
        }

        /**
         * Handler() with no Looper argument binds to the Looper of the thread constructing
         * ThreadDownLoad, so that thread needs a Looper, and messages sent from doInBackground are
         * handled on it.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Context con = context.getApplicationContext();
                switch (msg.what) {
                    case DOWNLOAD_SUCCESS:
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Hands the saved file to the package installer through ACTION_VIEW with
                        // the APK MIME type; the same intent backs the notification and is also
                        // started at once.
                        intent.setDataAndType(Uri.fromFile(saveFile), "application/vnd.android.package-archive");
                        PendingIntent pendingIntent = PendingIntent.getActivity(con, 7, intent, PendingIntent.FLAG_ONE_SHOT);
                        notification.setContentTitle("下载完成,点击安装");
                        notification.setProgress(100, 100, false);
                        notification.setContentIntent(pendingIntent);
                        notification.setAutoCancel(true);
                        notificationManager.notify(7, notification.build());
                        context.startActivity(intent);
                        progress = 0;
                        break;
                    case DOWNLOAD_FALL:
                        Intent intent2 = new Intent(context, DefaultApplicationServiceImpl.class);
                        intent2.putExtra("reqCode", 0);
                        // Tapping the failure notification sends reqCode 0 to the service, the
                        // same request the running-download notification carries.
                        PendingIntent pendingIntent2 = PendingIntent.getService(context, 7, intent2, PendingIntent.FLAG_ONE_SHOT);
                        notification.setContentTitle("下载失败");
                        notification.setContentIntent(pendingIntent2);
                        notificationManager.notify(7, notification.build());
                        progress = 0;
                        break;
                    case DOWNLOAD_COMPLETE:

                        notification.setContentTitle("进度：" + msg.arg1 + "%");
                        notification.setProgress(100, msg.arg1, false);
                        notificationManager.notify(7, notification.build());
                        // Mirrors the percent into the outer field so downloadAPK can tell that a
                        // download is running.
                        progress = msg.arg1;

                        break;
                }
            }
        };

        private long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {
            int downloadCount = 0;
            int currentSize = 0;
            long totalSize = 0;
            long updateTotalSize = 0;
            HttpURLConnection httpConnection = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(downloadUrl);
                httpConnection = (HttpURLConnection) url.openConnection();
                // Asks for an uncompressed body so getContentLength matches the bytes actually
                // read.
                httpConnection.setRequestProperty("Accept-Encoding", "identity");
                if (currentSize > 0) {
                    httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
                }
                httpConnection.setConnectTimeout(10000);
                httpConnection.setReadTimeout(20000);
                httpConnection.connect();
                updateTotalSize = httpConnection.getContentLength();
                // A 404 throws here and other error codes make getInputStream throw, so either
                // ends as size 0 and a failure message.
                if (httpConnection.getResponseCode() == 404) {
                    throw new Exception("fail!");
                }
                is = httpConnection.getInputStream();
                // FileOutputStream truncates the file prepared by createNewFile, so a new attempt
                // overwrites any partial download.
                fos = new FileOutputStream(saveFile);
                byte[] buffer = new byte[1024];
                int readsize = 0;
                while ((readsize = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, readsize);
                    totalSize += readsize;
                    Logger.debug("size==" + (int) (totalSize * 100 / updateTotalSize - 1));
                    // The percent is one below the true share, and downloadCount rises by at most
                    // one per read: for a 10240-byte file read in 1024-byte chunks, the first read
                    // gives 1024*100/10240-1 = 9 and posts 1, the second gives 19 and posts 2.
                    // With an unknown length of -1 the percent is negative, so only the first read
                    // posts.
                    if (downloadCount == 0 || (int) (totalSize * 100 / updateTotalSize - 1) > downloadCount) {
                        downloadCount += 1;
                        Message message = handler.obtainMessage();
                        message.arg1 = downloadCount;
                        message.what = DOWNLOAD_COMPLETE;
                        handler.sendMessage(message);
                    }
                }
            } finally {
                // The connection and streams are released whether the copy finished or threw;
                // totalSize counts only bytes already written.
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            }
            return totalSize;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);
            Message message = handler.obtainMessage();
            // Only a positive byte count is checked; zero, from an exception or an empty body, is
            // reported as a failure.
            if (aLong > 0) {
                message.what = DOWNLOAD_SUCCESS;
            } else {
                message.what = DOWNLOAD_FALL;
            }
            handler.sendMessage(message);
        }


    }

    private String getStrings(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
