/*
 * Lets a user reset a forgotten password by phone. As the user types, the phone field reformats
 * itself into 3-4-4 groups. The code button validates the number, asks the server for an SMS code
 * and runs a 60-second countdown on the button, while the reset button validates every field and
 * posts them with the stored SMS id. Server replies arrive through onRequestData with the
 * request's data and through onRequestResult with a status code, which also stops the countdown.
 * The countdown state is shared among startCountdown, RerHandler and the static counter.
 */
package com.selratia.yjs.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.http.StatusCodeHelp;
import com.http.UserHttp;
import com.loopj.android.http.RequestParams;
import com.selratia.yjs.R;
import com.selratia.yjs.ui.activity.BaseToolbarActivity;
import com.app.utils.RegularHelper;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetPassWordActivity extends BaseToolbarActivity {

    /**
     * Request codes tag each server call so the shared callbacks can tell the two apart; both are
     * negative bytes widened to int in the switches.
     */
    private static final byte RESET_REQUEST_CODE = -1;// 重置密码
    private static final byte SMS_REQUEST_CODE = -2;// 发送验证码

    private String newPassword;
    private String phone;
    /**
     * Id returned by a code request; it is sent with the reset request and replaced only by a
     * non-empty new one.
     */
    private String smsId;

    private Timer timer;
    RerHandler countdownHandler;

    @InjectView(R.id.top_bar)
    Toolbar mToolbar;

    @InjectView(R.id.phone_edit)
    EditText phone_edit; // 手机号码
    @InjectView(R.id.phone_code_edit)
    EditText phone_code_edit; // 手机验证码
    @InjectView(R.id.get_code_phone)
    TextView get_code_phone; // 获取手机验证码按钮
    @InjectView(R.id.new_pass_edit)
    EditText new_pass_edit; // 新密码
    @InjectView(R.id.new_pass_confirm)
    EditText new_pass_confirm; // 确认新密码

    /**
     * Seconds left on the code button; it is static, so every instance of the activity and
     * RerHandler, which counts it down, share the one value.
     */
    private static Integer countdownSeconds = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pass);
        ButterKnife.inject(this);

        initToolbar();

        phone_edit.addTextChangedListener(new TextWatcher() {

            // 按 3-4-4 的格式在手机号中插入空格
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the text from scratch: spaces are dropped except those already at
                // positions 3 and 8, and a space is slid in before the 4th and 9th kept
                // characters, so typing 13812 yields 138 12.
                if (s == null || s.length() == 0)
                    return;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(s.charAt(i));
                        if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
                // setText below fires this watcher again; on that second pass the rebuilt text
                // matches, so this check ends the recursion.
                if (!sb.toString().equals(s.toString())) {
                    // Places the cursor after the edit, shifted across an inserted or removed
                    // space. Typing 1 after 138 gives start 3 and before 0, and sb is 138 1 with a
                    // space at 3, so index becomes 5, just after the new digit. Deleting a digit
                    // that is not next to a space (before 1) leaves the cursor at start.
                    int index = start + 1;
                    if (sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }
                    phone_edit.setText(sb.toString());
                    phone_edit.setSelection(index);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public <T> void onRequestResult(int requestCode, int httpStatusCode, T data) {
        hideProgress();
        // Any status reply, for either request, stops the countdown and re-enables the code button
        // through message 0 before the result is shown.
        if (countdownHandler != null) {
            Message msg = countdownHandler.obtainMessage();
            msg.what = 0;
            countdownHandler.sendMessage(msg);
        }
        switch (requestCode) {
            case RESET_REQUEST_CODE:
            case SMS_REQUEST_CODE:
                // Unauthorized goes to the inherited handler, an unknown error gets a stock
                // message, and any other status shows the data as text, so data must be a String
                // here.
                switch (httpStatusCode) {
                    case StatusCodeHelp.HTTP_UNAUTHORIZED:
                        handleUnauthorized();
                        break;
                    case StatusCodeHelp.ERROR_UNKNOWN:
                        showToast(StatusCodeHelp.getStatusMessage(1, httpStatusCode));
                        break;
                    default:
                        showToast((String) data);
                        break;
                }
                break;
        }
    }

    @Override
    public <T> void onRequestData(int requestCode, int responseCode, T data) {
        switch (requestCode) {
            case SMS_REQUEST_CODE:
                String smsIdStr = (String) data;
                // A null or empty id is ignored, so an earlier id stays in use.
                if (smsIdStr != null && !"".equals(smsIdStr)) {
                    this.smsId = smsIdStr;
                }
                break;
            case RESET_REQUEST_CODE:
                hideProgress();
                showToast((String) data);
                // Returns the stripped phone and the new password in the launching intent with
                // result code 101, so the caller can read them back.
                Intent intent = getIntent();
                intent.putExtra("name", phone);
                intent.putExtra("password", newPassword);
                setResult(101, intent);
                finish();
                break;
        }
    }

    @OnClick({R.id.reset_new_pass_bind, R.id.get_code_phone})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code_phone:
                requestSmsCode();
                break;
            case R.id.reset_new_pass_bind:
                resetPassword();
                break;
        }
    }

    /**
     * sms验证码
     */
    public void requestSmsCode() {

        // Spaces added by the 3-4-4 formatting are removed before validation and sending.
        String phoneStr = RegularHelper.stripSpaces(phone_edit.getText().toString());
        if (phoneStr == null || "".equals(phoneStr)) {
            showToastRes(R.string.reg_phone);
        } else if (!RegularHelper.isPhone(phoneStr)) {
            showToastRes(R.string.bind_right_phone_remind);
        } else {
            // 隐藏软键盘
            View view = this.getWindow().peekDecorView();
            // The keyboard is hidden only when the window already has a decor view.
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // The countdown starts before the request is sent; a reply through onRequestResult
            // stops it early, otherwise it runs the full 60 seconds.
            startCountdown();
            UserHttp.sendSmsCode(SMS_REQUEST_CODE, httpCallback, phoneStr);
        }
    }

    /**
     * 重置密码
     */
    public void resetPassword() {
        // Checks run in field order and stop at the first problem, each with its own toast. The
        // phone is kept in the field without spaces because it is returned to the caller after
        // success.
        phone = phone_edit.getText().toString();
        if (phone == null || "".equals(phone)) {
            showToastRes(R.string.reg_phone);
        } else {
            phone = RegularHelper.stripSpaces(phone);
            if (!RegularHelper.isPhone(phone)) {
                showToastRes(R.string.bind_right_phone_remind);
            } else {
                String codeStr = phone_code_edit.getText().toString();
                if (codeStr == null || "".equals(codeStr)) {
                    showToastRes(R.string.bind_eamil_code_remind);
                } else {
                    newPassword = new_pass_edit.getText().toString();
                    if (newPassword == null || "".equals(newPassword)) {
                        showToastRes(R.string.reg_pwd);
                    } else {
                        String confirmStr = new_pass_confirm.getText().toString();
                        if (confirmStr == null || "".equals(confirmStr)) {
                            showToastRes(R.string.reg_confirm);
                        } else {
                            if (!confirmStr.equals(newPassword)) {
                                showToastRes(R.string.reg_pwd_confirm);
                            } else {
                                RequestParams requestParams = new RequestParams();
                                // smsId is whatever the last code request with a non-empty id
                                // stored.
                                requestParams.put("smsid", smsId);
                                requestParams.put("phone", phone);
                                requestParams.put("code", codeStr);
                                requestParams.put("newpwdFirst", newPassword);
                                // Both password copies are sent even though they were checked
                                // equal above.
                                requestParams.put("newpwdSecond", confirmStr);
                                showProgress();
                                UserHttp.resetPassword(RESET_REQUEST_CODE, httpCallback, requestParams);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 启动验证码定时器
     */
    private void startCountdown() {
        // The button stays disabled until the count reaches zero or a server reply sends message
        // 0.
        get_code_phone.setEnabled(false);
        countdownSeconds = 60;
        timer = new Timer();
        // Each countdown gets a new timer and handler, and the handler holds both only weakly.
        countdownHandler = new RerHandler(get_code_phone, timer);
        // Ticks run on the timer's own thread, so each one only posts message 1, and the handler
        // updates the button on the thread that created it. The first tick comes after one second,
        // so 60 ticks take 60 seconds.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = countdownHandler.obtainMessage();
                msg.what = 1;
                countdownHandler.sendMessage(msg);
            }
        }, 1000L, 1000L);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the timer thread from posting ticks after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initToolbar() {
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setTitle(R.string.date_password);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Handles countdown messages on the thread that created it: 0 stops the timer and restores the
     * button, and 1 counts one second down. Holding the button and timer weakly keeps pending
     * messages from keeping them alive.
     */
    static final class RerHandler extends Handler {
        private final WeakReference<TextView> viewRef;
        private final WeakReference<Timer> timerRef;

        public RerHandler(TextView view, Timer timer) {
            this.viewRef = new WeakReference<TextView>(view);
            this.timerRef = new WeakReference<Timer>(timer);
        }

        @Override
        public void handleMessage(Message msg) {
            final TextView button = viewRef.get();
            final Timer timer = timerRef.get();

            // If either the button or the timer has been collected, the message is dropped.
            if (button != null && timer != null) {
                switch (msg.what) {
                    case 0:// 停止计时，恢复获取按钮
                        timer.cancel();
                        button.setEnabled(true);
                        button.setText("获取");
                        break;
                    case 1:// 倒计时一秒
                        // Decrements the shared static counter and shows the seconds left; at zero
                        // the button is restored as for message 0.
                        countdownSeconds--;
                        button.setText(countdownSeconds.toString());
                        if (countdownSeconds <= 0) {
                            button.setEnabled(true);
                            button.setText("获取");
                            timer.cancel();
                        }
                        break;
                }
            }
        }
    }
}
