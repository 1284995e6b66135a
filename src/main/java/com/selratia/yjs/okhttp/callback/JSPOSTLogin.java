/*
 * Logs the user in on the main site, then chains a second login on the partner site using the same
 * password. onBefore records the password from the outgoing parameters. onResult writes the
 * returned profile into UserManager and then posts the nested request, which reads those stored
 * values back. The one progress dialog is shared by both requests. Only when the nested request
 * succeeds does a login event go out on EventBus and the hosting Activity close.
 */
package com.selratia.yjs.okhttp.callback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.app.base.IShowViewError;
import com.app.base.NetErrorType;
import com.app.utils.SystemHelper;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.BaseRequest;
import com.selratia.yjs.help.DialogHelp;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;

import de.greenrobot.event.EventBus;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 用户登录
 */
public class JSPOSTLogin extends JsonCallback<JSONObject> {

    private Dialog loadingDialog;
    /**
     * Captured in onBefore so that the nested partner request, built later, can send the same
     * password.
     */
    private String password;

    public JSPOSTLogin(Context context, IShowViewError errorView, Object tag, OnParseJSCallBack<JSONObject> callBack) {
        super(context, errorView, tag, callBack);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        request.url("https://www.main-site.example/user/login.json");
        loadingDialog = DialogHelp.showProgress(context, false);
        // This must be read before the request leaves, because the nested request builds its own
        // parameters and has no other access to the password.
        password = request.getParams().urlParamsMap.get("password");
    }

    /**
     * The outer class does not dismiss the dialog in onAfter. That keeps the dialog open on
     * success until the nested request's onAfter closes it, so here it is closed only on the outer
     * request's failure paths.
     */
    @Override
    public void onError(boolean isCacheHit, Call call, Response response, Exception e) {
        super.onError(isCacheHit, call, response, e);
        loadingDialog.dismiss();
    }

    @Override
    public void handleFailure(int errno, String msg) {
        super.handleFailure(errno, msg);
        loadingDialog.dismiss();
    }

    /**
     * The setters run before OkHTTP.post because the nested request's onBefore reads the nickname,
     * head image and phone back from UserManager. Setting them afterwards would send stale or
     * empty values.
     */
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
        // Passes the outer loadingDialog, context, errorView, tag and errorType so that the nested
        // request reports errors the same way and closes the same dialog. The anonymous callback
        // casts context to Activity, so this flow needs an Activity context.
        OkHTTP.post(null, new JSPOSTXDYLogin(loadingDialog, context, errorView, tag, errorType, new OnParseJSCallBack() {
            @Override
            public void onParsed(Object res) {
                EventBus.getDefault().post("com.selratia.yjs.action.login");
                ((Activity) context).finish();
            }
        }));
    }

    /**
     * Second step of the login. It gets its credentials from UserManager and the enclosing
     * instance's password, not from the caller's parameters.
     */
    private class JSPOSTXDYLogin extends JsonCallback<JSONObject> {

        private Dialog loadingDialog;

        public JSPOSTXDYLogin(Dialog loadingDialog, Context context, IShowViewError errorView, Object tag, NetErrorType errorType, OnParseJSCallBack callBack) {
            super(context, errorView, tag, errorType, callBack);
            this.loadingDialog = loadingDialog;
        }

        /**
         * Clears all stored user state, including what the first step just saved, so a failure in
         * the second step leaves no half-finished login behind.
         */
        @Override
        public void onError(boolean isCacheHit, Call call, Response response, Exception e) {
            super.onError(isCacheHit, call, response, e);
            UserManager.clear();
        }

        /**
         * Here the dialog opened by the outer request is finally closed, whatever the outcome of
         * this request.
         */
        @Override
        public void onAfter(boolean isCacheHit, JSONObject t, Call call, Response response, Exception e) {
            super.onAfter(isCacheHit, t, call, response, e);
            loadingDialog.dismiss();
        }

        @Override
        public void onBefore(BaseRequest request) {
            super.onBefore(request);
            request.url("https://www.partner-site.example/user/authLogin.json");
            // Replaces the request's parameters with a new set, so anything the caller passed to
            // OkHTTP.post (null here) is not used.
            HttpParams httpParams = new HttpParams();
            httpParams.put("userName", UserManager.getNickName());
            httpParams.put("openImg", UserManager.getHeaderImg());
            httpParams.put("device", "android");
            httpParams.put("isPhone", "true");
            httpParams.put("version", SystemHelper.getVersionName(context));
            httpParams.put("loginName", UserManager.getPhone());
            httpParams.put("password", password);
            request.params(httpParams);
        }

        /**
         * Stores the partner token and user id and then calls the callback built in the outer
         * onResult, which fires the login event and finishes the Activity.
         */
        @Override
        public void onResult(int code, JSONObject res) {
            JSONObject user = res.optJSONObject("user");
            UserManager.setXdyToken(user.optString("token"));
            UserManager.setXdyUserId(user.optString("userId"));
            callBack.onParsed(res);
        }
    }
}
