// Stand-in for NoHttp (com.yanzhenjie.nohttp): real HttpURLConnection requests.
package com.yanzhenjie.nohttp.error;

/** Connecting or reading timed out. */
public class TimeoutError extends Exception {

    public TimeoutError(String message) {
        super(message);
    }
}
