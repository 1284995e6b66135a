/*
 * A ScrollView that reports each scroll position change to one optional listener, passing the new
 * and previous absolute offsets rather than deltas.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动的ScrollView
 */
public class ObservableScrollView extends ScrollView {

    /**
     * 监听对象
     */
    private ScrollViewListener scrollListener = null;

    /**
     * 构造
     *
     * @param context  上下文对象
     * @param attrs    属性参数
     * @param defStyle 设置样式
     */
    public ObservableScrollView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 构造
     *
     * @param context 上下文对象
     * @param attrs   属性参数
     */
    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 滚动改变时通知监听对象
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener runs before the superclass handles the change; with no listener set, the
        // view behaves as a plain ScrollView.
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 设置监听器
     *
     * @param scrollListener 滚动事件监听对象
     */
    public void setScrollViewListener(ScrollViewListener scrollListener) {
        // Only one listener is kept: a new call replaces it, and null stops notifications.
        this.scrollListener = scrollListener;
    }


    /**
     * 滚动监听的接口
     */
    public interface ScrollViewListener {
        void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

}
