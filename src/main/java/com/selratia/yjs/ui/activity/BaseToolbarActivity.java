/*
 * Shared base for toolbar screens. On create, each instance registers with ObserverImp as a
 * Command under its simple class name, and it unregisters in finish. It reports resume and pause
 * to Umeng analytics. It offers helpers for a centered title, a lazily found progress view, a
 * reused custom toast and a session-expiry dialog. Subclasses supply setupToolbar and the
 * notifySuccess/notifyFailure callbacks. logout clears the user and both session id copies before
 * showing the dialog, whose confirm button opens the login screen for a result.
 */
package com.selratia.yjs.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.http.Command;
import com.http.ContextPool;
import com.http.ObserverImp;
import com.umeng.analytics.MobclickAgent;
import com.selratia.yjs.R;
import com.selratia.yjs.UsxApplication;
import com.selratia.yjs.data.UserProxy;
import com.selratia.yjs.ui.activity.user.UserLoginActivity;
import com.selratia.yjs.ui.view.CircularProgress;
import com.selratia.yjs.ui.view.IphoneAlertDialog;

public abstract class BaseToolbarActivity extends ActionBarActivity implements Command {

    protected Toast toast;
    protected TextView titleView;
    protected TextView toastTextView;
    protected IphoneAlertDialog logoutDialog;

    /**
     * Request code passed to startActivityForResult when the logout dialog opens the login screen.
     */
    protected int requestCode = 45;

    protected CircularProgress progressView;

    /** 交给AppHttp.request的回调,结果回到本类的notifySuccess/notifyFailure */
    protected Command responseHandler = this;

    /**
     * Taken from the runtime class, so each concrete activity registers under its own name, for
     * example NavigationActivity.
     */
    public String tag = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObserverImp.getInstance().register(tag, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 设置toolbar居中的标题
     */
    protected void setCenterTitle(String title) {
        TextView centerTitle = (TextView) findViewById(R.id.center_title);
        centerTitle.setText(title);
    }

    protected void setToolbarTitle(String title) {
        ((Toolbar) findViewById(R.id.top_bar)).setTitle(title);
    }

    /**
     * The view is looked up on first use, so the current layout must contain circularProgress or
     * the isShown call below throws NullPointerException.
     */
    protected void showProgress() {
        if (progressView == null) {
            progressView = (CircularProgress) findViewById(R.id.circularProgress);
        }
        if (!progressView.isShown()) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgress() {
        // Does nothing if showProgress has never run, since the view is only looked up there.
        if (progressView != null && progressView.isShown()) {
            progressView.setVisibility(View.GONE);
        }
    }

    protected boolean isProgressShowing() {
        return progressView == null ? false : progressView.isShown();
    }

    /**
     * 设置toolbar居中的标题
     */
    protected void setCenterTitle(int titleId) {
        TextView centerTitle = (TextView) findViewById(R.id.center_title);
        centerTitle.setText(titleId);
    }

    /**
     * The toast and its view are built once and reused, so each new message replaces the text of
     * the same toast.
     */
    protected void showToast(int resId) {
        if (toast == null) {
            initToast();
        }
        toastTextView.setText(resId);
        toast.show();
    }

    public void showToast(final String text) {
        if (toast == null) {
            initToast();
        }
        toastTextView.setText(text);
        toast.show();
    }

    protected void showMessage(String text) {
        showToast(text);
    }

    private void initToast() {
        View content = getLayoutInflater().inflate(R.layout.common_toast_layout, null);
        toastTextView = (TextView) content.findViewById(R.id.message_textview);
        toastTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_dark_info), null, null, null);
        this.toast = new Toast(this);
        toast.setView(content);
        toast.setDuration(Toast.LENGTH_SHORT);
    }

    /**
     * 登出
     */
    protected void logout() {
        // The dialog and its listeners are built only on the first call; later calls reuse them
        // and just repeat the session clearing below.
        if (logoutDialog == null) {
            logoutDialog = new IphoneAlertDialog(this, getLayoutInflater());
            logoutDialog.setMessage("登录无效,请重新登录");
            logoutDialog.setTitle("温馨提示");
            logoutDialog.setOnNegativeButtonOnClickListener(new IphoneAlertDialog.OnNegativeButtonOnClickListener() {
                @Override
                public void onNegativeClick() {
                    logoutDialog.dismiss();
                }
            });
            logoutDialog.setOnPositiveButtonOnClickListener(new IphoneAlertDialog.OnPositiveButtonOnClickListener() {
                @Override
                public void onPositiveClick() {
                    logoutDialog.dismiss();
                    Intent i = new Intent(BaseToolbarActivity.this, UserLoginActivity.class);
                    startActivityForResult(i, requestCode);
                }
            });
        }
        // The user and both session id copies are cleared before the dialog appears, so the
        // session ends even if the dialog is dismissed with the negative button.
        UserProxy.getInstance().setUser(null);
        ContextPool.setSessionId("");
        UsxApplication.sessionId = "";
        logoutDialog.show();
    }

    protected void onUnauthorized() {
        logout();
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the registration made in onCreate once the activity starts finishing.
        ObserverImp.getInstance().unregister(tag);
    }

    /**
     * 初始化toolbar
     */
    protected abstract void setupToolbar();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
