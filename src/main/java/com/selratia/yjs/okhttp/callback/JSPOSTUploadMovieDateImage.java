/*
 * Uploads a picture for an event and passes the whole response object to the callback. onBefore
 * extends the timeouts, sets the URL and opens a progress dialog after the base class tags the
 * request. onAfter closes the dialog after the base class hides the loading indicator.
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

public class JSPOSTUploadMovieDateImage extends JsonCallback<JSONObject> {
    private Dialog dialog;

    public JSPOSTUploadMovieDateImage(Context context, IShowViewError errorView, Object tag, OnParseJSCallBack<JSONObject> callBack) {
        super(context, errorView, tag, callBack);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        // Each of the three timeouts is set to 60000 for this request alone, the same values the
        // head image upload uses.
        request.readTimeOut(60000);
        request.writeTimeOut(60000);
        request.connTimeOut(60000);
        request.url("http://events.tradeapp.example/my/upPicFile.json");
        dialog = DialogHelp.showProgress(context, false);
    }

    @Override
    public void onAfter(boolean isFromCache, JSONObject t, Call call, Response response, Exception e) {
        super.onAfter(isFromCache, t, call, response, e);
        dialog.dismiss();
    }

    @Override
    public void onResult(int code, JSONObject t) {
        callBack.onParsed(t);
    }
}
