/*
 * Activity base without network views: init does nothing and onCreate ends by calling the
 * initContent hook.
 */
package com.app.base.app;

import android.os.Bundle;

public abstract class BaseNormalActivity extends BaseActivity {
    @Override
    protected void init() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent();
    }

    protected void initContent() {
    }
}
