/*
 * Base of the new-family activities. onCreate first lets the subclass read its intent through the
 * readIntentExtras, parseIntent and initData hooks, then sets the layout named by getLayoutId and
 * calls init. So by the time a subclass's onCreate body or BaseNetActivity's createRootView runs,
 * the extras are in fields and the layout's views can be found. openActivity starts a screen by
 * class, and showLoading puts up the shared progress dialog, which is closed with the activity.
 */
package com.app.base.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selratia.yjs.help.DialogHelp;

public abstract class BaseActivity extends AppCompatActivity {

    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the layout is set, so createRootView, createContentView and
        // loadData can use them.
        readIntentExtras();
        parseIntent();
        initData();
        setContentView(getLayoutId());
        init();
    }

    protected abstract int getLayoutId();

    protected void init() {
    }

    protected void readIntentExtras() {
    }

    protected void parseIntent() {
    }

    protected void initData() {
    }

    protected void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Shows a progress dialog that the user can cancel; a second call while it shows does nothing.
     */
    protected void showLoading(Context context) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = DialogHelp.showProgress(context, true);
        }
    }

    /** Closes the dialog of showLoading once the request it waits for has ended. */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
