/*
 * Shows a web page whose address comes from the launching intent under the key WEBURL, under a
 * toolbar whose navigation button goes back. Three text labels bob up and down while the page
 * loads. onCreate binds the views, sets up the toolbar, starts the looping animations through
 * initViews, then loads the page. When the chrome client reports progress 100, hideHangoutViews
 * hides the labels and cancels the animators. The animator fields are shared by startAnimations,
 * cancelAnimations and onDestroy, so startAnimations has to run before either cancel path.
 */
package com.selratia.yjs.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selratia.yjs.R;

public class WebActivity extends BaseToolbarActivity implements CompoundButton.OnCheckedChangeListener {

    @InjectView(R.id.top_bar)
    Toolbar mToolbar;
    @InjectView(R.id.webView)
    WebView webView;
    @InjectView(R.id.loading_frame)
    FrameLayout loading_frame;

    /**
     * onCreate replaces this with the WEBURL extra, which may be null; in that case no page is
     * loaded and no progress client is set.
     */
    private String url = "";

    /**
     * Loading hint labels, each moved by the animator in the same position on the next line.
     */
    private TextView hangoutTextOne, hangoutTextTwo, hangoutTextThree;
    private ObjectAnimator animOne, animTwo, animThree;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Injection must come before setupToolbar and initViews, since mToolbar is only assigned
        // here.
        ButterKnife.inject(this);
        setupToolbar();
        initViews();
        initToast();
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Opens each followed link inside this same WebView; returning true tells WebView
                // the app has handled the navigation itself.
                view.loadUrl(url);
                return true;
            }
        });
        this.url = getIntent().getExtras().getString("WEBURL");
        if (this.url != null) {
            // 加载需要显示的网页
            this.webView.loadUrl(this.url);
            // 启用支持Javascript
            WebSettings settings = this.webView.getSettings();
            settings.setJavaScriptEnabled(true);

            // Progress is reported from 0 to 100, and only the report of 100 hides the labels and
            // stops their animations.
            this.webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (newProgress == 100) {
                        hideHangoutViews();
                    }
                }
            });
        }
    }

    @Override
    public <T> void notifySuccess(int requestType, int actionType, T response) {

    }

    @Override
    public <T> void notifyFailure(int requestType, int actionType, T errorMessage) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    protected void setupToolbar() {
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(mToolbar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // The toolbar's navigation button behaves like the system back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        hangoutTextOne = (TextView) findViewById(R.id.hangoutTvOne);
        hangoutTextTwo = (TextView) findViewById(R.id.hangoutTvTwo);
        hangoutTextThree = (TextView) findViewById(R.id.hangoutTvThree);
        // The labels are first set to GONE, then initToast makes them visible again before the
        // animations start.
        hangoutTextOne.setVisibility(View.GONE);
        hangoutTextTwo.setVisibility(View.GONE);
        hangoutTextThree.setVisibility(View.GONE);
        initToast();
        startAnimations();
    }

    public void initToast() {
        hangoutTextOne.setVisibility(View.VISIBLE);
        hangoutTextTwo.setVisibility(View.VISIBLE);
        hangoutTextThree.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏提示加载的控件
     */
    public void hideHangoutViews() {
        hangoutTextOne.setVisibility(View.GONE);
        hangoutTextTwo.setVisibility(View.GONE);
        hangoutTextThree.setVisibility(View.GONE);
        cancelAnimations();
    }

    @Override
    protected void onDestroy() {
        // Stops the endlessly repeating animators before the activity is destroyed so they stop
        // updating its views.
        cancelAnimations();
        super.onDestroy();
    }

    private void cancelAnimations() {
        animOne.cancel();
        animTwo.cancel();
        animThree.cancel();
    }

    /**
     * 启动三个控件的动画
     */
    public void startAnimations() {
        // p1 holds X translation at 0 and p2 moves Y to -40 px. With INFINITE repeats in REVERSE
        // mode, each label rises 40 px over 300 ms, falls back over the next 300 ms, and keeps
        // doing so until cancelled.
        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -40);
        animOne = ObjectAnimator.ofPropertyValuesHolder(hangoutTextOne, p1, p2);
        animOne.setRepeatCount(ValueAnimator.INFINITE);
        animOne.setRepeatMode(ValueAnimator.REVERSE);
        animOne.setDuration(300);
        animOne.start();
        animTwo = ObjectAnimator.ofPropertyValuesHolder(hangoutTextTwo, p1, p2);
        animTwo.setRepeatCount(ValueAnimator.INFINITE);
        animTwo.setRepeatMode(ValueAnimator.REVERSE);
        animTwo.setDuration(300);
        // The start delays of 0, 100 and 200 ms stagger the three labels so they bounce one after
        // another like a wave.
        animTwo.setStartDelay(100);
        animTwo.start();
        animThree = ObjectAnimator.ofPropertyValuesHolder(hangoutTextThree, p1, p2);
        animThree.setRepeatCount(ValueAnimator.INFINITE);
        animThree.setRepeatMode(ValueAnimator.REVERSE);
        animThree.setDuration(300);
        animThree.setStartDelay(200);
        animThree.start();
    }
}
