package com.selratia.yjs.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.base.app.BaseTopBarDelayActivity;
import com.app.utils.RegularHelper;
import com.app.utils.SystemHelper;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.BaseRequest;
import com.selratia.yjs.R;
import com.selratia.yjs.action.EventAction;
import com.selratia.yjs.help.ToastHelp;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSPOSTAuthCode;
import com.selratia.yjs.okhttp.callback.JSPOSTSiginUp;
import com.selratia.yjs.okhttp.callback.JsonCallback;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 注册页面
 */
public class UserRegisterActivity extends BaseTopBarDelayActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText phoneCodeEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private TextView getCodeText;
    private String smsId;
    private CountDownTimer countDownTimer;

    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.activity_user_register, null);
        phoneEdit = (EditText) view.findViewById(R.id.phone_edit);
        phoneCodeEdit = (EditText) view.findViewById(R.id.phone_code_edit);
        passwordEdit = (EditText) view.findViewById(R.id.new_pass_edit);
        confirmPasswordEdit = (EditText) view.findViewById(R.id.new_pass_confirm);
        getCodeText = (TextView) view.findViewById(R.id.get_code_phone);
        getCodeText.setOnClickListener(this);
        view.findViewById(R.id.register_protocol).setOnClickListener(this);
        view.findViewById(R.id.btn_commit).setOnClickListener(this);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle2("注册");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_code_phone:
                requestSmsCode();
                break;
            case R.id.register_protocol:
                startActivity(new Intent(this, AboutProtocolActivity.class));
                break;
            case R.id.btn_commit:
                register();
                break;
        }
    }

    private void requestSmsCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (!RegularHelper.isMobileNumber(phone)) {
            ToastHelp.showToast(this, "请输入正确的手机号");
            return;
        }
        OkHTTP.post(new HttpParams("phone", phone), new JSPOSTAuthCode(this, null, this, new JsonCallback.OnParseJSCallBack<String>() {
            @Override
            public void onParsed(String s) {
                smsId = s;
            }
        }) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                startCountDown();
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception exception) {
                super.onError(isFromCache, call, response, exception);
                cancelCountDown();
            }
        });
    }

    private void register() {
        final String phone = phoneEdit.getText().toString().trim();
        if (!RegularHelper.isMobileNumber(phone)) {
            ToastHelp.showToast(this, "请输入正确的手机号");
            return;
        }
        String code = phoneCodeEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastHelp.showToast(this, "请输入验证码");
            return;
        }
        final String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastHelp.showToast(this, "请输入密码");
            return;
        }
        String confirmPassword = confirmPasswordEdit.getText().toString();
        if (!password.equals(confirmPassword)) {
            ToastHelp.showToast(this, "两次密码不一致");
            return;
        }
        if (smsId == null) {
            ToastHelp.showToast(this, "请先获取验证码");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("loginName", phone);
        params.put("password", password);
        params.put("confirm_password", confirmPassword);
        params.put("version", SystemHelper.getVersionName(this));
        params.put("isPhone", "true");
        params.put("smsid", smsId);
        params.put("code", code);
        OkHTTP.post(params, new JSPOSTSiginUp(this, null, this, new JsonCallback.OnParseJSCallBack<JSONObject>() {
            @Override
            public void onParsed(JSONObject object) {
                EventBus.getDefault().post(new EventAction.Sign(phone, password));
                finish();
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelCountDown();
    }

    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                getCodeText.setText(String.format(Locale.CHINA, "%1$02d 秒", l / 1000));
            }

            @Override
            public void onFinish() {
                getCodeText.setText("获取验证码");
                getCodeText.setEnabled(true);
            }
        };
        countDownTimer.start();
        getCodeText.setEnabled(false);
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }
}
