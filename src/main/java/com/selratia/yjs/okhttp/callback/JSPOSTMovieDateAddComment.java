/*
 * Saves a comment on a cinema activity at the partner site, with a progress dialog shown from
 * onBefore to onAfter and the raw response handed to the caller's callback.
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
 * 保存活动评论
 */
public class JSPOSTMovieDateAddComment extends JsonCallback<JSONObject> {

    private Dialog loadingDialog;

    public JSPOSTMovieDateAddComment(Context context, IShowViewError errorView, Object tag, OnParseJSCallBack<JSONObject> callBack) {
        super(context, errorView, tag, callBack);
    }

    /**
     * The dialog is opened on each request and kept in loadingDialog, so onAfter always closes the
     * dialog of the request that just ended.
     */
    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        request.url("http://www.partner-site.example/cinema/saveActivityComment.json");
        loadingDialog = DialogHelp.showProgress(context, false);
    }

    @Override
    public void onAfter(boolean isCacheHit, JSONObject jsonObject, Call call, Response response, Exception e) {
        super.onAfter(isCacheHit, jsonObject, call, response, e);
        loadingDialog.dismiss();
    }

    /**
     * Forwards the untouched response; any message extraction is left to the caller.
     */
    @Override
    public void onResult(int code, JSONObject res) {
        callBack.onParsed(res);
    }
}
