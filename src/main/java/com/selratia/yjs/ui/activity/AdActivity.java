/*
 * Shows a web page in a WebView under a toolbar with a back arrow. onCreate reads the link and
 * name from the starting intent and binds the toolbar. It then loads the link with JavaScript
 * enabled and a progress indicator that stays up until the page reports full progress. onDestroy
 * tears the WebView down.
 */
package com.selratia.yjs.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selratia.yjs.R;

public class AdActivity extends BaseToolbarActivity {

    @InjectView(R.id.top_bar)
    Toolbar mToolbar;

    private WebView webView;
    private String title = "";
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        this.url = getIntent().getStringExtra("LINK");
        this.title = getIntent().getStringExtra("NAME");

        // Binding has to follow setContentView and come before setupToolbar, which dereferences
        // mToolbar and would throw if it were still null.
        ButterKnife.inject(this);
        setupToolbar();

        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        this.webView = (WebView) findViewById(R.id.ad_web_view);

        webView.loadUrl(this.url);
        showProgress();
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The base-class spinner shown above is hidden only when progress reaches exactly
                // 100, so partial values leave it visible.
                if (progress == 100) {
                    hideProgress();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity goes away, then clears the field so this
        // activity no longer references it.
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    public <T> void notifyFailure(int what, int arg2, T result) {

    }

    @Override
    public <T> void notifySuccess(int what, int arg2, T result) {

    }

    @Override
    protected void setupToolbar() {
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation arrow acts like the system back key.
                onBackPressed();
            }
        });

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
