/*
 * Switches loading, error and content views inside a root container. On create it shows the
 * loading view and calls loadData; subclasses then call showContentView to reveal content or
 * showError on failure. Views are added to the root at full size the first time they are shown and
 * afterwards toggled by visibility. The error layout's button shows loading again and repeats
 * loadData. Lookups with existCheck true hide only views that already exist.
 */
package com.app.base.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratia.yjs.R;

public abstract class BaseNetViewActivity extends BaseNetActivity {

    private View noDataView;

    @Override
    protected View createLoadingView() {
        return inflateLoadingLayout();
    }

    @Override
    protected View createErrorView() {
        return inflateErrorLayout();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.abs_net_root_layout;
    }

    @Override
    protected View createRootView() {
        return findViewById(R.id.net_root_view);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading is shown before loadData, so a load that switches views at once ends on its own
        // view.
        showLoadingView();
        loadData();

    }

    /**
     * Load the loading layout that displayed when the data is loading
     *
     * @return the loading layout
     */
    protected ViewGroup inflateLoadingLayout() {
        return (ViewGroup) getLayoutInflater().inflate(R.layout.abs_normal_loading_layout, null);
    }


    protected ViewGroup inflateErrorLayout() {
        View errorLayout = getLayoutInflater().inflate(R.layout.abs_normal_error_layout, null);
        // Retry shows the loading view again and repeats loadData.
        errorLayout.findViewById(R.id.net_btn_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                loadData();
            }
        });
        return (ViewGroup) errorLayout;
    }


    @Override
    protected void showLoadingView() {
        View loadingView = getLoadingView();
        showView(loadingView);
        hideView(resolveErrorView(true));
        hideView(resolveContentView(true));
        hideView(noDataView);
        // A subclass may return null from createLoadingView, which the null check skips; the
        // getParent check keeps the view from being added twice.
        if (loadingView != null && loadingView.getParent() == null) {
            ((ViewGroup) getRootView()).addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 隐藏loading和error view，显示content view
     *
     * @param canReloadLoading 是为true时，则从root移除loading
     * @param canReloadError   是为true时，则从root移除error
     */
    protected void switchView(boolean canReloadLoading, boolean canReloadError) {
        // A true flag detaches loading or error from the root, so the next show adds it again;
        // false only hides it.
        View loadingView = resolveLoadingView(true);
        View errorView = resolveErrorView(true);
        if (canReloadLoading) {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
                ((ViewGroup) getRootView()).removeView(loadingView);

            }
        } else {
            if (loadingView != null)
                loadingView.setVisibility(View.GONE);
        }
        if (canReloadError) {
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
                ((ViewGroup) getRootView()).removeView(errorView);
            }
        } else {
            if (errorView != null)
                errorView.setVisibility(View.GONE);

        }

        // The content view is built if needed, attached once and made visible.
        View contentView = getContentView();
        if (contentView != null && contentView.getParent() == null) {
            ((ViewGroup) getRootView()).addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        hideView(noDataView);
        showView(contentView);
    }

    protected void showContentView() {
        switchView(true, true);
    }

    /**
     * Shows the empty layout with the given text in place of the content, e.g. when a list comes
     * back empty; loading and error are hidden as in switchView.
     */
    protected void showEmptyView(String emptyText) {
        if (noDataView == null) {
            noDataView = getLayoutInflater().inflate(R.layout.abs_normal_empty_layout, null);
        }
        ((TextView) noDataView.findViewById(R.id.net_empty_text)).setText(emptyText);
        if (noDataView.getParent() == null) {
            ((ViewGroup) getRootView()).addView(noDataView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        showView(noDataView);
        hideView(resolveLoadingView(true));
        hideView(resolveErrorView(true));
        hideView(resolveContentView(true));
    }

    public void showErrorView() {
        View errorView = getErrorView();
        if (errorView != null && errorView.getParent() == null) {
            ((ViewGroup) getRootView()).addView(errorView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        showView(errorView);
        hideView(resolveLoadingView(true));
        hideView(resolveContentView(true));
        hideView(noDataView);
    }

    @Override
    public void showError(String errorCode) {
        showErrorView();
        // The code text is set on the retry button itself, found by net_btn_error.
        TextView errorTxt = (TextView) getErrorView().findViewById(R.id.net_btn_error);
        errorTxt.setText(errorCode);
    }

    protected void hideView(View view) {
        // Only a visible view changes; clearAnimation stops any running animation before hiding.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.clearAnimation();
        view.setVisibility(View.GONE);
    }

    protected void showView(View view) {
        if (view != null && (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE)) {
            view.setVisibility(View.VISIBLE);
        }
    }

}
