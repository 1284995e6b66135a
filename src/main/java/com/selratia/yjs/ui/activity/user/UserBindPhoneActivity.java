/*
 * Lets the signed-in user ask for an SMS verification code for a mobile number and then bind that
 * number to the account. The code button checks the number, posts it with the user's token, and
 * keeps the returned SMS id together with the number it was sent to. It also runs a 60-second
 * countdown that disables the button, and a failed request cancels that countdown. The commit
 * button needs a valid number, a non-empty code and a stored SMS id; it posts code and id, and on
 * success stores the phone, returns RESULT_OK and finishes.
 */
package com.selratia.yjs.ui.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.base.app.BaseTopBarDelayActivity;
import com.app.utils.RegularHelper;
import com.app.utils.SystemHelper;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.BaseRequest;
import com.selratia.yjs.R;
import com.selratia.yjs.help.ToastHelp;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSPOSTAuthCode;
import com.selratia.yjs.okhttp.callback.JSPOSTBindPhone;
import com.selratia.yjs.okhttp.callback.JsonCallback;

import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class UserBindPhoneActivity extends BaseTopBarDelayActivity
{
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView codeButton;
    private TextView commitButton;

    /**
     * Null until a code request succeeds, and commit refuses to send anything while it is null.
     */
    private String smsId;
    /**
     * The number the stored smsId was issued for, which is the number saved on success rather than
     * whatever the field holds later.
     */
    private String smsPhone;
    /**
     * At most one timer is kept; startCountDown cancels the old one before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected View createContentView()
    {
        View view = getLayoutInflater().inflate(R.layout.activity_bind_phone, null);
        phoneEdit      = (EditText) view.findViewById(R.id.edit_phone);
        codeEdit       = (EditText) view.findViewById(R.id.edit_code);
        codeButton     = (TextView) view.findViewById(R.id.btn_code);
        commitButton   = (TextView) view.findViewById(R.id.btn_commit);

        // Prefills the field with the number already stored for the user.
        phoneEdit.setText(UserManager.getPhone());

        codeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                SystemHelper.hideSoftInput(UserBindPhoneActivity.this);

                final String phoneString = phoneEdit.getText().toString().trim();

                if(RegularHelper.isMobileNumber(phoneString)) // 验证手机号
                {
                    // Request parameter key under which the number is posted.
                    String user = "phone";

                    HttpParams params   = new HttpParams(user, phoneString);
                    HttpHeaders headers = new HttpHeaders("token", UserManager.getToken());

                    OkHTTP.post(params, headers, new JSPOSTAuthCode(v.getContext(), null, v.getContext(),
                            new JsonCallback.OnParseJSCallBack<String>()
                            {
                                @Override
                                public void onParsed(String data)
                                {
                                    // Both fields are set together in the success callback, so the
                                    // id and its number always belong to the same request.
                                    smsId = data;
                                    smsPhone = phoneString;
                                }
                            })
                    {
                        @Override
                        public void onBefore(BaseRequest request)
                        {
                            super.onBefore(request);
                            // The countdown starts before the response arrives, so the button is
                            // disabled at once and repeated taps can't fire more requests.
                            startCountDown();
                        }

                        @Override
                        public void onError(boolean isSuccess, Call call, Response response, Exception e)
                        {
                            super.onError(isSuccess, call, response, e);
                            // On failure the countdown is cancelled, which re-enables the button
                            // so the user can retry right away.
                            cancelCountDown();
                        }
                    });

                }
                else // 手机号不正确
                {
                    ToastHelp.showToast(v.getContext(), "请输入正确的手机号码");
                }
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(final View v)
            {
                final String phoneString = phoneEdit.getText().toString().trim();

                if(RegularHelper.isMobileNumber(phoneString)) // 验证手机号
                {
                    String codeString = codeEdit.getText().toString().trim();

                    // Checks run in order: number format, then empty code, then whether a code was
                    // ever requested.
                    if(TextUtils.isEmpty(codeString)) // 验证码未输入
                    {
                        ToastHelp.showToast(v.getContext(), "请输入验证码");
                    }
                    else if(smsId == null) // 未获取验证码
                    {
                        ToastHelp.showToast(v.getContext(), "请先获取验证码");
                    }
                    else // 绑定手机号
                    {
                        // Captured from smsPhone, not the field: if a code was requested for
                        // number A and the user then types B, B only passes validation, while A's
                        // id is sent and A is saved.
                        final String boundPhone = smsPhone;
                        HttpParams params   = new HttpParams();
                             params.put("code", codeString);
                             params.put("smsid", smsId);
                        HttpHeaders headers = new HttpHeaders("token", UserManager.getToken());

                        OkHTTP.post(params, headers, new JSPOSTBindPhone(v.getContext(), null, this,
                                new JsonCallback.OnParseJSCallBack<JSONObject>()
                                {
                                    @Override
                                    public void onParsed(JSONObject data)
                                    {
                                        UserManager.setPhone(boundPhone);
                                        // Returns RESULT_OK to the caller before closing.
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }));
                    }
                }
                else // 手机号不正确
                {
                    ToastHelp.showToast(v.getContext(), "请输入正确的手机号码");
                }
            }
        });

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle2("我的号码");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the timer so it doesn't keep updating the button after the screen is gone.
        cancelCountDown();
    }

    /*
     * 开始60秒倒计时
     */
    private void startCountDown()
    {
        if(countDownTimer != null)
        {
            countDownTimer.cancel();
        }

        // 60 000 ms in total, with a tick every 1 000 ms.
        countDownTimer = new CountDownTimer(60 * 1000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // Integer division drops the fraction, e.g. 9 800 ms left gives 9, shown as "09 秒"
                // by the two-digit format.
                long second =  millisUntilFinished / 1000;
                codeButton.setText(String.format(Locale.CHINA, "%1$02d 秒", second));
            }

            @Override
            public void onFinish()
            {
                // Restores the original label and enables the button for a new request.
                codeButton.setText(R.string.bind_code_remind);
                codeButton.setEnabled(true);
            }
        };

        countDownTimer.start();
        codeButton.setEnabled(false);
    }

    /*
     * 取消倒计时（界面销毁时需要取消计时）
     */
    private void cancelCountDown()
    {
        if(countDownTimer != null)
        {
            // CountDownTimer.cancel() does not call onFinish, so it is called here first to reset
            // the button's label and enabled state.
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }
}
