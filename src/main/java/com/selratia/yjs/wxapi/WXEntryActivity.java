/*
 * Receives WeChat SDK callbacks. Each incoming intent is handed to the API object, which calls
 * back onReq or onResp. A payment result is shown in a dialog, a successful share shows a toast,
 * and a successful login sends its code in a local broadcast. The activity then finishes, or after a
 * payment result when its dialog is closed.
 */
package com.selratia.yjs.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Public and static, so the API created in onCreate can be reached from outside this activity.
     */
    public static IWXAPI api;
    private Context context = this;
    private final DialogInterface.OnCancelListener finishOnCancel = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            finish();
        }
    };

    private void handleWxIntent(Intent intent) {
        api.handleIntent(intent, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        handleWxIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the callback being handled
        // now.
        setIntent(intent);
        handleWxIntent(intent);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Type 5 is a payment result. errCode 0 means paid, -2 means the user cancelled, and
        // anything else counts as a failure.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) { //支付
            if (resp.errCode == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("支付成功");
                builder.setOnCancelListener(finishOnCancel);
                builder.create().show();
            } else if (resp.errCode == -2) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("用户取消支付");
                builder.setOnCancelListener(finishOnCancel);
                builder.create().show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("支付失败");
                builder.setOnCancelListener(finishOnCancel);
                builder.create().show();
            }
        } else {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // Type 2 is a share, which only needs a toast. Any other successful response
                    // is treated as a login reply carrying an authorization code.
                    if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == resp.getType()) {
                        Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
                        break;
                    }
                    SendAuth.Resp sendResp = (SendAuth.Resp) resp;
                    String code = sendResp.code;
                	Intent intent = new Intent();
                	intent.putExtra("CODE", code);
                	// A local broadcast stays inside the app, so only its own receivers for the
                	// sign-in action get the code, and no other app can send one.
                	intent.setPackage("com.selratia.yjs");
                	intent.setAction("com.selratia.yjs.user.weixin.signin");
                	LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    break;
                default:
                    break;
            }
        }
        // The activity finishes after every non-payment response; a payment result dialog finishes
        // it when the user closes the dialog.
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            finish();
        }

    }

}
