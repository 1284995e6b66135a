/*
 * Sends a buy or a sell trade order and reports the server's message string to the callback. The
 * isBuy flag set at construction picks the endpoint in onBefore, after the base class tags the
 * request. A progress dialog spans the call and is closed in onAfter.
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

public class JSPOSTStockTrade extends JsonCallback<String> {
    private boolean isBuy;// 是否是购买
    private Dialog dialog;

    public JSPOSTStockTrade(boolean isBuy, Context context, IShowViewError errorView, Object tag, OnParseJSCallBack<String> callBack) {
        this(context, errorView, tag, callBack);
        this.isBuy = isBuy;
    }

    public JSPOSTStockTrade(Context context, IShowViewError errorView, Object tag, OnParseJSCallBack<String> callBack) {
        super(context, errorView, tag, callBack);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        // With the four-argument constructor isBuy keeps its default of false, so the request goes
        // to the sell endpoint.
        if (isBuy)
            request.url("https://www.tradeapp.example/i/trade/buy.json");// 买入
        else
            request.url("https://www.tradeapp.example/i/trade/sell.json");// 卖出
        dialog = DialogHelp.showProgress(context, false);

    }

    @Override
    public void onAfter(boolean isFromCache, JSONObject t, Call call, Response response, Exception e) {
        super.onAfter(isFromCache, t, call, response, e);
        dialog.dismiss();
    }

    @Override
    public void onResult(int code, JSONObject t) {
        // Only code 0 or a missing result object reach this point. A missing result yields an
        // empty message.
        JSONObject object = t.optJSONObject("result");
        String msg = object == null ? "" : object.optString("msg");
        callBack.onParsed(msg);
    }
}
