/*
 * Resets a password through SMS verification. Tapping get_code_phone validates the number, starts
 * a 60-tick countdown that disables that view, and requests a code tagged SEND_CODE_FAIL_CODE; a
 * non-empty response is kept in smsId. Tapping reset_new_pass_bind checks every field in turn and
 * sends smsid, phone, code and both passwords tagged FAIL_CODE. When that request succeeds, the
 * phone and new password go back to the caller with result code 101 and the screen closes. The
 * countdown runs on a java.util.Timer whose task posts messages to RerHandler.
 */
package com.selratia.yjs.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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

public class ResetPassActivity extends BaseToolbarActivity {

    @InjectView(R.id.new_pass_confirm)
    EditText new_pass_confirm;
    @InjectView(R.id.phone_edit)
    EditText phone_edit;
    @InjectView(R.id.reset_new_pass_bind)
    Button reset_new_pass_bind;
    @InjectView(R.id.top_bar)
    Toolbar mToolbar;
    @InjectView(R.id.get_code_phone)
    TextView get_code_phone;
    @InjectView(R.id.phone_code_edit)
    EditText phone_code_edit;
    @InjectView(R.id.new_pass_edit)
    EditText new_pass_edit;

    //倒计时
    private Timer timer;
    /**
     * Request types passed to UserHttp and passed back as type in the callbacks: onFailure treats
     * both the same, while onSuccess separates them.
     */
    private static final int FAIL_CODE = -1;
    private static final int SEND_CODE_FAIL_CODE = -2;
    private String password;
    private String phone;
    /**
     * Set only by a successful send-code response with non-empty data. It stays null until then,
     * and submitNewPassword sends whatever it holds.
     */
    private String smsId;
    /**
     * Replaced on every startCountdown; CountdownTask reads this field on each tick.
     */
    RerHandler handler;
    /**
     * Static so that the static RerHandler, which has no outer instance, can read and decrement
     * it. This means all instances share it, and each startCountdown resets it to 60.
     */
    private static Integer countdown = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pass);
        ButterKnife.inject(this);
        setupToolbar();
    }

    @Override
    public <T> void onFailure(int type, int statusCode, T data) {
        // Called for the send-code type too, even though no progress was shown for that request.
        hideProgress();
        switch (type) {
            case SEND_CODE_FAIL_CODE:
            case FAIL_CODE:
                switch (statusCode) {
                    case StatusCodeHelp.ERROR_UNKNOWN:
                        // Status -1 takes its text from StatusCodeHelp; 401 logs out; any other
                        // status shows data as a String.
                        showToast(StatusCodeHelp.getMessage(1, statusCode));
                        break;
                    case StatusCodeHelp.HTTP_UNAUTHORIZED:
                        logout();
                        break;
                    default:
                        showToast((String) data);
                }
                break;
        }
    }

    @Override
    public <T> void onSuccess(int type, int statusCode, T data) {

        switch (type) {
            // No hideProgress here, because the send-code request never showed progress. A null or
            // empty id leaves any earlier smsId in place.
            case SEND_CODE_FAIL_CODE:
                String smsUid = (String) data;
                if (smsUid != null && !"".equals(smsUid)) {
                    smsId = smsUid;
                }
                break;

            case FAIL_CODE:
                hideProgress();
                showToast((String) data);
                // Reuses the launching intent as the result; phone holds the formatted number set
                // in submitNewPassword.
                Intent t = getIntent();
                t.putExtra("name", phone);
                t.putExtra("password", password);
                setResult(101, t);
                finish();
                break;
        }
    }

    @OnClick({R.id.get_code_phone,
            R.id.reset_new_pass_bind})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_code_phone:
                initToast();
                break;
            case R.id.reset_new_pass_bind:
                submitNewPassword();
                break;
        }
    }

    public void initToast() {
        String phoneText = phone_edit.getText().toString();
        // Empty input shows reg_phone; a number that fails isPhoneNumber after formatting shows
        // bind_right_phone_remind; only a valid number goes on.
        if (phoneText != null && !"".equals(phoneText)) {
            String formattedPhone = RegularHelper.formatPhone(phoneText);
            if (!RegularHelper.isPhoneNumber(formattedPhone)) {
                showToast(R.string.bind_right_phone_remind);
            } else {
                /*开启倒计时*/
                startCountdown();
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // The formatted number is sent; the reply comes back as type SEND_CODE_FAIL_CODE.
                UserHttp.sendResetCode(SEND_CODE_FAIL_CODE, tag, formattedPhone);
            }
        } else {
            showToast(R.string.reg_phone);
        }


    }
    public void submitNewPassword() {
        // The checks run in a fixed order: phone, code, password, confirmation, then match. The
        // first one that fails shows its own toast and nothing is sent.
        phone = phone_edit.getText().toString();
        if (phone != null && !"".equals(phone)) {
            // The field is overwritten with the formatted number, which is the value later put in
            // the result intent.
            phone = RegularHelper.formatPhone(phone);
            if (!RegularHelper.isPhoneNumber(phone)) {
                showToast(R.string.bind_right_phone_remind);
            } else {
                /*提示 获取验证码*/
                String phoneCode = phone_code_edit.getText().toString();
                if (phoneCode != null && !"".equals(phoneCode)) {
                    password = new_pass_edit.getText().toString();
                    if (password != null && !"".equals(password)) {
                        String confirmPass = new_pass_confirm.getText().toString();
                        if (confirmPass != null && !"".equals(confirmPass)) {
                            if (!confirmPass.equals(password)) {
                                showToast(R.string.reg_pwd_confirm);
                            } else {
                                RequestParams params = new RequestParams();
                                params.put("smsid", smsId);
                                params.put("phone", phone);
                                params.put("code", phoneCode);
                                params.put("newpwdFirst", password);
                                params.put("newpwdSecond", confirmPass);
                                // Progress is shown only for this request and is hidden by either
                                // callback.
                                showProgress();
                                UserHttp.resetPassword(FAIL_CODE, tag, params);
                            }
                        } else {
                            showToast(R.string.reg_confirm);
                        }
                    } else {
                        showToast(R.string.reg_pwd);
                    }
                } else {
                    showToast(R.string.bind_eamil_code_remind);
                }
            }
        } else {
            showToast(R.string.reg_phone);
        }
    }

    /*以下方法为倒计时提示*/
    private void startCountdown() {
        // With a 500 ms delay and a 1000 ms period, ticks land at 0.5 s (shows 59), 1.5 s (58) and
        // so on. The 60th tick at about 59.5 s reaches 0, which restores the label and cancels the
        // timer.
        get_code_phone.setEnabled(false);
        countdown = 60;
        // A new Timer is made per call; earlier timers are not cancelled here, but the disabled
        // view keeps this from running again mid-countdown.
        timer = new Timer();
        handler = new RerHandler(get_code_phone, timer);
        timer.schedule(new CountdownTask(this), 500, 1000);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


    @Override
    protected void setupToolbar() {
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setTitle(R.string.date_password);
        setSupportActionBar(mToolbar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        mToolbar.setNavigationOnClickListener(new BackClickListener(this));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Static with weak references, so it holds no reference to the activity and does not keep the
     * view or timer reachable. Its no-argument Handler constructor binds it to the looper of the
     * thread that creates it, which here is the click-handling thread.
     */
    static final class RerHandler extends Handler {
        /*
            countdown 从60 一直到0+;

         */
        private final WeakReference<TextView> textView;
        private final WeakReference<Timer> timerRef;

        public RerHandler(TextView textView, Timer timer) {
            this.textView = new WeakReference<TextView>(textView);
            this.timerRef = new WeakReference<Timer>(timer);
        }

        @Override
        public void handleMessage(Message msg) {
            TextView tv = textView.get();
            Timer timer = timerRef.get();
            // If the view or timer has been collected, the tick is dropped without touching
            // countdown.
            if (tv == null || timer == null) {
                return;
            }
            // Every message decrements the shared counter, whatever its what value, and shows the
            // new number.
            countdown--;
            tv.setText(countdown.toString());

            // At zero or below the view is enabled again and the timer cancelled, so no more ticks arrive.
            if (countdown <= 0) {
                tv.setEnabled(true);
                tv.setText("获取");
                timer.cancel();
            }
        }
    }

    /*
     * Countdown task run on the Timer's own thread; it touches no views and only posts a message (what
     * 1) to activity.handler, which updates the text on its looper thread.
     */
    private static class CountdownTask extends TimerTask {
        final ResetPassActivity activity;
        CountdownTask(ResetPassActivity activity) {
            this.activity = activity;
        }

        @Override public void run() {
            Message message = activity.handler.obtainMessage();
            message.what = 1;
            activity.handler.sendMessage(message);
        }
    }

    /*
     * Toolbar navigation listener installed by setupToolbar; a tap acts as a back press on the reset
     * screen.
     */
    private static class BackClickListener implements View.OnClickListener {
        final ResetPassActivity activity;
        BackClickListener(ResetPassActivity activity) {
            this.activity = activity;
        }

        @Override public void onClick(View view) {
            activity.onBackPressed();
        }
    }
}
