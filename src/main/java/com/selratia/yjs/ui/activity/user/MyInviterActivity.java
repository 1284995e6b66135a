/*
 * Lets the signed-in user bind an inviter by phone number. onCreate injects the views, sets up the
 * toolbar and caches the current User from UserProxy. The toolbar's keep item hides the keyboard
 * and validates the typed number, and a valid number is sent as inviteCode in a request tagged
 * FAIL_CODE. The network layer answers through onSuccess or onFailure, which both hide the
 * progress indicator. On success the number is written into the cached user, saved as JSON through
 * ContextPool and set back into UserProxy.
 */
package com.selratia.yjs.ui.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.http.AppHttp;
import com.http.ContextPool;
import com.http.StatusCodeHelp;
import com.loopj.android.http.RequestParams;
import com.selratia.yjs.R;
import com.selratia.yjs.UsxApplication;
import com.selratia.yjs.data.UserProxy;
import com.selratia.yjs.data.entity.User;
import com.selratia.yjs.ui.activity.BaseToolbarActivity;
import com.selratia.yjs.ui.view.EditTextWithDel;
import com.app.utils.RegularHelper;

/**
 * showToast, showProgress, hideProgress, isProgressShowing, logout and tag are not declared here
 * and are inherited.
 */
public class MyInviterActivity extends BaseToolbarActivity {

    @InjectView(R.id.top_bar)
    Toolbar mToolbar;
    @InjectView(R.id.inviter_name)
    EditTextWithDel inviter_name;
    private UserProxy userProxy;
    private String inviterPhone;
    /**
     * Snapshot taken in onCreate; onSuccess mutates this same object, so it is assumed to be
     * non-null.
     */
    private User user;
    /**
     * Request type handed to AppHttp and passed back as the type argument of onSuccess and
     * onFailure; onFailure reacts only to this value.
     */
    private static final int FAIL_CODE = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_inviter);
        // setupToolbar dereferences mToolbar, so this must stay after setContentView and before
        // setupToolbar.
        ButterKnife.inject(this);
        setupToolbar();
        userProxy = UserProxy.getInstance();
        user = userProxy.getUser();
    }

    private void initToast() {
        // Blanks are removed from the typed text: the check, the request and the saved inviteAcct
        // all use this same cleaned value.
        inviterPhone = RegularHelper.removeBlank(inviter_name.getText().toString());
        if (!RegularHelper.isMobileNumber(RegularHelper.removeBlank(inviterPhone))) {
            showToast("请输入正确手机号!");
        } else {
            bindInviter();
        }
    }

    private void bindInviter() {
        // Ignores taps while a request is in flight, so a second tap on keep cannot send a
        // duplicate bind.
        if (isProgressShowing() == false) {
            showProgress();
            RequestParams params = new RequestParams();
            params.put("inviteCode", inviterPhone);
            AppHttp.getWithKey(UsxApplication.context, FAIL_CODE, tag, params, "http://app.example/i/bindInviter.json");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_inviter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case R.id.keep:
                // peekDecorView returns null before the window's decor exists, so the keyboard is
                // hidden only when there is a window token to use.
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                initToast();
            // The keep case has no break, so it continues into default; every item, keep included,
            // then reaches the super call.
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public <T> void notifyFailure(int type, int statusCode, T data) {
        hideProgress();
        switch (type) {
            case FAIL_CODE:
                switch (statusCode) {
                    // Status -1 takes its text from StatusCodeHelp rather than from data.
                    case StatusCodeHelp.ERROR_UNKNOWN:
                        showToast(StatusCodeHelp.getErrorMessage(StatusCodeHelp.TYPE_OTHER, statusCode));
                        break;
                    // A 401 ends the session through logout instead of showing a message.
                    case StatusCodeHelp.HTTP_UNAUTHORIZED:
                        logout();
                        break;
                    default:
                        // Other statuses assume data is a String message; a non-String payload
                        // would throw ClassCastException.
                        showToast( (String) data);
                }
                break;
        }
    }

    @Override
    public <T> void notifySuccess(int type, int statusCode, T data) {
        hideProgress();
        // type and statusCode are not checked, so any success records the typed number, blanks
        // removed, as the inviter. The user is saved before UserProxy is updated.
        user.inviteAcct = inviterPhone;
        ContextPool.saveUser(JSON.toJSONString(user));
        UserProxy.getInstance().setUser(user);
        showToast( (String) data);
    }

    @Override
    protected void setupToolbar() {
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setTitle("我的邀请人");
        setSupportActionBar(mToolbar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // The navigation icon acts as back through BackClickListener.
        mToolbar.setNavigationOnClickListener(new BackClickListener(this));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /*
     * Navigation-icon listener installed by setupToolbar; a tap is handled as a back press on the
     * owning activity.
     */
    private static class BackClickListener implements View.OnClickListener {
        final MyInviterActivity activity;
        BackClickListener(MyInviterActivity activity) {
            this.activity = activity;
        }

        @Override public void onClick(View view) {
            activity.onBackPressed();
        }
    }
}
