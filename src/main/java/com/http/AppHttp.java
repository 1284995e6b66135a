package com.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selratia.yjs.manager.UserManager;

import org.apache.http.Header;

/**
 * 带token的网络请求。get/getWithKey的结果经ObserverImp交给key对应的Command,
 * request/requestWithContext的结果直接交给传入的Command
 */
public class AppHttp extends AbstractHttp {

    public static void get(int requestId, String key, RequestParams params, String url) {
        getWithKey(null, requestId, key, params, url);
    }

    public static void getWithKey(Context context, int requestId, String key, RequestParams params, String url) {
        client().get(context, url, params, new ResultHandler(requestId, key, null));
    }

    public static void request(int requestId, Command command, RequestParams params, String url) {
        request(null, requestId, command, params, url);
    }

    public static void request(Context context, int requestId, Command command, RequestParams params, String url) {
        client().post(context, url, params, new ResultHandler(requestId, null, command));
    }

    public static void requestWithContext(Context context, int requestId, Command command, RequestParams params,
            String url) {
        request(context, requestId, command, params, url);
    }

    private static AsyncHttpClient client() {
        AsyncHttpClient client = RequestClient.getClient();
        client.addHeader("token", UserManager.getToken());
        return client;
    }

    private static class ResultHandler extends AsyncHttpResponseHandler {

        private final int requestId;
        private final String key;
        private final Command command;

        ResultHandler(int requestId, String key, Command command) {
            this.requestId = requestId;
            this.key = key;
            this.command = command;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String t = new String(responseBody);
            JSONObject result = null;
            try {
                result = JSON.parseObject(t).getJSONObject("result");
            } catch (Exception e) {
                // 返回内容不是json对象
            }
            if (result != null && result.getIntValue("code") != 0) {
                failure(result.getIntValue("code"), result.getString("msg"));
            } else if (command != null) {
                command.notifySuccess(requestId, statusCode, t);
            } else {
                ObserverImp.getInstance().notifyResult(requestId, statusCode, key, t);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            failure(getErrorCode(statusCode), getErrorMessage(responseBody, statusCode));
        }

        private void failure(int code, String msg) {
            if (command != null) {
                command.notifyFailure(requestId, code, msg);
            } else {
                ObserverImp.getInstance().notifyFailure(requestId, code, key, msg);
            }
        }
    }
}
