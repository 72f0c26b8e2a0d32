// Stand-in for NoHttp (com.yanzhenjie.nohttp): real HttpURLConnection requests.
package com.yanzhenjie.nohttp;

/** The HTTP methods the app sends. */
public enum RequestMethod {
    GET,
    POST
}
