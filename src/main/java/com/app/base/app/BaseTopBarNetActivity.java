/*
 * Adds a toolbar to the network screen. Its layout holds a toolbar, the state views go into
 * viewContent, and the toolbar is set up while the root view is created. The navigation button
 * calls onBackPressed.
 */
package com.app.base.app;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.selratia.yjs.R;

/**
 * 添加了头部
 */
public abstract class BaseTopBarNetActivity extends BaseNetViewActivity {

    private Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.abs_netwith_topbar;
    }

    @Override
    protected View createRootView() {
        View rootView = findViewById(R.id.viewContent);
        // createRootView runs from onCreate, so the toolbar is configured whenever the root view
        // is created.
        initToolbar();
        return rootView;
    }

    protected void setTitle2(String title) {
        ((TextView) findViewById(R.id.center_title)).setText(title);
    }


    /**
     * Takes a string resource id, which TextView.setText(int) resolves.
     */
    protected void setTitle3(int titleStrState) {
        ((TextView) findViewById(R.id.center_title)).setText(titleStrState);
    }

    protected void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.abs_toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("");//设置主标题
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.app_color));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected Toolbar getToolbar() {
        return toolbar;
    }

}
