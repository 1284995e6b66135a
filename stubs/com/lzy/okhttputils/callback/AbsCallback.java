/*
 * Stand-in for the unserved library com.lzy.okhttputils (okhttputils): AbsCallback, the hooks of an
 * asynchronous request. Written from the app's JsonCallback. Order: onBefore (caller's thread, before
 * the request is built), parseNetworkResponse (worker thread), then on the main thread onResponse or
 * onError, and always onAfter last.
 */
package com.lzy.okhttputils.callback;

import com.lzy.okhttputils.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Before the request is built: url, params, headers and tag may still change. */
    public void onBefore(BaseRequest request) {
    }

    /** Worker thread: turns a 2xx/3xx response into T. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    /** Main thread: the parsed result. */
    public abstract void onResponse(boolean isFromCache, T t, Request request, Response response);

    /** Main thread: no response (e set), an HTTP 400-599 response (e null), or a failed parse. */
    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
    }

    /** Main thread: last, after onResponse or onError. */
    public void onAfter(boolean isFromCache, T t, Call call, Response response, Exception e) {
    }
}
