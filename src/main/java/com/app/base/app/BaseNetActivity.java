/*
 * Base for screens that load over the network. It holds a root view and lazily built loading,
 * error and content views that subclasses create, and cancels OkHttpUtils requests tagged with the
 * activity when it is destroyed. Each getX method builds its view on first use and caches it,
 * while resolveX(true) only returns the cached view, possibly null, without building one.
 */
package com.app.base.app;

import android.os.Bundle;
import android.view.View;

import com.app.base.IShowViewError;
import com.lzy.okhttputils.OkHttpUtils;

/**
 * 网络请求界面基类
 */
abstract class BaseNetActivity extends BaseActivity implements IShowViewError {

    private View loadingView;
    private View errorView;

    private View rootView;
    private View contentView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken once per onCreate, after the base class's onCreate has run.
        rootView = createRootView();

    }

    protected abstract void loadData();

    protected abstract View createRootView();

    protected View getRootView() {
        return rootView;
    }

    protected View getLoadingView() {
        if (loadingView == null) {
            loadingView = createLoadingView();
        }
        return loadingView;
    }


    protected View resolveLoadingView(boolean existCheck) {
        if (existCheck) {
            return loadingView;
        } else {
            if (loadingView == null) {
                loadingView = createLoadingView();
            }
            return loadingView;
        }

    }

    protected abstract View createLoadingView();

    protected View getErrorView() {
        if (errorView == null) {
            errorView = createErrorView();
        }

        return errorView;
    }

    protected View resolveErrorView(boolean existCheck) {
        if (existCheck) {
            return errorView;
        } else {
            if (errorView == null) {
                errorView = createErrorView();
            }
            return errorView;
        }

    }

    protected abstract View createErrorView();

    /**
     * The content view slot is filled by createContentView.
     */
    protected View resolveContentView(boolean existCheck) {
        if (existCheck) {
            return contentView;
        } else {
            if (contentView == null) {
                contentView = createContentView();
            }
            return contentView;
        }
    }

    protected View getContentView() {
        return resolveContentView(false);
    }

    protected abstract View createContentView();


    protected abstract void showLoadingView();

    /**
     * 可以取消特定的请求
     *
     * @param tag
     */
    protected void cancelRequests(Object tag) {
        OkHttpUtils.getInstance().cancelTag(tag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only requests tagged with this activity are cancelled here.
        cancelRequests(this);
    }

}
