package com.selratia.yjs.okhttp.callback;

import android.content.Context;

import com.app.base.IShowViewError;
import com.lzy.okhttputils.request.BaseRequest;
import com.selratia.yjs.manager.UserManager;

import org.json.JSONObject;

/**
 * 第三方登录
 */
public class JSPOSTAuthLogin extends JsonCallback<JSONObject> {

    public JSPOSTAuthLogin(Context context, IShowViewError errorView, Object tag, OnParseJSCallBack<JSONObject> callBack) {
        super(context, errorView, tag, callBack);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        request.url("https://www.main-site.example/user/authLogin.json");
    }

    @Override
    public void onResult(int code, JSONObject res) {
        JSONObject userDetail = res.optJSONObject("userDetail");
        JSONObject user = res.optJSONObject("user");
        UserManager.setToken(user.optString("token"));
        UserManager.setPhone(user.optString("phone"));
        UserManager.setUserId(user.optString("userId"));
        UserManager.setCertificate(user.optInt("certificate"));
        UserManager.setHeaderImg(user.optString("headImg"));
        UserManager.setAddress(userDetail.optString("address"));
        UserManager.setProvince(userDetail.optString("province"));
        UserManager.setCity(userDetail.optString("city"));
        UserManager.setSex(userDetail.optInt("sex"));
        UserManager.setAge(userDetail.optInt("age"));
        UserManager.setNickName(user.optString("nickName"));
        callBack.onParsed(res);
    }
}
