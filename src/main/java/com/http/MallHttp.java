/*
 * Sends shop GET requests through the shared RequestClient and turns each reply into an observer
 * notification. Each public method fills RequestParams and calls RequestClient.getWithHandler with
 * a private handler that holds a request id and a key. On success the handler calls
 * ObserverImp.notifyResult with the body as a string. On failure it passes the raw bytes to the
 * inherited handleFailure. A Command must be registered under the key first, because ObserverImp
 * drops results for keys it does not hold.
 */
package com.http;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selratia.yjs.utils.GSLog;

import org.apache.http.Header;

public class MallHttp extends AbstractHttp {

    /**
     * The token argument becomes the handler's key, so results reach the Command registered under
     * that token string. name and type are sent only when non-null, while pageNo is always sent as
     * decimal text, e.g. 2 becomes "2".
     */
    public static void getMallList(int requestId, String token, int pageNo, String name, String type) {
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo + "");
        if (null != name) {
            params.put("name", name);
        }
        if (null != type) {
            params.put("type", type);
        }
        RequestClient.getWithHandler("http://www.backend.example/mall/list.json", params,
                new MallListHandler(token, requestId));

    }

    /**
     * 商品详情
     */
    public static void getMallProductDetail(int requestId, String token, final String productId) {
        // As in getMallList, the token serves as the observer key, and productId is kept in the
        // handler only for the log line.
        RequestParams params = new RequestParams();
        params.put("productId", productId);
        RequestClient.getWithHandler("http://www.backend.example/mall/getProductDetail.json", params,
                new ProductDetailHandler(requestId, token, productId));
    }
    
    /**
     * 商品分类
     */
    public static void getMallType(int requestId, String token) {
        // Null params means the GET carries no query parameters.
        RequestClient.getWithHandler("http://www.backend.example/mall/type.json", null,
                new MallTypeHandler(requestId, token));
    }

    private static class MallListHandler extends AsyncHttpResponseHandler {

        @Override//success
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The body is decoded with the platform default charset, and the observer gets a fixed
            // -10 in place of the HTTP status code.
            final String t = new String(responseBody);
            GSLog.log(key, t);
            ObserverImp.getInstance().notifyResult(requestId, -10, key, t);
        }

        @Override//failure
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                Throwable error) {
            MallHttp.handleFailure(responseBody, key, requestId, statusCode);
        }

        /**
         * The key selects the registered Command, and the requestId is echoed back with each
         * result.
         */
        private final String key;
        private final int requestId;

        MallListHandler(String key, int requestId) {
            super();
            this.key=key;
            this.requestId=requestId;
        }
    }

    private static class ProductDetailHandler extends AsyncHttpResponseHandler {

        @Override//success
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            final String t = new String(responseBody);
            ObserverImp.getInstance().notifyResult(requestId, -10, key, t);
            GSLog.log("getMallOrderDetail", productId + "----->>" + t);
        }

        @Override//failure
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                Throwable error) {
            MallHttp.handleFailure(responseBody, key, requestId, statusCode);
        }

        private final int requestId;
        private final String key;
        private final String productId;

        ProductDetailHandler(int requestId, String key, String productId) {
            super();
            this.requestId=requestId;
            this.key=key;
            this.productId=productId;
        }
    }

    private static class MallTypeHandler extends AsyncHttpResponseHandler {

        @Override//success
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            final String t = new String(responseBody);
            ObserverImp.getInstance().notifyResult(requestId, -10, key, t);
            GSLog.log("getMallType", "----->>" + t);
        }

        @Override//failure
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                Throwable error) {
            MallHttp.handleFailure(responseBody, key, requestId, statusCode);
        }

        private final int requestId;
        private final String key;

        MallTypeHandler(int requestId, String key) {
            super();
            this.requestId=requestId;
            this.key=key;
        }
    }
}
