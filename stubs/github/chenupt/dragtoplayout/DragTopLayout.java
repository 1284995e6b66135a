/*
 * Stand-in for github.chenupt.dragtoplayout.DragTopLayout (DragTopLayout library): a FrameLayout whose
 * first child is a top view and whose second child is a content view laid out below it. Dragging the
 * content up slides the top view away (down brings it back); once the top view is gone the rest of
 * the drag goes to the content. With setTouchMode(false), set while the content is scrolled away from
 * its top, touches go to the content untouched.
 */
package github.chenupt.dragtoplayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DragTopLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private View topView;
    private View dragContentView;
    private int topViewHeight;
    private int contentTop = -1;
    private boolean shouldIntercept = true;

    private boolean dispatchingChildrenContentView = false;
    private boolean dispatchingChildrenDownFaked = false;
    private float dispatchingChildrenStartedAtY = Float.MAX_VALUE;

    public DragTopLayout(Context context) {
        this(context, null);
    }

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragHelperCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() < 2) {
            throw new IllegalStateException("DragTopLayout needs two children: the top view and the content view.");
        }
        topView = getChildAt(0);
        dragContentView = getChildAt(1);
    }

    /** true: drags may move the panel (content at its top); false: touches go to the content only. */
    public void setTouchMode(boolean shouldIntercept) {
        this.shouldIntercept = shouldIntercept;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The content is as tall as the layout, so it fills it once the top view is gone.
        dragContentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int oldTopViewHeight = topViewHeight;
        topViewHeight = topView.getMeasuredHeight();
        if (contentTop < 0 || contentTop == oldTopViewHeight) {
            contentTop = topViewHeight;
        }
        contentTop = Math.min(contentTop, topViewHeight);
        int width = right - left;
        topView.layout(0, contentTop - topViewHeight, width, contentTop);
        dragContentView.layout(0, contentTop, width, contentTop + dragContentView.getMeasuredHeight());
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return shouldIntercept && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (!dispatchingChildrenContentView) {
            dragHelper.processTouchEvent(event);
        }
        // The top view is gone and the finger still moves: the content scrolls from here on.
        if (action == MotionEvent.ACTION_MOVE && contentTop == 0) {
            dispatchingChildrenContentView = true;
            if (!dispatchingChildrenDownFaked) {
                dispatchingChildrenStartedAtY = event.getY();
                event.setAction(MotionEvent.ACTION_DOWN);
                dispatchingChildrenDownFaked = true;
            }
            dragContentView.dispatchTouchEvent(event);
        }
        if (dispatchingChildrenContentView && dispatchingChildrenStartedAtY < event.getY()) {
            resetDispatchingContentView();
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            resetDispatchingContentView();
            dragContentView.dispatchTouchEvent(event);
        }
        return true;
    }

    private void resetDispatchingContentView() {
        dispatchingChildrenDownFaked = false;
        dispatchingChildrenContentView = false;
        dispatchingChildrenStartedAtY = Float.MAX_VALUE;
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == dragContentView;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return topViewHeight;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return Math.min(topViewHeight, Math.max(0, top));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentTop = top;
            topView.offsetTopAndBottom(top - topView.getBottom());
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean open = yvel > 0 || (yvel == 0 && contentTop > topViewHeight / 2);
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), open ? topViewHeight : 0);
            ViewCompat.postInvalidateOnAnimation(DragTopLayout.this);
        }
    }
}
