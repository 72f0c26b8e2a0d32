/*
 * Downloads a paper's volumes for offline reading, one volume at a time. onStartCommand reads the
 * paper and its volume list, then sends handler message 1. That message queues the plate-list XML
 * of the next volume (tag 106). When the XML finishes, a background thread parses it. It queues
 * the region script (108) if that file is absent, and queues one zip per plate (107), each with a
 * Download row at status 1. It then broadcasts and schedules message 1 again. Finished zips get
 * status 2 and are unzipped.
 */
package com.lz.activity.langfang.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.lz.activity.langfang.LzApplication;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.Download;
import com.lz.activity.langfang.database.bean.Paper;
import com.lz.activity.langfang.database.bean.Plate;
import com.lz.activity.langfang.database.bean.Volumel;
import com.lz.activity.langfang.database.dao.DownloadDao;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.api.FileDirProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.network.procotol.LoadSecondHomeActionProtocol;
import com.lz.activity.langfang.utils.IOUtils;
import com.lz.activity.langfang.utils.LogUtils;
import com.lz.activity.langfang.utils.UrlUtils;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class DownLoadCenterService extends Service {

    public static final String TAG = "DownLoadCenterService";
    private Paper paper;
    private List<Volumel> volumelList;
    private Map<String, Object> xmlData;
    private List<Plate> plateList;
    /**
     * Set by searchByVolume and read by downLoadPlate while that volume's XML is processed. The
     * next volume starts only after the processing thread sends message 1, so the values do not
     * change mid-loop.
     */
    private String paperVolumeId, paperVolumeName;
    private Request<String> request;
    private LocalBroadcastManager localBroadcastManager;
    private final String CHANNEL_ID = "10013";
    private final String CHANNEL_NAME = "廊坊云报";
    /**
     * Index of the next volume to fetch. The handler advances it, and each start command resets
     * it.
     */
    private int size = 0;


    /**
     * Overwritten by every queued request, so it refers only to the most recent one.
     */
    private DownloadRequest mDownloadRequest;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d(TAG, "onStartCommand");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Resets the position so a new start begins at the first volume. An intent without extras
        // resets it but sends no message, so nothing is downloaded.
        size = 0;
        if (intent != null) {
            if (intent.getExtras() != null) {
                paper = intent.getParcelableExtra("paper");
                volumelList = intent.getParcelableArrayListExtra("volume");
                // Starts the chain. Each later volume is triggered from onFinish of the previous
                // XML.
                handler.sendEmptyMessage(1);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            getNotificationManager().createNotificationChannel(notificationChannel);
        }
        // The default result lets the system restart the service with a null intent, which the
        // null check above tolerates.
        return super.onStartCommand(intent, flags, startId);
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }


    private Notification getNotification(String title, String contentText, int progress) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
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
     * For paper 5 and volume 12, the XML is saved as DOWNLOAD_CENTER/5/12.xml. The volume fields
     * are stored here for downLoadPlate.
     */
    public void searchByVolume(int position) {
        // 要下载的文件名：
        List<String> params = new ArrayList<>();
        params.add(String.valueOf(paper.getId()));
        paperVolumeId = "" + volumelList.get(position).getId();
        paperVolumeName = volumelList.get(position).getName();
        params.add(paperVolumeId);
        String paperXmlUrl = UrlUtils.combinaStr(ServerURLProvider.CDMA_SERVER + "/wendao/nav/searchPlateAction.action?productId=#&volumelId=#&isNew=1", params);
        // what区分下载。
        mDownloadRequest = NoHttp.createDownloadRequest(paperXmlUrl, RequestMethod.GET, FileDirProvider.DOWNLOAD_CENTER + "/" + paper.getId() + "/", paperVolumeId + ".xml", false, true);
        // 添加到请求队列。
        CallServer.getInstance().download(106, mDownloadRequest, downloadListener);
    }

    /**
     * Created on the main thread with its looper. With 3 volumes, messages fetch positions 0, 1
     * and 2, and a fourth message does nothing, which ends the chain.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    LogUtils.d(TAG, volumelList.size() + "");
                    if (size < volumelList.size()) {
                        // Post-increment passes the current position and leaves size pointing at
                        // the next one.
                        searchByVolume(size++);
                    }
                    break;
            }
        }

    };

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart(int what, boolean isResume, long beforeLength, Headers headers, long allCount) {
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            // A failed volume XML (106) is ignored. Only onFinish for 106 sends message 1, so the
            // later volumes are not fetched.
            switch (what) {
                case 106:
                    break;
                case 107:
                    getNotificationManager().notify(what, getNotification("下载失败", "", -1));
                    break;
            }
        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {
            switch (what) {
                case 106:
                    break;
                case 107:
                    // Only progress values of exactly 20, 40, 60 and 80 update the notification,
                    // and 80 already shows the success title with a full bar. Values such as 35
                    // change nothing. All plates share ID 107, so they overwrite one notification.
                    switch (progress) {
                        case 20:
                            getNotificationManager().notify(what, getNotification("正在下载", updateProgress(progress, speed), progress));
                            break;
                        case 40:
                            getNotificationManager().notify(what, getNotification("正在下载", updateProgress(progress, speed), progress));
                            break;
                        case 60:
                            getNotificationManager().notify(what, getNotification("正在下载", updateProgress(progress, speed), progress));
                            break;
                        case 80:
                            getNotificationManager().notify(what, getNotification("下载成功", "", 100));
                            break;
                    }
                    break;
            }
        }

        @Override
        public void onFinish(int what, final String filePath) {
            switch (what) {
                case 106:
                    // Parsing and the per-plate database inserts run on a new thread, away from
                    // the thread the listener is called on.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                xmlData = LoadSecondHomeActionProtocol.getInstance().parse(filePath);
                                // The parsed map must hold listPlates and regionSrc. A parse or IO
                                // exception is only printed, and no message 1 follows, which stops
                                // the volume chain.
                                plateList = ((List<Plate>) xmlData.get("listPlates"));
                                loadjs((String) xmlData.get("regionSrc"));
                                for (Plate plate : plateList) {
                                    LogUtils.d(TAG, plate.getName() + plate.getId());
                                    //下载每期的每版
                                    DownLoadCenterService.this.downLoadPlate(plate.getId(), plate.getPath());
                                }
                                // Sent once the plate zips are queued, not when they finish.
                                Intent intent = new Intent("com.lz.activity.downloadcenter");
                                localBroadcastManager.sendBroadcast(intent);
                                // The next volume starts a second later, on the handler's thread.
                                handler.sendEmptyMessageDelayed(1, 1000);
                            } catch (XmlPullParserException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                case 107:
                    getNotificationManager().notify(what, getNotification("下载成功", "", 100));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.d(TAG, "Download finish, file path: " + filePath);
                            // Matches the row inserted by downLoadPlate through its stored path.
                            // Status 2 marks it finished, in contrast to the 1 set at queue time.
                            Download download = LzApplication.getDaoSession().getDownloadDao().queryBuilder().where(DownloadDao.Properties.Path.eq(filePath)).unique();
                            if (download != null) {
                                download.setStatus(2);
                                LzApplication.getDaoSession().getDownloadDao().update(download);
                            }
                            IOUtils.unzip(filePath);
                        }
                    }).start();
                    break;
                case 108:
                    // The region script archive is unzipped directly in the callback, with no
                    // database record.
                    IOUtils.unzip(filePath);
                    break;
            }
        }

        @Override
        public void onCancel(int what) {
            LogUtils.d(TAG, "下载取消" + what);
        }

    };

    /**
     * Plates without a path are skipped. The zip URL is path plus ".zip", saved under
     * DOWNLOAD_CENTER/paperId/volumeId/plateId/. The row's path joins that folder with the file
     * name taken from the URL, which is what the lookup in onFinish compares against.
     */
    private void downLoadPlate(int id, String path) {
        if (path != null) {
            String pathUrl = FileDirProvider.DOWNLOAD_CENTER + "/" + paper.getId() + "/" + paperVolumeId + "/" + id + "/";
            String paperXmlUrl = path + ".zip";
            Download download = new Download();
            download.setVolumelId(Long.parseLong(paperVolumeId));
            download.setPaperId(paper.getId());
            download.setVolumelName(paperVolumeName);
            // Converts the int plate ID to the long the row expects.
            download.setPlateId(Long.parseLong(id + ""));
            download.setStatus(1);
            download.setPath(pathUrl + UrlUtils.getFileNameFromUrl(paperXmlUrl));
            download.setUrlpath(paperXmlUrl);
            LzApplication.getDaoSession().getDownloadDao().insert(download);
            mDownloadRequest = NoHttp.createDownloadRequest(paperXmlUrl, RequestMethod.GET, pathUrl, false, false);
            // 添加到请求队列。
            CallServer.getInstance().download(107, mDownloadRequest, downloadListener);
        }
    }

    /**
     * Skips the download when a file with the URL's name already exists in OFFLINE_CENTER, so
     * every paper and volume reuses one copy.
     */
    public void loadjs(String url) {
        if (!IOUtils.isFileExists(FileDirProvider.OFFLINE_CENTER, UrlUtils.getFileNameFromUrl(url))) {
            String pathUrl = FileDirProvider.OFFLINE_CENTER;
            mDownloadRequest = NoHttp.createDownloadRequest(url, RequestMethod.GET, pathUrl, false, false);
            // 添加到请求队列。
            CallServer.getInstance().download(108, mDownloadRequest, downloadListener);
        }
    }

    /**
     * Substitutes only the percentage into download_progress.
     */
    private String updateProgress(int progress, long speed) {
        String sProgress = getString(R.string.download_progress);
        return String.format(Locale.getDefault(), sProgress, progress);
    }
}
