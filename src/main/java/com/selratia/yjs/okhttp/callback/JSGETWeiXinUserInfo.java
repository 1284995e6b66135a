package com.selratia.yjs.okhttp.callback;

import android.content.Context;

import com.app.base.IShowViewError;
import com.lzy.okhttputils.request.BaseRequest;

import org.json.JSONObject;

/**
 * 微信用户信息
 */
public class JSGETWeiXinUserInfo extends JsonCallback<JSONObject> {

    public JSGETWeiXinUserInfo(Context context,
            IShowViewError callBack,
            Object tag,
            OnParseJSCallBack<JSONObject> callBack2) {
        super(context, callBack, tag, callBack2);

    }

    @Override
    public void prepare(BaseRequest request) {
        super.prepare(request);
        request.url("https://api.weixin.qq.com/sns/userinfo");
    }

    @Override
    public void onResult(int status, JSONObject jSONObject) {
        callBack.onParsed(jSONObject);
    }

}
