/*
 * Sends a like on a product comment, showing a progress dialog between onBefore and onAfter.
 * onResult turns the response into the "msg" of its "result" object, or an empty string, and
 * passes that String to the caller.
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

/**
 * 评论点赞
 */
public class JSPOSTProdCommentVote extends JsonCallback<String> {
    private Dialog loadingDialog;

    public JSPOSTProdCommentVote(Context context, IShowViewError errorView, Object tag, OnParseJSCallBack<String> callBack) {
        super(context, errorView, tag, callBack);
    }


    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        request.url("http://www.main-site.example/prod/commentVote.json");
        loadingDialog = DialogHelp.showProgress(context, false);
    }

    /**
     * Closes the dialog after the base onAfter, on success and failure alike.
     */
    @Override
    public void onAfter(boolean isCacheHit, JSONObject t, Call call, Response response, Exception e) {
        super.onAfter(isCacheHit, t, call, response, e);
        loadingDialog.dismiss();
    }

    /**
     * If "result" is missing or not an object, the caller gets "" instead of a message, so it can
     * test for emptiness rather than for null.
     */
    @Override
    public void onResult(int code, JSONObject res) {
        String msg = res.optJSONObject("result") == null ? "" : res.optJSONObject("result").optString("msg");
        callBack.onParsed(msg);
    }
}
