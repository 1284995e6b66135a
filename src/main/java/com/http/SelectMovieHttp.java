/*
 * Fetches paged movie lists and movie comments with GET requests and forwards each response body
 * to the Command registered under the caller's key. Each method builds RequestParams and runs
 * RequestClient.getWithHandler with a handler that holds the request id and key. On success the
 * handler calls ObserverImp.notifyResult, and on failure it calls the inherited handleFailure.
 */
package com.http;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selratia.yjs.utils.GSLog;

import org.apache.http.Header;

public class SelectMovieHttp extends AbstractHttp {

    public static void getMovieList(int requestId, String key, int pageNo) {
        RequestParams params = new RequestParams();
        // pageNo is put as an int here, not as the string form used in MallHttp.
        params.put("pageNo", pageNo);
        RequestClient.getWithHandler("http://www.backend.example/movieList.json", params,
                new MovieListHandler(requestId, key));
    }

    public static void getMovieComments(int requestId, final String key, int pageNo, String code) {
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo);
        params.put("code", code);
        RequestClient.getWithHandler("http://www.backend.example/movieComment.json", params,
                new MovieCommentsHandler(requestId, key));
    }

    private static class MovieListHandler extends AsyncHttpResponseHandler {

        @Override//success
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The body string is forwarded unparsed with the fixed status -10. Unlike
            // MovieCommentsHandler, this handler logs nothing.
            final String t = new String(responseBody);
            ObserverImp.getInstance().notifyResult(requestId, -10, key, t);
        }

        @Override//failure
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                Throwable error) {
            SelectMovieHttp.handleFailure(responseBody, key, requestId, statusCode);
        }

        private final int requestId;
        private final String key;

        MovieListHandler(int requestId, String key) {
            super();
            this.requestId=requestId;
            this.key=key;
        }
    }

    private static class MovieCommentsHandler extends AsyncHttpResponseHandler {

        @Override//success
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            final String t = new String(responseBody);
            ObserverImp.getInstance().notifyResult(requestId, -10, key, t);
            // Logging comes after notification, so the Command has already run when the body is
            // written to the log.
            GSLog.log(key, t);
        }

        @Override//failure
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                Throwable error) {
            SelectMovieHttp.handleFailure(responseBody, key, requestId, statusCode);
        }

        private final int requestId;
        private final String key;

        MovieCommentsHandler(int requestId, String key) {
            super();
            this.requestId=requestId;
            this.key=key;
        }
    }
}
