/*
 * Fragment twin of BaseNetViewActivity. createView builds a vertical root holding the header view,
 * a frame for the state views and the footer view, shows the loading view and calls loadData.
 * The loading, error, content and empty views are built on first use and afterwards toggled by
 * visibility inside the frame; each createView starts them afresh. Subclasses then call
 * showContentView, showEmptyView(text) or, through IShowViewError, showError. The default error
 * layout's button shows loading again and repeats loadData.
 */
package com.app.base.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.IShowViewError;
import com.selratia.yjs.R;

public abstract class BaseNetViewFragment extends BaseFragment implements IShowViewError {

    /**
     * The frame between header and footer; state views are added to it at full size.
     */
    private ViewGroup stateContainer;

    private View loadingView;
    private View errorView;
    private View contentView;
    private View emptyView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        loadingView = null;
        errorView = null;
        contentView = null;
        emptyView = null;
        initDimens();

        LinearLayout rootView = new LinearLayout(getActivity());
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stateContainer = new FrameLayout(getActivity());
        rootView.addView(createHeaderView(rootView));
        rootView.addView(stateContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        rootView.addView(createFooterView(rootView));

        // As in the activity, loading is shown before loadData, so a load that switches views at
        // once ends on its own view.
        showLoading();
        loadData();
        return rootView;
    }

    protected abstract void loadData();

    protected abstract View createContentView(ViewGroup container);

    /**
     * Runs at the start of createView, before any view is built.
     */
    protected void initDimens() {
    }

    /**
     * The default header and footer take no height; subclasses may return their own views.
     */
    protected View createHeaderView(ViewGroup container) {
        View view = new View(getActivity());
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return view;
    }

    protected View createFooterView(ViewGroup container) {
        View view = new View(getActivity());
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return view;
    }

    protected View createLoadingView(ViewGroup container) {
        return getActivity().getLayoutInflater().inflate(R.layout.abs_normal_loading_layout, container, false);
    }

    protected View createErrorView(ViewGroup container) {
        View errorLayout = getActivity().getLayoutInflater().inflate(R.layout.abs_normal_error_layout, container, false);
        // Retry shows the loading view again and repeats loadData.
        errorLayout.findViewById(R.id.net_btn_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadData();
            }
        });
        return errorLayout;
    }

    protected void showLoading() {
        if (loadingView == null) {
            loadingView = createLoadingView(stateContainer);
        }
        switchTo(loadingView);
    }

    /**
     * Shows the loading view with a message, such as "定位中..."; null leaves the text empty.
     */
    protected void showLoading(String message) {
        showLoading();
        TextView loadingText = (TextView) loadingView.findViewById(R.id.net_loading_text);
        // A loading layout from a subclass may have no text view.
        if (loadingText != null) {
            loadingText.setText(message);
        }
    }

    protected void showContentView() {
        if (contentView == null) {
            contentView = createContentView(stateContainer);
        }
        switchTo(contentView);
    }

    /**
     * Shows the empty layout with the given text in place of the content.
     */
    protected void showEmptyView(String emptyText) {
        if (emptyView == null) {
            emptyView = getActivity().getLayoutInflater().inflate(R.layout.abs_normal_empty_layout, stateContainer, false);
        }
        ((TextView) emptyView.findViewById(R.id.net_empty_text)).setText(emptyText);
        switchTo(emptyView);
    }

    @Override
    public void showError(String errorCode) {
        if (errorView == null) {
            errorView = createErrorView(stateContainer);
        }
        switchTo(errorView);
        // As in the activity, the code text is set on the retry button itself.
        ((TextView) errorView.findViewById(R.id.net_btn_error)).setText(errorCode);
    }

    /**
     * Adds the view to the frame the first time it is shown, makes it visible and hides the other
     * state views.
     */
    private void switchTo(View view) {
        if (view.getParent() == null) {
            stateContainer.addView(view);
        }
        showView(view);
        if (view != loadingView) {
            hideView(loadingView);
        }
        if (view != errorView) {
            hideView(errorView);
        }
        if (view != contentView) {
            hideView(contentView);
        }
        if (view != emptyView) {
            hideView(emptyView);
        }
    }

    protected void hideView(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.clearAnimation();
        view.setVisibility(View.GONE);
    }

    protected void showView(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
