// Stand-in for NoHttp (com.yanzhenjie.nohttp): real HttpURLConnection requests.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.RequestMethod;

/**
 * A file download into a folder. Without a file name the name comes from the response's
 * Content-Disposition, else from the URL's last path segment.
 */
public class DownloadRequest extends BasicRequest {

    private final String fileFolder;
    private final String fileName;
    private final boolean range;
    private final boolean deleteOld;
    private volatile boolean started;
    private volatile boolean finished;

    /**
     * @param fileName  may be null
     * @param isRange   continue a partial file left by an earlier attempt
     * @param deleteOld replace an existing file; when false an existing file is the result
     */
    public DownloadRequest(String url, RequestMethod method, String fileFolder, String fileName,
                           boolean isRange, boolean deleteOld) {
        super(url, method);
        this.fileFolder = fileFolder;
        this.fileName = fileName;
        this.range = isRange;
        this.deleteOld = deleteOld;
    }

    public String getFileDir() {
        return fileFolder;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isRange() {
        return range;
    }

    public boolean isDeleteOld() {
        return deleteOld;
    }

    /** True once an executor has begun this download. */
    public boolean isStarted() {
        return started;
    }

    /** True once the download has ended: finished, failed or cancelled. */
    public boolean isFinished() {
        return finished;
    }

    void setStarted() {
        started = true;
    }

    void setFinished() {
        finished = true;
    }
}
