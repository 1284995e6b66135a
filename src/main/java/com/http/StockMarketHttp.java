/*
 * Requests the market detail for one code with a GET and forwards the raw response text through
 * ObserverImp to the Command registered under the caller's key. Failures go to the inherited
 * handleFailure with the same key and request id.
 */
package com.http;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selratia.yjs.utils.GSLog;

import org.apache.http.Header;

public class StockMarketHttp extends AbstractHttp {

    /**
     * 行情详情
     */
    public static void getMarketDetail(int requestId, final String key, String code) {
        RequestParams params = new RequestParams();

        params.put("code", code);

        RequestClient.getWithHandler("http://www.backend.example/prod/marketDetail.json", params,
                new MarketDetailHandler(key, requestId));

    }

    private static class MarketDetailHandler extends AsyncHttpResponseHandler {

        @Override//success
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            final String t = new String(responseBody);
            // The body is logged before notification and then sent with the fixed status -10 in
            // place of the HTTP status.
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

        /**
         * The arguments come key first and request id second, the reverse of most handlers in
         * TelevisionHttp.
         */
        MarketDetailHandler(String key, int requestId) {
            super();
            this.key=key;
            this.requestId=requestId;
        }
    }
}
