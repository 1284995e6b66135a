/*
 * Loads the user's reward records and hands the raw response to the caller. No progress dialog is
 * shown, and failures are reported through the errorView and errorType passed in.
 */
package com.selratia.yjs.okhttp.callback;

import android.content.Context;

import com.app.base.IShowViewError;
import com.app.base.NetErrorType;
import com.lzy.okhttputils.request.BaseRequest;

import org.json.JSONObject;

/**
 * 赞赏记录
 */
public class JSPOSTRewardRecord extends JsonCallback<JSONObject> {

    public JSPOSTRewardRecord(Context context, IShowViewError errorView, Object tag, NetErrorType errorType, OnParseJSCallBack callBack) {
        super(context, errorView, tag, errorType, callBack);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        request.url("http://www.main-site.example/i/rewardRecord.json");
    }

    /**
     * The whole response goes to the caller, which reads the record list itself.
     */
    @Override
    public void onResult(int code, JSONObject res) {
        callBack.onParsed(res);
    }
}
