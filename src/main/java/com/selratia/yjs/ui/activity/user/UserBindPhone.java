/*
 * Lets the user bind a phone number in two steps: request an SMS code for the typed number, then
 * send that code back to confirm. The code-request tap validates the number, posts it and starts a
 * 60-step countdown, whose Timer thread messages a RerHandler that updates the label; the SMS
 * reply stores smsid. The bind tap posts the typed code with that smsid, and on success stores the
 * new phone on the cached user and closes the screen. Failures re-enable both buttons, stop the
 * countdown, and show an error or log the user out.
 */
package com.selratia.yjs.ui.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.http.AppHttp;
import com.http.ContextPool;
import com.http.StatusCodeHelp;
import com.loopj.android.http.RequestParams;
import com.selratia.yjs.R;
import com.selratia.yjs.data.UserProxy;
import com.selratia.yjs.jsonparse.JSONParse;
import com.selratia.yjs.ui.activity.BaseToolbarActivity;
import com.selratia.yjs.ui.view.EditTextWithDel;
import com.app.utils.RegularHelper;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class UserBindPhone extends BaseToolbarActivity {

    private final byte codeSendType = 1; // 发送短信验证码
    private final byte bindPhoneType = 2; // 绑定手机

    @InjectView(R.id.put_code_phone)
    TextView put_code_phone;

    @InjectView(R.id.top_bar)
    Toolbar mToolbar;

    @InjectView(R.id.bind_phone_edit)
    EditTextWithDel bind_phone_edit;
    @InjectView(R.id.bind_phone_code_edit)
    EditTextWithDel bind_phone_code_edit;
    @InjectView(R.id.phone_modify_bind)
    Button btn_bind_phone;

    /**
     * This field is static, so the remaining seconds are shared by every instance of this screen;
     * startCountdown resets it to 60.
     */
    private static Integer countdownSeconds = 0;

    private Timer countdownTimer;
    RerHandler handler;

    /**
     * Holds the smsid returned by the code request; bindPhone sends it with the typed code. A bind
     * sent before that reply arrives carries whatever was stored earlier, or null.
     */
    private String smsId;
    /**
     * Holds the number from the last code-request tap. A successful bind copies this value onto
     * the cached user, not the field's current text.
     */
    private String phone;

    /**
     * Holds the label and the timer only weakly, so a pending message does not keep them alive; if
     * either has been collected, the message is ignored.
     */
    static final class RerHandler extends Handler {

        private final WeakReference<TextView> viewRef;
        private final WeakReference<Timer> timerRef;

        public RerHandler(TextView view, Timer cTimer) {
            this.viewRef = new WeakReference<>(view);
            this.timerRef = new WeakReference<>(cTimer);
        }

        @Override
        public void handleMessage(Message msg) {
            TextView textView = viewRef.get();
            Timer timer = timerRef.get();
            if (textView == null || timer == null){
                return;
            }
            switch (msg.what) {
                case 1:
                    // Example: after startCountdown sets 60, the first tick shows 59, and the 60th
                    // tick reaches 0, cancels the timer and restores the label.
                    countdownSeconds--;
                    textView.setText(countdownSeconds.toString());
                    if (countdownSeconds <= 0) {
                        timer.cancel();
                        textView.setEnabled(true);
                        textView.setText(R.string.bind_phone_put_msg);
                    }
                    break;
                default:
                    // Any other message, such as the what=2 sent on failure, ends the countdown at
                    // once.
                    timer.cancel();
                    textView.setEnabled(true);
                    textView.setText(R.string.bind_phone_put_msg);
                    break;
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        ButterKnife.inject(this);
        setupToolbar();
        // This first handler holds a null timer, so it ignores messages until startCountdown
        // replaces it.
        handler = new RerHandler(put_code_phone,countdownTimer);
        initPhoneField();
    }

    private void initPhoneField() {
        String phone;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            phone = bundle.getString("PHONE");
            if (phone != null && !phone.isEmpty()) {
                bind_phone_edit.setText(phone);
            }
        }
        bind_phone_code_edit = (EditTextWithDel) findViewById(R.id.bind_phone_code_edit);
    }

    /**
     * 隐藏软键盘，当前Activity具有ButterKnife
     */
    @OnClick({ R.id.put_code_phone, R.id.phone_modify_bind })
    public void onClick(View view) {
        // The keyboard is hidden first on every tap. peekDecorView can return null if the window
        // has no decor yet, hence the check.
        View v = getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        switch (view.getId()) {
            case R.id.put_code_phone: // 获取验证码
                phone = RegularHelper.clean(bind_phone_edit.getText().toString());
                // A bad number fails here before anything is sent, so neither the button state nor
                // the countdown changes.
                if (!RegularHelper.isPhoneNumber(RegularHelper.clean(phone))) {
                    showToast("请输入正确手机号!");
                    return;
                }
                sendSmsCode();
                // Clickable goes back to true when the SMS reply arrives, but startCountdown also
                // disables the label, and it stays disabled until the countdown ends.
                put_code_phone.setClickable(false);
                startCountdown();
                break;
            case R.id.phone_modify_bind: // 绑定手机
                String code = bind_phone_code_edit.getText().toString();
                if (code.isEmpty()) {
                    showToast(R.string.bind_code_remind);
                    return;
                }
                btn_bind_phone.setClickable(false);
                bindPhone(RegularHelper.clean(code));

                break;
        }

    }

    /**
     * 绑定手机
     *
     * @param code 验证码
     */
    private void bindPhone(String code) {
        // Drops the call while a previous bind is still in progress.
        if (isProgressShowing()) {
            return;
        }
        showProgress();
        RequestParams params = new RequestParams();
        params.put("code", code);
        params.put("smsid", smsId);
        AppHttp.post(bindPhoneType, tag, params, "https://www.trading.example/i/bindPhone.json");

    }

    /**
     * 发送短信校验码
     */
    private void sendSmsCode() {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        AppHttp.post(codeSendType, tag, params, "https://www.trading.example/user/sendAuthCode.json");
    }

    @Override
    public <T> void onFailure(int requestCode, int error_code, T msg) {
        // Both buttons become clickable again whichever request failed, so the user can retry.
        hideProgress();
        btn_bind_phone.setClickable(true);
        put_code_phone.setClickable(true);
        switch (requestCode) {
            case codeSendType:
            case bindPhoneType:
                // 关闭计时器
                Message countdown = handler.obtainMessage();
                countdown.what = 2;
                handler.sendMessage(countdown);
                switch (error_code) {
                    case StatusCodeHelp.ERROR_UNKNOWN:
                        showToast(StatusCodeHelp.getErrorMessage(StatusCodeHelp.TYPE_OTHER, error_code));
                        break;
                    case StatusCodeHelp.HTTP_UNAUTHORIZED:
                        logout();
                        break;
                    default:
                        showToast((String) msg);
                        break;
                }
                break;
        }
    }

    @SuppressWarnings("Duplicates")
    @Override
    public <T> void onSuccess(int requestCode, int error_code, T msg) {
        JSONObject jsonObject;
        switch (requestCode) {
            case codeSendType:// 验证码发送
                // The code request never showed progress, so this branch does not hide it; it only
                // stores smsid when the body parses.
                put_code_phone.setClickable(true);
                jsonObject = JSONParse.parseJsonObject((String) msg);
                if (jsonObject != null) {
                    smsId = jsonObject.getString("smsid");
                }
                break;
            case bindPhoneType:// 绑定手机
                hideProgress();
                btn_bind_phone.setClickable(true);
                jsonObject = JSONParse.parseJsonObject((String) msg);
                if (jsonObject != null) {
                    // Updates the shared user's phone and persists the whole user as JSON before
                    // closing, so other screens read the new number.
                    UserProxy.getInstance().getUser().phone = phone;
                    ContextPool.saveUser(JSON.toJSONString(UserProxy.getInstance().getUser()));
                    showToast(jsonObject.getJSONObject("result").getString("msg"));
                    finish();
                }
                break;
        }
    }

    /**
     * 开始短信发送倒计时
     */
    private void startCountdown() {
        put_code_phone.setEnabled(false);
        countdownSeconds = 60;
        countdownTimer = new Timer();
        // 处理器需持有当前计时器，否则倒计时消息会被忽略
        handler = new RerHandler(put_code_phone, countdownTimer);
        // The first tick comes after 500 ms and then one every second, so the label reaches 0
        // about 59.5 seconds after the tap.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's background thread; sending to the handler moves the
                // label update onto the thread that created the handler.
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, 500, 1000); // 两次触发任务相差1秒
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks and removes queued messages before the views go away, so no update
        // runs against a destroyed screen.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void setupToolbar() {
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setTitle("我的号码");
        setSupportActionBar(mToolbar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
