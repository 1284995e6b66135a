/*
 * Requests the transaction record list and hands the whole response JSON to the callback, without
 * a dialog of its own. It relies on the base onAfter to hide the screen's loading indicator. The
 * callback is raw-typed here.
 */
package com.selratia.yjs.okhttp.callback;

import android.content.Context;

import com.app.base.IShowViewError;
import com.lzy.okhttputils.request.BaseRequest;

import org.json.JSONObject;

public class JSPOSTTransRecord extends JsonCallback<JSONObject> {
    public JSPOSTTransRecord(Context context, IShowViewError errorView, Object tag, OnParseJSCallBack callBack) {
        super(context, errorView, tag, callBack);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        request.url("http://www.tradeapp.example/i/transRecord.json");
    }

    @Override
    public void onResult(int code, JSONObject t) {
        callBack.onParsed(t);
    }
}
