// Stand-in for NoHttp (com.yanzhenjie.nohttp): real HttpURLConnection requests.
package com.yanzhenjie.nohttp.rest;

/** The outcome of a request: the HTTP status and parsed body, or the exception that stopped it. */
public interface Response<T> {

    /** The HTTP status code, or -1 when no response arrived. */
    int responseCode();

    /** The parsed body; null when the request failed. */
    T get();

    /** True when a response arrived (whatever its status code). */
    boolean isSucceed();

    /** Why the request failed (NetworkError, TimeoutError, ...), or null. */
    Exception getException();
}
