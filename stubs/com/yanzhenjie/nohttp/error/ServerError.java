// Stand-in for NoHttp (com.yanzhenjie.nohttp): real HttpURLConnection requests.
package com.yanzhenjie.nohttp.error;

/** The server answered with an error status. */
public class ServerError extends Exception {

    public ServerError(String message) {
        super(message);
    }
}
