package com.selratia.yjs.okhttp.callback;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.app.base.IShowViewError;
import com.app.base.NetErrorType;
import com.app.utils.SystemHelper;
import com.google.gson.Gson;
import com.lzy.okhttputils.request.BaseRequest;
import com.selratia.yjs.data.entity.Version;
import com.selratia.yjs.help.DialogHelp;
import com.selratia.yjs.help.ToastHelp;
import com.selratia.yjs.service.DownloadFileService;

import org.json.JSONObject;

/**
 * 版本检查: manualCheck (设置页) 报告结果, 否则 (启动时) 只在有新版本时提示
 */
public class JSGETVersionCheck extends JsonCallback<JSONObject> {
    private boolean manualCheck;

    public JSGETVersionCheck(boolean manualCheck, Context context,
            IShowViewError callBack,
            Object tag,
            OnParseJSCallBack<JSONObject> callBack2) {
        super(context, callBack, tag, manualCheck ? NetErrorType.NETERROR_TOAST : NetErrorType.NETERROR_NONE, callBack2);
        this.manualCheck = manualCheck;
    }

    @Override
    public void prepare(BaseRequest request) {
        super.prepare(request);
        request.url("https://www.app-server.example/sys/update.json");
    }

    @Override
    public void onResult(int status, JSONObject jSONObject) {
        final Version version = new Gson().fromJson(jSONObject.optString("version"), Version.class);
        if (version == null || version.version == null || version.version.equals(SystemHelper.getVersionName(context))) {
            if (manualCheck)
                ToastHelp.showToast(context, "已是最新版本");
            return;
        }
        String msg = "发现新版本 " + version.version + (version.desc == null ? "" : "\n" + version.desc);
        DialogHelp.showConfirm(context, msg, android.R.string.ok, android.R.string.cancel, new DialogHelp.OnDialogPositiveClickListener() {
            @Override
            public void onPositiveClick(AlertDialog dialog) {
                Intent intent = new Intent(context, DownloadFileService.class);
                intent.putExtra("url", version.androidUrl);
                intent.putExtra("veriosn", version.version);
                context.startService(intent);
            }
        }, null);
    }

}
