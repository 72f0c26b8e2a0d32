// Stand-in for NoHttp (com.yanzhenjie.nohttp): real HttpURLConnection requests.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.Headers;

/** Follows one download; `what` is the number the caller queued it with. */
public interface DownloadListener {

    /**
     * The server answered and writing begins.
     *
     * @param isResume  true when an earlier partial file is continued
     * @param rangeSize bytes already on disk from that earlier attempt
     * @param allCount  total size of the file, 0 if the server did not say
     */
    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    /** The download stopped with one of the error classes in com.yanzhenjie.nohttp.error. */
    void onDownloadError(int what, Exception exception);

    /**
     * @param progress  percent done (0 while the total is unknown)
     * @param fileCount bytes on disk so far
     * @param speed     bytes per second
     */
    void onProgress(int what, int progress, long fileCount, long speed);

    /** The file is complete at filePath. */
    void onFinish(int what, String filePath);

    /** The download was cancelled before it completed. */
    void onCancel(int what);
}
