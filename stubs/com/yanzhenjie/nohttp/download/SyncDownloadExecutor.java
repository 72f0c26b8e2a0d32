// Stand-in for NoHttp (com.yanzhenjie.nohttp): real HttpURLConnection requests.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.error.ServerError;
import com.yanzhenjie.nohttp.error.StorageReadWriteError;
import com.yanzhenjie.nohttp.error.StorageSpaceNotEnoughError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Map;

/**
 * Runs a download on the calling thread and reports to the listener on that thread. The data
 * goes to "name.nohttp" in the folder and is renamed to the file name when complete, so a
 * ranged download can continue a partial file.
 */
public class SyncDownloadExecutor {

    public static final SyncDownloadExecutor INSTANCE = new SyncDownloadExecutor();

    private static final String TEMP_SUFFIX = ".nohttp";
    private static final long UNKNOWN_SIZE_PROGRESS_MS = 200;

    private SyncDownloadExecutor() {
    }

    public void execute(int what, DownloadRequest request, DownloadListener listener) {
        request.setStarted();
        try {
            download(what, request, listener);
        } finally {
            request.setFinished();
        }
    }

    private void download(int what, DownloadRequest request, DownloadListener listener) {
        if (request.isCanceled()) {
            listener.onCancel(what);
            return;
        }
        File dir = new File(request.getFileDir());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            listener.onDownloadError(what, new StorageReadWriteError("Cannot create folder " + dir));
            return;
        }
        String name = clean(request.getFileName());
        if (name != null && !request.isDeleteOld() && new File(dir, name).exists()) {
            listener.onFinish(what, new File(dir, name).getAbsolutePath());
            return;
        }
        HttpURLConnection connection = null;
        try {
            long rangeSize = name == null ? 0 : partialSize(request, dir, name);
            connection = request.connect(rangeHeader(rangeSize));
            int code = connection.getResponseCode();
            if (name == null) {
                // The name is only known now: use an existing file, or reconnect to continue
                // a partial one.
                name = nameFor(request.url(), connection.getHeaderField("Content-Disposition"));
                if (!request.isDeleteOld() && new File(dir, name).exists()) {
                    listener.onFinish(what, new File(dir, name).getAbsolutePath());
                    return;
                }
                rangeSize = partialSize(request, dir, name);
                if (rangeSize > 0 && code < 400) {
                    connection.disconnect();
                    connection = request.connect(rangeHeader(rangeSize));
                    code = connection.getResponseCode();
                }
            }
            File temp = new File(dir, name + TEMP_SUFFIX);
            if (code >= 400) {
                if (code == 416) {
                    // The partial file does not fit the file on the server; start afresh next time.
                    temp.delete();
                }
                listener.onDownloadError(what, new ServerError("Server answered " + code));
                return;
            }
            Headers headers = new Headers(code, connection.getHeaderFields());
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                rangeSize = 0;
            }
            long length = headers.getContentLength();
            long allCount = length < 0 ? 0 : length + rangeSize;
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                long total = totalFromContentRange(headers.getValue("Content-Range"));
                if (total > 0) {
                    allCount = total;
                }
            }
            File file = new File(dir, name);
            if (request.isDeleteOld() && file.exists() && !file.delete()) {
                listener.onDownloadError(what, new StorageReadWriteError("Cannot delete " + file));
                return;
            }
            if (allCount > 0 && dir.getUsableSpace() < allCount - rangeSize) {
                listener.onDownloadError(what, new StorageSpaceNotEnoughError("Not enough space in " + dir));
                return;
            }
            listener.onStart(what, rangeSize > 0, rangeSize, headers, allCount);
            if (!write(what, request, listener, connection.getInputStream(), temp, rangeSize, allCount)) {
                return;
            }
            if (!temp.renameTo(file)) {
                listener.onDownloadError(what, new StorageReadWriteError("Cannot rename to " + file));
                return;
            }
            listener.onFinish(what, file.getAbsolutePath());
        } catch (Exception e) {
            listener.onDownloadError(what, BasicRequest.toError(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Copies the body into the temp file, reporting progress. Returns false when it stopped
     * (cancelled or failed) and the listener has been told.
     */
    private boolean write(int what, DownloadRequest request, DownloadListener listener, InputStream in,
                          File temp, long rangeSize, long allCount) throws IOException {
        OutputStream out;
        try {
            out = new FileOutputStream(temp, rangeSize > 0);
        } catch (IOException e) {
            in.close();
            listener.onDownloadError(what, new StorageReadWriteError(e.getMessage()));
            return false;
        }
        long startTime = System.currentTimeMillis();
        long lastReport = startTime;
        long count = rangeSize;
        int lastProgress = -1;
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                if (request.isCanceled()) {
                    listener.onCancel(what);
                    return false;
                }
                try {
                    out.write(buffer, 0, length);
                } catch (IOException e) {
                    listener.onDownloadError(what, new StorageReadWriteError(e.getMessage()));
                    return false;
                }
                count += length;
                long now = System.currentTimeMillis();
                long speed = (count - rangeSize) * 1000 / Math.max(1, now - startTime);
                if (allCount > 0) {
                    int progress = (int) (count * 100 / allCount);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        listener.onProgress(what, progress, count, speed);
                    }
                } else if (now - lastReport >= UNKNOWN_SIZE_PROGRESS_MS) {
                    lastReport = now;
                    listener.onProgress(what, 0, count, speed);
                }
            }
            if (request.isCanceled()) {
                listener.onCancel(what);
                return false;
            }
            if (lastProgress != 100) {
                long speed = (count - rangeSize) * 1000 / Math.max(1, System.currentTimeMillis() - startTime);
                listener.onProgress(what, 100, count, speed);
            }
            return true;
        } finally {
            out.close();
            in.close();
        }
    }

    private static long partialSize(DownloadRequest request, File dir, String name) {
        File temp = new File(dir, name + TEMP_SUFFIX);
        return request.isRange() && temp.isFile() ? temp.length() : 0;
    }

    private static Map<String, String> rangeHeader(long rangeSize) {
        return rangeSize > 0 ? Collections.singletonMap("Range", "bytes=" + rangeSize + "-") : null;
    }

    /** "bytes 100-999/1000" → 1000; -1 when absent or unknown. */
    private static long totalFromContentRange(String contentRange) {
        if (contentRange == null || contentRange.indexOf('/') < 0) {
            return -1;
        }
        try {
            return Long.parseLong(contentRange.substring(contentRange.indexOf('/') + 1).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The file name from Content-Disposition, else from the URL path, else from the URL's hash. */
    private static String nameFor(String url, String disposition) {
        String name = clean(nameFromDisposition(disposition));
        if (name == null) {
            name = clean(nameFromUrl(url));
        }
        return name != null ? name : Integer.toHexString(url.hashCode());
    }

    private static String nameFromDisposition(String disposition) {
        if (disposition == null) {
            return null;
        }
        for (String part : disposition.split(";")) {
            String item = part.trim();
            int eq = item.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = item.substring(0, eq).trim();
            String value = item.substring(eq + 1).trim().replace("\"", "");
            if (key.equalsIgnoreCase("filename*")) {
                int quote = value.indexOf("''");
                return decode(quote >= 0 ? value.substring(quote + 2) : value);
            }
            if (key.equalsIgnoreCase("filename")) {
                return decode(value);
            }
        }
        return null;
    }

    private static String nameFromUrl(String url) {
        try {
            String path = new URL(url).getPath();
            return decode(path.substring(path.lastIndexOf('/') + 1));
        } catch (IOException e) {
            return null;
        }
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    /** Drops folder separators; null for an empty name. */
    private static String clean(String name) {
        if (name == null) {
            return null;
        }
        String cleaned = name.replace('/', '_').replace('\\', '_').trim();
        return cleaned.isEmpty() || cleaned.equals(".") || cleaned.equals("..") ? null : cleaned;
    }
}
