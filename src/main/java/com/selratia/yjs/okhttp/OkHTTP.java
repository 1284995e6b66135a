/*
 * Static helpers that build POST or GET requests with okhttputils against one fixed base address
 * and run them with a JsonCallback. Params and headers are attached only when non-null. The
 * callback classes in this package call request.url in prepare, which can replace the base address
 * given here.
 */
package com.selratia.yjs.okhttp;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.selratia.yjs.okhttp.callback.JSPOSTSysAdviceAdd;
import com.selratia.yjs.okhttp.callback.JsonCallback;

public class OkHTTP {
    public static void post(HttpParams params, JsonCallback callback) {
        post(params, null, callback);
    }

    /**
     * Takes only the JSPOSTSysAdviceAdd callback type, then delegates to the full post with the
     * given headers.
     */
    public static void postSysAdviceAdd(HttpParams params, HttpHeaders headers, JSPOSTSysAdviceAdd callback) {
        post(params, headers, callback);
    }

    /**
     * A null params or headers argument is skipped, not sent as empty, so the shorter overloads
     * can pass null safely.
     */
    public static void post(HttpParams params, HttpHeaders headers, JsonCallback callback) {
        PostRequest request = OkHttpUtils.post("http://www.app-server.example");
        if (params != null)
            request.params(params);
        if (headers != null)
            request.headers(headers);
        request.execute(callback);
    }

    public static void get(HttpParams params, JsonCallback callback) {
        get(params, null, callback);
    }

    /**
     * Same delegation as get(params, callback): headers are always null here.
     */
    public static void getWithoutHeaders(HttpParams params, JsonCallback callback) {
        get(params, null, callback);
    }

    public static void get(HttpParams params, HttpHeaders headers, JsonCallback callback) {
        GetRequest request = OkHttpUtils.get("http://www.app-server.example");
        if (params != null)
            request.params(params);
        if (headers != null)
            request.headers(headers);
        request.execute(callback);
    }
}
