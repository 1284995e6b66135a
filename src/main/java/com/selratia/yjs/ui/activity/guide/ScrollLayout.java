/*
 * Lays its children side by side in one horizontal row at their measured widths, and pages between
 * them through the horizontal scroll offset. While a finger moves, the content follows it. On
 * release, a fling faster than SNAP_VELOCITY moves one page; otherwise the view snaps to the
 * nearest page. scrollToScreen starts a Scroller animation, computeScroll advances it frame by
 * frame, and each page change is reported to the listener. currentScreen is shared by measuring,
 * touch handling and snapping.
 */
package com.selratia.yjs.ui.activity.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollLayout extends ViewGroup {
    private static final String TAG = "ScrollLayout";
    private VelocityTracker velocityTracker; // 用于判断甩动手势
    /**
     * Fling threshold in pixels per second, matching the 1000 ms units used when velocity is
     * computed.
     */
    private static final int SNAP_VELOCITY = 600;
    private int defaultScreen = 0;

    private Scroller scroller;
    private int currentScreen;
    private float lastMotionX;

    private OnViewChangeListener viewChangeListener;

    public ScrollLayout(Context context) {
        super(context);
        init(context);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.currentScreen = this.defaultScreen;
        this.scroller = new Scroller(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Children are placed only when this view's bounds change. Each visible child goes to the
        // right of the previous one, so a child's left edge is the sum of the earlier visible
        // widths; GONE children take no space.
        if (changed) {
            int childLeft = 0;
            final int childCount = this.getChildCount();

            for (int i = 0; i < childCount; i++) {
                final View childView = this.getChildAt(i);
                if (childView.getVisibility() != View.GONE) {
                    final int childWidth = childView.getMeasuredWidth();
                    childView.layout(childLeft, 0, childLeft + childWidth,
                            childView.getMeasuredHeight());
                    childLeft += childWidth;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child is measured with this view's own specs, unchanged, so pages are sized
            // against the container.
            this.getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Keeps the current page in view after measuring; page 2 at a width of 1080 sets scrollX
        // to 2160.
        this.scrollTo(this.currentScreen * width, 0);
    }

    public void snapToDestination() {
        final int screenWidth = this.getWidth();
        // Rounds the scroll offset to the nearest page. At width 1080, scrollX 1700 gives (1700 +
        // 540) / 1080 = 2, while scrollX 1500 gives 2040 / 1080 = 1.
        final int destScreen = (this.getScrollX() + screenWidth / 2) / screenWidth;
        this.scrollToScreen(destScreen);
    }

    public void scrollToScreen(int whichScreen) {
        // Clamps the target to the range 0 to childCount-1 so flings and snaps stay within the
        // pages.
        whichScreen = Math.max(0, Math.min(whichScreen, this.getChildCount() - 1));
        final int newX = whichScreen * this.getWidth();
        final int delta = newX - this.getScrollX();
        // If the view already sits at the target offset, no animation starts, currentScreen keeps
        // its value and the listener is not called.
        if (this.getScrollX() != newX) {
            // The duration in milliseconds is twice the distance in pixels, so moving 1080 px
            // takes 2160 ms.
            this.scroller.startScroll(this.getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
            this.currentScreen = whichScreen;
            this.invalidate();

            if (viewChangeListener != null) {
                viewChangeListener.onPageChanged(currentScreen);
            }
        }

    }

    @Override
    public void computeScroll() {
        // Runs during drawing. While the Scroller is still running, the view moves to the
        // Scroller's current position and requests another frame, which calls this again until the
        // scroll ends.
        if (this.scroller.computeScrollOffset()) {
            this.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            this.postInvalidate();
        }
    }

    /**
     * 滑动手势的处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float x = event.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (this.velocityTracker == null) {
                    this.velocityTracker = VelocityTracker.obtain();
                    this.velocityTracker.addMovement(event);
                }
                // A touch during an animated snap stops it where it is, so the finger picks up the
                // content from the current offset.
                if (!this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                }
                this.lastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive deltaX means the finger moved left, which scrolls the content toward
                // later pages.
                final int deltaX = (int) (this.lastMotionX - x);
                if (this.isScrollAllowed(deltaX)) {
                    if (this.velocityTracker != null) {
                        this.velocityTracker.addMovement(event);
                    }
                    // While a move is blocked at an edge, lastMotionX stays put. Reversing the
                    // drag therefore only scrolls once the finger passes the point where it was
                    // stopped.
                    this.lastMotionX = x;
                    this.scrollBy(deltaX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second and is positive when the finger moves right; it
                // stays 0 when no tracker exists.
                int velocityX = 0;
                if (this.velocityTracker != null) {
                    this.velocityTracker.addMovement(event);
                    this.velocityTracker.computeCurrentVelocity(1000);
                    velocityX = (int) this.velocityTracker.getXVelocity();
                }
                // A fast rightward fling shows the previous page and a fast leftward fling shows
                // the next one. Slower releases, and flings past the first or last page, snap to
                // the nearest page.
                if (velocityX > SNAP_VELOCITY && this.currentScreen > 0) {
                    // 向右甩动屏幕,显示左边页面
                    Log.e(TAG, "snap left");
                    this.scrollToScreen(this.currentScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && this.currentScreen < this.getChildCount() - 1) {
                    // 向左甩动屏幕,显示右边页面
                    Log.e(TAG, "snap right");
                    this.scrollToScreen(this.currentScreen + 1);
                } else {
                    this.snapToDestination();
                }
                // The tracker is released at the end of each gesture so the next down obtains a
                // new one.
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                this.snapToDestination();
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
        }
        // Returning true claims every event, so all the later events of the gesture are delivered
        // here.
        return true;
    }

    /**
     * 判断是否能够滚动
     */
    private boolean isScrollAllowed(int deltaX) {
        // Refuses a drag to the right at or before the first page, and a drag to the left at or
        // beyond the last page. For example, at scrollX 0 any negative deltaX is refused.
        return !((this.getScrollX() <= 0 && deltaX < 0) || (this.getScrollX() >= (this
                .getChildCount() - 1) * this.getWidth() && deltaX > 0));
    }

    /**
     * Holds one listener at a time; passing null stops the notifications.
     */
    public void setOnViewChangeListener(OnViewChangeListener l) {
        this.viewChangeListener = l;
    }
}
