/*
 * Resets a forgotten password in two server calls. requestSmsCode sends the phone number and keeps
 * the returned smsId, then resetPassword sends that smsId with the phone, code and both passwords.
 * A 60-second countdown on the get-code button blocks repeat requests. It starts just before the
 * code request goes out and is cancelled on a request error or when the activity is destroyed. On
 * success the phone and new password go back to the caller as the activity result.
 */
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
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.BaseRequest;
import com.selratia.yjs.R;
import com.selratia.yjs.help.ToastHelp;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSPOSTResetCode;
import com.selratia.yjs.okhttp.callback.JSPOSTResetPwd;
import com.selratia.yjs.okhttp.callback.JsonCallback;

import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 忘记密码页面
 */
public class ForgetPwdActivity extends BaseTopBarDelayActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText phoneCodeEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private TextView getCodeText;
    /**
     * Set from the code request's parsed response and sent with the reset. It stays null until a
     * code request succeeds.
     */
    private String smsId;
    /**
     * At most one timer is active, because startCountDown cancels any earlier one before replacing
     * it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.activity_reset_pass, null);
        phoneEdit = (EditText) view.findViewById(R.id.phone_edit);
        phoneCodeEdit = (EditText) view.findViewById(R.id.phone_code_edit);
        newPasswordEdit = (EditText) view.findViewById(R.id.new_pass_edit);
        confirmPasswordEdit = (EditText) view.findViewById(R.id.new_pass_confirm);
        getCodeText = (TextView) view.findViewById(R.id.get_code_phone);
        getCodeText.setOnClickListener(this);
        view.findViewById(R.id.btn_commit).setOnClickListener(this);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle3(R.string.date_password);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_code_phone:
                requestSmsCode();
                break;
            case R.id.btn_commit:
                resetPassword();
                break;
        }
    }

    /**
     * 获取短信验证码
     */
    public void requestSmsCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (!RegularHelper.isMobileNumber(phone)) {
            ToastHelp.showToast(this, "请输入正确的手机号");//校验手机号码
            return;
        }
        // The countdown starts in onBefore rather than after the reply, so the button is disabled
        // as soon as the request is sent.
        OkHTTP.post(new HttpParams("phone", phone), new JSPOSTResetCode(this, null, this, new JsonCallback.OnParseJSCallBack<String>() {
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
                // A failed request ends the countdown at once, so the user can ask for a new code
                // without waiting.
                cancelCountDown();
            }
        });
    }

    /**
     * 重设密码
     */
    public void resetPassword() {
        final String phone = phoneEdit.getText().toString().trim();
        if (!RegularHelper.isMobileNumber(phone)) {
            ToastHelp.showToast(this, "请输入正确的手机号");//校验手机号码
            return;
        }
        // Unlike the phone, the code and passwords are not trimmed, so surrounding spaces are sent
        // as typed.
        final String code = phoneCodeEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastHelp.showToast(this, "请输入验证码");
            return;
        }
        final String password = newPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastHelp.showToast(this, "请输入密码");
            return;
        }
        final String confirmPassword = confirmPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(confirmPassword)) {
            ToastHelp.showToast(this, "请输入确认密码");
            return;
        }
        // Checks run in this order: phone, code, password, confirmation, match, code request. The
        // first failure shows its toast and nothing is sent.
        if (!password.equals(confirmPassword)) {
            ToastHelp.showToast(this, "两次密码不一致");
            return;
        }
        if (smsId == null) {
            ToastHelp.showToast(this, "请先获取验证码");
            return;
        }

        HttpParams params = new HttpParams();
        params.put("smsid", smsId);
        params.put("phone", phone);
        params.put("code", code);
        params.put("newpwdFirst", password);
        params.put("newpwdSecond", confirmPassword);

        OkHTTP.post(params, new JSPOSTResetPwd(this, null, this, new JsonCallback.OnParseJSCallBack<JSONObject>() {
            @Override
            public void onParsed(JSONObject object) {
                // The result reuses the launching intent with result code 101. It carries the
                // phone under name and the new password under password back to the caller.
                Intent i = getIntent();
                i.putExtra("name", phone);
                i.putExtra("password", password);
                ForgetPwdActivity.this.setResult(101, i);
                ForgetPwdActivity.this.finish();
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so that no tick writes to the button after the activity is gone.
        cancelCountDown();
    }

    // 获取按钮变成秒计时
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                long m = l / 1000;
                // l is the time left in ms. For example, 45,300 gives m = 45 and "45 秒", while
                // 7,900 gives "07 秒" because of %02d.
                getCodeText.setText(String.format(Locale.CHINA, "%1$02d 秒", m));
            }

            @Override
            public void onFinish() {
                getCodeText.setText("获取");
                getCodeText.setEnabled(true);
            }
        };
        countDownTimer.start();
        getCodeText.setEnabled(false);
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            // cancel alone does not run onFinish, so onFinish is called first to put the label
            // back to 获取 and re-enable the button.
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }
}
