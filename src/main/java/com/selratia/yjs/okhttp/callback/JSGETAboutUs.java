/*
 * Callback for the about-us endpoint that takes only the aboutUs string from the JSON reply and
 * passes it to the parse callback.
 */
package com.selratia.yjs.okhttp.callback;

import android.content.Context;

import com.app.base.IShowViewError;
import com.app.base.NetErrorType;
import com.lzy.okhttputils.request.BaseRequest;

import org.json.JSONObject;

public class JSGETAboutUs extends JsonCallback<String> {

    public JSGETAboutUs(Context context,
            IShowViewError callBack, Object tag,
            NetErrorType errorType,
            OnParseJSCallBack<String> callBack2) {
        super(context, callBack, tag, errorType, callBack2);

    }

    @Override
    public void prepare(BaseRequest request) {
        super.prepare(request);
        // Points this request at its own endpoint in place of the base address the request was
        // built with.
        request.url("http://www.app-server.example/sys/aboutUs.json");
    }

    @Override
    public void onResult(int status, JSONObject jSONObject) {
        // optString returns an empty string when the key is absent, so onParsed gets "" rather
        // than null in that case.
        String aboutUs = jSONObject.optString("aboutUs");
        callBack.onParsed(aboutUs);
    }

}
