/*
 * A NestedScrollView that turns each scroll change into a horizontal and a vertical delta for one
 * optional callback, sent after the superclass has handled the change.
 */
package com.app.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class ObserveNestedScrollView extends NestedScrollView {

    private OnScrollChangedCallback callback;

    public ObserveNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObserveNestedScrollView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (callback != null) {
            // Each delta is the new offset minus the old one: scrolling from top 100 to 130 gives
            // dy = 30, and scrolling back up gives a negative value.
            callback.onScrollDelta(l - oldl, t - oldt);
        }
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return callback;
    }

    public void setOnScrollChangedCallback(
            final OnScrollChangedCallback onScrollChangedCallback) {
        // Replaces any previous callback; null stops notifications.
        callback = onScrollChangedCallback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measures exactly as the superclass does; the override changes nothing.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Impliment in the activity/fragment/view that you want to listen to the
     * scroll view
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
