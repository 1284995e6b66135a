/*
 * Sends a request to a URL taken from a scanned code and passes the response's result message to
 * the callback. The constructor that takes scanCode stores it as the request URL, which onBefore
 * applies after the base tagging. A progress dialog covers the request. Unlike the base behaviour,
 * a response with no result object counts as a failure.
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

public class JSPOSTScanPublish extends JsonCallback<String> {
    /**
     * Used as the full request URL. The four-argument constructor leaves it null.
     */
    private String scanCode;
    private Dialog dialog;

    public JSPOSTScanPublish(Context context, String scanCode, IShowViewError errorView, Object tag, OnParseJSCallBack<String> callBack) {
        this(context, errorView, tag, callBack);
        this.scanCode = scanCode;
    }

    public JSPOSTScanPublish(Context context, IShowViewError errorView, Object tag, OnParseJSCallBack<String> callBack) {
        super(context, errorView, tag, callBack);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        request.url(scanCode);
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
        // handleResult sends a body with no result object here as code 0. This branch turns that
        // case into the shared failure path, so the user sees the generic message and the callback
        // is not called.
        if (object == null) {
            handleFailure(-1, "数据获取失败");
        } else {
            String msg = object.optString("msg");
            callBack.onParsed(msg);
        }
    }
}
