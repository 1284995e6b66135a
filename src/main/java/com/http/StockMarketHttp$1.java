package com.http;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selratia.yjs.utils.GSLog;

import org.apache.http.Header;

class StockMarketHttp$1 extends AsyncHttpResponseHandler {

    @Override//success
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        final String t = new String(responseBody);
        GSLog.log(key, t);
        ObserverImp.getInstance().notifyResult(requestId, -10, key, t);
    }

    @Override//failure
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
            Throwable error) {
        StockMarketHttp.handleFailure(responseBody, key, requestId, statusCode);
    }

    private final String key;
    private final int requestId;

    StockMarketHttp$1(String key, int requestId) {
        super();
        this.key=key;
        this.requestId=requestId;
    }
}
