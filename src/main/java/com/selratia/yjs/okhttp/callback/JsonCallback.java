/*
 * Base for every request callback here: it turns the HTTP body into a JSONObject, decides success
 * or failure, and shows errors in the way chosen by errorType. The flow runs onBefore (tag, then
 * prepare), then parseNetworkResponse, then onResponse to handleResult, which calls either the
 * subclass's onResult or handleFailure. Transport and HTTP errors go from onError to
 * handleHttpError. A 401 also signs the user out and opens the login screen two seconds later.
 * Subclasses set the URL in onBefore after super, or in prepare.
 */
package com.selratia.yjs.okhttp.callback;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.app.base.IShowViewError;
import com.app.base.NetErrorType;
import com.app.base.app.BaseActivity;
import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.request.BaseRequest;
import com.socks.library.KLog;
import com.selratia.yjs.R;
import com.selratia.yjs.help.DialogHelp;
import com.selratia.yjs.help.ToastHelp;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.ui.activity.user.UserLoginActivity;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonCallback<RECEIVE> extends AbsCallback<JSONObject> {
    protected Context context;
    /**
     * Raw-typed so that subclasses can pass any result type to onParsed. The generic constructor
     * only constrains what callers pass in.
     */
    protected OnParseJSCallBack callBack;
    protected IShowViewError errorView;
    protected Object tag;
    // 通用失败处理
    protected NetErrorType errorType = NetErrorType.NETERROR_TOAST;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * this callback. That thread needs a looper for the delayed login redirect.
     */
    private Handler handler = new Handler();

    /**
     * Runs two seconds after a 401 and starts the login screen from the stored context.
     */
    private Runnable loginRedirect = new Runnable() {

        @Override
        public void run() {
            Intent intent = new Intent(context, UserLoginActivity.class);
            context.startActivity(intent);
        }

    };

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        // Tagging comes before prepare, so the caller can cancel the request by tag whatever URL a
        // subclass sets.
        request.tag(tag);
        prepare(request);
    }

    /**
     * 请求前设置 (url, params ...)
     */
    public void prepare(BaseRequest request) {
    }

    @Override
    public JSONObject parseNetworkResponse(Response response) {
        // Returns null on unreadable or invalid bodies. handleResult turns null into the generic
        // failure message.
        return parseJson(response);
    }

    @Override
    public void onResponse(boolean isFromCache, JSONObject t, Request request, Response response) {
        // Call and exception are passed as null because only the parsed body and the response are
        // used on success.
        handleResult(isFromCache, t, null, response, null);
    }

    /**
     * Lets a caller choose how errors appear. The other constructor keeps the toast default. An
     * errorType outside the three handled values makes showErrorMsg display nothing.
     */
    public JsonCallback(Context context, IShowViewError errorView, Object tag, NetErrorType errorType, OnParseJSCallBack callBack) {
        this.callBack = callBack;
        this.context = context;
        this.errorType = errorType;
        this.errorView = errorView;
        this.tag = tag;
    }


    public JsonCallback(Context context, IShowViewError errorView, Object tag, OnParseJSCallBack<RECEIVE> callBack) {
        this.callBack = callBack;
        this.context = context;
        this.errorView = errorView;
        this.tag = tag;
    }

    /**
     * Reading the body consumes it, so it can be read only once per response. Any JSON, I/O or
     * illegal-state error is printed and yields null, not an exception.
     */
    public JSONObject parseJson(Response response) {
        JSONObject value = null;
        String content;
        try {
            content = response.body().string();
            value = new JSONObject(content);
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        } catch (IllegalStateException stateEx) {
            stateEx.printStackTrace();
        }
        return value;
    }

    @Override
    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
        super.onError(isFromCache, call, response, e);
        // errorType comes from the field, so the display mode chosen at construction also applies
        // to HTTP errors.
        handleHttpError(response, e, errorType);
    }

    // a request that ends closes the loading dialog its screen opened with showLoading
    @Override
    public void onAfter(boolean isFromCache, JSONObject t, Call call, Response response, Exception e) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).hideLoading();
        }
    }

    /**
     * 通用解析响应结果方法
     */
    public void handleResult(boolean isFromCache, JSONObject t, Call call, Response response, Exception e) {
        // A null here means parseJson failed or the body was not a JSON object.
        if (t == null) { // 返回数据为empty
            handleFailure(-1, "数据获取失败");
            return;
        }
        JSONObject result = t.optJSONObject("result");
        if (result != null) {
            KLog.d("response result = ", result.toString());
            // optInt returns 0 when code is missing, so a result object without code counts as
            // success. For example, {"result":{"code":3,"msg":"x"}} goes to handleFailure(3, "x").
            int code = result.optInt("code");
            if (code == 0) {// 成功=0
                onResult(code, t);
            } else
                handleFailure(code, result.optString("msg"));
        } else {
            // A body with no result object at all is treated as success with code 0.
            onResult(0, t);
        }
    }

    /**
     * result返回
     */
    public abstract void onResult(int code, JSONObject t);

    /**
     * 通用失败数据处理
     */
    public void handleFailure(int errno, String msg) {
        // errno is not used in the base. Only the message is shown, using the mode in errorType.
        showErrorMsg(errorType, msg);
    }

    /**
     * 显示错误resId
     */
    private void showErrorRes(NetErrorType errorType, int resId) {
        showErrorMsg(errorType, context.getString(resId));
    }

    /**
     * 显示错误msg
     */
    private void showErrorMsg(NetErrorType errorType, String msg) {
        // NETERROR_NORMAL needs a non-null errorView. The dialog and toast modes need only the
        // context.
        if (errorType == NetErrorType.NETERROR_NORMAL) {
            errorView.showError(msg);
        } else if (errorType == NetErrorType.NETERROR_DIALOG) {
            DialogHelp.showTip(context, msg);
        } else if (errorType == NetErrorType.NETERROR_TOAST) {
            ToastHelp.showToast(context, msg);
        }
    }

    /**
     * Http错误统一处理
     */
    protected void handleHttpError(Response response, Exception e, NetErrorType errorType) {
        if (response != null) {
            KLog.d("response result = ", response.toString());
            final int errorCode = response.code();
            String errorMsg = "";
            // These four status codes show fixed localized strings and never read the body. Any
            // other code falls to the JSON branch.
            if (errorCode == 404) {
                showErrorRes(errorType, R.string.error_404);
            } else if (errorCode == 500) {
                if (e != null) {
                    KLog.e("com.qlrc.wf", e.getMessage());
                }
                showErrorRes(errorType, R.string.error_500);
            } else if (errorCode == 403) {
                showErrorRes(errorType, R.string.error_403);
            } else if (errorCode == 413) {
                showErrorRes(errorType, R.string.error_413);
            } else {
                // For other statuses, the server's JSON message is shown, taken first from
                // result.msg and otherwise from the top-level msg.
                try {
                    errorMsg = response.body().string();
                    JSONObject t = new JSONObject(errorMsg);
                    JSONObject result = t.optJSONObject("result");
                    if (result != null)
                        showErrorMsg(errorType, result.optString("msg"));
                    else
                        showErrorMsg(errorType, t.optString("msg"));
                    // The sign-out steps run only if the body parsed as JSON, because a
                    // JSONException skips them.
                    if (errorCode == 401) {// 重新登陆
                        EventBus.getDefault().post("com.selratia.yjs.action.signout");
                        UserManager.clear();
                        // The delay lets the error message show before the login screen opens. The
                        // sign-out event and clearing the user happen at once.
                        handler.postDelayed(loginRedirect, 2000);
                    }
                } catch (JSONException jsonEx) {
                    showErrorRes(errorType, R.string.error_json_parser);
                } catch (NullPointerException npe) {
                    showErrorRes(errorType, R.string.error_null_pointer_exception);
                } catch (IOException ioEx) {
                    showErrorRes(errorType, R.string.error_io_exception);
                }

            }
        } else {
            // With no response at all, a socket timeout gets its own message. Every other cause
            // shows the generic network error.
            if (e != null && e instanceof SocketTimeoutException) {
                showErrorRes(errorType, R.string.error_timeout_exception);
            } else {
                showErrorRes(errorType, R.string.error_http_net_error);
            }
        }
    }


    /**
     * 解析json回调
     */
    public interface OnParseJSCallBack<RECEIVE> {
        /**
         * Receives the value a subclass derives in onResult, such as the whole JSON object or a
         * message string.
         */
        void onParsed(RECEIVE modle);
    }

}
