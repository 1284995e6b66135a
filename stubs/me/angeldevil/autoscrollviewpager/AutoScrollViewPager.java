/*
 * Stand-in for me.angeldevil.autoscrollviewpager.AutoScrollViewPager (AutoScrollViewPager library):
 * a ViewPager that moves to the next page (after the last, back to the first) every interval on a
 * Handler timer, slowing its page animation by the scroll factor, pausing while touched, and reporting
 * a tap on a page to its OnPageClickListener.
 */
package me.angeldevil.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {

    private static final int MSG_AUTO_SCROLL = 0;

    private int mInterval = 3000;
    private boolean mAutoScroll = false;
    private double mScrollFactor = 1.0;
    private OnPageClickListener mOnPageClickListener;
    private FactorScroller mScroller;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = (getCurrentItem() + 1) % adapter.getCount();
                mScroller.setFactor(mScrollFactor);
                setCurrentItem(next, true);
                mScroller.setFactor(1.0);
            }
            sendEmptyMessageDelayed(MSG_AUTO_SCROLL, mInterval);
        }
    };

    public interface OnPageClickListener {

        void onPageClick(AutoScrollViewPager pager, int position);
    }

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        installScroller(context);
    }

    /** Replaces ViewPager's private scroller with one whose animation time can be stretched. */
    private void installScroller(Context context) {
        try {
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            mScroller = new FactorScroller(context, (Interpolator) interpolatorField.get(null));
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, mScroller);
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void startAutoScroll(int intervalInMillis) {
        mInterval = intervalInMillis;
        mAutoScroll = true;
        mHandler.removeMessages(MSG_AUTO_SCROLL);
        mHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, mInterval);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        mHandler.removeMessages(MSG_AUTO_SCROLL);
    }

    /** How many times slower than a normal page change the automatic change animates. */
    public void setScrollFactgor(double factor) {
        mScrollFactor = factor;
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        mOnPageClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mHandler.removeMessages(MSG_AUTO_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
                if (mOnPageClickListener != null && getAdapter() != null && getAdapter().getCount() > 0
                        && Math.abs(ev.getX() - mDownX) < mTouchSlop && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
                    mOnPageClickListener.onPageClick(this, getCurrentItem());
                }
                resume();
                break;
            case MotionEvent.ACTION_CANCEL:
                resume();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void resume() {
        if (mAutoScroll) {
            mHandler.removeMessages(MSG_AUTO_SCROLL);
            mHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, mInterval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resume();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeMessages(MSG_AUTO_SCROLL);
        super.onDetachedFromWindow();
    }

    private static class FactorScroller extends Scroller {

        private double mFactor = 1.0;

        FactorScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        void setFactor(double factor) {
            mFactor = factor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * mFactor));
        }
    }
}
