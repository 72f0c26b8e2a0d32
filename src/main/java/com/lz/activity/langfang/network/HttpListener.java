/*
 * Callback pair for request results; what tells callers which request finished.
 */
package com.lz.activity.langfang.network;

import com.yanzhenjie.nohttp.rest.Response;

public interface HttpListener<T> {
    void onSucceed(int what, Response<T> result);

    void onFailed(int what, Response<T> result);
}
