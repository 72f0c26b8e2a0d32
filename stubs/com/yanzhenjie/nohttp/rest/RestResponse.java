// Stand-in for NoHttp (com.yanzhenjie.nohttp): real HttpURLConnection requests.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

/** The Response that NoHttp.startRequestSync returns. */
public class RestResponse<T> implements Response<T> {

    private final Headers headers;
    private final T result;
    private final Exception exception;

    public RestResponse(Headers headers, T result, Exception exception) {
        this.headers = headers;
        this.result = result;
        this.exception = exception;
    }

    @Override
    public int responseCode() {
        return headers == null ? -1 : headers.getResponseCode();
    }

    @Override
    public T get() {
        return result;
    }

    @Override
    public boolean isSucceed() {
        return exception == null;
    }

    @Override
    public Exception getException() {
        return exception;
    }
}
