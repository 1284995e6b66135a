/*
 * Stand-in for com.chad.library.adapter.base.loadmore.LoadMoreView (BaseRecyclerViewAdapterHelper 2.x):
 * the footer row of a BaseQuickAdapter that shows the load-more state (loading, failed, no more data).
 * The footer is built in code (createView) instead of from a library layout.
 */
package com.chad.library.adapter.base.loadmore;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;
    private boolean mLoadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.mLoadMoreEndGone = loadMoreEndGone;
    }

    public final boolean isLoadEndMoreGone() {
        return mLoadMoreEndGone;
    }

    /** Shows the part of the footer that matches the current status. */
    public void convert(BaseViewHolder holder) {
        visibleLoading(holder, mLoadMoreStatus == STATUS_LOADING);
        visibleLoadFail(holder, mLoadMoreStatus == STATUS_FAIL);
        visibleLoadEnd(holder, mLoadMoreStatus == STATUS_END && !mLoadMoreEndGone);
    }

    /** Builds the footer view: one child each for loading, failed and end. */
    public abstract View createView(ViewGroup parent);

    protected abstract View getLoadingView(BaseViewHolder holder);

    protected abstract View getLoadFailView(BaseViewHolder holder);

    protected abstract View getLoadEndView(BaseViewHolder holder);

    private void visibleLoading(BaseViewHolder holder, boolean visible) {
        getLoadingView(holder).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void visibleLoadFail(BaseViewHolder holder, boolean visible) {
        getLoadFailView(holder).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void visibleLoadEnd(BaseViewHolder holder, boolean visible) {
        getLoadEndView(holder).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
