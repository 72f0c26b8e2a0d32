// Stand-in for NoHttp (com.yanzhenjie.nohttp): real HttpURLConnection requests.
package com.yanzhenjie.nohttp.error;

/** The connection failed or broke off. */
public class NetworkError extends Exception {

    public NetworkError(String message) {
        super(message);
    }
}
