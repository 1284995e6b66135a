package com.selratia.yjs.okhttp.callback;

import android.content.Context;

import com.app.base.IShowViewError;
import com.lzy.okhttputils.request.BaseRequest;

import org.json.JSONObject;

/**
 * 绑定手机
 */
public class JSPOSTBindPhone extends JsonCallback<JSONObject> {

    public JSPOSTBindPhone(Context context, IShowViewError errorView, Object tag, OnParseJSCallBack<JSONObject> callBack) {
        super(context, errorView, tag, callBack);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        request.url("https://www.main-site.example/i/bindPhone.json");
    }

    @Override
    public void onResult(int code, JSONObject res) {
        callBack.onParsed(res);
    }
}
