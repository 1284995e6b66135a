/*
 * Fetches the unread message count and delivers it as a string. It sets its URL through the
 * prepare hook, which the base onBefore calls after tagging the request, and it passes its own
 * error display mode to the base constructor.
 */
package com.selratia.yjs.okhttp.callback;

import android.content.Context;

import com.app.base.IShowViewError;
import com.app.base.NetErrorType;
import com.lzy.okhttputils.request.BaseRequest;

import org.json.JSONObject;

public class JSPOSTUnReadMessage extends JsonCallback<String> {

    public JSPOSTUnReadMessage(Context context, IShowViewError errorView, Object tag, NetErrorType errorType, OnParseJSCallBack callBack) {
        super(context, errorView, tag, errorType, callBack);
    }

    @Override
    public void prepare(BaseRequest request) {
        super.prepare(request);
        request.url("http://www.app-server.example/i/unReadMessage.json");
    }

    @Override
    public void onResult(int code, JSONObject t) {
        // optInt gives 0 when count is absent, so the callback always receives a number string.
        // For example, {"count":5} gives "5", and {} gives "0".
        callBack.onParsed("" + t.optInt("count"));
    }
}
