/*
 * Asks the main site to send a password-reset verification code. onResult gives the caller only
 * the "smsid" value from the response, as a String.
 */
package com.selratia.yjs.okhttp.callback;

import android.content.Context;

import com.app.base.IShowViewError;
import com.lzy.okhttputils.request.BaseRequest;

import org.json.JSONObject;

/**
 * 发送重置密码验证码
 */
public class JSPOSTResetCode extends JsonCallback<String> {

    public JSPOSTResetCode(Context context, IShowViewError errorView, Object tag, OnParseJSCallBack<String> callBack) {
        super(context, errorView, tag, callBack);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        request.url("https://www.main-site.example/user/sendResetCode.json");
    }

    /**
     * When "smsid" is absent the default "" is passed, so the caller never receives null here.
     */
    @Override
    public void onResult(int code, JSONObject res) {
        String smsId = res.optString("smsid", "");
        callBack.onParsed(smsId);
    }
}
