/*
 * Fetches the product list and passes the raw response to the caller. No dialog is shown, so
 * errors go only through the errorView and errorType given to the constructor.
 */
package com.selratia.yjs.okhttp.callback;

import android.content.Context;

import com.app.base.IShowViewError;
import com.app.base.NetErrorType;
import com.lzy.okhttputils.request.BaseRequest;

import org.json.JSONObject;

/**
 * 获取商品列表
 */
public class JSPOSTProdList extends JsonCallback<JSONObject> {

    public JSPOSTProdList(Context context, IShowViewError errorView, Object tag, NetErrorType errorType, OnParseJSCallBack callBack) {
        super(context, errorView, tag, errorType, callBack);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        request.url("http://www.main-site.example/prod/list.json");
    }

    /**
     * Passes the whole response on; paging and parsing are left to the caller.
     */
    @Override
    public void onResult(int code, JSONObject res) {
        callBack.onParsed(res);
    }
}
