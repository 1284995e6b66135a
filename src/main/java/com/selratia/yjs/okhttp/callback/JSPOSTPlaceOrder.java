/*
 * Places an order at the partner site, with a progress dialog from onBefore to onAfter. It passes
 * the caller a String rather than the JSON object: the "msg" of the response's "result" object, or
 * an empty string when there is none.
 */
package com.selratia.yjs.okhttp.callback;

import android.app.Dialog;
import android.content.Context;

import com.app.base.IShowViewError;
import com.app.base.NetErrorType;
import com.lzy.okhttputils.request.BaseRequest;
import com.selratia.yjs.help.DialogHelp;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 下订单
 */
public class JSPOSTPlaceOrder extends JsonCallback<String> {

    private Dialog loadingDialog;

    /**
     * This constructor takes an explicit errorType and passes it to the base class, and takes a
     * raw OnParseJSCallBack because onResult hands it a String.
     */
    public JSPOSTPlaceOrder(Context context, IShowViewError errorView, Object tag, NetErrorType errorType, OnParseJSCallBack callBack) {
        super(context, errorView, tag, errorType, callBack);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        request.url("http://www.partner-site.example/my/activity/placeOrder.json");
        loadingDialog = DialogHelp.showProgress(context, false);
    }

    @Override
    public void onAfter(boolean isCacheHit, JSONObject jsonObject, Call call, Response response, Exception e) {
        super.onAfter(isCacheHit, jsonObject, call, response, e);
        loadingDialog.dismiss();
    }

    @Override
    public void onResult(int code, JSONObject res) {
        // For example, the response {"result":{"msg":"ok"}} yields "ok", while a response without
        // a "result" object yields "". The callback therefore never receives null from this path.
        String msg = res.optJSONObject("result") == null ? "" : res.optJSONObject("result").optString("msg");
        callBack.onParsed(msg);
    }
}
