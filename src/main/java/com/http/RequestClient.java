/*
 * Wraps one shared AsyncHttpClient so that all request helpers use the same 10-second timeouts and
 * the same header set. The GET and POST helpers pass the url, optional params and a response
 * handler straight to the client. The token variants first add a token header.
 */
package com.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class RequestClient {

    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        // 10 * 1000 = 10000 milliseconds. setTimeout also covers the wait for a response, and
        // setConnectTimeout then sets the connect limit to the same value.
        client.setTimeout(10 * 1000);
        client.setConnectTimeout(10 * 1000);
    }

    public static void post(String url, AsyncHttpResponseHandler handler) {
        post(url, null, handler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(url, params, handler);
    }

    public static void postWithToken(String token, String url, RequestParams params,
            AsyncHttpResponseHandler handler) {
        // The header is added on the shared client, so it is also sent with later requests from
        // any helper until it is changed.
        client.addHeader("token", token);
        client.post(url, params, handler);
    }

    public static void get(String url, AsyncHttpResponseHandler handler) {
        client.get(url, null, handler);
    }

    public static void getWithToken(String token, String url, AsyncHttpResponseHandler handler) {
        client.addHeader("token", token);
        client.get(url, null, handler);
    }

    public static void getWithTokenParams(String token, RequestParams params, String url,
            AsyncHttpResponseHandler handler) {
        client.addHeader("token", token);
        client.get(url, params, handler);
    }

    public static void getWithHandler(String url, RequestParams params,
            ResponseHandlerInterface responseHandler) {
        client.get(url, params, responseHandler);
    }

    public static AsyncHttpClient getClient() {
        return client;
    }
}
