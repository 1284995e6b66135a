/*
 * Wraps the television, comment and box-office endpoints. Each public method fills RequestParams
 * and sends them through RequestClient. It uses the plain POST or GET helpers where no token is
 * given and the token helpers where one is. A private handler per endpoint carries the request id
 * and key back. On success the handlers call ObserverImp.notifyResult with -10 as the status, and
 * on failure they call the inherited handleFailure, so a Command must be registered under the key
 * before the call.
 */
package com.http;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selratia.yjs.utils.GSLog;

import org.apache.http.Header;

public class TelevisionHttp extends AbstractHttp {

    /**
     * 电视列表
     */
    public static void getTelevisionList(int requestId, String key, String category, int pageNo,
            String keyword) {
        // The list is sent as a POST. category and keyword are included only when non-null, and
        // category is also given to the handler so the log shows which list the body belongs to.
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo);
        if (null != category) {
            params.put("category", category);
        }
        if (null != keyword) {
            params.put("keyword", keyword);
        }

        RequestClient.post("http://www.backend.example/prod/list.json", params,
                new TelevisionListHandler(requestId, key, category));

    }

    /**
     * 排期详情
     */
    public static void getTelevisionDetail(String token, int requestId, final String key,
            String code) {
        // The token goes in a header through getWithTokenParams, which leaves it set on the shared
        // client for later requests.
        RequestParams params = new RequestParams();

        params.put("code", code);

        RequestClient.getWithTokenParams(token, params, "http://www.backend.example/prod/detail.json",
                new TelevisionDetailHandler(requestId, key));

    }

    /**
     * 提交影评
     */
    public static void addTelevisionComment(String token, int requestId, final String key,
            String code, String comment, String willSee) {
        // The comment argument is sent under the name field and willSee under the comment field.
        // The token header is added before the POST.
        RequestParams params = new RequestParams();

        params.put("code", code);
        params.put("name", comment);
        params.put("comment", willSee);

        RequestClient.postWithToken(token, "http://www.backend.example/i/addComment.json", params,
                new AddCommentHandler(requestId, key));

    }

    /**
     * 获取影评
     */
    public static void getTelevisionComments(String token, int requestId, final String key,
            String code, int pageNo) {
        // code and pageNo are sent as query parameters alongside the token header, and pageNo is
        // added as an int.
        RequestParams params = new RequestParams();

        params.put("code", code);
        params.put("pageNo", pageNo);

        RequestClient.getWithTokenParams(token, params,
                "http://www.backend.example/prod/comments.json", new CommentsHandler(requestId, key));

    }

    /**
     * 获取票房柱线图数据
     */
    public static void getBoxOfficeBarLine(int requestId, final String key, String code,
            String type) {
        // No token is passed here, but any token header added earlier to the shared client still
        // goes out with this GET.
        RequestParams params = new RequestParams();
        params.put("code", code);
        params.put("type", type);
        RequestClient.getWithHandler(
                "http://www.backend.example/userBoxOffice/getBoxOfficeBarLine.json", params,
                new BoxOfficeBarLineHandler(requestId, key));
    }

    /**
     * 提交预测票房
     */
    public static void saveBoxOffice(String token, int requestId, final String key, String type,
            String code, String value) {
        // type, code and value are posted as the strings given, after the token header has been
        // added.
        RequestParams params = new RequestParams();

        params.put("type", type);
        params.put("code", code);
        params.put("value", value);

        RequestClient.postWithToken(token, "http://www.backend.example/userBoxOffice/i/saveBoxOffice.json", params,
                new SaveBoxOfficeHandler(requestId, key));

    }

    /**
     * Handler for the list call, which keeps category only for the log line.
     */
    private static class TelevisionListHandler extends AsyncHttpResponseHandler {

        @Override//success
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            final String t = new String(responseBody);
            ObserverImp.getInstance().notifyResult(requestId, -10, key, t);
            // Logging after notification means the Command has already handled the body when the
            // log is written.
            GSLog.log(key, category + "-->" + t);
        }

        @Override//failure
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                Throwable error) {
            TelevisionHttp.handleFailure(responseBody, key, requestId, statusCode);
        }

        /**
         * requestId and key are echoed to ObserverImp, while category is used only for logging.
         */
        private final int requestId;
        private final String key;
        private final String category;

        TelevisionListHandler(int requestId, String key, String category) {
            super();
            this.requestId=requestId;
            this.key=key;
            this.category=category;
        }
    }

    private static class TelevisionDetailHandler extends AsyncHttpResponseHandler {

        @Override//success
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // new String uses the platform default charset, so every body is decoded with it
            // whatever encoding the server used.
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

        TelevisionDetailHandler(int requestId, String key) {
            super();
            this.requestId=requestId;
            this.key=key;
        }
    }

    private static class AddCommentHandler extends AsyncHttpResponseHandler {

        @Override//success
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The server's reply to the posted comment is forwarded whole, and no fields are
            // checked here.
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

        AddCommentHandler(int requestId, String key) {
            super();
            this.requestId=requestId;
            this.key=key;
        }
    }

    /**
     * This follows the same pattern as the detail and comment handlers: the raw body is forwarded,
     * then logged with the key as its tag.
     */
    private static class CommentsHandler extends AsyncHttpResponseHandler {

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

        CommentsHandler(int requestId, String key) {
            super();
            this.requestId=requestId;
            this.key=key;
        }
    }

    private static class BoxOfficeBarLineHandler extends AsyncHttpResponseHandler {

        @Override//success
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            final String t = new String(responseBody);
            // The body is handed over unparsed, which leaves any parsing to the registered
            // Command.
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

        BoxOfficeBarLineHandler(int requestId, String key) {
            super();
            this.requestId=requestId;
            this.key=key;
        }
    }

    /**
     * Unlike the other handlers, this one forwards only part of the reply.
     */
    private static class SaveBoxOfficeHandler extends AsyncHttpResponseHandler {

        @Override//success
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            final String t = new String(responseBody);
            // fastjson parses the body and reads result.msg. For a body like
            // {"result":{"msg":"ok"}} the Command receives the string ok, while the whole body is
            // still logged afterwards.
            String msg = JSON.parseObject(t).getJSONObject("result").getString("msg");
            ObserverImp.getInstance().notifyResult(requestId, -10, key, msg);
            GSLog.log(key, "-->" + t);
        }

        @Override//failure
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                Throwable error) {
            // Only the success path parses JSON, and failures pass the raw bytes to handleFailure
            // as the other handlers do.
            TelevisionHttp.handleFailure(responseBody, key, requestId, statusCode);
        }

        private final int requestId;
        private final String key;

        SaveBoxOfficeHandler(int requestId, String key) {
            super();
            this.requestId=requestId;
            this.key=key;
        }
    }
}
