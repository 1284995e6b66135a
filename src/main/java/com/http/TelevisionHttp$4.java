package com.http;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selratia.yjs.utils.GSLog;

import org.apache.http.Header;

class TelevisionHttp$4 extends AsyncHttpResponseHandler {

    @Override//success
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        final String t = new String(responseBody);
        ObserverImp.getInstance().notifyResult(requestId, -10, key, t);
        GSLog.log(key, "-->" + t);
    }

    @Override//failure
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
            Throwable error) {
        TelevisionHttp.handleFailure(responseBody, key, requestId, statusCode);
    }

    private final int requestId;
    private final String key;

    TelevisionHttp$4(int requestId, String key) {
        super();
        this.requestId=requestId;
        this.key=key;
    }
}
