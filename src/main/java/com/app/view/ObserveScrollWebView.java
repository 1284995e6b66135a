/*
 * A WebView that reports each change of its scroll offset to one optional callback as horizontal
 * and vertical pixel deltas, sent after the superclass has handled the change.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObserveScrollWebView extends WebView {
    private OnScrollChangedCallback callback;

    public ObserveScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObserveScrollWebView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (callback != null) {
            // For example, moving from l = 0 to l = 40 with t unchanged sends (40, 0); only the
            // difference is passed, not the position.
            callback.onScrollDelta(l - oldl, t - oldt);
        }
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return callback;
    }

    public void setOnScrollChangedCallback(
            final OnScrollChangedCallback onScrollChangedCallback) {
        // Holds a single callback: setting another replaces it, and null silences it.
        callback = onScrollChangedCallback;
    }

    /**
     * Impliment in the activity/fragment/view that you want to listen to the
     * webview
     */
    public interface OnScrollChangedCallback {
        /**
         * 滚动变化回调
         *
         * @param dxPixels 水平滚动距离
         * @param dyPixels 垂直滚动距离
         */
        void onScrollDelta(int dxPixels, int dyPixels);

    }

}
