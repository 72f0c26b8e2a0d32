// Stand-in for NoHttp (com.yanzhenjie.nohttp): real HttpURLConnection requests.
package com.yanzhenjie.nohttp.error;

/** The URL is malformed. */
public class URLError extends Exception {

    public URLError(String message) {
        super(message);
    }
}
