// Stand-in for NoHttp (com.yanzhenjie.nohttp): real HttpURLConnection requests.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.RestResponse;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Creates requests and runs a string request on the calling thread. Nothing needs initialising:
 * queueing and delivery on the main thread are the caller's (network.CallServer).
 */
public final class NoHttp {

    private NoHttp() {
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new StringRequest(url, method);
    }

    /** A download whose file name comes from the response (Content-Disposition) or the URL. */
    public static DownloadRequest createDownloadRequest(String url, RequestMethod method, String fileFolder,
                                                       boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, method, fileFolder, null, isRange, isDeleteOld);
    }

    public static DownloadRequest createDownloadRequest(String url, RequestMethod method, String fileFolder,
                                                       String fileName, boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, method, fileFolder, fileName, isRange, isDeleteOld);
    }

    /**
     * Sends the request and waits for the answer. Any HTTP answer succeeds (callers check
     * responseCode()); for 4xx/5xx the error body is the result. A failure to reach the server
     * gives a failed response carrying one of the error classes.
     */
    public static <T> Response<T> startRequestSync(Request<T> request) {
        HttpURLConnection connection = null;
        Headers headers = null;
        try {
            connection = request.connect(null);
            int code = connection.getResponseCode();
            headers = new Headers(code, connection.getHeaderFields());
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] body = in == null ? new byte[0] : readAll(in);
            return new RestResponse<>(headers, request.parseResponse(headers, body), null);
        } catch (Exception e) {
            return new RestResponse<>(headers, null, BasicRequest.toError(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
