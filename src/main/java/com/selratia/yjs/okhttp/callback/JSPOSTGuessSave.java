/*
 * Saves a user's guess result, with a progress dialog open from onBefore until onAfter. If the
 * response carries a "result" object, its "msg" text is shown as a toast. The full response is
 * then passed on to the caller's callback.
 */
package com.selratia.yjs.okhttp.callback;

import android.app.Dialog;
import android.content.Context;

import com.app.base.IShowViewError;
import com.lzy.okhttputils.request.BaseRequest;
import com.selratia.yjs.help.DialogHelp;
import com.selratia.yjs.help.ToastHelp;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 保存竞猜结果
 */
public class JSPOSTGuessSave extends JsonCallback<JSONObject> {

    private Dialog loadingDialog;

    public JSPOSTGuessSave(Context context, IShowViewError errorView, Object tag, OnParseJSCallBack<JSONObject> callBack) {
        super(context, errorView, tag, callBack);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        request.url("http://www.main-site.example/userBoxOffice/i/saveBoxOffice.json");
        loadingDialog = DialogHelp.showProgress(context, false);
    }

    @Override
    public void onAfter(boolean isCacheHit, JSONObject t, Call call, Response response, Exception e) {
        super.onAfter(isCacheHit, t, call, response, e);
        loadingDialog.dismiss();
    }

    @Override
    public void onResult(int code, JSONObject res) {
        // The toast appears only when "result" is an object. The callback below runs either way,
        // so the caller gets the response even without a message.
        if (res.optJSONObject("result") != null) {
            String msg = res.optJSONObject("result").optString("msg");
            ToastHelp.showToast(context, msg);
        }
        callBack.onParsed(res);
    }
}
