/*
 * Posts a trade application and passes the result message to the callback. A progress dialog opens
 * with the request and is dismissed in onAfter. The base class handles all failures before
 * onResult.
 */
package com.selratia.yjs.okhttp.callback;

import android.app.Dialog;
import android.content.Context;

import com.app.base.IShowViewError;
import com.lzy.okhttputils.request.BaseRequest;
import com.selratia.yjs.help.DialogHelp;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class JSPOSTTradeApply extends JsonCallback<String> {
    private Dialog dialog;

    public JSPOSTTradeApply(Context context, IShowViewError errorView, Object tag, OnParseJSCallBack<String> callBack) {
        super(context, errorView, tag, callBack);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        request.url("https://www.tradeapp.example/i/trade/apply.json");
        dialog = DialogHelp.showProgress(context, false);
    }

    @Override
    public void onAfter(boolean isFromCache, JSONObject t, Call call, Response response, Exception e) {
        super.onAfter(isFromCache, t, call, response, e);
        dialog.dismiss();
    }

    @Override
    public void onResult(int code, JSONObject t) {
        JSONObject object = t.optJSONObject("result");
        // An empty string stands in for the message when the body has no result object, which the
        // base class treats as success.
        String msg = object != null ? object.optString("msg") : "";
        callBack.onParsed(msg);
    }
}
