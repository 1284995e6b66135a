/*
 * Buys a mall product with a progress dialog open from onBefore to onAfter. onError handles two
 * response codes itself, offering to send the user to bind a phone or to set an address. All other
 * errors go to the base handling. On success it shows the server's message as a toast and does not
 * call the caller's callback.
 */
package com.selratia.yjs.okhttp.callback;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.app.base.IShowViewError;
import com.lzy.okhttputils.request.BaseRequest;
import com.selratia.yjs.help.DialogHelp;
import com.selratia.yjs.help.ToastHelp;
import com.selratia.yjs.ui.activity.user.UserBindPhoneActivity;
import com.selratia.yjs.ui.activity.user.UserModifyAddressActivity;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 购买商品
 */
public class JSPOSTMallBuyProduct extends JsonCallback<JSONObject> {

    private Dialog loadingDialog;

    public JSPOSTMallBuyProduct(Context context, IShowViewError errorView, Object tag, OnParseJSCallBack<JSONObject> callBack) {
        super(context, errorView, tag, callBack);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        request.url("http://www.main-site.example/mall/buyProduct.json");
        loadingDialog = DialogHelp.showProgress(context, false);
    }

    @Override
    public void onAfter(boolean isCacheHit, JSONObject jsonObject, Call call, Response response, Exception e) {
        super.onAfter(isCacheHit, jsonObject, call, response, e);
        loadingDialog.dismiss();
    }

    /**
     * Codes -207 and -208 return early, so super.onError, and with it the base error display, is
     * skipped for them. Only the confirm dialog is shown.
     */
    @Override
    public void onError(boolean isCacheHit, Call call, Response response, Exception e) {
        // A null response, such as when no reply came back, skips straight to the base handling.
        if (response != null) {
            int code = response.code();
            if (code == -207) {
                // 绑定手机
                DialogHelp.showConfirm(context, "绑定手机", android.R.string.ok, android.R.string.cancel, new DialogHelp.OnDialogPositiveClickListener() {
                    @Override
                    public void onPositiveClick(AlertDialog dialog) {
                        Intent intent = new Intent(context, UserBindPhoneActivity.class);
                        context.startActivity(intent);
                    }
                }, null);
                return;
            }
            if (code == -208) {
                // 绑定地址
                DialogHelp.showConfirm(context, "绑定地址", android.R.string.ok, android.R.string.cancel, new DialogHelp.OnDialogPositiveClickListener() {
                    @Override
                    public void onPositiveClick(AlertDialog dialog) {
                        Intent intent = new Intent(context, UserModifyAddressActivity.class);
                        context.startActivity(intent);
                    }
                }, null);
                return;
            }
        }
        super.onError(isCacheHit, call, response, e);
    }

    /**
     * Unlike the other callbacks, this does not forward the response to callBack; the only visible
     * result is the toast, and only when "result" is an object.
     */
    @Override
    public void onResult(int code, JSONObject res) {
        if (res.optJSONObject("result") != null) {
            String msg = res.optJSONObject("result").optString("msg");
            ToastHelp.showToast(context, msg);
        }
    }
}
