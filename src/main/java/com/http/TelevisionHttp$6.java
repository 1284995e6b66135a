package com.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selratia.yjs.utils.GSLog;

import org.apache.http.Header;

class TelevisionHttp$6 extends AsyncHttpResponseHandler {

    @Override//success
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        final String t = new String(responseBody);
        JSONObject obj = JSON.parseObject(t);
        String msg = obj.getJSONObject("result").getString("msg");
        ObserverImp.getInstance().notifyResult(requestId, -10, key, msg);
        GSLog.log(key, "-->" + t);
    }

    @Override//failure
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
            Throwable error) {
        TelevisionHttp.handleFailure(responseBody, key, requestId, statusCode);
    }

    private final int requestId;
    private final String key;

    TelevisionHttp$6(int requestId, String key) {
        super();
        this.requestId=requestId;
        this.key=key;
    }
}
