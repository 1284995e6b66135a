/*
 * Top-bar screen with no loading view, since inflateLoadingLayout returns null, whose loadData
 * immediately shows the content view.
 */
package com.app.base.app;

import android.view.View;
import android.view.ViewGroup;

public abstract class BaseTopBarDelayActivity extends BaseTopBarNetActivity {

    @Override
    protected View createLoadingView() {
        View view = inflateLoadingLayout();
        return view;
    }

    @Override
    protected void init() {
    }

    @Override
    protected void loadData() {
        showContentView();
    }

    @Override
    protected ViewGroup inflateLoadingLayout() {
        return null;
    }
}
